/*
 * Keeps one shared wrapper over the app's default SharedPreferences. It returns the given default
 * for empty keys and ignores writes with an empty key, except in putInt.
 */
package com.common.lib.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceStore {
   private SharedPreferences prefs;
   private static PreferenceStore instance;

   private PreferenceStore(Context context) {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
   }

   /**
    * The first Context passed wins, and later arguments are ignored. There is no locking around
    * the null check.
    */
   public static PreferenceStore getInstance(Context context) {
      if(instance == null) {
         instance = new PreferenceStore(context);
      }

      return instance;
   }

   public String getString(String key, String defaultValue) {
      String ret;
      if(!TextUtils.isEmpty(key)) {
         ret = this.prefs.getString(key, defaultValue);
         // A missing key with a null default comes back as "", not null.
         if(ret == null) {
            ret = "";
         }

         return ret;
      } else {
         ret = defaultValue;
         return ret;
      }
   }

   public int getInt(String key, int defaultValue) {
      return !TextUtils.isEmpty(key)?this.prefs.getInt(key, defaultValue):defaultValue;
   }

   public void putString(String key, String value) {
      if(!TextUtils.isEmpty(key)) {
         // commit writes to storage synchronously before returning.
         this.prefs.edit().putString(key, value).commit();
      }

   }

   public void putInt(String key, int value) {
      // Unlike putString, the key is used without an emptiness check.
      this.prefs.edit().putInt(key, value).commit();
   }
}
