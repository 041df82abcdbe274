/*
 * Shows the current project's coordinate-system parameters as a set of rows, each marked with a
 * checked or unchecked icon, and lets the user open each group's editor, save the whole set, or
 * load one from another source. The project's system type, read from ProjectManager, decides where
 * each icon's state comes from: the RTCM converter's validity checks for RTCM types, or the shared
 * CoordConverter's per-group use flags otherwise. Loading from a file, a QR scan, a template list
 * or the cloud updates CoordConverter, and refreshIcons then redraws the rows. Saving goes to a
 * file screen, a QR image or the cloud. While the screen is open, DeviceConnectManager is told to
 * skip its project check, and onDestroy turns that back off.
 */
package com.pellatec.setting.coordsystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.surpad.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;

/**
 * Listens for clicks on its own views and for picks from the SingleChoiceDialogFragment menus that
 * the Save and Apply buttons open.
 */
public class EditCoordinateSystemActivity extends GeoEventBaseActivity implements View.OnClickListener,
        SingleChoiceDialogFragment.SelectionListener
{
    /**
     * Icon bitmaps loaded in initViews. They stay null if loading throws, and onDestroy recycles
     * them.
     */
    Bitmap checkedIcon = null;
    Bitmap uncheckedIcon = null;
    /**
     * Defaults to local until initViews reads the project's actual type. Every mode branch below
     * reads this cached copy, not ProjectManager.
     */
    SystemType systemType = SystemType.SYSTEM_TYPE_LOCAL;
    /**
     * Used by updateVisibility and refreshIcons in RTCM modes, so it must be set before either
     * runs.
     */
    private CRtcm31Convert rtcm31Convert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coor_sys_new1);

        // Paired with the reset in onDestroy, so the flag stays set for this screen's whole
        // lifetime.
        DeviceConnectManager.getInstance().setSkipProjectCheck(true);

        ((TextView) findViewById(R.id.textview_Title)).setText(com.pellatec.surpad.R.string.title_coordinate_system_parameter);

        // Must come before initViews, because in RTCM_4068 mode updateVisibility checks the
        // converter's password state straight away.
        rtcm31Convert = CoordConverter.getInstance().getRtcmConverter();

        initViews();

        // initViews draws icons through updateVisibility before it loads the bitmaps, so that
        // first pass uses null bitmaps. This second call is the one that shows the real icons.
        refreshIcons();
    }

    public void initViews()
    {
        // Read only once here. The type is not read again when the user returns from the editors.
        systemType = ProjectManager.getInstance().getCoordSystemType();

        // Rows become clickable only for local and RTCM types, so under RTCM_4068 the parameter
        // editors cannot be opened from this screen.
        if((systemType == SystemType.SYSTEM_TYPE_LOCAL) || (systemType == SystemType.SYSTEM_TYPE_RTCM))
        {
            ((LinearLayout) findViewById(R.id.tuoqiu_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.touying_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.qi_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.si_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.nihe_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.shuzhi_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.Geoidal_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.pinyi_parm)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.ITRF_parm)).setOnClickListener(this);
        }

        // Runs before the bitmaps below are loaded.
        updateVisibility();

        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Save)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Apply)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_OK)).setOnClickListener(this);

        // A failure leaves one or both icons null instead of stopping the screen.
        try
        {
            checkedIcon = StringResources.loadBitmap(this, R.drawable.coor_setting_checked);
            uncheckedIcon = StringResources.loadBitmap(this, R.drawable.coor_setting);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateVisibility()
    {
        // Both RTCM variants count here. The click-listener check in initViews leaves out
        // RTCM_4068.
        boolean isRTCM = (systemType == SystemType.SYSTEM_TYPE_RTCM) || (systemType == SystemType.SYSTEM_TYPE_RTCM_4068);

        // For RTCM types this hides the name field, the button bar, the ITRF row and, at first,
        // the five parameter sections.
        setViewVisibility(R.id.linearLayout_SystemName, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_FourParam, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_NiheParam, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_VerticalParam, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_CorrectParam, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_GeoidalParam, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_Button, isRTCM ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_ITRF, isRTCM ? View.GONE : View.VISIBLE);

        // The five parameter sections are then set visible in every mode, so in effect only the
        // name, button bar and ITRF rows change with the type.
        setViewVisibility(R.id.linearLayout_FourParam, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_NiheParam, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_VerticalParam, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_CorrectParam, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_GeoidalParam, View.VISIBLE);

        // The prompt shows only when the system is RTCM_4068 and its converter reports a password
        // error. For every other case it is hidden.
        if (systemType == SystemType.SYSTEM_TYPE_RTCM_4068 && rtcm31Convert.isPasswordError())
            setViewVisibility(R.id.textView_Prompt, View.VISIBLE);
        else
            setViewVisibility(R.id.textView_Prompt, View.GONE);

        // Also redraws the icons, so a CodeEvent handled in RTCM modes updates both the prompt and
        // the marks.
        refreshIcons();
    }

    /**
     * Sets each row's icon to checked or unchecked from the current parameter state. It has to be
     * called again after anything changes CoordConverter, which is why every load path ends by
     * calling it.
     */
    public void refreshIcons()
    {
        ImageView tuoqiu_picture = (ImageView) findViewById(R.id.tuoqiu_parm_picture);
        ImageView touying_picture = (ImageView) findViewById(R.id.touying_parm_picture);
        ImageView qi_picture = (ImageView) findViewById(R.id.qi_parm_picture);
        ImageView si_picture = (ImageView) findViewById(R.id.si_parm_picture);
        ImageView nihe_picture = (ImageView) findViewById(R.id.nihe_parm_picture);
        ImageView shuzhi_picture = (ImageView) findViewById(R.id.shuzhi_parm_picture);
        ImageView pinyi_picture = (ImageView) findViewById(R.id.pinyi_parm_picture);
        ImageView Geoidal_picture = (ImageView) findViewById(R.id.Geoidal_parm_picture);
        ImageView ITRF_picture = (ImageView) findViewById(R.id.ITRF_parm_picture);

        // The ellipsoid and projection rows start out checked. Only the RTCM branch can turn them
        // unchecked, so in local mode they always show as set.
        tuoqiu_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
        touying_picture.setImageDrawable(new BitmapDrawable(checkedIcon));

        // In RTCM modes each mark shows whether the converter holds a valid set for that group.
        // The ITRF row is left untouched in this branch.
        if ((systemType == SystemType.SYSTEM_TYPE_RTCM) || (systemType == SystemType.SYSTEM_TYPE_RTCM_4068))
        {
            if (rtcm31Convert.isValidEllipsoid())
                tuoqiu_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                tuoqiu_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidSevenPar())
                qi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                qi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidProjectPar())
                touying_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                touying_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidFourPar())
                si_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                si_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidHeightFittingPar())
                nihe_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                nihe_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidVerticalBalancingPar())
                shuzhi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                shuzhi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidGeoidPar())
                Geoidal_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                Geoidal_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcm31Convert.isValidCorrectPar())
                pinyi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                pinyi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));
        } else
        {
            // Outside RTCM the name field is refilled from the converter, so a system that was
            // just loaded or scanned shows its own name.
            setEditTextValue(R.id.edittext_SystemParaName, CoordConverter.getInstance().getStrName());

            // In this branch a mark follows the group's use flag rather than a validity check.
            if (CoordConverter.getInstance().getSevenPar().getBUse())
                qi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                qi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getFourPar().getBUse())
                si_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                si_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getHeightFittingPar().getBUse())
                nihe_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                nihe_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getVerPar().getBUse())
                shuzhi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                shuzhi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getGeoidPar().getBUse())
                Geoidal_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                Geoidal_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getCorrectPar().getBUse())
                pinyi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                pinyi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getCorrectPar().getBUse())
                pinyi_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                pinyi_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordConverter.getInstance().getITRFPar().getBUse())
                ITRF_picture.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                ITRF_picture.setImageDrawable(new BitmapDrawable(uncheckedIcon));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        DeviceConnectManager.getInstance().setSkipProjectCheck(false);

        // isRecycled guards against recycling a bitmap twice, and the fields are nulled after
        // recycling.
        if (checkedIcon != null && (!checkedIcon.isRecycled()))
        {
            checkedIcon.recycle();
            checkedIcon = null;
        }

        if (uncheckedIcon != null && (!uncheckedIcon.isRecycled()))
        {
            uncheckedIcon.recycle();
            uncheckedIcon = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Set only by a successful .SP import, and only that case shows the success toast at the
        // end of the file branch.
        boolean handled = false;

        // With no result intent nothing is handled, including the resultCode 10 refresh.
        if (data != null)
        {
            // parseActivityResult returns null for requests that IntentIntegrator did not start,
            // so non-scan results fall through to the branches below.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult != null)
            {
                // handle scan result
                String coordinateString = scanResult.getContents();

                // A cancelled scan gives null contents and leaves the converter as it was.
                if (coordinateString != null)
                {
                    CoordConverter converter = CoordConverter.getInstance();
                    // Reads the text that toSystemString produces in onSelected, so a QR code made
                    // from the Save menu can be scanned back in here.
                    converter.parseSystemString(coordinateString);

                    refreshIcons();

                    // notify user
                    showToast(getString(R.string.toast_apply_succeed));
                }
            } else if (resultCode == 10)
            {
                // A result code of 10 from any request only redraws the icons.
                refreshIcons();
            } else if (resultCode == 2)
            {
                // Request code 3 is shared by the seven-parameter editor, the file picker and the
                // template list, so the result code tells them apart. Result code 2 is read as a
                // file path, and result code 1 as a template entry.
                if (requestCode == 3)
                {
                    String strSPFileRootPath = data.getStringExtra("RootPath");
                    if (strSPFileRootPath != null)
                    {
                        // Matching uses contains, so the extension may appear anywhere in the
                        // path. .SP is tested first, in either case, while .EP is matched only in
                        // upper case.
                        if (strSPFileRootPath.contains(".SP") || strSPFileRootPath.contains(".sp"))
                        {
                            CCoordinateSystem coor_sys = new CCoordinateSystem();

                            // If Read_SP fails, nothing is applied and no toast is shown.
                            if (coor_sys.Read_SP(strSPFileRootPath))
                            {
                                CoordinateSystem_Parameter sys_para = coor_sys.GetCoordinateSystemPar();
                                // An .SP set is applied and saved at once, unlike a template
                                // entry, which is only applied.
                                CoordConverter.getInstance().applyParameter(sys_para);
                                CoordConverter.getInstance().saveCoordSystem();

                                handled = true;

                                refreshIcons();
                            }
                        } else if (strSPFileRootPath.contains(".EP"))
                        {
                            // Encrypted files need a password first. The dialog does its own
                            // applying and messages, so handled stays false here.
                            showPasswordDialog(strSPFileRootPath);
                        }
                    }

                    if (handled)
                        showToast(getString(R.string.toast_apply_succeed));
                }

            } else if ((requestCode == 3) && (resultCode == 1))
            {
                ProjectionEntry entry = (ProjectionEntry) data.getSerializableExtra("item");

                if (entry != null)
                {
                    CoordinateSystem_Parameter sys_para = entry.toParameter();

                    // Central meridians above 180 are folded back by subtracting 360. For example,
                    // 240 becomes 240 - 360 = -120, while exactly 180 is kept.
                    double cm = sys_para.getProjectPar().getDCentralMeridian();

                    if (cm > 180)
                        sys_para.getProjectPar().setDCentralMeridian(cm - 360.0);

                    // Not saved here. In local mode the OK button later calls saveCoordSystem.
                    CoordConverter.getInstance().applyParameter(sys_para);

                    refreshIcons();
                }
            }
        }
    }

    private void showPasswordDialog(String strSPFileRootPath)
    {
        // A fresh reader bound to the chosen file. The OK handler captures it and reads the file
        // only after the password is typed.
        final CCoordinateSystem coor_sys = new CCoordinateSystem();

        coor_sys.SetFileName(strSPFileRootPath);

        View layout = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
        final EditText_new passwordEdit = (EditText_new) layout.findViewById(R.id.edit_coordinate_password);

        AlertDialog passwordDialog = new AlertDialog.Builder(this).
                setTitle(R.string.string_input_password).setView(layout)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        boolean bReadSP = false;

                        String password = passwordEdit.getText().toString();

                        // The same text is set as both passwords before Read. Read succeeding is
                        // the only way bReadSP becomes true.
                        coor_sys.SetPassword(password);

                        coor_sys.SetPassword_Advance(password);

                        if (coor_sys.Read())
                            bReadSP = true;

                        if (bReadSP)
                        {
                            // An encrypted set is not applied directly. It is saved as .EP under
                            // the project's own name in the project directory, with the advanced
                            // password emptied, and then the project file is reloaded.
                            if (coor_sys.IsEncrypt())
                            {
                                coor_sys.SetFileName(ProjectManager.getInstance().getProjectDir() + "/" + ProjectManager.getInstance().getProjectName() + ".EP");
                                coor_sys.SetPassword_Advance("");
                                coor_sys.Save();

                                ProjectManager.getInstance().loadProjectFile(true);

                                ProjectManager.getInstance().containsFile(password);

                                // The limit date is read from CoordConverter after the reload, and
                                // then this screen closes.
                                showLimitDateDialog(CoordConverter.getInstance().getLimitDate());

                                finish();
                            } else
                            {
                                // A file that opened but is not flagged as encrypted is handled
                                // like an .SP file: it is applied, saved and redrawn.
                                CoordinateSystem_Parameter sys_para = coor_sys.GetCoordinateSystemPar();
                                CoordConverter.getInstance().applyParameter(sys_para);
                                CoordConverter.getInstance().saveCoordSystem();

                                refreshIcons();
                            }
                        } else
                            showToast(getString(R.string.string_password_error));
                    }
                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
                {
                    // Cancel only closes the dialog. Nothing has been read yet, so nothing
                    // changes.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
    }

    private void showLimitDateDialog(String limit_date)
    {
        // Joins the label and the date with a colon and no space.
        String mes = String.format("%s:%s", getString(R.string.string_coordsystem_par_limit_date), limit_date);

        // Built on StringResources.context rather than on this activity, which calls finish right
        // after showing it.
        AlertDialog.Builder myAlert = new AlertDialog.Builder(StringResources.context);

        myAlert.setIcon(R.drawable.menu_icon_3_pressed);
        myAlert.setTitle(R.string.dialog_prompt);
        myAlert.setMessage(mes);

        myAlert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.dismiss();
            }
        });

        Dialog dialog = myAlert.create();

        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;

        switch (v.getId())
        {
            case R.id.btn_back:
                // Back closes the screen without saving, after calling Initialize on the shared
                // converter.
                CoordConverter.getInstance().Initialize();

                EditCoordinateSystemActivity.this.finish();
                break;

            case R.id.button_Apply:
                showApplyDialog();
                break;

            case R.id.button_Save:
                showSaveDialog();
                break;

            case R.id.btn_OK:
                // Only local systems need a name. An empty field keeps the screen open and shows a
                // toast, while RTCM types close at once.
                if (systemType == SystemType.SYSTEM_TYPE_LOCAL)
                {
                    if (getEditTextValue(R.id.edittext_SystemParaName).isEmpty())
                        showToastRes(R.string.toast_no_coordinate_system_name);
                    else
                    {
                        CoordConverter.getInstance().setStrName(getEditTextValue(R.id.edittext_SystemParaName));
                        // Saves the name together with whatever the editors left in the converter.
                        CoordConverter.getInstance().saveCoordSystem();
                        finish();
                    }
                } else
                    finish();
                break;

            // Each row opens its editor with its own request code, 1 to 9. The flag extra is true
            // only for SYSTEM_TYPE_RTCM, so RTCM_4068 and local both send false.
            case R.id.tuoqiu_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, EllipsoidActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.touying_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, ProjectParameterActivity.class);
                startActivityForResult(intent, 2);
                break;

            case R.id.qi_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, SevenParameterActivity.class);
                startActivityForResult(intent, 3);
                break;

            case R.id.si_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, FourParameterActivity.class);
                startActivityForResult(intent, 4);
                break;

            case R.id.nihe_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, HeightFittingParameterActivity.class);
                startActivityForResult(intent, 5);
                break;

            case R.id.shuzhi_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, VerticalParameterActivity.class);
                startActivityForResult(intent, 6);
                break;

            case R.id.pinyi_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, CorrectParameterActivity.class);
                startActivityForResult(intent, 7);
                break;

            case R.id.Geoidal_parm:
                intent = new Intent();
                intent.putExtra("UseRtem1021_1027", (systemType == SystemType.SYSTEM_TYPE_RTCM) ? true : false);
                intent.setClass(EditCoordinateSystemActivity.this, GeoidFileActivity.class);
                startActivityForResult(intent, 8);
                break;

            case R.id.ITRF_parm:
                intent = new Intent();
                // The ITRF editor gets no flag extra.
                intent.setClass(EditCoordinateSystemActivity.this, ITRFParameterActivity.class);
                startActivityForResult(intent, 9);
                break;
        }
    }

    /**
     * Menu id 1 routes picks to the save branch of onSelected. Its positions are local disk 0, QR
     * code 1, and cloud 2 when the cloud is enabled.
     */
    private void showSaveDialog()
    {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.label_local_disk));
        items.add(getString(R.string.label_qr_code));

        if (StringResources.isCloudEnabled())
            items.add(getString(R.string.label_cloud_server));

        SingleChoiceDialogFragment dlg = SingleChoiceDialogFragment.newInstance(StringResources.resolveString
                (R.string.button_save), items, 1);
        dlg.setListener(this);
        dlg.show(getFragmentManager(), "Dialog");
    }

    /**
     * Menu id 2. Position 2 is the cloud server when the cloud is enabled and the template list
     * otherwise, and onSelected checks the same flag to tell which.
     */
    private void showApplyDialog()
    {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.label_local_disk));
        items.add(getString(R.string.label_qr_code));

        if (StringResources.isCloudEnabled())
            items.add(getString(R.string.label_cloud_server));
        else
            items.add(getString(R.string.label_template));

        SingleChoiceDialogFragment dlg = SingleChoiceDialogFragment.newInstance(StringResources.resolveString
                (R.string.button_apply), items, 2);
        dlg.setListener(this);
        dlg.show(getFragmentManager(), "Dialog");
    }

    @Override
    public void onSelected(int dialogId, int which, ArrayList<String> items)
    {
        // dialogId names the menu and which is the picked position, both as built by
        // showSaveDialog and showApplyDialog.
        if (dialogId == 1)
        {
            if (which == 0)
            {
                // Saving to disk is handed to EncryptParameterSaveActivity, which is started
                // without waiting for a result.
                startActivity(new Intent(EditCoordinateSystemActivity.this, EncryptParameterSaveActivity.class));
            } else if (which == 1)
            {
                MultiFormatWriter writer = new MultiFormatWriter();
                String shareContent = CoordConverter.getInstance().toSystemString();

                try
                {
                    // Encodes the converter's text form as a 1000 by 1000 QR matrix. An encoding
                    // failure is only printed, and no dialog appears.
                    BitMatrix bitMatrix = writer.encode(shareContent, BarcodeFormat.QR_CODE, 1000, 1000);

                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);

                    ImageView qrCode = new ImageView(this);
                    qrCode.setImageBitmap(bitmap);

                    new AlertDialog.Builder(this).setTitle(R.string.dialog_scan_qr_code_title).setView(qrCode)
                            .show();
                } catch (WriterException e)
                {
                    e.printStackTrace();
                }
            } else if (which == 2)
            {
                // The name field is copied into the converter first, so the cloud copy carries the
                // current name.
                CoordConverter.getInstance().setStrName( getEditTextValue(R.id.edittext_SystemParaName));

                // The upload result arrives later as an IntBoolEvent with count 0.
                DeviceCloudClient.getInstance().pushCoordParams();
            }
        } else if (dialogId == 2)
        {
            if (which == 0)
            {
                // Lists .SP and .EP files from the project path. The pick comes back under request
                // code 3 and is handled in onActivityResult.
                Intent intent = new Intent(EditCoordinateSystemActivity.this, FileSelectActivity.class);

                ArrayList<String> list = new ArrayList<String>();
                list.add("*.SP");
                list.add("*.EP");

                intent.putExtra("RootPath", ProjectManager.getInstance().getProjectPath());
                intent.putStringArrayListExtra("FileFormatList", list);

                EditCoordinateSystemActivity.this.startActivityForResult(intent, 3);
            } else if (which == 1)
            {
                // Scans with ScanActivity on camera 0, with no beep and in any orientation. The
                // result reaches onActivityResult through parseActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(EditCoordinateSystemActivity.this);
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(ScanActivity.class);
                integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            } else if (which == 2)
            {
                if (StringResources.isCloudEnabled())
                {
                    // The download result arrives as an IntBoolEvent with count 1, which also
                    // redraws the icons.
                    DeviceCloudClient.getInstance().queryCoordParams();
                } else
                {
                    // The template list also uses request code 3. An entry returned with result
                    // code 1 is applied in onActivityResult.
                    startActivityForResult(new Intent(EditCoordinateSystemActivity.this, CoordModelActivity.class), 3);
                }
            }
        }
    }

    /**
     * Shows cloud transfer results: count 0 is an upload and count 1 a download, and the flag
     * picks the success or failure message. Other counts are ignored.
     */
    public void onEventMainThread(DeviceEvents.IntBoolEvent event)
    {
        if (event != null)
        {
            switch (event.getCount())
            {
                case 0:
                    showToastAt(event.getFlag() ? R.string.toast_could_upload_success : R.string.toast_could_upload_failed, Gravity.CENTER);
                    break;

                case 1:
                    refreshIcons();

                    showToastAt(event.getFlag() ? R.string.toast_could_download_success : R.string.toast_could_download_failed, Gravity.CENTER);
                    break;
            }
        }
    }

    /**
     * Any code event runs updateVisibility again in RTCM modes, which rechecks the password prompt
     * and redraws the icons. In local mode the event is ignored.
     */
    public void onEventMainThread(DeviceEvents.CodeEvent code_event)
    {
        if (code_event != null)
        {
            if ((systemType == SystemType.SYSTEM_TYPE_RTCM) || (systemType == SystemType.SYSTEM_TYPE_RTCM_4068))
                updateVisibility();
        }
    }
}
