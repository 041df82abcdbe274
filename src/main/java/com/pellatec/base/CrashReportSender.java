/*
 * Handles ACRA crash reports: send first appends the report to a log file in the project debug
 * directory, then builds a plain-text summary of the same fields and mails it through CrashMailer.
 * The log step runs only when external storage is mounted and swallows write errors, so a failure
 * there does not stop the mail step. sendReport installs StrictMode thread and VM policies before
 * mailing, and an exception from sending is printed, not rethrown.
 */
package com.pellatec.base;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.pellatec.mail.CrashMailer;
import com.pellatec.project.ProjectManager;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.util.JSONReportBuilder;

public class CrashReportSender implements ReportSender {
	protected final Context context;
	
	public CrashReportSender(Context ctx) {
		context = ctx;
	}

	/**
	 * 每次发生crash之后启动此函数，记录异常信息
	 * @param crashData
	 */
	private void writeCrashLog(CrashReportData crashData) {
		// 获取SD卡状态
		String sdCardState = Environment.getExternalStorageState();

		// 创建debug文件夹
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
			String debugDir = ProjectManager.getInstance().getDebugDir();
			File debugFile = new File(debugDir);

			// 判断debug文件夹是否存在,不存在则创建debug文件夹
			if (!debugFile.exists()) {
				// mkdir creates only this one level, not missing parents; a failure surfaces as
				// the IOException caught when opening the writer.
				debugFile.mkdir();
			}

            // 生成当前系统时间并格式化
            Date dt=new Date(System.currentTimeMillis());
            SimpleDateFormat sdf=new SimpleDateFormat("");
			String crashTime = sdf.format(dt);
			
			// 生成crash文件,以当前时间命名文件名称
			String crashFileName = String.format(Locale.CHINESE, "%s/%s_error.log", debugDir, crashTime);
			FileWriter fw = null;
			try {
				// Opened in append mode, so reports that map to the same file name accumulate
				// instead of overwriting each other.
				fw = new FileWriter(crashFileName,true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If opening failed, the write block is skipped but the directory is still passed to
			// scanFile below.
			if(null != fw){
				try {
					// The full report as JSON comes first, then selected fields one per line with
					// CRLF endings.
					fw.write(String.format(Locale.CHINESE, "app_dump_data:%s\r\n\r\n", crashData.toJSON().toString()));
					fw.write(String.format(Locale.CHINESE,"USER_COMMENT" + ":%s\r\n", crashData.getProperty(ReportField.USER_COMMENT)));
					fw.write(String.format(Locale.CHINESE, "BRAND" + ":%s\r\n", crashData.getProperty(ReportField.BRAND)));
					fw.write(String.format(Locale.CHINESE,"ANDROID_VERSION" + ":%s\r\n", crashData.getProperty(ReportField.ANDROID_VERSION)));
					fw.write(String.format(Locale.CHINESE,"DEVICE_ID" + ":%s\r\n",crashData.getProperty(ReportField.DEVICE_ID)));
					fw.write(String.format(Locale.CHINESE,"USER_APP_START_DATE" + ":%s\r\n",crashData.getProperty(ReportField.USER_APP_START_DATE)));
					fw.write(String.format(Locale.CHINESE,"APP_VERSION_NAME" + ":%s\r\n",crashData.getProperty(ReportField.APP_VERSION_NAME)));
					String stackData = crashData.getProperty(ReportField.STACK_TRACE).replaceAll("","\r\n\t");
					fw.write(String.format(Locale.CHINESE,"STACK_TRACE" + ":%s\r\n\r\n",stackData));
					AppEnvironment.scanFile(crashFileName);
				} catch (IOException e) {
				} catch (JSONReportBuilder.JSONReportException e) {
				}
				// Closed outside the write try so the file is closed even when a write throws.
				try {
					fw.close();
				} catch (IOException e) {
				}	
			}
			AppEnvironment.scanFile(debugFile.getPath());
		}
	}
	
	@Override
	public void send(CrashReportData report) {

		// 记录异常信息
		writeCrashLog(report);
		
		String contentText = "";
		contentText += String.format(Locale.CHINESE, "", AppEnvironment.appId.getOsName());
		// 反馈信息
		contentText += String.format(Locale.CHINESE,"USER_COMMENT" + ":%s\r\n\r\n",report.getProperty(ReportField.USER_COMMENT));
		// 其他字段
		contentText += String.format(Locale.CHINESE, "BRAND" + ":%s\r\n", report.getProperty(ReportField.BRAND));
		contentText += String.format(Locale.CHINESE,"ANDROID_VERSION" + ":%s\r\n", report.getProperty(ReportField.ANDROID_VERSION));
		contentText += String.format(Locale.CHINESE,"DEVICE_ID" + ":%s\r\n",report.getProperty(ReportField.DEVICE_ID));
		contentText += String.format(Locale.CHINESE,"USER_APP_START_DATE" + ":%s\r\n",report.getProperty(ReportField.USER_APP_START_DATE));
		contentText += String.format(Locale.CHINESE,"APP_VERSION_NAME" + ":%s\r\n",report.getProperty(ReportField.APP_VERSION_NAME));
		String stackData = report.getProperty(ReportField.STACK_TRACE).replaceAll("","\r\n\t");
		contentText += String.format(Locale.CHINESE,"STACK_TRACE" + ":%s\r\n\r\n",stackData);
		
		// 发送方法	
		String subject = String.format(Locale.CHINESE, "", report.getProperty(ReportField.DEVICE_ID));
		sendReport(subject,contentText);
	}

	private void sendReport(String subject, String html) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build();
		// Replaces this thread's StrictMode policy with one that detects disk reads, disk writes
		// and network access and only logs them.
		StrictMode.setThreadPolicy(policy);

		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
		.penaltyLog().penaltyDeath().build();
		// The VM policy is process-wide: from here on a leaked SQLite or closeable object is
		// logged and then ends the process.
		StrictMode.setVmPolicy(vmpolicy);

		CrashMailer sender = new CrashMailer("",
				"", "YOUR_MAIL_PASSWORD", true);

		try {
			sender.sendMail(subject, html, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
