package com.jaldadex.photostudiopicture.exit.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The promoted apps that SettingService fetches, and the two actions on one of them.
 */
public class Common {

    public static final String AdminURL = "http://photostudio-admin.example/appAdmin/";
    /** Icons and banners of the promoted apps. */
    public static String PreviewURL = AdminURL + "MoreApps/";

    public static ArrayList<CommonAllApp> allAppsArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> withBannersArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> commonAllAppsArrayList = new ArrayList<>();

    /** Opens the app's store page. */
    public static void getApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Records a click on the app: the same registration POST as Splash's, with its package as "aId". */
    public static void getDataSetDown(Context context, String packageName) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", packageName);
            Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                    AdminURL + "index.php/api/setdownload", jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
