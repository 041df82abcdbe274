/*
 * Finds the app's folder on external storage, named after LogHelper.tag, and builds paths inside
 * it. Both methods return null when storage is unmounted or the folder cannot be created.
 */
package com.common.lib.io;

import android.os.Environment;

import com.common.lib.util.CommonUtils;
import com.common.lib.util.LogHelper;

import java.io.File;

public class FileStorage {
   private static final String rootDirName;

   public static File getAppDir() {
      if(CommonUtils.isExternalStorageMounted()) {
         File ret = new File(Environment.getExternalStorageDirectory(), rootDirName);
         if(ret.exists() || ret.mkdirs()) {
            return ret;
         }
      }

      return null;
   }

   /**
    * An empty fileName returns the folder itself. The child path is only built, never created.
    */
   public static File getAppFile(String fileName) {
      File ret = getAppDir();
      if(CommonUtils.isNotNull(ret)) {
         if(CommonUtils.isNotEmpty(fileName)) {
            String filePath = CommonUtils.concat(new String[]{ret.getPath(), File.separator, fileName});
            ret = new File(filePath);
         }
      } else {
         ret = null;
      }

      return ret;
   }

   static {
      // Read once when the class loads, so later changes to LogHelper.tag do not move the folder.
      rootDirName = LogHelper.tag;
   }
}
