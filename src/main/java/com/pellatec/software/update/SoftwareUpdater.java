/*
 * Checks a server for a newer build of the installed application and, when asked, downloads and
 * installs it. startCheck runs checkRunnable on a new thread, which fetches the product's
 * version.xml into updateInfo and compares it with the installed version. Every UI step is then
 * posted as a numbered message to handler, which shows dialogs and toasts on the thread that built
 * this object. Accepting the update opens the progress dialog, which starts DownloadThread; that
 * thread reports progress and completion through the same handler, and completion triggers
 * installApk, which passes the file to the installer only when its signatures match the installed
 * package's.
 */
package com.pellatec.software.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class SoftwareUpdater {
	/** Update server address: a setting, taken from the system property surpad.update.server. */
	public static String serverUrl = System.getProperty("surpad.update.server", "http://update-server.example:2032");

	private Context context ;
	
	/**
	 * Holds the keys read from version.xml (version, versionName, auto, url, name); DownloadThread
	 * rewrites name to a bare file name, and installApk reuses that name.
	 */
	HashMap<String, String> updateInfo ;
	
	private String productId;
	private String downloadDir ;
	/**
	 * Percentage written by DownloadThread and read when handler processes message 1.
	 */
	private int progress ;
	/**
	 * Set by the progress dialog's cancel button; DownloadThread checks it after each chunk, so a
	 * cancelled download never sends message 2 and is never installed.
	 */
	private boolean cancelled = false ;
	private boolean silent = false;
	
	private Thread updateThread ;
	
	private Dialog progressDialog ;
	private ProgressBar progressBar ;
	
	/**
	 * With silent true the check runs in the background: there is no prompt and no latest-version
	 * or connection toast, and a newer build downloads at once only when the server's auto value
	 * is 0.
	 */
	public SoftwareUpdater(Context context, String productId, boolean silent) {
		this.context = context ;
		this.productId = productId ;
		this.silent = silent ;
	}
	
	public void startCheck() {
		try {
			updateThread = new Thread(checkRunnable) ;
			updateThread.start();
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs this
	 * updater; messages posted from the worker threads run there, where dialogs and views may be
	 * touched. Code 6 opens the progress dialog directly, which starts the download without a
	 * prompt.
	 */
	private Handler handler =  new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			// progressBar and progressDialog are assigned only by showProgressDialog, which also
			// starts the download, so codes 1, 2 and 5 always arrive after both exist.
			switch (msg.what) {
			case 1: // Progress
				// 更新 Progress

				progressBar.setProgress(progress);	
				break ;
			case 2: // Download complete
				// 下載OK
				progressDialog.dismiss() ;
				installApk();
				break;
			case 3: // Check OK, Show Update Dialog
				// APK較新，需要更新
				showUpdateDialog() ;
				break ;
			case 4: // No newest APK found, show message
				Toast.makeText(context, R.string.toast_latest_version, Toast.LENGTH_SHORT).show();
				break ;
			case 5: // Download Error
				Toast.makeText(context, R.string.toast_soft_update_error, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss() ;
				break ;
			case 6:
				showProgressDialog();
				break ;
			case 7: // can not connect to server
				Toast.makeText(context, R.string.toast_can_not_connect_to_server, Toast.LENGTH_SHORT).show();
				break ;
				
			}
		}
    };
    
	private Runnable checkRunnable = new Runnable() {
		public void run() {
			try {
				String urlString ;
				
				// The address is serverUrl, productId and version.xml joined by slashes.
				urlString = serverUrl+"/"+productId+"/version.xml" ;
				URL url = new URL(urlString) ;
				HttpURLConnection conn = (HttpURLConnection)url.openConnection() ;
				conn.connect() ;
				
				InputStream is = conn.getInputStream() ;
				// 取得版本檔
				VersionInfoParser parser = new VersionInfoParser() ;
				try {
					// version.xml解析並儲存至updateInfo
					updateInfo = parser.parse(is) ;
				} catch (Exception e) {
					// A parse failure is reported like an unreachable server; updateInfo then
					// keeps its earlier value, which is null on a first check, so no comparison
					// follows.
					if (!silent)
						handler.sendEmptyMessage(7);
					e.printStackTrace();
				} finally {
					is.close() ;
					conn.disconnect() ;
				} 
				
				if (updateInfo!=null) {
					// Check for a newer APK on the server
					int latestVersionOfServer = GeoMath.parseInt(updateInfo.get("version"));
					
					String versionName=updateInfo.get("versionName");
					
					// auto defaults to 1 when the file omits it; only 0 lets a silent check
					// download without asking, and only a non-zero value lets a manual check
					// report that the version is current.
					int bAuto=1;
					if (updateInfo.get("auto")!=null)
						bAuto = GeoMath.parseInt(updateInfo.get("auto"));
					
					boolean bNewVersionFound = false;
					// A non-empty versionName is compared as dotted numbers; otherwise the integer
					// version code is compared.
					if (versionName==null || versionName.length()<=0) {
						bNewVersionFound = isUpdateNeeded(context, latestVersionOfServer);
					} else {
						bNewVersionFound = isVersionOlder(context, versionName);
					}
					
					
					if (bNewVersionFound) {
						// 請求更新，顯示提示
						if (silent) {
							
							
							if (bAuto==0) {
								// 開始下載
								handler.sendEmptyMessage(6);
							}


						} else {
							handler.sendEmptyMessage(3);
						}

					} else {
						if (bAuto!=0 && !silent)
							// 不用更新，顯示提示
							handler.sendEmptyMessage(4);
					}
				}
			} catch (IOException e) {
				if (!silent)
					handler.sendEmptyMessage(7);
				e.printStackTrace() ;
			}

		}
	} ;

	/**
	 * True only when the installed package's version code is below the server's, for example 41
	 * against 42; if the package cannot be found, it reports no update.
	 */
	private boolean isUpdateNeeded(Context context, int latestVersionOfServer) {
		int versionCode1;

		try {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo("com.pellatec.surpad", 0);
	        versionCode1 = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		return (versionCode1 < latestVersionOfServer);
	}
    
	/**
	 * Compares the installed versionName with the server's, one dot-separated number at a time,
	 * over the first three numbers. Installed 1.2.9 against 1.3.0 is decided at the minor part, 2
	 * < 3, and returns true; 2.0.0 against 1.9.9 returns false at the major part; equal versions,
	 * and versions that differ only after the third part, return false.
	 */
	private boolean isVersionOlder(Context context, String latestVersionOfServer) {
		String versionName1;
		
		try {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo("com.pellatec.surpad", 0);
	        versionName1 = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}	        
	        
        SplitFields versionInCar = new SplitFields();
        SplitFields versionInAcc = new SplitFields();
        versionInCar.splitInto(versionName1, "\\.");
        versionInAcc.splitInto(latestVersionOfServer, "\\.");

        // Compare major, minor and patch numbers in turn
        if (versionInCar.getInt(0)<versionInAcc.getInt(0))
        	return true;
        else if (versionInCar.getInt(0)>versionInAcc.getInt(0))
        	return false;
        else if (versionInCar.getInt(1)<versionInAcc.getInt(1))
        	return true;
        else if (versionInCar.getInt(1)>versionInAcc.getInt(1))
        	return false;
        else if (versionInCar.getInt(2)<versionInAcc.getInt(2))
        	return true;
        else
        	return false;
	}
	

	/**
	 * Shown for message 3; Update starts the download through showProgressDialog, and Later just
	 * closes the prompt with nothing left pending.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(context) ;
		
		updateDialog.setTitle(R.string.title_software_update);
		updateDialog.setMessage(R.string.dialog_message_software_update_info) ;
		updateDialog.setPositiveButton(R.string.string_soft_update_update, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Accept the update and start downloading
				dialog.dismiss() ;
				showProgressDialog() ;
			}
		}) ;
		updateDialog.setNegativeButton(R.string.string_soft_update_later, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = updateDialog.create() ;
		dialog.show();
	}
	
	/**
	 * Builds the progress bar view before starting DownloadThread, so the handler has a bar to
	 * update and a dialog to dismiss when the first message arrives.
	 */
	private void showProgressDialog() {
		try {
			AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context) ;
			downloadDialog.setTitle(R.string.dialog_title_software_updating) ;
			
			View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null) ;
			progressBar = (ProgressBar)view.findViewById(R.id.update_progress) ;
			downloadDialog.setView(view) ;
			downloadDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel the download
					dialog.dismiss() ;
					cancelled = true ;
				}
			}) ;
			
			
			progressDialog = downloadDialog.create();
			progressDialog.show();
			startDownload() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	private void startDownload() {
		new DownloadThread().start() ;
	}
	
	/**
	 * Runs on the handler thread after message 2, using the bare file name that DownloadThread
	 * stored. A missing file is ignored without a message, and a file whose signatures do not
	 * match shows the update error toast instead of launching the installer.
	 */
	private void installApk() {
		File apkFile = new File(downloadDir, updateInfo.get("name")) ;
		if (!apkFile.exists())
			return ;
		
		if (!isSignedAsInstalledPackage(apkFile)) {
			Toast.makeText(context, R.string.toast_soft_update_error, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		Intent installApk = new Intent(Intent.ACTION_VIEW) ;
		installApk.setDataAndType(Uri.parse("file://"+apkFile.toString()), "application/vnd.android.package-archive") ;
		context.startActivity(installApk) ;
	}
	
	/**
	 * Accepts the file only when the archive parses, declares the installed app's package name and
	 * carries a non-empty signature array equal, element by element and in the same order, to the
	 * installed one; a lookup failure returns false.
	 */
	private boolean isSignedAsInstalledPackage(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo installed = pm.getPackageInfo("com.pellatec.surpad", PackageManager.GET_SIGNATURES);
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !"com.pellatec.surpad".equals(archive.packageName))
				return false;
			Signature[] expected = installed.signatures;
			Signature[] actual = archive.signatures;
			if (expected == null || actual == null || expected.length == 0)
				return false;
			return Arrays.equals(expected, actual);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private class DownloadThread extends Thread {
		public void run() {
			try {
				// Without mounted external storage no download is attempted, and message 5 reports
				// the failure.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdPath = Environment.getExternalStorageDirectory() + "/" ;
					downloadDir = sdPath + "download" ;
					
					URL url = new URL(updateInfo.get("url")) ;
					HttpURLConnection conn = (HttpURLConnection)url.openConnection() ;
					conn.connect() ;
					
					int fileLength = conn.getContentLength() ;
					InputStream is = conn.getInputStream() ;
					FileOutputStream fos = null ;
					try {
					File file = new File(downloadDir) ;
					if (!file.exists())
					{
						file.mkdir() ;
						StringResources.registerFile(file.getPath());
					}
					
					// Keeping only the last path element makes the file land directly in the
					// download folder, for example apk/app.apk becomes app.apk, and installApk
					// later opens that same name.
					updateInfo.put("name", new File(updateInfo.get("name")).getName()) ;
					File outputFile = new File(downloadDir, updateInfo.get("name")) ;
					fos = new FileOutputStream(outputFile) ;
					
					int count = 0 ;
					byte buf[] = new byte[1024] ;
					do
					{
						int numread = is.read(buf) ;
						count += numread ;
						// Progress is bytes read so far over the Content-Length, for example
						// 512000 of 1024000 gives 50; a message 1 is posted for every read,
						// including the final one.
						progress =(int)(((float)count / fileLength) * 100) ;
						// 更新進度
						handler.sendEmptyMessage(1) ;
						if(numread <= 0)
						{
							// 下載完成 
							handler.sendEmptyMessage(2) ;
							break ;
						}
						fos.write(buf,0,numread) ;
						
					} while (!cancelled);//Click cancel to stop
					
					fos.close() ;
					is.close() ;
					
					StringResources.registerFile(outputFile.getPath());
					} finally {
						if (fos != null)
							fos.close() ;
						is.close() ;
						conn.disconnect() ;
					}
				} else {
					handler.sendEmptyMessage(5) ;
				}
			} catch (MalformedURLException e) {
				handler.sendEmptyMessage(5) ;
				e.printStackTrace() ;
			} catch (IOException e) {
				handler.sendEmptyMessage(5) ;
				e.printStackTrace() ;
			}
		}
	}
}
