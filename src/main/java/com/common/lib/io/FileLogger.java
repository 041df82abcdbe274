/*
 * Writes a message to logcat through LogHelper, then appends it to a text file under the app
 * directory in Log/Err or Log/Op, depending on the error flag. It appends to the newest file in
 * that directory by modification time and starts a new, time-named file once that one is over 5
 * MB. logThrowable turns a Throwable into a device report plus stack trace and sends it to the
 * same writer.
 */
package com.common.lib.io;

import android.os.Build;
import android.util.Log;

import com.common.lib.util.CommonUtils;
import com.common.lib.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class FileLogger {
   /**
    * Orders files by modification time, so Collections.max picks the most recently written log.
    */
   private static final FileModifiedComparator comparator = new FileModifiedComparator();

   /**
    * File output is skipped when external storage is not mounted or the app directory cannot be
    * had. IOExceptions are printed, not thrown.
    */
   public static void writeLog(String message, boolean isErrorOperation) {
      LogHelper.logMessage(message);
      boolean isWritable = CommonUtils.isExternalStorageMounted();

      try {
         if(isWritable) {
            File logDir = FileStorage.getAppFile(new StringBuilder("Log").append(File.separator).append(isErrorOperation?"Err":"Op").toString());
            if(logDir != null) {
               if(!logDir.exists()) {
                  logDir.mkdirs();
               }

               if(logDir.isDirectory()) {
                  File[] logFiles = logDir.listFiles();
                  File lastFile;
                  if(logFiles.length > 0) {
                     lastFile = Collections.max(Arrays.asList(logFiles), comparator);
                  } else {
                     // The name carries the time to the minute, for example "Op-yy-MM-dd
                     // HH-mm.txt" filled in.
                     lastFile = new File(logDir, new StringBuilder(isErrorOperation?"Err":"Op").append('-').append(new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date())).append(".txt").toString());
                  }

                  // Mode "rw" creates the file if it does not exist.
                  RandomAccessFile raf = new RandomAccessFile(lastFile, "rw");
                  try {
                  long length = raf.length();
                  // start a new log file once the current one exceeds 5 MB
                  if(length > 5242880L) {
                     raf.close();
                     lastFile = new File(logDir, new StringBuilder(isErrorOperation?"Err":"Op").append('-').append(new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date())).append(".txt").toString());
                     raf = new RandomAccessFile(lastFile, "rw");
                     length = 0L;
                  }

                  // Seeking to the current length makes the writes append. After a rollover the
                  // length is reset to 0 for the fresh file.
                  raf.seek(length);
                  // writeBytes keeps only the low byte of each char, so characters outside Latin-1
                  // are stored altered.
                  raf.writeBytes(new StringBuilder().append(LogHelper.getLogTag()).append("  ").append(CommonUtils.currentTimestamp()).append("\r\n").toString());
                  raf.writeBytes(new StringBuilder().append(message).append("\r\n").toString());
                  } finally {
                     raf.close();
                  }
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public static void logThrowable(Throwable t, boolean isError) {
      String msg = buildErrorReport(t, isError);
      // Always written to the Err directory, whatever isError is.
      writeLog(msg, true);
   }

   public static void logThrowable(Throwable t) {
      logThrowable(t, false);
   }

   /**
    * Any exception while gathering device fields is swallowed, and whatever was already appended
    * is returned.
    */
   public static String buildErrorReport(Throwable t, boolean isError) {
      StringBuffer sb = new StringBuffer("");

      try {
         sb.append("Device model: ").append(Build.MODEL).append("\r\n");
         sb.append("Android version: ").append(Build.VERSION.RELEASE).append("\r\n");
         sb.append("Device fingerprint: ").append(Build.FINGERPRINT).append("\r\n");
         sb.append(Log.getStackTraceString(t)).append("\r\n");
      } catch (Exception e) {
         ;
      }

      return sb.toString();
   }
}
