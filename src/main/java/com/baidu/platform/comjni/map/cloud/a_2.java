/*
 * Sends cloud search, detail search and reverse-geocoding requests as asynchronous HTTP GETs and
 * reports their JSON results to one registered CloudListener. Each public request method records
 * the request type in b and whether to add the token in d, builds the final URL with e(String),
 * then starts the request with d(String). A response body is handled by f(String), and failures by
 * a(int). Both dispatch on b as it stands when they run, so they follow the most recent request.
 * Every listener callback runs while holding lock a, the same lock that guards replacing the
 * listener.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 implements ICloudCenter {
   // request type: 10001 cloud search, 10002 detail search, 10003 reverse geocoding
   private int b;
   /**
    * Asynchronous HTTP client used for every GET started by d(String).
    */
   private AsyncHttpClient f;
   Handler g;
   /**
    * Guards the listener field c. Callbacks in f(String) and a(int) run while holding it, so
    * a(CloudListener) waits until a callback in progress returns.
    */
   protected final Lock a = new ReentrantLock();
   String h;
   // whether the auth token is appended to the request
   private boolean d = true;
   // whether the request is signed
   private boolean e = true;
   /**
    * Stays null until a(CloudListener) is called.
    */
   private CloudListener c;

   public a_2() {
      this.f = new AsyncHttpClient();
      this.g = new Handler(Looper.getMainLooper());
   }

   /**
    * Static accessor that lets other classes in the package report an error code through the
    * private a(int).
    */
   static void access$1200(a_2 client, int errorCode) {
      client.a(errorCode);
   }

   /**
    * True only when the calling thread is the main thread.
    */
   final boolean a() {
      return Looper.myLooper() == Looper.getMainLooper();
   }

   /**
    * Returns false without sending anything when e(String) gave null. Otherwise it returns true as
    * soon as the GET is queued, before any response, and passes a b_2 built on this instance.
    */
   private boolean d(String url) {
      if (url == null) {
         return false;
      } else {
         this.f.get(url, new b_2(this));
         return true;
      }
   }

   /**
    * Returns null for a null or empty url, and when no auth token exists, after reporting -4 for
    * the current request type.
    */
   private String e(String url) {
      String result = null;
      if (url != null && !url.equals("")) {
         String authToken = HttpClient.getAuthToken();
         if (authToken == null) {
            this.a(-4);
         } else {
            if (this.d) {
               url = url + "&token=" + AppMD5.encodeUrlParamsValue(authToken);
            }

            // Token first, then phone info, then the signature, so the signed query covers both
            // additions. Anything appended later would be outside the signature.
            result = url + HttpClient.getPhoneInfo();
            if (this.e) {
               result = result + "&sign=" + AppMD5.getSignMD5String(Uri.parse(result).buildUpon().build().getEncodedQuery());
            }
         }
      }

      return result;
   }

   /**
    * A listener is expected to have been set through a(CloudListener). Invalid JSON is reported
    * as an empty result with error code -1. A result that fails to parse is still delivered, with
    * whatever status it holds.
    */
   final void f(String json) {
      JSONObject object;

      try {
         object = new JSONObject(json);
      } catch (JSONException e) {
         e.printStackTrace();
         this.a(-1);
         return;
      }

      // Request types other than the three listed deliver nothing.
      switch(this.b) {
      case 10001:
         CloudSearchResult searchResult = new CloudSearchResult();

         try {
            if (false) {
               throw (JSONException) null;
            }
            searchResult.parseFromJSON(object);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         this.a.lock();

         try {
            // The parsed status is passed as the error code.
            this.c.onGetSearchResult(searchResult, searchResult.status);
            // The break still runs the finally block, so the lock is released before the switch is
            // left.
            break;
         } finally {
            this.a.unlock();
         }
      case 10002:
         DetailSearchResult detailResult = new DetailSearchResult();

         try {
            if (false) {
               throw (JSONException) null;
            }
            detailResult.parseFromJSON(object);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         this.a.lock();

         try {
            this.c.onGetDetailSearchResult(detailResult, detailResult.status);
            break;
         } finally {
            this.a.unlock();
         }
      case 10003:
         CloudRgcResult rgcResult = new CloudRgcResult();

         try {
            if (false) {
               throw (JSONException) null;
            }
            rgcResult.parseFromJSON(object);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         this.a.lock();

         try {
            this.c.onGetCloudRgcResult(rgcResult, rgcResult.status);
         } finally {
            this.a.unlock();
         }
      }

   }

   @Override
   public void a(CloudListener listener) {
      this.a.lock();
      this.c = listener;
      this.a.unlock();
   }

   @Override
   public boolean a(String url) {
      this.b = 10001;
      this.d = false;
      return this.d(this.e(url));
   }

   @Override
   public boolean b(String url) {
      this.b = 10002;
      this.d = false;
      return this.d(this.e(url));
   }

   @Override
   public boolean c(String url) {
      this.b = 10003;
      this.d = true;
      return this.d(this.e(url));
   }

   // Reports an empty result with the given error code for the current request type.
   private void a(int errorCode) {
      // Before any request b is 0, so nothing is reported.
      switch(this.b) {
      case 10001:
         CloudSearchResult searchResult = new CloudSearchResult();
         this.a.lock();

         try {
            this.c.onGetSearchResult(searchResult, errorCode);
         } finally {
            this.a.unlock();
         }
         break;
      case 10002:
         DetailSearchResult detailResult = new DetailSearchResult();
         this.a.lock();

         try {
            this.c.onGetDetailSearchResult(detailResult, errorCode);
         } finally {
            this.a.unlock();
         }
         break;
      case 10003:
         CloudRgcResult rgcResult = new CloudRgcResult();
         this.a.lock();

         try {
            this.c.onGetCloudRgcResult(rgcResult, errorCode);
         } finally {
            this.a.unlock();
         }
      }

   }
}
