/*
 * Shows the project's point library as a list and lets the user search, add, edit, import, delete
 * and filter points, or pick one for stakeout or to hand back to the caller. Points load on a
 * worker thread from PointDataManager and are handed to the main thread through handler, which
 * swaps them in and posts message 1 to close the loading dialog and redraw. points holds what is
 * shown, while allPoints keeps the last full load for matching and for the stakeout list. Rows are
 * shown newest first, so display row i is points index size - i - 1.
 */
package com.pellatec.project.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.export.ProjectDataImportActivity;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.R;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.record.FilterFlags;
import com.pellatec.survey.stakeout.StakeoutManager2;

import java.util.ArrayList;
import java.util.Locale;

public class PointLibraryActivity extends CommonListActivity
implements
View.OnClickListener {

    private final int defaultMode = 1;
    private ArrayList<PointRecord> points = null;
    /**
     * Row count reported to the list; it is reset to points.size() after every change, and every
     * row-to-index conversion reads it.
     */
    int                            pointCount = 0;  //坐标总数
    /**
     * Set from the PointLibraryFlag extra. 0 or -1 makes OK build the stakeout list, while 1 and 2
     * return the selected point's coordinates with result code 10.
     */
    private int                    mode = -1;
    private Dialog                 progressDialog;  //进度条
    private String                 searchKey = "";
    /**
     * Holds the full set from the last unfiltered load. A search replaces only points, so this
     * list still has every point for edits, deletes and stakeout.
     */
    private ArrayList<PointRecord> allPoints = new ArrayList<PointRecord>();//搜索时使用

    public AlertDialog filterDialog = null;

    @Override
    protected void onCreate(Bundle arg0) {
        itemLayoutId = R.layout.data_view_item;
        layoutId = R.layout.view_data;
        super.onCreate(arg0);
        Intent i = getIntent();
        mode = i.getIntExtra("PointLibraryFlag", -1);
        initHeader();
        loadPoints("");
    }

    /**
     * Created on the main thread, so its messages and posted runnables run there. Message 1 ends a
     * load by dismissing the dialog and redrawing, and message 2 triggers a full reload through
     * initViews.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1://刷新显示
                showLoading(false);
                PointLibraryActivity.this.refresh();
                break;
            case 2:
                PointLibraryActivity.this.initViews();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * An empty key loads every point and any other key searches by name. The list fields are
     * written only in the runnable posted back to the main thread, the same thread that draws the
     * list. Because that runnable cannot run before this method returns, showLoading(true) below
     * always creates the dialog before message 1 dismisses it.
     */
    private void loadPoints(final String key) {
        searchKey = key;
        new Thread(new Runnable(){

            @Override
            public void run() {
                final ArrayList<PointRecord> loaded;
                if(key.isEmpty())
                {
                    loaded = PointDataManager.getInstance().loadAll();
                }else 
                {
                    loaded = PointDataManager.getInstance().findByName(key);
                }
                handler.post(new Runnable(){

                    @Override
                    public void run() {
                        // Only a full load refreshes allPoints; a search leaves the full set
                        // untouched.
                        if(key.isEmpty())
                        {
                            allPoints.clear();
                            allPoints.addAll(loaded); //搜索时使用
                        }
                        points = loaded;
                        pointCount = points.size();
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();
        showLoading(true);
    }

    /**
     * Full reload like loadPoints("") but without opening a loading dialog; message 1 still calls
     * showLoading(false), which only dismisses a dialog that already exists.
     */
    private void initViews(){
        new Thread(new Runnable(){

            @Override
            public void run() {
                final ArrayList<PointRecord> loaded = PointDataManager.getInstance().loadAll();
                handler.post(new Runnable(){

                    @Override
                    public void run() {
                        points = loaded;
                        allPoints.clear();
                        allPoints.addAll(loaded); //搜索时使用
                        pointCount = points.size();
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();
    }

    /**
     * Records are matched by fix status and name, the same pair deleteById uses, rather than by
     * reference. Returns the first match, or -1 when nothing matches.
     */
    private int indexInAllPoints(PointRecord pt) {
        for (int i = 0; i < allPoints.size(); i++) {
            PointRecord p = allPoints.get(i);
            if (p.getFixStatus() == pt.getFixStatus() && TextUtils.equals(p.getName(), pt.getName()))
                return i;
        }
        return -1;
    }

    //开关加载坐标的进度条
    private void showLoading(boolean hasCreated){
        // true creates and shows a new dialog that a touch outside cannot cancel; false dismisses
        // the last one created, if any.
        if(hasCreated){
            progressDialog = new Dialog(PointLibraryActivity.this,R.style.new_circle_progress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(R.layout.layout_loadingdata);
            progressDialog.show();
        }else{
            if(progressDialog!=null)
                progressDialog.dismiss();
        }
    }

    private void initHeader(){
        this.setViewText(R.id.TextView_headtitle, getString(R.string.tool_data_input_cor_lib));
        LinearLayout layoutButtons = (LinearLayout)findViewById(R.id.l_bt);
        layoutButtons.setVisibility(View.VISIBLE);
        initButtons();
    }

    @SuppressWarnings("deprecation")
    private void initButtons(){
        Button btnOK = (Button)findViewById(R.id.btn_l);
        Button btnAdd = (Button)findViewById(R.id.btn_tl);
        Button btnImport = (Button)findViewById(R.id.btn_cl);
        Button btnEdit = (Button)findViewById(R.id.btn_tcl);
        Button btnOptions = (Button)findViewById(R.id.btn_cr);
        Button btnDetail = (Button)findViewById(R.id.btn_tcr);
        Button btnClose = (Button)findViewById(R.id.btn_r);
        Button btnBack = (Button)findViewById(R.id.btn_r1);
        Button btnDelete = (Button)findViewById(R.id.btn_tr);
        Drawable dr;
        //确定
        dr = getResources().getDrawable(R.drawable.x_ok_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnOK.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnOK.setText(R.string.button_ok);
        //添加
        dr = getResources().getDrawable(R.drawable.x_add_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnAdd.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnAdd.setText(R.string.button_add);
        //导入
        dr = getResources().getDrawable(R.drawable.x_import_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnImport.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnImport.setText(R.string.button_import);
        //编辑
        dr = getResources().getDrawable(R.drawable.x_edit_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnEdit.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnEdit.setText(R.string.project_file_export_format_define_edit);        
        //选项
        dr = getResources().getDrawable(R.drawable.x_options_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnOptions.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnOptions.setText(R.string.button_option);
        //查看
        dr = getResources().getDrawable(R.drawable.x_detail_selected);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnDetail.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnDetail.setText(R.string.gps_state_detail);
        //关闭
        dr = getResources().getDrawable(R.drawable.close_back);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnClose.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnClose.setText(R.string.button_close);
        //删除
        dr = getResources().getDrawable(R.drawable.x_delete);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        btnDelete.setText(R.string.button_delete);
        ImageButton b = (ImageButton)this.findViewById(R.id.btn_search);
        b.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnImport.setOnClickListener(this);
        btnOptions.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    /**
     * The checkboxes start from the shared FilterFlags singleton. With flag 1, OK writes their
     * states back and reloads the full list; Cancel leaves FilterFlags untouched. With any other
     * flag, OK changes nothing.
     */
    private AlertDialog.Builder createFilterDialog(final int flag) {
        final View layout = LayoutInflater.from(
                getApplicationContext()).inflate(
                        R.layout.point_filter, null);
        final CheckBox slot0Enabled = (CheckBox)layout.findViewById(R.id.checkBox1);
        final CheckBox slot1Enabled = (CheckBox)layout.findViewById(R.id.checkBox2);
        final CheckBox slot2Enabled = (CheckBox)layout.findViewById(R.id.checkBox3);
        final CheckBox slot3Enabled = (CheckBox)layout.findViewById(R.id.checkBox4);
        final CheckBox slot4Enabled = (CheckBox)layout.findViewById(R.id.checkBox5);
        final CheckBox slot5Enabled = (CheckBox)layout.findViewById(R.id.checkBox6);
        final CheckBox slot6Enabled = (CheckBox)layout.findViewById(R.id.checkBox7);

        FilterFlags filterFlags = FilterFlags.getInstance();
        slot0Enabled.setChecked(filterFlags.slot0Enabled);
        slot1Enabled.setChecked(filterFlags.slot1Enabled);
        slot2Enabled.setChecked(filterFlags.slot2Enabled);
        slot3Enabled.setChecked(filterFlags.slot3Enabled);
        slot4Enabled.setChecked(filterFlags.slot4Enabled);
        slot5Enabled.setChecked(filterFlags.slot5Enabled);
        slot6Enabled.setChecked(filterFlags.slot6Enabled);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_filter_operation).setView(layout);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 1) {
                    FilterFlags filterFlags = FilterFlags.getInstance();
                    filterFlags.slot0Enabled = slot0Enabled.isChecked();
                    filterFlags.slot1Enabled = slot1Enabled.isChecked();
                    filterFlags.slot2Enabled = slot2Enabled.isChecked();
                    filterFlags.slot3Enabled = slot3Enabled.isChecked();
                    filterFlags.slot4Enabled = slot4Enabled.isChecked();
                    filterFlags.slot5Enabled = slot5Enabled.isChecked();
                    filterFlags.slot6Enabled = slot6Enabled.isChecked();
                    loadPoints("");
                }
            }
        }).setNegativeButton(R.string.button_cancel, null);
        return builder;
    }
    @Override
    protected ArrayList<TextView> getColumnViews(View parentView) {
        ArrayList<TextView>list=new ArrayList<TextView>();
        list.add((TextView)parentView.findViewById(R.id.seq_no));
        list.add((TextView)parentView.findViewById(R.id.point_name_temp));
        list.add((TextView)parentView.findViewById(R.id.coor_x));
        list.add((TextView)parentView.findViewById(R.id.coor_y));
        list.add((TextView)parentView.findViewById(R.id.coor_h));
        list.add((TextView)parentView.findViewById(R.id.lat));
        list.add((TextView)parentView.findViewById(R.id.lon));
        list.add((TextView)parentView.findViewById(R.id.alt));
        list.add((TextView)parentView.findViewById(R.id.code));
        return list;
    }

    @Override
    protected int getRowCount() {
        return pointCount;
    }

    @Override
    protected ArrayList<String> getRowData(int index) {
        // Reversed mapping, so the newest point shows first: with 5 points, row 0 reads
        // points.get(4) and row 4 reads points.get(0).
        PointRecord pt=points.get(getRowCount()-index-1);
        ArrayList<String> arrayList=new ArrayList<String>();
        arrayList.add(""+pt.getFixStatus());
        arrayList.add(pt.getName());
        // Locale.CHINESE gives a '.' decimal separator whatever the device locale; lengths pass
        // through GeoMath.toDisplayUnit and keep three decimals.
        arrayList.add(String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayUnit(pt.getNorthing())));
        arrayList.add(String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayUnit(pt.getEasting())));
        arrayList.add(String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayUnit(pt.getHeight())));
        arrayList.add(AngleFormatter.format(pt.getLatitude(), 0, 6));
        arrayList.add(AngleFormatter.format(pt.getLongitude(), 0, 6));
        arrayList.add(String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayUnit(pt.getAltitude())));
        arrayList.add(pt.getCode());
        return arrayList;
    }

    /**
     * Clears the store and both in-memory lists, then redraws with zero rows.
     */
    @Override
    protected void deleteAll() {
        PointDataManager.getInstance().clearAll();
        points.clear();
        allPoints.clear();
        pointCount = 0;
        refresh();
    }

    /**
     * index is a display row, converted with the same reversed mapping; rows at or beyond
     * pointCount are ignored. The record is removed from the store, from points by reference and
     * from allPoints by fix status and name, so later searches and stakeout no longer see it.
     */
    @Override
    protected void deleteRow(int index) {
        if (points==null)
            return;
        if(getRowCount() > index){
            PointRecord pt = points.get(getRowCount()-index-1);
            PointDataManager.getInstance().deleteById(pt.getFixStatus(), pt.getName());
            points.remove(pt);
            int allIndex = indexInAllPoints(pt);
            if (allIndex >= 0)
                allPoints.remove(allIndex);
            pointCount = points.size();
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                PointRecord pt = (PointRecord) data.getSerializableExtra("PointNode");
                points.add(pt);
                pointCount=points.size();
                allPoints.add(pt);
                refresh();
            }
        } else if (requestCode == 2) {
            if (data != null) {
                PointRecord pt = (PointRecord) data.getSerializableExtra("PointNode");
                // Request 2 is an edited point. It replaces the record under the selected row, and
                // the matching record in allPoints is replaced as well.
                PointRecord old = points.set(getRowCount() - getSelectedPosition() - 1, pt);
                // The lookup uses the replaced record, so it still finds the entry in allPoints
                // when the edit changed the point's name.
                int allIndex = indexInAllPoints(old);
                if (allIndex >= 0)
                    allPoints.set(allIndex, pt);

                refresh();
            }
        }else if(requestCode == 4){//导入项目数据完成
            loadPoints("");
        }
    }


    //查看坐标详细信息
    private void openPointDetail(){
        // Any negative selection is treated as nothing selected.
        int selectedPosition = this.getSelectedPosition();
        if(selectedPosition < 0){
            Toast.makeText(PointLibraryActivity.this, R.string.toast_select_point_first, Toast.LENGTH_SHORT).show();
        }else{
            PointRecord pt = points.get(getRowCount()-selectedPosition-1);
            Intent intent = new Intent();
            intent.setClass(PointLibraryActivity.this,PointDetailActivity.class);
            intent.putExtra("From","PointLibraryActivity");
            intent.putExtra("PointID", pt.getFixStatus());
            intent.putExtra("PointName", pt.getName());
            startActivity(intent);
        }
    }

    //添加坐标
    private void openAddPoint(){
        // The newest point's name, the last element of points, is incremented to suggest the next
        // name. With zero or one point the base stays empty.
        String ptName = "";
        if(points.size()>1){
            PointRecord pt = points.get(points.size()-1);
            if(pt!=null){
                ptName = pt.getName();
            }
        }
        String defaultName = GeoMath.incrementName(ptName, 1, false);
        Intent intent = new Intent();
        intent.setClass(PointLibraryActivity.this,AddPointActivity.class);
        intent.putExtra("EditMode", false);
        intent.putExtra("PtName", defaultName);
        startActivityForResult(intent, 1);
    }

    //编辑坐标
    private void openEditPoint(){
        int selectedPosition = getSelectedPosition();
        if(selectedPosition == -1){
            Toast.makeText(PointLibraryActivity.this, R.string.toast_select_point_first, Toast.LENGTH_SHORT).show();
        }else{
            PointRecord pt = points.get(getRowCount()-selectedPosition-1);
            Intent intent = new Intent();
            intent.setClass(PointLibraryActivity.this,AddPointActivity.class);
            intent.putExtra("EditMode", true);
            intent.putExtra("PointID", pt.getFixStatus());
            intent.putExtra("PointName", pt.getName());
            startActivityForResult(intent, 2);
        }
    }

    //不放样点，直接退出
    private void closeWithStakeout(){
        // Clears any prepared stakeout list before closing; btn_r1 closes without this reset.
        StakeoutManager2.getInstance().reset();
        finish();
    }

    //放样
    private void confirmSelection(){
        // Every path past this check ends in finish(), except the mode 1 and mode 2 early returns.
        if(getSelectedPosition()==-1){
            showToast(R.string.toast_not_selected);
        }else{
            if(mode == 0 || mode == -1){//放样setting
                // (1)添加
                StakeoutManager2 mStakeoutManager = StakeoutManager2.getInstance();
                mStakeoutManager.reset();
                // The stakeout list is built from allPoints rather than the possibly searched
                // points, so it follows allPoints order, which nChoosen below indexes.
                for(int i=0;i<allPoints.size();i++) {
                    tagStakeNode stkData = new tagStakeNode();
                    PointRecord record = allPoints.get(i);
                    stkData.setIndex(record.getFixStatus());
                    stkData.setName(record.getName());
                    String code = record.getCode();
                    stkData.setCode(code);
                    // When the point type is not 1 and the coordinate type is 1, the stored
                    // latitude, longitude and altitude are projected through CoordConverter.
                    // Otherwise the stored northing, easting and height are copied as they are.
                    if(record.getPointType() != 1 && record.getCoordinateType() == 1){
                        CoordConverter cc = CoordConverter.getInstance();
                        xyhCoord projXYH = cc.blhToXyh(record.getLatitude(), record.getLongitude(),
                                record.getAltitude());
                        stkData.setNorth(projXYH.getDx());
                        stkData.setEast(projXYH.getDy());
                        stkData.setHeight(projXYH.getDh());
                    }else{
                        stkData.setNorth(record.getNorthing());
                        stkData.setEast(record.getEasting());
                        stkData.setHeight(record.getHeight());
                    }
                    mStakeoutManager.AddStakeNodeItem(stkData);
                }
                //(2)设置被选中点
                PointRecord record = points.get(points.size()-1-getSelectedPosition());
                // stays at the list size when no match is found
                int nChoosen = allPoints.size();
                // A match needs the same name, remark and GPS id, all ignoring case, plus an equal
                // fix status. Nulls on either side compare as "NULL", and the selected record's
                // own null remark or GPS id is overwritten with "NULL".
                for(int i=0;i<allPoints.size();i++) {
                    PointRecord recordLib = allPoints.get(i);
                    String sname = recordLib.getName();
                    String cod = recordLib.getGpsId();
                    String rem = recordLib.getRemark();
                    if(rem==null)rem="NULL";
                    if(cod==null)cod = "NULL";
                    if(record.getRemark()==null )
                        record.setRemark("NULL");
                    if( record.getGpsId()==null)
                        record.setGpsId("NULL");
                    if((sname.equalsIgnoreCase(record.getName()) ) &&
                            (rem.equalsIgnoreCase(record.getRemark())) &&
                            (cod.equalsIgnoreCase(record.getGpsId())) &&
                            recordLib.getFixStatus() == record.getFixStatus()){
                        nChoosen = i;
                        break;
                    }
                }

                mStakeoutManager.setCurrentIndex(nChoosen);
                // With mode -1 the stakeout list is only prepared before the screen finishes back
                // to its caller. Mode 0 opens the survey screen in point-stakeout work mode.
                if(mode != -1){
                    Intent intent = new Intent(PointLibraryActivity.this,MainSurveyActivity.class);
                    intent.putExtra("SurveyWordModeId",WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
                    startActivity(intent);
                }
            }else if(mode == 1){
                if(getSelectedPosition()<0){
                    return;
                }
                // The position refers to points, the list currently shown, which may be a search
                // result; it is returned to the caller as "index".
                int index = getRowCount() - getSelectedPosition() - 1;
                PointRecord  record = points.get(index);
                Intent intent = new Intent();
                intent.putExtra("point_name",record.getName());
                intent.putExtra("point_N", record.getNorthing());
                intent.putExtra("point_E", record.getEasting());
                intent.putExtra("point_Z", record.getHeight());
                intent.putExtra("point_B", record.getLatitude());
                intent.putExtra("point_L", record.getLongitude());
                intent.putExtra("point_H", record.getAltitude());
                intent.putExtra("index", index);
                setResult(10, intent);
            }else if(mode == 2){
                if(getSelectedPosition()<0){
                    return;
                }
                PointRecord record = points.get(getRowCount() - getSelectedPosition() - 1);
                BLHCoord blh = new BLHCoord();
                // Point type 7 carries its geodetic coordinates on the record. Any other type
                // loads them from SurveyDatabase by GPS id, and if that load fails the screen
                // stays open and no result is set.
                if(record.getPointType()==7){
                    blh.setDLatitude(record.getLatitude());
                    blh.setDLongitude(record.getLongitude());
                    blh.setDAltitude(record.getAltitude());
                }else if(!SurveyDatabase.getInstance().loadBlhCoord(record.getGpsId(), blh)){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("point_name", record.getName());
                intent.putExtra("point_B", blh.getDLatitude());
                intent.putExtra("point_L", blh.getDLongitude());
                intent.putExtra("point_H", blh.getDAltitude());
                intent.putExtra("GPSID",record.getGpsId());
                setResult(10, intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_r1){
            finish();
        }else if(v.getId()==R.id.btn_r){
            closeWithStakeout();      
        }else if(v.getId()==R.id.btn_l){
            confirmSelection();
        }else if(v.getId()==R.id.btn_tl){
            openAddPoint();
        }else if(v.getId()==R.id.btn_tcl){
            openEditPoint();
        }else if(v.getId()==R.id.btn_tcr){
            openPointDetail();
        }else if(v.getId()==R.id.btn_cl){
            startActivityForResult(new Intent(PointLibraryActivity.this, ProjectDataImportActivity.class), 4);           
        }else if(v.getId() == R.id.btn_tr){
            showDeleteDialog();
        }else if(v.getId() == R.id.btn_search){
            String key = getViewText(R.id.editText_select);
            loadPoints(key);
        }else if (v.getId() == R.id.btn_cr) {
            filterDialog = createFilterDialog(1).create();
            filterDialog.show();
        }
    }

}
