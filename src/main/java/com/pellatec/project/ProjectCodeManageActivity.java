/*
 * Edits the entries of one code library, named by the "LibraryName" extra, as rows of number, name
 * and value in the CommonListActivity table. The entries are copied into codeItems when the screen
 * opens. Add, edit, delete and import change only that list, and the library itself is updated
 * only when OK writes the list to the library's file and hands it to CodeLibraryManager. Import
 * and export go through FileSelectActivity and come back in onActivityResult under request codes 3
 * and 4. saveToFile writes one comma-separated line per entry and serves both save and export.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.surpad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 编码库Activity功能类
 */
public class ProjectCodeManageActivity extends CommonListActivity implements View.OnClickListener
{
    private String libraryName;
    private int libraryIndex;
    private FileGroup library;

    private ArrayList<FileEntry> codeItems = new ArrayList<FileEntry>();
    private View dialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both layout ids are assigned before super.onCreate, so any use of them during the base
        // class's onCreate sees these values.
        itemLayoutId = R.layout.data_code_library;
        layoutId = R.layout.activity_code_library_item;

        super.onCreate(savedInstanceState);

        // The library name is read before initViews, which needs it for the title and the lookup.
        libraryName = getIntent().getStringExtra("LibraryName");
        initViews();
    }

    /**
     * 初始化用户Views
     */
    private void initViews()
    {
        // Each button is wired only if the inflated layout contains it.
        Button button = (Button) findViewById(R.id.btn_Close);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_ok);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_Input);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_Add);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        // 编辑按钮
        button = (Button) findViewById(R.id.btn_Edit);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_Delete);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_export);
        if (button != null)
        {
            button.setOnClickListener(this);
        }

        setViewText(R.id.TextView_headtitle, libraryName);

        CodeLibraryManager libraryManager = CodeLibraryManager.getInstance();
        // The library is found by name and its index kept, so saveLibrary can replace the entry at
        // that same index.
        libraryIndex = libraryManager.indexOfLibrary(libraryName);
        library = libraryManager.getLibrary(libraryIndex);

        // codeItems is a separate list holding the library's entries. Edits store new FileEntry
        // objects and deletes touch only this list, so the library stays as loaded until
        // saveLibrary.
        codeItems.clear();
        codeItems.addAll(library.items);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_Add:
            addCode();
            break;

        case R.id.btn_Close:
            finish();
            break;

        case R.id.btn_Delete:
            showDeleteDialog();
            break;

        case R.id.btn_Edit:
            editCode();
            break;

        case R.id.btn_Input:
            importCodes();
            break;

        case R.id.btn_export:
            exportCodes();
            break;

        case R.id.btn_ok:
            saveLibrary();
            break;

        default:
            break;
        }
    }

    /**
     * 导出编码库数据
     */
    private void exportCodes()
    {
        Intent intent;
        ArrayList<String> formatList;

        intent = new Intent(this, FileSelectActivity.class);
        formatList = new ArrayList<String>();
        formatList.add("*.dat");
        formatList.add("*.txt");

        // Export sets InputNameEnable and starts in the export folder, whereas import starts in
        // the input folder; both pickers filter on *.dat and *.txt.
        intent.putExtra("InputNameEnable", true);
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
        intent.putStringArrayListExtra("FileFormatList", formatList);

        // Request code 4 routes the picked path to the export branch of onActivityResult.
        startActivityForResult(intent, 4);
    }

    /**
     * 导入编码信息
     */
    private void importCodes()
    {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> formatList = new ArrayList<String>();
        formatList.add("*.dat");
        formatList.add("*.txt");

        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", formatList);

        // Request code 3 routes the picked path to the import branch of onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * 添加编码项目
     */
    private void addCode()
    {
        showCodeDialog(-1);
    }

    /**
     * 编辑编码
     */
    private void editCode()
    {
        // Editing needs a selected row; a negative position shows a toast instead.
        if (getSelectedPosition() < 0)
        {
            showToast(R.string.toast_select_item_edit);
            return;
        }

        showCodeDialog(getSelectedPosition());
    }

    /**
     * 显示编码对话框
     * @param index                 -1表示新增，否则表示修改编号
     */
    private void showCodeDialog(final int index)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated view is kept in dialogView because the OK listener reads the fields from
        // there; each call replaces it, so it refers to the most recent dialog.
        dialogView = inflater.inflate(R.layout.layout_code_item, null);

        EditText nameEditText = (EditText) dialogView.findViewById(R.id.editText1);
        EditText valueEditText = (EditText) dialogView.findViewById(R.id.editText2);

        // For an edit the fields start with the entry's current name and value; for a new entry
        // (index -1) they start empty.
        if (index >= 0)
        {
            FileEntry codeItem = codeItems.get(index);

            nameEditText.setText(codeItem.name);
            valueEditText.setText(codeItem.value);
        }

        builder.setIcon(R.drawable.menu_icon_3_pressed);           //窗口图标
        builder.setTitle(R.string.textview_code);          //窗口标题
        builder.setView(dialogView);                      //界面定义
        // The dialog cannot be dismissed with back or an outside touch, so only its buttons close
        // it.
        builder.setCancelable(false);                     //是否可以取消对话框

        //确定按钮
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) // 响应事件
            {
                EditText nameEditText = (EditText) dialogView.findViewById(R.id.editText1);
                EditText valueEditText = (EditText) dialogView.findViewById(R.id.editText2);

                String name = nameEditText.getText().toString();
                String value = valueEditText.getText().toString();
                // If either field is empty the mShowing flag is cleared, so the dialog stays open
                // with the typed text for correction.
                if (value.isEmpty() || name.isEmpty())
                {
                    setDialogShowing(false, dialog);
                    return;
                }

                FileEntry codeItem = new FileEntry();
                codeItem.name = name;
                codeItem.value = value;

                // An edit replaces the entry at its index with a new object instead of changing
                // the old one, so the library's own entries stay untouched until save.
                if (index >= 0)
                {
                    codeItems.set(index, codeItem);
                }
                else
                {
                    codeItems.add(codeItem);
                }

                refresh();
                // The flag is set back to true so the dialog closes after a valid entry.
                setDialogShowing(true, dialog);
            }
        });

        //取消按钮
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel also restores the flag, since an earlier empty submit may have cleared it
                // and the dialog would otherwise stay open.
                setDialogShowing(true, dialog);
            }
        });

        AlertDialog dialog = builder.create();                          //创建窗口
        dialog.show();                                                  //显示窗口
    }

    /**
     * 通过反射设置对话框的mShowing标志，为false时点击按钮后对话框不关闭
     */
    protected void setDialogShowing(boolean shown, DialogInterface dialog)
    {
        try
        {
            // The field is looked up on the superclass of the dialog's runtime class; any failure,
            // such as a missing field, is only printed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, shown);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存编码库
     */
    private void saveLibrary()
    {
        // The file is written first. On failure a toast is shown, the screen stays open, and the
        // in-memory library is left unchanged.
        if (!saveToFile(library.filePath))
        {
            showToast(R.string.toast_save_failed);
            return;
        }

        // Only after a successful write are the edited entries copied into the library and passed
        // to the manager at the index found on open.
        library.items.clear();
        library.items.addAll(codeItems);
        CodeLibraryManager.getInstance().replaceLibrary(libraryIndex, library);

        finish();
    }

    @Override
    protected void deleteAll()
    {
        // Clearing and row deletion change only codeItems; the file and the manager are updated on
        // OK.
        codeItems.clear();
        refresh();
    }

    @Override
    protected void deleteRow(int deletePosition)
    {
        codeItems.remove(deletePosition);
        refresh();
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View itemView)
    {
        ArrayList<TextView> columnViews = new ArrayList<TextView>();

        columnViews.add((TextView) itemView.findViewById(R.id.seq_no));
        columnViews.add((TextView) itemView.findViewById(R.id.Code_Name));
        columnViews.add((TextView) itemView.findViewById(R.id.Code_Value));

        return columnViews;
    }

    @Override
    protected int getRowCount()
    {
        return codeItems.size();
    }

    @Override
    protected ArrayList<String> getRowData(int position)
    {
        FileEntry entry = codeItems.get(position);
        ArrayList<String> rowData = new ArrayList<String>();

        // The first column is a 1-based sequence number, so position 0 shows "1".
        rowData.add("" + (position + 1));
        rowData.add(entry.name);
        rowData.add(entry.value);

        return rowData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String filePath;
        // A result without data is ignored for both request codes.
        if (data == null)
        {
            return;
        }

        if (requestCode == 3)
        {
            // Import accepts only result code 2 with a non-empty "RootPath" extra as the chosen
            // file.
            if (resultCode != 2)
            {
                return;
            }
            filePath = data.getStringExtra("RootPath");
            if ((filePath == null) || filePath.isEmpty())
            {
                return;
            }

            ArrayList<FileEntry> list = new ArrayList<FileEntry>();
            // Loaded entries are appended after the current ones rather than replacing them, and
            // they appear in the table on refresh.
            CodeLibraryManager.getInstance().loadItems(filePath, list);
            codeItems.addAll(list);

            refresh();
        }
        else if (requestCode == 4)
        {
            // Export writes the current codeItems, including edits not yet saved with OK, to the
            // chosen path without checking the result code.
            filePath = data.getStringExtra("RootPath");
            if ((filePath != null) && (!filePath.isEmpty()))
            {
                saveToFile(filePath);
            }
        }
    }


    /**
     * 保存编码文件
     */
    public boolean saveToFile(String filePath)
    {
        // An existing file is deleted first, so the new content replaces it rather than being
        // appended; with no entries an empty file is written.
        File file = new File(filePath);
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            // The stream is closed in the finally block even when a write fails; an IOException
            // from opening, writing or closing makes the method return false.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            try
            {
            for (int i = 0; i < codeItems.size(); i++)
            {
                FileEntry fileEntry = codeItems.get(i);
                // One "name,value" line per item with CRLF endings, for example name "TR" and value
                // "tree" give "TR,tree\r\n". With only %s arguments the locale does not change the
                // output.
                String line = String.format(Locale.CHINESE, "%s,%s\r\n", fileEntry.name, fileEntry.value);
                fileOutputStream.write(line.getBytes("GB18030"));
            }
            }
            finally
            {
                fileOutputStream.close();
            }

            // The file is reported through StringResources.notifyFileCreated only after it has
            // been closed without error.
            StringResources.notifyFileCreated(file.getPath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
