/*
 * A directory picker built on ListActivity that lists only subfolders, plus shortcut rows to the
 * internal, SD and USB roots and to the parent, rendered through FileListAdapter. onCreate
 * resolves the roots and loads the folder passed in the Path extra. Tapping a folder row calls
 * loadFolder again, which replaces currentPath and the two parallel lists. Confirm returns the
 * current folder under ResultPath with result code 2, and cancel just finishes.
 */
package com.pellatec.base.custom;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.FileUtil;
import com.pellatec.base.GeoUtils;
import com.pellatec.surpad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends ListActivity implements View.OnClickListener {
    private TextView pathView; // 路径显示

    private List<String> folderNames = null; // 列表视图文件名
    private List<String> folderPaths = null; // 列表视图文件PATH

    private String rootPath = "/"; // root
    private String sdPath = ""; // sdcard
    private String usbPath = ""; // usb
    private String currentPath = ""; // 显示当前结果PATH

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕一直处于点亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 去除窗口标题 必须在 setContentView(R.layout.filepath_select);前面调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filepath_select);

        bindViews();
        String path = this.getIntent().getStringExtra("Path");
        rootPath = Environment.getExternalStorageDirectory()
                .getPath();
        sdPath = System.getenv().get("SECONDARY_STORAGE");
        // A secondary storage that is not writable, or that is the primary root itself, is cleared
        // to "", so no SD shortcut or SD label appears.
        if (!FileUtil.isDirectoryWritable(sdPath)
                || sdPath.contentEquals(rootPath)) {
            sdPath = "";
        }

        // The USB path is fixed, and it is kept only when it is writable and differs from the
        // primary root.
        usbPath = "/storage/usbotg";
        if (!FileUtil.isDirectoryWritable(usbPath)
                || usbPath.contentEquals(rootPath)) {
            usbPath = "";
        }

        this.loadFolder(path);
    }

    private void bindViews() {
        /** 将控件绑定事件处理器 **/
        ((Button) findViewById(R.id.buttonConfirm)).setOnClickListener(this);
        ((Button) findViewById(R.id.buttonCancle)).setOnClickListener(this);
        pathView = (TextView) findViewById(R.id.mPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadFolder(String path) {
        // 显示路径时转化为对应路径名称
        currentPath = path;
        String routeName = path;
        if (path.indexOf(rootPath) == 0) {
            routeName = path.replaceFirst(rootPath,
                    getString(R.string.string_root_File));
        }
        if (!sdPath.contentEquals("") && routeName.indexOf(sdPath) == 0) {
            routeName = routeName.replaceFirst(sdPath,
                    getString(R.string.string_root_sd_file));
        }
        if (!usbPath.contentEquals("") && routeName.indexOf(usbPath) == 0) {
            routeName = routeName.replaceFirst(usbPath,
                    getString(R.string.string_root_usb_file));
        }
        pathView.setText(routeName);
        File pf = new File(path);
        // A missing path or a plain file re-sets the adapter over the lists as they stand, without
        // rebuilding them.
        if (!pf.exists() || pf.isFile()) {
            this.setListAdapter(new FileListAdapter(this, folderNames,
                    folderPaths));
            return;
        }
        folderNames = new ArrayList<String>();
        folderPaths = new ArrayList<String>();

        // 获取目录下文件
        File[] folders = pf.listFiles();
        // listFiles gives null for a folder that cannot be read, which leaves an empty list with
        // no shortcut rows.
        if (folders == null) {
            this.setListAdapter(new FileListAdapter(this, folderNames,
                    folderPaths));
            return;
        }

        String rootPathSep = appendSeparator(rootPath);
        if (!path.equals(rootPathSep)) {
            // 添加返回根目录选项
            folderNames.add("goroot");
            folderPaths.add(rootPathSep);
        }
        if (!sdPath.contentEquals("") && !path.equals(sdPath)) {
            // 添加返回SD卡目录选项
            folderNames.add("gorootSD");
            folderPaths.add(sdPath);
        }
        if (!usbPath.contentEquals("") && !path.equals(usbPath)) {
            // 添加返回USB目录选项
            folderNames.add("gorootUSB");
            folderPaths.add(usbPath);
        }
        // The parent row is left out only at the separator-ended internal root and at the SD and
        // USB roots; the bare internal root path still gets one.
        if (!path.equals(rootPathSep) && !path.equals(sdPath) && !path.equals(usbPath)) {
            // 添加返回父目录选项
            folderNames.add("goparent");
            folderPaths.add(pf.getParent());
        }
        // Files are never listed here; only readable directories are added.
        for (int i = 0; i < folders.length; ++i) {
            File f = folders[i];
            if (!f.canRead()) {
                continue;
            }
            if (f.isDirectory()) {
                folderNames.add(f.getName());
                folderPaths.add(f.getPath());
            }
        }
        this.setListAdapter(new FileListAdapter(this, folderNames,
                folderPaths));
    }

    private String appendSeparator(String path) {
        path += GeoUtils.pathHelper.getSeparator();
        return path;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Shortcut and folder rows all hold directory paths; a row whose path is no longer a
        // directory is ignored.
        File file = new File(folderPaths.get(position));
        if (file.isDirectory()) {
            loadFolder(folderPaths.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buttonConfirm:
            confirmSelection();
            break;
        case R.id.buttonCancle:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * 功能描述：返回所选文件PATH
     */
    private void confirmSelection() {
        // The path goes into a Bundle under ResultPath; result code 2 is set only here, because
        // cancel finishes without a result.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("ResultPath", this.currentPath);
        intent.putExtras(b);
        setResult(2, intent); 
        FolderSelectActivity.this.finish();
    }
}
