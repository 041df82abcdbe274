/*
 * Lists the code libraries known to CodeLibraryManager and lets the user create, edit, delete or
 * pick one. The libraryNames array and the adapter rows come from the same manager call in the
 * same order, so an adapter position indexes the array directly, and every change reloads both
 * together. Creating a library registers it with the manager and then opens
 * ProjectCodeManageActivity for it, just as Edit does, while OK makes the selected library current
 * and closes the screen. The TextView_DataFile label shows the manager's current library name and
 * is refreshed after a delete.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.surpad.R;
import com.pellatec.survey.TextListAdapter;

import java.util.ArrayList;

/**
 * 编码库主界面功能类
 */
public class ProjectCodeActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * The adapter's selected position, -1 for none, is set by row clicks and drives Edit, Delete
     * and OK.
     */
    private ListView codeListView;
    private TextListAdapter codeAdapter;

    private String[] libraryNames;      //库名列表
    /**
     * Name field of the create dialog, kept as a field so the dialog's OK listener can read it
     * after the dialog is built.
     */
    private EditText_new nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_library);

        initViews();
    }

    private void initViews()
    {
        Button button = (Button) findViewById(R.id.btn_back);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Create);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Edit);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_Delete);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_OK);
        button.setOnClickListener(this);

        // The names are fetched once here and kept in libraryNames; any later change must reload
        // them, or list positions would point at stale names.
        CodeLibraryManager manager = CodeLibraryManager.getInstance();
        libraryNames = manager.getLibraryNames();

        codeListView = (ListView) findViewById(R.id.listView_selected);
        codeAdapter = new TextListAdapter(this, buildNameList(), R.layout.listview1item, R.id.l_text);
        codeListView.setAdapter(codeAdapter);
        codeListView.setOnItemClickListener(this);

        // Shows the library the manager treats as current, which is separate from the row the user
        // has selected.
        setViewText(R.id.TextView_DataFile, manager.getCurrentName());
    }

    /**
     * Copies libraryNames into a new list for the adapter, one row per name in the same order; an
     * empty array gives an empty list.
     */
    private ArrayList<String> buildNameList()
    {
        ArrayList<String> codeList = new ArrayList<String>();

        for (int i = 0; i < libraryNames.length; i++)
        {
            codeList.add(libraryNames[i]);
        }

        return codeList;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_Create:
            showCreateDialog();
            break;

        case R.id.btn_Delete:
            deleteSelected();
            break;

        case R.id.btn_Edit:
            editSelected();
            break;

        case R.id.btn_OK:
            confirmSelect();
            break;

        default:
            break;
        }
    }

    /**
     * 弹出对话框，输入新文件名
     */
    private void showCreateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.workmode_set_name, null);

        // The suggested name starts from the manager's last name, and a blank one falls back to
        // "code".
        String name = CodeLibraryManager.getInstance().getLastName().trim();
        if (name.isEmpty())
        {
            name = "code";
        }

        // A dash after the first character leaves the suffix to GeoMath.increaseNumberSuffix;
        // otherwise "-1" is appended, so "code" becomes "code-1" and "-x", whose dash is at index
        // 0, becomes "-x-1".
        if (name.lastIndexOf('-') > 0)
        {
            name = GeoMath.increaseNumberSuffix(name, 1);
        }
        else
        {
            name = name + "-" + 1;
        }

        nameEditText = (EditText_new) view.findViewById(R.id.editText1);
        nameEditText.setText(name);

        // The name variable is reused here for the dialog title, which is the prompt string
        // followed by a colon.
        name = this.getString(R.string.prompt_edittext_input_name);
        name += ":";

        builder.setIcon(R.drawable.menu_icon_3_pressed);                     //窗口图标
        builder.setTitle(name);                                        //窗口标题
        builder.setView(view);                                          //界面定义

        builder.setPositiveButton(R.string.button_ok,                   //确定按钮
                                  new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The entered text is used as is, both as the library name and in its file name.
                String name = nameEditText.getText().toString();

                FileGroup library = new FileGroup();
                library.name = name;
                // The file sits under the config root, so the name "road" maps to getConfigRoot()
                // + "/road.txt".
                library.filePath = ProjectManager.getInstance().getConfigRoot() + "/" + name + ".txt";

                CodeLibraryManager.getInstance().addLibrary(library);

                // Names are reloaded after the add so the new library shows in the list and
                // positions stay aligned with the array.
                libraryNames = CodeLibraryManager.getInstance().getLibraryNames();
                codeAdapter.setItems(buildNameList());

                openManageActivity(name);
            }
        });

        builder.setNegativeButton(R.string.button_cancel,                //取消按钮
                                  new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();                          //创建窗口
        dialog.show();                                                  //显示窗口
    }

    /**
     * 编辑选择的编码库
     */
    private void editSelected()
    {
        // Without a selection nothing opens, and a toast asks the user to pick a row.
        if (codeAdapter.getSelectedPosition() == -1)
        {
            showToast(R.string.toast_select_item_edit);
            return;
        }

        // The selected adapter position indexes libraryNames directly, which holds because both
        // were built from the same array.
        String libraryName = libraryNames[codeAdapter.getSelectedPosition()];

        openManageActivity(libraryName);
    }

    /**
     * 打开编码库管理Activity
     * @param libraryName           编码库名
     */
    private void openManageActivity(String libraryName)
    {
        Intent intent = new Intent();
        intent.setClass(this, ProjectCodeManageActivity.class);

        // The manage screen reads this "LibraryName" extra and looks the library up by name in
        // CodeLibraryManager.
        intent.putExtra("LibraryName", libraryName);
        startActivity(intent);
    }

    /**
     * 确认选择
     */
    private void confirmSelect()
    {
        if (codeAdapter.getSelectedPosition() == -1)
        {
            showToast(R.string.title_choose_code_library);
            return;
        }

        String name = libraryNames[codeAdapter.getSelectedPosition()];

        // Selecting makes this library the manager's current one, and the screen then closes.
        CodeLibraryManager.getInstance().selectLibrary(name);

        finish();
    }

    /**
     * 删除选择的项目
     */
    private void deleteSelected()
    {
        int position = codeAdapter.getSelectedPosition();

        // The position must be a valid index into libraryNames; -1 or an out-of-range position
        // goes to the toast below.
        if ((position >= 0) && (position < libraryNames.length))
        {
            String message = getString(R.string.string_prompt_delete_data_file);
            message += " ";
            message += libraryNames[codeAdapter.getSelectedPosition()];
            message += "?";

            new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed) //窗口图标
                    .setTitle(getString(R.string.dialog_prompt))                    //窗口标题
                    .setMessage(message)                  //提示消息
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()        //取消按钮
            {
                @Override
                public void onClick(DialogInterface dialog, int which) // 响应事件
                {
                }
            })
                    .setPositiveButton(R.string.button_ok,                            //确定按钮
                                       new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)            //响应事件
                {
                    String libraryName = libraryNames[codeAdapter.getSelectedPosition()];

                    // If the library being deleted is the one shown as current, the current
                    // selection is cleared with an empty name before removal.
                    if (libraryName.equals(getViewText(R.id.TextView_DataFile)))
                    {
                        CodeLibraryManager.getInstance().selectLibrary("");
                    }

                    CodeLibraryManager.getInstance().removeLibrary(libraryName);

                    // The selection is reset before the list is reloaded, so no old position
                    // points into the shorter array; the label is then read back from the manager.
                    codeAdapter.setSelectedPosition(-1);
                    setViewText(R.id.TextView_DataFile, CodeLibraryManager.getInstance().getCurrentName());

                    libraryNames = CodeLibraryManager.getInstance().getLibraryNames();
                    codeAdapter.setItems(buildNameList());
                }
            }).show();
        }
        else
        {
            showToast(R.string.title_choose_code_library);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clicking the selected row again clears the selection, and clicking any other row moves
        // the selection there.
        if (codeAdapter.getSelectedPosition() == position)
        {
            codeAdapter.setSelectedPosition(-1);
        }
        else
        {
            codeAdapter.setSelectedPosition(position);
        }
    }
}
