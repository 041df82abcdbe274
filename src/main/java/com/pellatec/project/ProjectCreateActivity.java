/*
 * Creates a new project from a form and then sends the user to the coordinate-system setup that
 * fits the chosen system type. The form is prefilled with a date-based name, a creation time, the
 * current system type and the RTCM password. The project folder comes from the "RootPath" extra or
 * the current project path. On OK the name is checked against that folder, ProjectManager creates
 * the project, and the chosen type decides whether the local editor, the cloud screen or the RTCM
 * password steps follow.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.setting.coordsystem.CloudCoordActivity;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectCreateActivity extends GeoBaseActivity implements View.OnClickListener
{
    private String rootPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extra chooses the folder new projects go into; without it the current project path
        // is used.
        rootPath = getIntent().getStringExtra("RootPath");
        if (rootPath == null)
        {
            rootPath = ProjectManager.getInstance().getProjectPath();
        }

        setContentView(R.layout.create_project);
        initForm();
    }

    public void initForm()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = null;
        String time;
        // The default project name is the date as eight digits (year, month, day), and the
        // creation time below uses the same instant down to seconds.
        formatter = new SimpleDateFormat("yyyyMMdd");
        time = formatter.format(c.getTime());
        setViewText(R.id.et1, time);

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = formatter.format(c.getTime());
        setViewText(R.id.et5, time);

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_CoordSystemType);
        spinner.addItem(getString(R.string.coordinate_sysytem_type_local), SystemType.SYSTEM_TYPE_LOCAL.getValue());
        spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027), SystemType.SYSTEM_TYPE_RTCM.getValue());
        spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm4068), SystemType.SYSTEM_TYPE_RTCM_4068.getValue());

        // The network type is offered only when StringResources reports network coordinates as
        // supported.
        if (StringResources.isNetworkCoordSupported())
        {
            spinner.addItem(getString(R.string.coordinate_sysytem_type_network), SystemType.SYSTEM_TYPE_NETWORD_ZHD.getValue());
        }

        spinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener()
        {
            @Override
            public void onItemChosen(View spinner, String text, int value)
            {
                // Only the 4068 type uses the password, so the row is shown for it and hidden for
                // every other choice.
                if (value == SystemType.SYSTEM_TYPE_RTCM_4068.getValue())
                {
                    setViewVisibility(R.id.linearLayout_Password, View.VISIBLE);
                }
                else
                {
                    setViewVisibility(R.id.linearLayout_Password, View.GONE);
                }
            }
        });

        // The spinner starts on the project's current type, and the row is checked again after
        // selectById so it is visible even if selecting by id does not notify the listener.
        spinner.selectById(ProjectManager.getInstance().getCoordSystemType().getValue());
        if (spinner.getSelectedId() == SystemType.SYSTEM_TYPE_RTCM_4068.getValue())
        {
            setViewVisibility(R.id.linearLayout_Password, View.VISIBLE);
        }

        setViewText(R.id.editText_Password, ProjectManager.getInstance().getRtcmPassword());
        setViewText(R.id.et6, GeoMath.getDefaultProjectInfo());

        Button btn_back = (Button) findViewById(R.id.btn_back);
        Button btn_ok = (Button) findViewById(R.id.btn_Ok);
        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (R.id.btn_back == v.getId())
        {
            finish();
        }
        else if (R.id.btn_Ok == v.getId())
        {
            if (!validateName())
            {
                return;
            }
            // The flag is read before saveProject, so it reflects the state before the new project
            // is created.
            boolean passwordChanged = ProjectManager.getInstance().isPasswordChanged();

            if (!saveProject())
            {
                return;
            }

            DeviceConnectManager.getInstance().setFirstLocationPending(false);

            Intent i = new Intent();
            // 根据选择的坐标系统，跳转相应的坐标系统参数设置界面
            switch (ProjectManager.getInstance().getCoordSystemType())
            {
            case SYSTEM_TYPE_LOCAL:
            {
                // A fresh coordinate system is set up when the password changed or no system is
                // named; otherwise the user is asked whether to keep the current one.
                if ((passwordChanged || CoordConverter.getInstance().getStrName().isEmpty()))
                {
                    CoordConverter.getInstance().Initialize();
                    BaseChangeConfig.getInstance().resetCorrection();
                    i.setClass(this, EditCoordinateSystemActivity.class);
                    startActivity(i);
                    finish();
                    return;
                }
                showApplyDialog();
                return;
            }
            case SYSTEM_TYPE_NETWORD_ZHD:
                i.setClass(this, CloudCoordActivity.class);
                startActivity(i);
                finish();
                return;
            // This case uses break, not return, so the shared steps below also run. The password
            // field is cleared first, so an empty password is stored.
            case SYSTEM_TYPE_RTCM:
                CoordConverter.getInstance().getRtcmConverter().clear();
                CoordConverter.getInstance().getRtcmConverter().setPassword("");
                setViewText(R.id.editText_Password, "");
                finish();
                break;
            // The 4068 case also breaks, so the shared steps below store the password typed in the
            // form.
            case SYSTEM_TYPE_RTCM_4068:
                break;
            // Any other type just closes the screen after the project is created.
            default:
                finish();
                return;
            }

            // Shared steps for both RTCM types: the converter is cleared and given the password
            // from the field, which is also stored in ProjectManager before the project file is
            // saved.
            CoordConverter.getInstance().getRtcmConverter().clear();
            CoordConverter.getInstance().getRtcmConverter().setPassword(getViewText(R.id.editText_Password));
            ProjectManager.getInstance().setRtcmPassword(getViewText(R.id.editText_Password));
            ProjectManager.getInstance().saveProjectFile();
            finish();
        }
    }

    /**
     * 询问是否应用当前坐标系统
     */
    private void showApplyDialog()
    {
        new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt) // 窗口标题
                .setMessage(R.string.dialog_message_apply_current_system) // 提示消息
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()                 // 确定按钮
        {
            @Override
            public void onClick(DialogInterface dialog, int which)     // 按钮响应事件
            {
                // OK keeps the current coordinate system, saving it and the base correction config
                // before the editor opens.
                CoordConverter.getInstance().saveCoordSystem();
                BaseChangeConfig.getInstance().save();

                Intent i = new Intent();
                i.setClass(ProjectCreateActivity.this, EditCoordinateSystemActivity.class);
                startActivity(i);
                finish();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()                 // 取消按钮
        {
            @Override
            public void onClick(DialogInterface dialog, int which)     // 取消按钮响应事件
            {
                // Cancel resets the converter and the correction first, so the editor opens on a
                // fresh system.
                CoordConverter.getInstance().Initialize();
                BaseChangeConfig.getInstance().resetCorrection();

                Intent i = new Intent();
                i.setClass(ProjectCreateActivity.this, EditCoordinateSystemActivity.class);
                startActivity(i);
                finish();
            }
        }).show();
    }

    private boolean validateName()
    {
        // The name is rejected if it contains "/" (so "a/b" fails), if it is empty, if the root
        // folder cannot be listed, or if an entry with the same name exists there.
        String name = getViewText(R.id.et1);
        File[] files;
        if (name.contains("/"))
        {
            showToast(R.string.toast_project_name_error);
            return false;
        }
        else if (name.equals(""))
        {
            showToast(R.string.toast_project_name_null);
            return false;
        }
        else
        {
            // listFiles returns null when rootPath is not a listable directory, and this is
            // reported as a path error.
            files = new File(rootPath).listFiles();
            if (files == null)
            {
                showToast(R.string.toast_project_Path_null);
                return false;
            }
            else
            {
                boolean ifexist = false;
                // The comparison is exact and case-sensitive, and it covers both files and
                // folders.
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].getName().equals(name))
                    {
                        ifexist = true;
                    }
                }
                if (ifexist)
                {
                    showToast(R.string.toast_project_exist);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean saveProject()
    {
        String name = getViewText(R.id.et1);
        String cunstom = getViewText(R.id.et2);
        String mechanic = getViewText(R.id.et3);
        String remark = getViewText(R.id.et4);
        String createTime = getViewText(R.id.et5);
        GeoDropDownSpinner coordSystemTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_CoordSystemType);
        boolean result = false;

        // The project path is set to rootPath before createProject, so the project is created in
        // the folder that the name was checked against.
        ProjectManager.getInstance().setProjectPath(rootPath);

        // The result is true only when createProject succeeds; on false no toast is shown and
        // onClick stops before any navigation.
        if (ProjectManager.getInstance().createProject(name, coordSystemTypeSpinner.getSelectedId(), cunstom, mechanic, remark, createTime))
        {
            showToast(R.string.toast_project_already_create);
            result = true;
        }

        return result;
    }
}
