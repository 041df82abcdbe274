/*
 * Screen for browsing, opening and deleting the projects in a chosen folder, which also shows the
 * current coordinate system. Tapping a grid item only shows a hint. A long press records it as
 * selectedProject and reveals the project panel, whose buttons open or delete it. Opening may need
 * a password first. It then reloads point data on a worker thread behind a progress dialog and
 * closes the screen when the handler reports completion. The folder picker returns through
 * onActivityResult with request code 10, and the coordinate-system list returns through
 * onSelected.
 */
package com.pellatec.project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.FileUtil;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.FolderSelectActivity;
import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.R;

import java.io.File;
import java.util.ArrayList;

//工程管理界面
public class ProjectManageActivity extends GeoBaseActivity implements View.OnClickListener,
		SingleChoiceDialogFragment.SelectionListener {
	private MenuGridAdapter adapter = null;
	private GridView gridView = null;
	private TextView pathText = null;
	/**
	 * True while the panel for a long-pressed project is shown; the back button uses it to close
	 * the panel before leaving the screen.
	 */
	private boolean inProjectMode = false; //表示可以删除
	/**
	 * Label of the last long-pressed item; it is empty until an item is pressed and is not cleared
	 * when the panel closes.
	 */
	private String selectedProject = "";
	/**
	 * Non-null only between setLoading(true) and setLoading(false).
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_manage_new1);
		initViews();
	}

	private void initViews() {
		TextView textName = (TextView) findViewById(R.id.project_name);
		pathText = (TextView) this.findViewById(R.id.route1);

		setProjectPanelVisible(false);
		String coordName = "";
		// Local systems show the local label followed by the converter name in parentheses, and
		// unknown types fall back to that form. The switch in onSelected repeats this mapping, so
		// keep the two in step.
		switch (ProjectManager.getInstance().getSystemType()) {
		case SYSTEM_TYPE_RTCM:
			coordName = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
			break;
		case SYSTEM_TYPE_RTCM_4068:
			coordName = getString(R.string.coordinate_sysytem_type_rtcm4068);
			break;
		case SYSTEM_TYPE_NETWORD_ZHD:
			coordName = getString(R.string.coordinate_sysytem_type_network);
			break;
		case SYSTEM_TYPE_LOCAL:
		default:
			coordName = String.format("%s(%s)",
					getString(R.string.coordinate_sysytem_type_local),
					CoordConverter.getInstance().getStrName());
			break;
		}
		setViewText(R.id.coor_system, coordName);

		textName.setText(ProjectManager.getInstance().getProjectName());
		TextView text_SD_space = (TextView) findViewById(R.id.SD_space);
		text_SD_space.setText(GeoMath.getStorageSpace());

		gridView = (GridView)this.findViewById(R.id.grid);

		LinearLayout ly = (LinearLayout) this.findViewById(R.id.linearout_path);
		ly.setOnClickListener(this);

		setViewVisibility(R.id.imageView_CoordSystem, View.INVISIBLE); // 严格意义上讲应该是不可见的
		Button btn_del = (Button) this.findViewById(R.id.btn_Del);
		btn_del.setOnClickListener(this);

		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		Button btn_lt = (Button) this.findViewById(R.id.btn_lt);
		btn_lt.setOnClickListener(this);

		Button btn_rt = (Button) this.findViewById(R.id.btn_rt);
		btn_rt.setOnClickListener(this);

		// The list starts at the current project's folder, which is also the path that btn_lt and
		// deletion compare against.
		String path = ProjectManager.getInstance().getProjectPath();

		//加载工程列表
		loadProjects(path);
	}

	private void setProjectPanelVisible(boolean visible) {
		inProjectMode = visible;
		// Hiding the panel also drops the grid highlight. The create button is hidden while a
		// project is selected, so only the panel actions apply.
		if (adapter != null && inProjectMode == false)
			adapter.setSelectedPosition(-1);
		LinearLayout ly = (LinearLayout) findViewById(R.id.Layout_project);
		ly.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
		Button btn_rt = (Button) this.findViewById(R.id.btn_rt);
		btn_rt.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Rebuilds the grid from the project names ProjectManager lists in pathName, using a new
	 * adapter each time. If the adapter cannot be built, the previous adapter, grid and listeners
	 * stay as they were.
	 */
	private void loadProjects(String pathName) {
		pathText.setText(pathName);

		ArrayList<String> strs = ProjectManager.getInstance()
				.listProjects(pathName);

		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

		for (int i = 0; i < strs.size(); i++) {
			MenuItem item = new MenuItem();
			item.title = strs.get(i);
			item.index = R.drawable.x_project_new;
			menuItems.add(item);
		}

		try {
			adapter = new MenuGridAdapter(this, menuItems);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		adapter.notifyDataSetChanged();

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// A plain tap selects nothing; it clears the selector highlight and tells the user
				// to long-press.
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				Toast toast = Toast.makeText(getApplicationContext(),R.string.Project_long_press, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// A long press is the only way to select an item: it highlights the item, shows
				// the panel and records its label. Returning true stops the tap listener from also
				// firing.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				setProjectPanelVisible(true);
				selectedProject = adapter.getItemLabel(position);
				return true;
			}

		});
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 选择工程路径 */
		if (10 == requestCode && null != data) {
			// Reached only for the folder picker's request code 10; the chosen folder becomes the
			// listed path, and any open selection panel is closed.
			Bundle b = data.getExtras();
			if (null != b) {
				String path = b.getString("ResultPath"); // 返回的目录路径
				pathText.setText("" + path);
				setProjectPanelVisible(false);
				loadProjects(path);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_back == v.getId()) {
			// Back first closes an open project panel and finishes the screen only when no panel
			// is shown.
			if (inProjectMode)
				setProjectPanelVisible(false);
			else
				finish();
		} else if (R.id.btn_rt == v.getId()) {
			Intent intent = new Intent();
			// The new-project screen gets the folder currently listed, and this screen finishes so
			// the user does not return to it.
			intent.putExtra("RootPath", pathText.getText().toString());
			intent.setClass(this, ProjectCreateActivity.class);
			startActivity(intent);		
			finish();
		} else if (R.id.btn_Del == v.getId()) {
			confirmDeleteProject();
			
		} else if (R.id.linearout_path == v.getId()) {
			/* 选择工程路径 */
			Intent intent = new Intent();
			intent.putExtra("Path", pathText.getText().toString());
			intent.setClass(this, FolderSelectActivity.class);
			startActivityForResult(intent, 10);
		} else if (R.id.linearout_CoordSystem == v.getId()) {
			// The item order must match the index mapping in onSelected: 0 local, 1 rtcm1021_1027,
			// 2 rtcm4068, 3 network. The network entry is added only when supported.
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.coordinate_sysytem_type_local));
			items.add(getString(R.string.coordinate_sysytem_type_rtcm1021_1027));
			items.add(getString(R.string.coordinate_sysytem_type_rtcm4068));
			if(StringResources.supportsNetworkSystem()){
				items.add(getString(R.string.coordinate_sysytem_type_network));
			}

			SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment
					.newInstance(
							StringResources
									.getString(R.string.coordinate_sysytem_type),
							items, 1);
			dialog.setListener(this);
			dialog.show(getFragmentManager(), "Dialog");
		} else if (R.id.btn_lt == v.getId()) {
			String path = pathText.getText().toString();

			// Reopening the project that is already open only clears the highlight and panel here;
			// the open below still runs.
			if (path
					.compareToIgnoreCase(ProjectManager.getInstance()
							.getProjectPath()) == 0
					&& selectedProject
							.compareToIgnoreCase(ProjectManager.getInstance()
									.getProjectName()) == 0) {
				adapter.setSelectedPosition(-1);
				setProjectPanelVisible(false);
			}

			// The listed folder is set as the project path before openProject is called. If
			// openProject returns false, nothing further happens.
			ProjectManager.getInstance().setProjectPath(path);
			if (ProjectManager.getInstance().openProject(selectedProject)) {
				// Encrypted coordinate-system parameters need the password dialog first; otherwise
				// point data is reloaded at once.
				if (ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
					showPasswordDialog();
				} else {
					saveProjectData();
				}
			}
		}
	}

	/**
	 * 加载已选中工程的数据，完成后关闭界面
	 */
	private void saveProjectData() {
		//耗时操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				PointDataManager.getInstance().reloadCache();
				// This runs off the main thread. The message goes to handler, which was created
				// with the activity and handles it on the main thread only after the current click
				// callback returns. So setLoading(true) below has already run even if reloading
				// finishes at once.
				handler.sendEmptyMessage(1);
			}
		}).start();
		setLoading(true);
	}

	//密码校验框
	private void showPasswordDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
		final EditText passwordInput = (EditText) dialogView.findViewById(R.id.edit_coordinate_password);
		AlertDialog inputDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.string_input_password)
				.setView(dialogView)
				.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = passwordInput.getText().toString();
						// A password accepted by containsFile reloads data and shows the
						// parameters' expiry date. A rejected one only shows an error, so nothing
						// is reloaded and the screen stays open.
						if (ProjectManager.getInstance().containsFile(password)) {
							saveProjectData();
							showDateLimitDialog(CoordConverter.getInstance().getLimitDate());
						} else {
							showMessage(getString(R.string.string_password_error));
						}
					}
				})
				.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling still reloads the opened project's data, just without the
						// password check or the expiry notice.
						saveProjectData();
					}
				}).create();
		inputDialog.show();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, sent when reloading ends, is acted on; it closes the progress dialog
			// and finishes the screen.
			switch (msg.what) {
				case 1:
					setLoading(false);
					break;
			}
			super.handleMessage(msg);
		}
	};

	//文件有效日期提醒
	private void showDateLimitDialog(String date) {
		String warningMsg = String.format("%s:%s",
				getString(R.string.string_coordsystem_par_limit_date), date);
		AlertDialog.Builder alert = new AlertDialog.Builder(
				StringResources.context);
		alert.setIcon(R.drawable.menu_icon_3_pressed);
		alert.setTitle(R.string.dialog_prompt);
		alert.setMessage(warningMsg);
		alert.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog gnssDialog = alert.create();
		gnssDialog.show();
	}

	private void setLoading(boolean state){
		if(state){
			progressDialog = new Dialog(this,R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		}else{
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Turning loading off always finishes the screen, even if no progress dialog exists.
			finish();
		}
	}

	//删除工程
	private void confirmDeleteProject() {
		// The open project, matched by folder and name ignoring case, cannot be deleted; the
		// selection is cleared and a notice is shown instead.
		if (pathText.getText().toString()
				.compareToIgnoreCase(ProjectManager.getInstance().getProjectPath()) == 0
				&& selectedProject.compareToIgnoreCase(ProjectManager.getInstance()
						.getProjectName()) == 0) {
			adapter.setSelectedPosition(-1);
			setProjectPanelVisible(false);
			showToast(R.string.toast_unable_to_delete_current_project);
		} else {
			String message = "";
			String title = "";
			title = getString(R.string.dialog_prompt);
			message = getString(R.string.dialog_message_is_delete_project)
					+ selectedProject + "？(" + getString(R.string.dialog_message_delete_project_info) + ")";

			new AlertDialog.Builder(ProjectManageActivity.this)
					.setIcon(R.drawable.menu_icon_3_pressed)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletes folder/selectedProject with everything inside it,
									// then relists the folder so the removed project disappears.
									File del = new File(pathText.getText()
											.toString() + "/" + selectedProject);

									FileUtil
											.deleteRecursively(del);
									setProjectPanelVisible(false);
									loadProjects(pathText.getText()
											.toString());
								}
							})
					.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setProjectPanelVisible(false);
								}
							}).show();
		}
	}

	/**
	 * 当选择了列表项之后，该方法被调用
	 */
	@Override
	public void onSelected(int requestCode, int index,
			ArrayList<String> mSelectedItems) {
		if (1 == requestCode) {
			// Index 1 maps to RTCM, 2 to RTCM 4068 and 3 to network; 0 and any other index select
			// the local type.
			SystemType selectedSystem = SystemType.SYSTEM_TYPE_LOCAL;
			if (index == 1) {
				selectedSystem = SystemType.SYSTEM_TYPE_RTCM;
			} else if (index == 2) {
				selectedSystem = SystemType.SYSTEM_TYPE_RTCM_4068;
			} else if (index == 3) {
				selectedSystem = SystemType.SYSTEM_TYPE_NETWORD_ZHD;
			} else {
				selectedSystem = SystemType.SYSTEM_TYPE_LOCAL;
			}
			ProjectManager.getInstance().setCoordSystemType(selectedSystem);
			
			String coordName = "";
			// The label is read back from ProjectManager after the type is set, rather than taken
			// from selectedSystem, using the same mapping as initViews.
			switch (ProjectManager.getInstance().getSystemType()) {
			case SYSTEM_TYPE_RTCM:
				coordName = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
				break;
			case SYSTEM_TYPE_RTCM_4068:
				coordName = getString(R.string.coordinate_sysytem_type_rtcm4068);
				break;
			case SYSTEM_TYPE_NETWORD_ZHD:
				coordName = getString(R.string.coordinate_sysytem_type_network);
				break;
			case SYSTEM_TYPE_LOCAL:
			default:
				coordName = String.format("%s(%s)", getString(R.string.coordinate_sysytem_type_local), CoordConverter.getInstance().getStrName());
				break;
			}
            setViewText(R.id.coor_system, coordName);
		}		
	}
}
