/*
 * Imports an RTK file, read as text holding SQL statements, into a project data file. The Open
 * button starts FileSelectActivity with request code 1, and the chosen path comes back in the
 * "RootPath" extra and is shown on screen. OK checks the name and path and adds ".PD" to the name.
 * It then either creates a new data file or, when a name matches an existing one ignoring case,
 * asks before registering that file. importRtkFile then runs the statements against the
 * SurveyDatabase singleton and closes the screen.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProjectImportRtkFileActivity extends GeoBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_rtk_file);
		bindViews();
	}

	private void bindViews() {
		((Button) findViewById(R.id.btn_Open_RTKFile)).setOnClickListener(this);
		((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.button_OK:
			confirmImport();
			break;
		case R.id.btn_Open_RTKFile:
			openRtkFileChooser();
			break;
		default:
			break;
		}
	}

	private void openRtkFileChooser() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		// Only files matching this pattern are offered, starting from the project's input
		// directory.
		list.add("*.RTK");
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 1);
	}

	/**
	 * Kept in fields so the confirmation dialog's listener can use them after confirmImport
	 * returns.
	 */
	private String rtkFilePath;
	private String dataFileName;

	private void confirmImport() {
		String datafileName = getViewText(R.id.editText_DatafileName);
		if (datafileName.isEmpty()) {
			showToast(R.string.toast_input_datafile_name);
			return;
		}

		this.rtkFilePath = getViewText(R.id.textView_RTK_File_Path);
		if (this.rtkFilePath.isEmpty()) {
			showToast(R.string.toast_select_backup_file);
			return;
		}

		// For example, "Road" becomes "Road.PD", and an existing "road.pd" then counts as a match
		// because of equalsIgnoreCase.
		dataFileName = datafileName + ".PD";

		boolean isNewFile = true;
		String[] dataFiles = ProjectManager.getInstance().listDataFiles();
		if (dataFiles != null) {
			for (int i = 0; i < dataFiles.length; i++) {
				if (dataFiles[i].equalsIgnoreCase(dataFileName)) {
					isNewFile = false;
				}
			}
		}

		if (isNewFile) {
			// A new file is added under the name without the extension; the existing-file branch
			// below registers the name with ".PD".
			ProjectManager.getInstance().addDataFile(datafileName);
			importRtkFile(this.rtkFilePath);
		} else {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.menu_icon_3_pressed)
					.setTitle(R.string.dialog_prompt)
					.setMessage(R.string.dialog_message_datafile_exists)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ProjectManager.getInstance()
											.registerDataFile(dataFileName);
									importRtkFile(rtkFilePath);
								}
							})
					.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	private void importRtkFile(String importPath) {
		importPath.trim();
		if (importPath.isEmpty()) {
			return;
		}
		File importFile = new File(importPath);
		if (!importFile.exists()) {
			return;
		}
		try {
			String line;
			FileInputStream fstream = new FileInputStream(importPath);
			BufferedReader br = new BufferedReader(new InputStreamReader(fstream));

			String sql = "";
			// Lines are joined with no separator until the joined text contains a semicolon, and
			// then the whole buffer runs as one statement. For example, "INSERT INTO t VALUES("
			// followed by "1);" runs as "INSERT INTO t VALUES(1);". Text left without a semicolon
			// at end of file is never run.
			while ((line = br.readLine()) != null) {
				String statement = sql + line;
				if (!statement.contains(";")) {
					sql = statement;
					continue;
				}

				// An exception from one statement is swallowed, so the remaining statements still
				// run.
				try {

					SurveyDatabase.getInstance().getDatabase().execSQL(statement);
				} catch (Exception E) {

				}
				sql = "";
				continue;
			}
			// Close the input stream
			fstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after reading or after an I/O error; the early returns above leave the screen
		// open.
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result data comes back when the chooser is left without a choice.
		if (data == null)
			return;

		if (requestCode == 1) {
			// The chooser returns the picked path under the same key used to pass in the start
			// directory.
			String path = data.getStringExtra("RootPath");
			if (path != null)
				setViewText(R.id.textView_RTK_File_Path, path);
		}
	}

}
