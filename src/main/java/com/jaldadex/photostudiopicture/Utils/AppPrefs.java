/*
 * All values live in the private "PhotoStudioPrefs" file. Each instance opens it and uses one
 * editor for every write. When a key is absent, the getters return a default, in most cases an
 * empty string.
 */
package com.jaldadex.photostudiopicture.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldadex.photostudiopicture.exit.services.Common;

/**
 * The app's settings, one SharedPreferences key for each get/set pair.
 */
public class AppPrefs {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public AppPrefs(Context context) {
        appSharedPrefs = context.getSharedPreferences("PhotoStudioPrefs", Context.MODE_PRIVATE);
        // This one editor is reused by every setter of the instance.
        prefsEditor = appSharedPrefs.edit();
    }

    public String getPipId() {
        return appSharedPrefs.getString("PipId", "");
    }

    public void setPipId(String pipId) {
        // commit writes at once on the calling thread, so a read right after it sees the value.
        prefsEditor.putString("PipId", pipId).commit();
    }

    public String getTitle() {
        // Shown above the editor's picture by PhotoEditorFiltersFragment; empty when never set.
        return appSharedPrefs.getString("Title", "");
    }

    public void setTitle(String title) {
        prefsEditor.putString("Title", title).commit();
    }

    /**
     * Written by DHKeyAgreement as 64 hex characters, the 32 bytes of a SHA-256 digest.
     */
    public String getBIT128() {
        return appSharedPrefs.getString("BIT128", "");
    }

    public void setBIT128(String key) {
        prefsEditor.putString("BIT128", key).commit();
    }

    /**
     * No getter here; BASEKey stores its generated key through it.
     */
    public void setBASEKey(String key) {
        prefsEditor.putString("BASEKey", key).commit();
    }

    public void setIsFirstTimeLoading(String value) {
        prefsEditor.putString("IsFirstTimeLoading", value).commit();
    }

    public String getDownloadURL() {
        // Until a URL is stored, this returns the API endpoint under Common.AdminURL.
        return appSharedPrefs.getString("DownloadURL", Common.AdminURL + "index.php/api/getdata");
    }

    /** Folder that every theme pack is unzipped into. */
    public String getPipName() {
        return appSharedPrefs.getString("PipName", "Themes");
    }

    public String getCategoryName() {
        return appSharedPrefs.getString("CategoryName", "");
    }

    public String getFrameName() {
        return appSharedPrefs.getString("FrameName", "Photo Frames");
    }
}
