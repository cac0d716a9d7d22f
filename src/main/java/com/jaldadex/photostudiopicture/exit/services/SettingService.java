/*
 * Starts a single GET for the promoted-apps list when the service is created, turns each entry of
 * the reply's "Apps" array into a CommonAllApp and appends it to Common's shared static lists,
 * which are split by whether a banner is present. The service stops itself once either the reply
 * or the error arrives, so it lives only for that one request.
 */
package com.jaldadex.photostudiopicture.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the promoted-apps list into the Common lists, then stops.
 */
public class SettingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                Common.AdminURL + "index.php/api/moreapps", (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "Apps" key, or a missing appName, packageName or icon in any
                    // entry, throws into the catch below, which keeps the apps already added and
                    // drops the rest.
                    JSONArray apps = response.getJSONArray("Apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        CommonAllApp commonAllApp = new CommonAllApp(app.getString("appName"), app.getString("packageName"),
                                app.getString("icon"), app.optString("promoBanner"), app.optString("shortDiscription"));
                        Common.allAppsArrayList.add(commonAllApp);
                        Common.commonAllAppsArrayList.add(commonAllApp);
                        // Example: an entry without a promoBanner key lands in allAppsArrayList,
                        // commonAllAppsArrayList and withoutBannersArrayList.
                        if (commonAllApp.getPromoBanner().isEmpty()) {
                            Common.withoutBannersArrayList.add(commonAllApp);
                        } else {
                            Common.withBannersArrayList.add(commonAllApp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after the catch as well, so a malformed reply still ends the service.
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
            }
        }));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
