package com.pellatec.setting.coordsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.pellatec.surpad.R;

/**
 * Stand-in for the camera QR-code capture screen: this build has no camera scanner, so the text a
 * scan would read is typed or pasted here and handed back the way the scanner hands it back.
 */
public class ScanActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        String prompt = getIntent().getStringExtra(IntentIntegrator.PROMPT_MESSAGE);
        if (prompt != null) {
            ((TextView) findViewById(R.id.textView_ScanPrompt)).setText(prompt);
        }
        findViewById(R.id.button_ScanOk).setOnClickListener(this);
        findViewById(R.id.button_ScanCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ScanOk) {
            String text = ((EditText) findViewById(R.id.editText_ScanResult)).getText().toString();
            Intent result = new Intent();
            result.putExtra(IntentIntegrator.SCAN_RESULT, text);
            result.putExtra(IntentIntegrator.SCAN_RESULT_FORMAT, "QR_CODE");
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
