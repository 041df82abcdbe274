/*
 * Orders files by last-modified time, oldest first, so the maximum is the newest file.
 */
package com.common.lib.io;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {
   @Override
   public int compare(File f1, File f2) {
      long f1m = f1.lastModified();
      long f2m = f2.lastModified();
      return f1m == f2m?0:(f1m < f2m?-1:1);
   }
}
