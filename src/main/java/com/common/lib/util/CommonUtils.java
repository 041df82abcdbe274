/*
 * Static helpers for timestamps, null and empty checks, the external storage state, string
 * joining, lenient number parsing and plain long formatting.
 */
package com.common.lib.util;

import android.os.Environment;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
   public static String currentTimestamp() {
      // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. It uses
      // the default locale and time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      return sdf.format(new Date());
   }

   public static boolean isEmpty(CharSequence value) {
      return TextUtils.isEmpty(value);
   }

   public static boolean isNull(Object value) {
      return value == null;
   }

   public static boolean isExternalStorageMounted() {
      String externalStorageState = Environment.getExternalStorageState();
      return "mounted".equals(externalStorageState);
   }

   public static String concat(String... values) {
      StringBuffer sb = new StringBuffer();

      // A null element is appended as the text "null".
      for(String value : values) {
         sb.append(value);
      }

      return sb.toString();
   }

   public static boolean isNotEmpty(CharSequence value) {
      return !isEmpty(value);
   }

   public static boolean isNotNull(Object value) {
      return !isNull(value);
   }

   /**
    * Returns 0.0 for null, empty or unparseable input. For "1,234.5", Double.valueOf fails, and
    * the locale-aware fallback yields 1234.5 in a locale with a comma grouping separator.
    */
   public static double parseDouble(String value) {
      double temp = 0.0D;

      try {
         if(isNotEmpty(value)) {
            temp = Double.valueOf(value).doubleValue();
         }
      } catch (NumberFormatException e) {
         // fall back to locale-aware parsing
         DecimalFormat format = new DecimalFormat();

         try {
            temp = format.parse(value).doubleValue();
         } catch (Exception ignored) {
            ;
         }
      } catch (Exception e) {
         ;
      }

      return temp;
   }

   public static String longToString(long longdata) {
      // Gives the same digits as Long.toString, for example -42 becomes "-42".
      return (new BigDecimal(Long.toString(longdata))).toPlainString();
   }
}
