/*
 * A file picker screen that works as an import chooser, or as an export target where the user
 * types a file name when the InputNameEnable extra is true. onCreate reads the extras, builds the
 * type spinner from FileFormatList and works out the internal, SD and USB roots. loadDirectory
 * then fills the parallel fileNames and filePaths lists that FileListAdapter renders. Row clicks
 * navigate or fill the name box, spinner changes reload the current directory with the new filter,
 * and the left button returns the chosen full path under RootPath with result code 2.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.FileUtil;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.surpad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileSelectActivity extends GeoBaseActivity implements
        View.OnClickListener {
    /**
     * In export mode the selected position indexes fileFormats directly; in import mode the
     * spinner has a single combined entry at position 0.
     */
    Spinner fileTypeSpinner = null; ///< 文件类型选择
    private TextView routeView = null;
    private EditText nameEdit = null;
    private List<String> fileNames = null; ///< 列表视图文件名
    private List<String> filePaths = null; ///< 列表视图文件PATH
    private String rootPath = "/"; // root
    private String sdPath = ""; // sdcard
    private String usbPath = ""; // usb
    private ListView listView = null;
    /**
     * The directory last passed to loadDirectory; the spinner listener reloads it and onClick
     * builds the result path from it.
     */
    String currentPath = "";
    private ArrayList<String> fileFormats;
    private boolean nameEnabled = false; ///< 是否允许修改名字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhou_fileinput);

        bindViews();
        // With the default false, the name box is disabled and the header and button are not
        // retitled for export.
        nameEnabled = getIntent().getBooleanExtra("InputNameEnable", false);
        fileFormats = getIntent().getStringArrayListExtra("FileFormatList");
        if (!nameEnabled) {
            nameEdit.setEnabled(false);
        } else {
            setViewText(R.id.headerTextView, getString(R.string.project_file_export));
            setViewText(R.id.btn_lt, getString(R.string.button_export));
        }
        setupFileTypeSpinner();
        rootPath = Environment.getExternalStorageDirectory().getPath();
        sdPath = System.getenv().get("SECONDARY_STORAGE");
        // A secondary-storage path that is not writable, or that equals the primary root, is
        // cleared to "", which later turns off its shortcut row and its label replacement.
        if (!FileUtil.checkDirectoryWritable(sdPath, false) || sdPath.contentEquals(rootPath)) {
            sdPath = "";
        }
        usbPath = "/storage/usbotg";
        if (!FileUtil.checkDirectoryWritable(usbPath, false) || usbPath.contentEquals(rootPath)) {
            usbPath = "";
        }

        String path = getIntent().getStringExtra("RootPath");
        this.loadDirectory(path);
    }

    protected void bindViews() {
        routeView = (TextView) findViewById(R.id.route);
        listView = (ListView) findViewById(R.id.listview);
        nameEdit = (EditText) findViewById(R.id.editText_name);

        /** 将控件绑定事件处理器 **/
        ((Button) findViewById(R.id.btn_lt)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    private void setupFileTypeSpinner() {
        String[] arrType = null;
        // A missing format list becomes a single "*.*" entry, which matches every file.
        if (fileFormats == null) {
            fileFormats = new ArrayList<String>();
            fileFormats.add("*.*");
        }
        // Export mode gives one spinner entry per format, e.g. "Files(*.txt)". Import mode joins
        // all formats into one entry, e.g. "*.txt" and "*.csv" give "Files(*.txt,*.csv)".
        if (nameEnabled) {
            arrType = new String[fileFormats.size()];
            for (int i = 0; i < fileFormats.size(); i++) {
                arrType[i] = String.format(Locale.CHINESE, "Files(%s)", fileFormats.get(i));
            }
        } else {
            arrType = new String[1];
            String typeString = "Files(";
            for (int i = 0; i < fileFormats.size(); i++) {
                if (i != fileFormats.size() - 1) {
                    typeString += String.format(Locale.CHINESE, "%s,", fileFormats.get(i));
                } else {
                    typeString += String.format(Locale.CHINESE, "%s)", fileFormats.get(i));
                }
            }
            arrType[0] = typeString;
        }
        fileTypeSpinner = (Spinner) findViewById(R.id.spinner_filetype);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrType) {
        };
        fileTypeSpinner.setAdapter(adapter);
        fileTypeSpinner.setSelection(0);
        fileTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Reloads the current directory so the file filter follows the new
                        // selection.
                        FileSelectActivity.this.loadDirectory(currentPath);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
    }

    private void loadDirectory(String path) {
        currentPath = path;
        // 转换路径显示名称
        String routeName = path;
        // Turns the absolute path into the labelled route text; e.g. when usbPath is set and the
        // path does not start with rootPath, /storage/usbotg/maps becomes the USB label followed
        // by /maps.
        if (path.indexOf(rootPath) == 0) {
            routeName = path.replaceFirst(rootPath,
                    getString(R.string.string_root_File));
        }
        if (!sdPath.contentEquals("") && (routeName.indexOf(sdPath) == 0)) {
            routeName = routeName.replaceFirst(sdPath,
                    getString(R.string.string_root_sd_file));
        }
        if (!usbPath.contentEquals("") && (routeName.indexOf(usbPath) == 0)) {
            routeName = routeName.replaceFirst(usbPath,
                    getString(R.string.string_root_usb_file));
        }
        routeView.setText(routeName);
        File pf = new File(path);
        // A missing path or a plain file only updates the route text and leaves the previous list
        // and adapter in place.
        if (!pf.exists() || pf.isFile()) {
            return;
        }
        fileNames = new ArrayList<String>();
        filePaths = new ArrayList<String>();
        // 获取目录下文件
        File[] files = pf.listFiles();
        // listFiles returns null when the directory cannot be read, so an empty list is shown,
        // without shortcut rows.
        if (files == null) {
            listView.setAdapter(new FileListAdapter(this, fileNames, filePaths));
            listView.setOnItemClickListener(itemClickListener);
            return;
        }
        String rootPathSep = appendSeparator(rootPath);
        // Shortcut rows come first and use the keys that FileListAdapter turns into labels; each
        // key sits at the same index as its target path.
        if (!path.equals(rootPathSep)) {
            // 添加返回根目录选项
            fileNames.add("goroot");
            filePaths.add(rootPathSep);
        }
        if (!sdPath.contentEquals("") && !path.equals(sdPath)) {
            // 添加返回SD卡目录选项
            fileNames.add("gorootSD");
            filePaths.add(this.sdPath);
        }
        if (!usbPath.contentEquals("") && !path.equals(usbPath)) {
            // 添加返回USB目录选项
            fileNames.add("gorootUSB");
            filePaths.add(this.usbPath);
        }

        // No parent row is added at any root, whether or not the internal root carries its
        // trailing separator.
        if (!path.equals(rootPathSep) && !path.equals(rootPath) && !path.equals(sdPath) && !path.equals(usbPath)) {
            // 添加返回父目录选项
            fileNames.add("goparent");
            filePaths.add(pf.getParent());
        }

        // Unreadable entries are skipped and every readable directory is listed; files must also
        // pass the format filter.
        for (int i = 0; i < files.length; ++i) {
            File f = files[i];
            if (!f.canRead()) {
                continue;
            }
            if (f.isDirectory()) {
                fileNames.add(f.getName());
                filePaths.add(f.getPath());
            } else {
                if (!nameEnabled) {
                    for (int j = 0; j < fileFormats.size(); j++) {
                        String mask = fileFormats.get(j);
                        // The suffix comes from the mask: "*.txt" becomes " .txt" and then ".txt",
                        // while "*.*" becomes "", which every name ends with. The comparison
                        // ignores case, and a file is listed once as soon as it matches any
                        // format.
                        String suffix = mask.replace("*.*", "").replace('*', ' ').trim();
                        if (f.getName().toUpperCase().endsWith(suffix.toUpperCase())) {
                            this.fileNames.add(f.getName());
                            this.filePaths.add(f.getPath());
                            break;
                        }
                    }
                    continue;
                }
                // Export mode filters by the single format chosen in the spinner.
                String mask = fileFormats.get(fileTypeSpinner.getSelectedItemPosition());
                String suffix = mask.replace("*.*", "").replace('*', ' ').trim();
                if (f.getName().toUpperCase().endsWith(suffix.toUpperCase())) {
                    this.fileNames.add(f.getName());
                    this.filePaths.add(f.getPath());
                }
            }
        }
        listView.setAdapter(new FileListAdapter(this, fileNames, filePaths));
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 功能描述：给路径名末尾添加分隔符
     *
     * @param path
     * @return 处理后的路径名
     */
    private String appendSeparator(String path) {
        // Appends the separator from GeoUtils.pathHelper, so the root can be compared in both its
        // bare and separator-ended forms.
        path += GeoUtils.pathHelper.getSeparator();
        return path;
    }

    /**
     * 功能描述：按钮事件处理
     *
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            FileSelectActivity.this.finish();
        } else if (R.id.btn_lt == v.getId()) {
            String fileName = this.nameEdit.getText().toString();
            // An empty name does nothing, so a file must be picked or typed first.
            if (fileName.isEmpty()) {
                return;
            }

            String fileType = fileFormats.get(fileTypeSpinner.getSelectedItemPosition());
            if (nameEnabled) {
                // The format's extension is appended: "*.txt" adds ".txt" and "*.*" adds nothing;
                // in import mode the listed name is used as is.
                fileName += fileType.replace("*.*", "").replace("*", "");
            }
            String filePath = this.currentPath + "/" + fileName;
            File file = new File(filePath);
            // Export refuses a name that already exists, while import requires the file to exist.
            if (nameEnabled) {
                if (file.exists()) {
                    showToast(R.string.toast_export_file_exist_error);
                    return;
                }
            } else {
                if (!file.exists()) {
                    showToast(R.string.toast_input_file_failed);
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("RootPath", filePath);
            // Result code 2 with the full path in RootPath is set only here; the back button
            // finishes without a result.
            setResult(2, intent);
            FileSelectActivity.this.finish();
        }
    }

    /**
     * The shared row click handler; each position indexes the parallel lists built by the latest
     * loadDirectory call.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        View currentView = null; // 当前选中项的视图
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File file = new File(filePaths.get(position));
            // In export mode, file rows are ignored entirely, so they are neither selected nor
            // highlighted.
            if (nameEnabled && !file.isDirectory()) {
                return;
            }
            if (file.isDirectory()) {
                loadDirectory(filePaths.get(position));
                // Entering a directory in import mode empties the name, so confirm does nothing
                // until a file in the new folder is picked; a name typed for export is kept across
                // folders.
                if (!nameEnabled) {
                    nameEdit.setText("");
                }
            } else {
                nameEdit.setText(fileNames.get(position));
            }
            // Only the last clicked row stays yellow; the one clicked before is reset to white.
            if (currentView != null) {
                currentView.setBackgroundColor(0xffffffff);
            }
            currentView = view;
            currentView.setBackgroundColor(0xffffff00);
        }
    };
}
