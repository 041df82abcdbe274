/*
 * Lets the user rename a stored point and change its code, and opens further screens for the
 * point's antenna height and its details. onCreate reads the point's id and name from the starting
 * intent and loads the record through SurveyDatabase. Views and listeners are wired only when that
 * lookup returns a list. onClick compares the trimmed fields with the loaded values, writes any
 * change through SurveyDatabase, and mirrors the saved values into PointDataManager's in-memory
 * copy.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;

import java.util.List;

public class PointEditActivity extends GeoBaseActivity implements View.OnClickListener {
    private int                    pointId;
    private String                 pointName;
    private String                 pointCode;
    private List<String>           pointData;
    private EditText               nameEdit, codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.point_edit);
        Intent sender = getIntent();
        pointName = sender.getStringExtra("PointName");
        // -1 is the id used when the intent carries no PointID extra.
        pointId = sender.getIntExtra("PointID", -1);
        // When no list comes back, initViews is skipped, so no button gets a listener and onClick
        // can never run with nameEdit still null.
        pointData = SurveyDatabase.getInstance().getPointInfo(pointId, pointName);
        if(pointData != null)
        {
            this.initViews();
        }
    }

    protected void initViews()
    {
        nameEdit = (EditText)findViewById(R.id.point_name);
        codeEdit = (EditText)findViewById(R.id.code);
        // Element 2 of the loaded list is taken as the code, while the name shown comes from the
        // intent rather than from the list.
        pointCode = pointData.get(2);
        nameEdit.setText(pointName);
        codeEdit.setText(pointCode);
        Button btn = (Button)findViewById(R.id.btn_l);
        btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_r);
        btn.setOnClickListener(this);
        LinearLayout ly = (LinearLayout)findViewById(R.id.l_ah);
        ly.setOnClickListener(this);
        ly = (LinearLayout)findViewById(R.id.l_detail);
        ly.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if(v.getId() == R.id.btn_l){
            // Both fields are trimmed before comparing, so edits that only add surrounding spaces
            // count as no change and nothing is written.
            if(nameEdit.getText().toString().trim().equals(pointName) &&
                    codeEdit.getText().toString().trim().equals(pointCode))
            {
                showToast(R.string.toast_no_point_change);
            }else
            {
                // The old id and name identify the stored row; nRet is shown to the user as a
                // count, and 0 is treated as nothing updated.
                int nRet = SurveyDatabase.getInstance().updatePointByIdAndName(pointId, pointName, nameEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                if(nRet == 0){
                    showToast(R.string.toast_no_change);
                }else
                {
                    // The fields become the new baseline only after a non-zero result, so
                    // PointDataManager receives exactly the values that were written.
                    pointName=nameEdit.getText().toString().trim();
                    pointCode=codeEdit.getText().toString().trim();
                    PointDataManager.getInstance().updateNames(pointId, pointName, pointCode);//更新到内存
                    Toast.makeText(this,""+nRet+getString(R.string.toast_data_changed), Toast.LENGTH_SHORT).show();
                }
            }
            // The screen closes after OK whatever the save outcome was.
            finish();
        }else if(v.getId() == R.id.l_ah){
            intent.setClass(PointEditActivity.this,EditPointAntennalHeightActivity.class);
            intent.putExtra("PointID", pointId);
            intent.putExtra("PointName", pointName);
            startActivityForResult(intent, 1);
        }else if(v.getId() == R.id.l_detail){
            intent.setClass(PointEditActivity.this,PointDetailActivity.class);
            intent.putExtra("From","ViewDataActivity");
            intent.putExtra("PointName", pointName);
            intent.putExtra("PointID", pointId);
            startActivity(intent);
        }else if(v.getId() == R.id.btn_r){
            finish();
        }
    }

}
