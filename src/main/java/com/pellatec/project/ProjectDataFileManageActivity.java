/*
 * Lets the user pick, open, create and delete the current project's data files, with every change
 * going through the ProjectManager singleton. The array dataFileNames mirrors the manager's name
 * list, and the adapter's rows are built from it by index. After a create or delete, the label,
 * the array and the adapter are refreshed together in that order. The adapter's selected position,
 * toggled by row taps, is the only link between the list and the Open and Delete buttons. Each of
 * those actions checks it against the array bounds before indexing.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.survey.TextListAdapter;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class ProjectDataFileManageActivity extends GeoBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

	private TextListAdapter dataFileAdapter;
	private EditText_new dataFileNameEdit;

	/**
	 * Row i of the adapter shows element i of this array, so it must be replaced before the
	 * adapter is rebuilt, or an index would point at the wrong name.
	 */
	private String[] dataFileNames = null;
	private ListView dataFileListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datafile_manage);
		initViews();
	}

	private void initViews() {
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Open)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_New)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Delete)).setOnClickListener(this);

		// Loaded before the adapter is built because buildDataFileList reads this field.
		dataFileNames = ProjectManager.getInstance().listDataFilesByName();

		dataFileListView = (ListView) findViewById(R.id.listView_selected);
		this.dataFileAdapter = new TextListAdapter(this, buildDataFileList(),
				R.layout.listview1item, R.id.l_text);
		dataFileListView.setAdapter(dataFileAdapter);
		dataFileListView.setOnItemClickListener(this);
		setViewText(R.id.TextView_DataFile, ProjectManager.getInstance()
				.getDataFileName());
	}

	/**
	 * Copies the names into a fresh list; a null array gives an empty list, so the adapter still
	 * gets a valid, empty item set.
	 */
	private ArrayList<String> buildDataFileList() {
		ArrayList<String> items = new ArrayList<String>();
		if (dataFileNames != null) {
			for (int i = 0; i < dataFileNames.length; i++) {
				items.add(dataFileNames[i]);
			}
		}
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Tapping the selected row again clears the selection. For example, tapping row 2 selects
		// 2, and tapping row 2 again sets -1, after which Open and Delete show the select-a-file
		// toast.
		if (dataFileAdapter.getSelectedPosition() == index) {
			dataFileAdapter.setSelectedPosition(-1);
		} else {
			dataFileAdapter.setSelectedPosition(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_Delete:
			showDeleteDialog();
			break;
		case R.id.btn_New:
			showCreateDialog();
			break;
		case R.id.btn_Open:
			openSelectedDataFile();
			break;
		}
	}

	private void openSelectedDataFile() {
		// The upper bound check guards against a selection index that no longer fits the array;
		// the name is read only after all three checks pass.
		if (dataFileAdapter.getSelectedPosition() < 0 || dataFileNames == null
				|| dataFileAdapter.getSelectedPosition() >= dataFileNames.length) {
			showToast(R.string.toast_select_datafile_name);
			return;
		}

		String activeDataFileName = dataFileNames[dataFileAdapter
				.getSelectedPosition()];

		// Makes the chosen file the manager's active data file, then closes the screen.
		ProjectManager.getInstance().registerDataFile(activeDataFileName);
		finish();
	}

	private void showCreateDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.workmode_set_name, null);
		// The suggested name is the text before the first dot of the active file name, plus "-1".
		// For example, "Survey.PD" becomes "Survey-1"; a name without a dot is used whole.
		String fileNameStr = ProjectManager.getInstance().getDataFileName();
		String newName = "";
		if (fileNameStr.contains("."))
			newName = fileNameStr.substring(0, fileNameStr.indexOf("."));
		else
			newName = fileNameStr;

		// Kept in a field so the OK listener can read the typed name after this method has
		// returned.
		dataFileNameEdit = (EditText_new) view.findViewById(R.id.editText1);
		dataFileNameEdit.setText(newName + "-1");

		dialogBuilder.setIcon(R.drawable.menu_icon_3_pressed);
		dialogBuilder.setTitle(R.string.dialog_title_input_datafile_name);
		dialogBuilder.setView(view);

		dialogBuilder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String dataFileName = dataFileNameEdit.getText()
								.toString();
						// On success the label, the array and then the adapter are refreshed; the
						// array must come first because buildDataFileList reads it. On a false
						// result only a toast is shown.
						if (ProjectManager.getInstance().addDataFile(
								dataFileName)) {
							setViewText(R.id.TextView_DataFile,
									ProjectManager.getInstance()
											.getDataFileName());

							dataFileNames = ProjectManager.getInstance()
									.listDataFilesByName();
							dataFileAdapter.setItems(buildDataFileList());
						} else {
							showToast(R.string.toast_create_data_file_failed);
						}
					}
				});

		dialogBuilder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialogBuilder.create().show();
	}

	private void showDeleteDialog() {
		// Same selection and bounds check as opening, so the confirmation message can index the
		// array.
		if (dataFileAdapter.getSelectedPosition() == -1 || dataFileNames == null
				|| dataFileAdapter.getSelectedPosition() >= dataFileNames.length) {
			showToast(R.string.toast_select_datafile_name);
			return;
		}

		String message = getString(R.string.string_prompt_delete_data_file)
				+ " " + dataFileNames[dataFileAdapter.getSelectedPosition()]
				+ "?";
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(getString(R.string.dialog_prompt))
				.setMessage(message)
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The name is read again from the selection at the moment OK is
								// pressed, not from the message text.
								String deleteDbName = dataFileNames[dataFileAdapter
										.getSelectedPosition()];

								// A false result leaves the label and list unchanged and shows no
								// message.
								if (ProjectManager.getInstance()
										.deleteDataFile(deleteDbName)) {
									setViewText(R.id.TextView_DataFile,
											ProjectManager.getInstance()
													.getDataFileName());
									dataFileNames = ProjectManager.getInstance()
											.listDataFilesByName();
									dataFileAdapter
											.setItems(buildDataFileList());
								}
							}
						}).show();
	}
}
