/*
 * Gives MainActivity a server user id and downloaded bitmaps. getUserId logs in on first use and
 * keeps the id. It uses the nick and pass stored in the AppState preferences, or creates a new
 * account and stores the credentials it returns. loadImage looks names up in a BitmapCache shared
 * by all callers and, unless pre-caching, fetches misses through ServerApi. Failed fetches fall
 * back to a bundled error image. The id is guarded by the instance monitor and the cache by
 * cacheLock. These are two separate locks, so a slow login never blocks cache lookups.
 */
package com.dorreza.paintmandalas.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.DraviZo.AppUtil;
import com.DraviZo.http.Account;
import com.DraviZo.http.BaseServerApi;
import com.DraviZo.image.ImageResult;
import com.DraviZo.images.BitmapCache;
import com.DraviZo.images.BitmapLoader;
import com.dorreza.paintmandalas.MainActivity;
import com.dorreza.paintmandalas.R;

/**
 * Holds the lazily logged-in user id and a bitmap cache shared by the background download tasks.
 */
public class ActivityHelper {

    private MainActivity activity = null;
    private int userId = 0;
    private BitmapCache imageCache = null;
    /**
     * Guards every cache access, because loadImage runs on several AsyncTask threads.
     */
    private Object cacheLock = null;

    /**
     * The cache and its lock are both created here, before any task can reach loadImage, so
     * cacheLock is never null once a load runs.
     */
    public ActivityHelper(MainActivity activity) {
        this.activity = activity;
        imageCache = new BitmapCache(200, 400);
        cacheLock = new Object();
    }
    
    /**
     * Reuses stored credentials; without them it creates an account and saves the returned nick
     * and pass for next time.
     */
    private void login() {
        SharedPreferences settings = activity.getSharedPreferences("AppState", Context.MODE_PRIVATE);
        String savedNick = settings.getString("nick", "");
        String savedPass = settings.getString("pass", "");
        Account account = new Account();
        // A status of 0 means success for both ServerApi calls. Any other value is an error code
        // that becomes the toast's message.
        int status = 0;
        
        // The stored pair is reused only when both values are non-empty. If either is missing, a
        // new account is created even though one half may already be stored.
        if (!TextUtils.isEmpty(savedNick) && !TextUtils.isEmpty(savedPass)) {
            status = ServerApi.login(
                    BaseServerApi.imaPath, savedNick, savedPass, "MAN", AppUtil.getVersionCode(activity), 
                    account);
        }
        else {
            
            status = ServerApi.loginUser("MAN", AppUtil.getVersionCode(activity), account);
            if (status == 0) {
                SharedPreferences.Editor editor = settings.edit();
                // Empty values from the server are not written, so any entry already stored under
                // that key is kept.
                if (!TextUtils.isEmpty(account.nick)) {
                    editor.putString("nick", account.nick);
                }
                if (!TextUtils.isEmpty(account.pass)) {
                    editor.putString("pass", account.pass);
                }
                // commit writes synchronously, so the credentials are stored before the login
                // result is used.
                editor.commit();
            }
            
        }
            
        if (status == 0) {
            userId = account.userId;
        }
        else {
            // On failure userId stays 0, so the next getUserId tries to log in again.
            AppUtil.showToast(activity, ServerErrors.getErrorMessage(activity, status));
        }

    }
    
    /**
     * When the login fails, each caller waiting on the monitor enters in turn, finds userId still
     * 0 and tries again. Callers get 0 only if every attempt fails.
     */
    public synchronized int getUserId() {
        // Logs in lazily on first use; this can make a network call on the calling thread. Loads
        // that start together wait for the one login.
        if (userId == 0) {
            login();
        }
        return userId;
    }
    
    /**
     * Returns null for a null or empty name and for a pre-caching miss. Otherwise it returns the
     * cached or fetched bitmap, or the bundled error image when the fetch fails or brings back no
     * bitmap.
     */
    public Bitmap loadImage(String imageName, boolean preCaching) {
        Bitmap b = null;
        
        if (imageName != null && !TextUtils.isEmpty(imageName)) {
            
            // try cache
            synchronized(cacheLock) {
                b = imageCache.get(imageName);
            }
            // A recycled bitmap counts as missing.
            if (b == null || b.isRecycled()) {
                // In pre-caching mode only the cache is consulted; no network call is made.
                if (preCaching) {
                    b = null;
                } else {
                    ImageResult result = new ImageResult();
                    // A zero code alone is not enough; result.bitmap must also have been filled in
                    // for the fetched image to be used.
                    if (ServerApi.fetchImage(activity, imageName, true, result) == 0 && result.bitmap != null) {
                        b = result.bitmap;
                    }
                    else {
                        // degrade
                        b = BitmapLoader.loadResource(activity, R.drawable.noimaerr);
                    }
                    // The fetch runs outside the lock, so two threads may fetch the same name and
                    // the later put wins. The fallback image is cached too, so a failed name is
                    // not fetched again.
                    synchronized(cacheLock) {
                        imageCache.put(imageName, b);
                    }
                }
            }
        }
        
        return b;
    }
}
