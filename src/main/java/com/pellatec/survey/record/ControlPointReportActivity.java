package com.pellatec.survey.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;

/**
 * The report page is loaded with JavaScript enabled.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ControlPointReportActivity extends GeoBaseActivity {
	WebView webView;
	String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view); 
		
		Intent intent = this.getIntent();
		filePath = intent.getStringExtra("filepath");

		webView=(WebView)findViewById(R.id.webView1); 
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.loadUrl("file://" + filePath); 
	}
	
}
