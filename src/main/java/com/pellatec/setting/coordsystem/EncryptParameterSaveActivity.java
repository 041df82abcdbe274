/*
 * onCreate hides the encryption fields until the toggle is on. It prefills the file name with the
 * project version, or the coordinate system name when the version is empty, and prefills the limit
 * date one year ahead. The left button runs save and closes only when it returns true, so a
 * validation or write failure keeps the screen open with a toast. save copies the current
 * parameters into a new CCoordinateSystem and writes either the plain file or the
 * password-protected file.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Saves the current coordinate system to &lt;root&gt;/Coordinate as a plain .SP file, or as an
 * encrypted .EP file with a password and a limit date (yyyy-MM-dd) after which it stops working.
 */
public class EncryptParameterSaveActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt_parameter_save);

        ((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

        ToggleButton toggle = (ToggleButton) findViewById(R.id.mTogEncryptBtn);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewVisibility(R.id.linearLayout_Encrypt, isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Matches the toggle's initial unchecked state. The listener alone would not hide the
        // fields until the first change.
        setViewVisibility(R.id.linearLayout_Encrypt, View.GONE);

        String name = ProjectManager.getInstance().getVersion();
        setViewText(R.id.editText_FileName, name.isEmpty() ? CoordConverter.getInstance().getStrName() : name);
        Calendar limit = Calendar.getInstance();
        // Adds one calendar year to now and keeps the same month and day, formatted as yyyy-MM-dd
        // to match the format save parses back.
        limit.add(Calendar.YEAR, 1);
        setViewText(R.id.editText_LimitDate, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(limit.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_l:
                if (save()) {
                    finish();
                }
                break;
            case R.id.btn_r:
                finish();
                break;
        }
    }

    private boolean save() {
        String name = getViewText(R.id.editText_FileName).trim();
        // A slash is refused because the name is appended to the coordinate directory, where a
        // slash would place the file in another directory.
        if (name.isEmpty() || name.contains("/")) {
            showToast(R.string.toast_file_name_error);
            return false;
        }
        boolean encrypt = isViewChecked(R.id.mTogEncryptBtn);

        CCoordinateSystem system = new CCoordinateSystem();
        system.SetCoordinateSystemPar(CoordConverter.getInstance().buildCurrentParameter());
        String path = ProjectManager.getInstance().getCoordinateDir() + "/" + name;
        boolean saved;
        if (encrypt) {
            String password = getViewText(R.id.editText_EncryptPassword);
            // Only an empty password is refused, so a password of spaces is accepted as typed,
            // since it is not trimmed.
            if (password.isEmpty()) {
                showToast(R.string.toast_password_empty);
                return false;
            }
            Calendar limit = Calendar.getInstance();
            try {
                // SimpleDateFormat is lenient by default, so out-of-range month or day numbers
                // roll over into a later date. Only text that does not fit the pattern reaches the
                // catch.
                limit.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(getViewText(R.id.editText_LimitDate).trim()));
            } catch (ParseException e) {
                showToast(R.string.toast_limit_date_error);
                return false;
            }
            system.SetEncrypt(true);
            system.SetPassword(password);
            system.SetPassword_Advance(password);
            // Calendar months count from 0, hence the +1, so a December limit is passed as 12.
            system.SetLimitDate(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH) + 1, limit.get(Calendar.DAY_OF_MONTH));
            path += ".EP";
            saved = system.Save_EP(path);
        } else {
            path += ".SP";
            saved = system.Save_SP(path);
        }

        // A failed write returns false so onClick keeps the screen open and the user can retry.
        if (!saved) {
            showToast(R.string.toast_save_failed);
            return false;
        }
        // path already carries the .EP or .SP extension here, so the notification names the file
        // actually written.
        StringResources.notifyFileSaved(path);
        showToast(R.string.toast_saved);
        return true;
    }
}
