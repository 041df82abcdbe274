/*
 * Holds the pieces of the log tag and writes info-level logcat messages only while enabled is set.
 */
package com.common.lib.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogHelper {
   public static String tag = "ACME";
   public static String tagSuffix = "";
   static boolean enabled = false;

   public static String getLogTag() {
      // With an empty suffix this gives "ACME-".
      return tag + "-" + tagSuffix;
   }

   public static void logMessage(String message) {
      if(TextUtils.isEmpty(message)) {
         // Empty messages are replaced by a placeholder, which is still logged only when enabled.
         logMessage("MESSAGE IS EMPTY");
      } else {
         if(enabled) {
            Log.i(getLogTag(), message);
         }

      }
   }
}
