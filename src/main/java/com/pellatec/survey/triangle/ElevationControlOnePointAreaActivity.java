/*
 * Edits a one-point area definition (type 3) in TriangleManager: a name, a north, east and height
 * datum, and two slopes entered as percentages. The EditMode and Position extras decide whether
 * the form starts from an existing entry or blank. Saving writes into that same entry or adds a
 * new one, then finishes so the list screen refreshes. The coordinate fields can also be filled
 * from the connected GNSS receiver or from a point picked in the point library.
 */
package com.pellatec.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

public class ElevationControlOnePointAreaActivity extends GeoBaseActivity
        implements View.OnClickListener {

    /**
     * Set from the EditMode and Position extras; position indexes the entry being edited and is -1
     * for a new one.
     */
    private boolean editMode = false;
    private int position = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elevation_control_onepoint_area_create);

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);

        bindButtons();

        if (editMode) {
            TriangleDefinition tri = TriangleManager.getInstance().get(position);
            setEditText(R.id.editText_PointName, tri.name);
            setEditText(R.id.editText_x, String.valueOf(GeoMath.toDisplayLength(tri.datumData.getDatumNorth())));
            setEditText(R.id.editText_y, String.valueOf(GeoMath.toDisplayLength(tri.datumData.getDatumEast())));
            setEditText(R.id.editText_h, String.valueOf(GeoMath.toDisplayLength(tri.datumData.getDatumHeight())));
            // Slopes are stored as fractions and shown as percentages: a stored 0.02 appears as
            // 2.0.
            setEditText(R.id.editText_grade_x, String.valueOf(tri.datumData.getSlope() * 100));
            setEditText(R.id.editText_grade_y, String.valueOf(tri.datumData.getVerticalSlope() * 100));
        }
    }

    private void bindButtons() {
        ((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.button_to_PointLibrary))
                .setOnClickListener(this);
        ((ImageButton) findViewById(R.id.Record_Now_GPS))
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_OK:
                saveOnePoint();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_to_PointLibrary:
                openPointLibrary();
                break;
            case R.id.Record_Now_GPS:
                fillFromGnss();
                break;
            default:
                break;
        }
    }

    private void fillFromGnss() {
        // Without a connection the toast is shown and the fields are left untouched.
        if (!DeviceManager.getInstance().isConnected()) {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, 17);
            return;
        }

        GnssDataTime time = DeviceManager.getInstance().getGnssTime();
        // The suggested name is GPS_ plus the receiver's date and time, with month to second
        // zero-padded to two digits, so fixes taken in different seconds get distinct names.
        setEditText(R.id.editText_PointName,
                String.format(Locale.CHINESE, "GPS_%d%02d%02d_%02d%02d%02d",
                        time.getYear(), time.getMonth(), time.getDay(),
                        time.getHour(), time.getMinute(), time.getSecond()));

        // Dx, Dy and Dh fill the x, y and h fields, which saveOnePoint stores as datum north, east
        // and height; each is shown to three decimals in display units.
        setEditText(R.id.editText_x, String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayLength(DeviceManager.getInstance()
                        .getCurrentPosition().getDx())));
        setEditText(R.id.editText_y, String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayLength(DeviceManager.getInstance()
                        .getCurrentPosition().getDy())));
        setEditText(R.id.editText_h, String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayLength(DeviceManager.getInstance()
                        .getCurrentPosition().getDh())));
    }

    private void saveOnePoint() {
        // An empty name rejects the save and keeps the form open.
        String name = getEditText(R.id.editText_PointName);
        if (name == null || name.isEmpty()) {
            showToast(R.string.name_null_info_Please_try_again);
            return;
        }
        TriangleDefinition item;
        // In edit mode the stored object is changed in place, so only a new item needs to be added
        // below.
        if (editMode) {
            item = TriangleManager.getInstance().get(position);
        } else {
            item = new TriangleDefinition();
        }

        item.type = 3;
        item.name = name;
        item.datumData.setDatumNorth(GeoMath.fromDisplayLength(getEditText(R.id.editText_x)));
        item.datumData.setDatumEast(GeoMath.fromDisplayLength(getEditText(R.id.editText_y)));
        item.datumData.setDatumHeight(GeoMath.fromDisplayLength(getEditText(R.id.editText_h)));
        // Percent inputs are divided by 100: entering 2.5 stores 0.025.
        item.datumData.setSlope(GeoMath.parseDouble(getEditText(R.id.editText_grade_x)) / 100);
        item.datumData.setVerticalSlope(GeoMath.parseDouble(getEditText(R.id.editText_grade_y)) / 100);

        if (!editMode) {
            TriangleManager.getInstance().add(item);
        }
        finish();
    }

    // 打开点库
    private void openPointLibrary() {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);// 表示获取点库的某个点的数据
        intent.setClass(this, PointLibraryActivity.class);
        // The library's choice comes back under request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three coordinate fields are replaced. An absent point_N, point_E or point_Z
        // extra counts as 0, and the name stays as typed.
        if (requestCode == 1) {
            if (data != null) {
                setEditText(R.id.editText_x, String.format(Locale.CHINESE, "%.3f",
                        GeoMath.toDisplayLength(data.getDoubleExtra("point_N", 0))));
                setEditText(R.id.editText_y, String.format(Locale.CHINESE, "%.3f",
                        GeoMath.toDisplayLength(data.getDoubleExtra("point_E", 0))));
                setEditText(R.id.editText_h, String.format(Locale.CHINESE, "%.3f",
                        GeoMath.toDisplayLength(data.getDoubleExtra("point_Z", 0))));
            }
        }
    }
}
