/*
 * Runs the launch screen. It sets up preferences, the connection check, a Volley queue and the
 * local database, then either opens MainActivity at once or, on a first run with nothing stored,
 * downloads effect catalogues into SQLite before moving on. On a first run, getData2 posts the
 * package name and runs DHKEY_AGREEMENT_CIPHER, whose onPostExecute calls getData. getData fetches
 * one JSON document and starts a chain of DecodeLatestData tasks; each task inserts one array and
 * starts the next in onPostExecute, sharing the six JSON array fields and myDatabase. The cached
 * path, the offline dialog and the download path with its failure handlers all end in callHome.
 */
package com.jaldadex.photostudiopicture.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.BASEKey;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ConnectionDetector;
import com.jaldadex.photostudiopicture.Utils.DHKeyAgreement;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.exit.services.Common;
import com.jaldadex.photostudiopicture.exit.services.SettingService;
import com.jaldadex.photostudiopicture.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    public static String name="";
    public static String email="";


    ConnectionDetector cd;
    AsyncTask<Void, Void, Void> mRegisterTask;
    AppPrefs objPref;
    JsonObjectRequest jsonObjRequest;
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Volley queue created in onCreate; both the setdownload POST and the catalogue GET are added
     * to it with the tag TAG_REQUEST.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Opened and closed inside each DecodeLatestData task's doInBackground; the tasks run one
     * after another, so only one of them holds this handle at a time.
     */
    SQLiteDatabase myDatabase;
    /**
     * JSON text built in getDataSetDown and read later by that request's getBody, which Volley
     * calls on its network thread.
     */
    String requestBody;
    String AppDataSuccess;
    JSONObject responseAppData;
    JSONArray jsonABCdata ;

    /**
     * The six arrays below are filled together in getData's onResponse, then handed one per task
     * to the DecodeLatestData chain by onPostExecute.
     */
    JSONArray jsonArrayPhotoLab;
    JSONArray jsonArraybokeh;
    JSONArray jsonArraylightleak;
    JSONArray jsonArrayColorLensBokeh;
    JSONArray jsonArrayphotoframes;
    JSONArray jsonstickerdata;

    String TodayTrandingSuccess;
    /**
     * Used for createDatabase at start and for the getPIPMasterSize check that chooses between the
     * first-run download and the cached path.
     */
    DatabaseAdapter objDb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        objPref = new AppPrefs(Splash.this);
        cd = new ConnectionDetector(Splash.this);
        mVolleyQueue = Volley.newRequestQueue(this);
        objDb = new DatabaseAdapter(Splash.this);
        // createDatabase runs before the size check in getData2 and before any DecodeLatestData
        // task opens the same database file by name.
        objDb.createDatabase();

        // AsyncTask.execute queues on the shared serial executor, so this task finishes before any
        // later task from this activity starts, including DHKEY_AGREEMENT_CIPHER and every
        // DecodeLatestData.
        new BASE_AGREEMENT_CIPHER().execute();


        // The four shared Common lists are replaced with empty ones before SettingService starts;
        // any exception here is swallowed so the launch flow still continues.
        try {
            //Initializing
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

            startService(new Intent(this, SettingService.class));
        } catch (Exception e) {
        }

      // Refills CommonUtilities.ArrayListPackageName synchronously on the main thread; the
      // returned list is not used here.
      getInstalledApps();




        try {
            // Online: show the blocking progress dialog and start getData2. Offline: show the
            // warning whose Continue button calls callHome, and nothing is downloaded.
            if (cd.isConnectingToInternet()) {

                ProgressDialog();
getData2();

                Log.e("Service", "Started from splash");

            } else {

                alertDialog();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Replaces CommonUtilities.ArrayListPackageName with a new list holding p.toString() for each
     * installed package that is not flagged as a system app, and returns that same list. Passing 0
     * to getInstalledPackages asks for no extra package details.
     */
    private List<String> getInstalledApps() {

        CommonUtilities.ArrayListPackageName = new ArrayList<String>();

        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            if (!isSystemPackage(p)) {
                String appName = p.toString();
                Log.e("Pachage Name : ", p.toString());

                CommonUtilities.ArrayListPackageName.add(appName);
            }
        }
        return CommonUtilities.ArrayListPackageName;
    }

    /**
     * FLAG_SYSTEM is one bit of ApplicationInfo.flags; masking gives a nonzero result only for
     * apps installed in the system image, which keep the bit even after being updated.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Chooses the run path from the count reported by getPIPMasterSize: zero means nothing is
     * stored yet, so the first-run download starts; any other count starts DownloadService and
     * goes straight to MainActivity.
     */
    private void getData2() {


        if (objDb.getPIPMasterSize() == 0) {
            // This POST does not feed the flow: its listeners never call back, so the catalogue
            // download below goes ahead whether or not it succeeds.
            getDataSetDown();

// The flag is written as soon as the download starts, before any data is stored, so it reads false
// even if the requests that follow fail.
objPref.setIsFirstTimeLoading("false");
            // This task's onPostExecute calls getData, so the catalogue GET is sent only after
            // both key helper calls have returned.
            DHKEY_AGREEMENT_CIPHER objDHKey = new DHKEY_AGREEMENT_CIPHER();
            objDHKey.execute();

        } else {
            Log.e("Service", "Started from splash");
            // DownloadService is started only on this cached path, not on the first-run path.
            startService(new Intent(Splash.this, DownloadService.class));
            callHome();
        }

    }

    /**
     * Fetches the catalogue from the URL stored in AppPrefs. JSONObject.getJSONArray throws when a
     * key is missing or is not an array, so all six arrays must be present; one bad key skips
     * every insert and goes to callHome.
     */
    private void getData() {


        String URL = objPref.getDownloadURL();
        Uri.Builder uriBuilder = Uri.parse(URL).buildUpon();
        Log.e("URl ", URL);

        // GET with a null request body; Volley parses the reply as a JSONObject and delivers it to
        // onResponse on the main thread.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, uriBuilder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {

                try {

                    JSONObject responseAppData = _response;
                    jsonArrayphotoframes = responseAppData.getJSONArray("PhotoEffects");
                    jsonArrayColorLensBokeh = responseAppData.getJSONArray("ColorLensBokeh");
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonArrayPhotoLab = responseAppData.getJSONArray("PhotoFilters");
                    jsonArraybokeh = responseAppData.getJSONArray("BokehEffects");
                    jsonArraylightleak = responseAppData.getJSONArray("LightLeaks");

                    // Only the first task starts here; each task's onPostExecute starts the next
                    // in the order PhotoEffects, LightLeaks, Bokeh, PhotoFilters, ColorLensBokeh,
                    // Stickercategories, then callHome.
                    new DecodeLatestData(jsonArrayphotoframes,"PhotoEffects").execute();


                } catch (Exception e) {
                    e.printStackTrace();
                    callHome();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error classes are not told apart; every failure leads to callHome with no
                // catalogue data stored.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                callHome();
            }
        });

        // set retry policy
        int socketTimeout = 30000;
        // 30000 ms timeout with one retry; Volley grows the timeout by timeout times the
        // multiplier per retry, so with the default multiplier of 1 the second attempt gets 60000
        // ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /////////////////////            Decoded           ///////////////////////////////////////////

    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        /**
         * jsonArr is the array this task inserts and type selects the table and column mapping;
         * jsonArrayabc and jsonarrayColorLensBokeh hold the nested array of the current outer
         * element.
         */
        JSONArray jsonArr;
        JSONArray jsonArrayabc;
        String type;
        JSONArray jsonarrayColorLensBokeh;

        /**
         * type is later compared with equalsIgnoreCase, so the value Stickercategories passed by
         * the chain selects the StickerCategories branch.
         */
        public DecodeLatestData(JSONArray response,String type) {
            jsonArr = response;
            this.type=type;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens the database, compiles one INSERT for the chosen type and wraps all rows in one
         * transaction. Each branch catches its own exceptions and the commit follows the branch,
         * so rows inserted before a bad element are kept and committed.
         */
        @Override
        protected String doInBackground(Object... objects) {

            SQLiteStatement InsertImageMasterStatement = null;
            try {

                // A fresh handle per task; finally closes it, so the next task in the chain
                // reopens the file.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, android.content.Context.MODE_PRIVATE, null);


                if (type.equalsIgnoreCase("StickerCategories")) {

                    // Each outer object names a category under StickerCategories and holds a
                    // Sticker array; one row is inserted per sticker, so a category with 3
                    // stickers gives 3 rows sharing that CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            // Bindings are cleared once per outer object, but every inner
                            // iteration rebinds both parameters before execute, so no value
                            // carries over between rows.
                            InsertImageMasterStatement.clearBindings();





                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            for (int l = 0; l < jsonArrayabc.length(); l++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(l);


                                InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());


                                InsertImageMasterStatement.execute();
                            }
                        }


                        // Logs the last element; on an empty array getJSONObject(-1) throws, the
                        // branch's catch handles it, and an empty transaction is still committed.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else if (type.equalsIgnoreCase("PhotoFilters")) {


                    // PhotoFilters rows go into the shared PhotoEffects table and are told apart
                    // by CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            InsertImageMasterStatement.clearBindings();

                            // Indexes 0 to 5 get LockFlag 0 and later ones 1: for 8 themes, k = 0
                            // to 5 are stored unlocked and k = 6 and 7 locked. DirName is each
                            // object's Theme string.
                            if (k>5)
                            {InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();}

                            else {
                                InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.execute();
                            }

                        }


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("PhotoFilters ", " :: " + jObj.getString("Theme").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                else if (type.equalsIgnoreCase("Bokeh")) {


                    // The chain's Bokeh type writes CategoryName BokehEffects, the key name in the
                    // downloaded JSON, with the same six-unlocked rule.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            InsertImageMasterStatement.clearBindings();

                            if (k>5)
                            {InsertImageMasterStatement.bindString(1, "BokehEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();}

                            else {
                                InsertImageMasterStatement.bindString(1, "BokehEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.execute();
                            }

                        }


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("BokehEffects ", " :: " + jObj.getString("Theme").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else if (type.equalsIgnoreCase("LightLeaks")) {


                    // Same PhotoEffects table and lock rule, with CategoryName LightLeaks.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            InsertImageMasterStatement.clearBindings();

                            if (k>5)
                            {InsertImageMasterStatement.bindString(1, "LightLeaks");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();}

                            else {
                                InsertImageMasterStatement.bindString(1, "LightLeaks");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.execute();
                            }

                        }


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("LightLeaks ", " :: " + jObj.getString("Theme").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                else if (type.equalsIgnoreCase("PhotoEffects")) {


                    // First task of the chain; same row layout and lock rule as the other
                    // PhotoEffects-table branches.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            InsertImageMasterStatement.clearBindings();

                            if (k>5)
                            {InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();}

                            else {
                                InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.execute();
                            }

                        }


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("PhotoEffects ", " :: " + jObj.getString("Theme").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                else if (type.equalsIgnoreCase("ColorLensBokeh")) {


                    // Each outer object names its group under ColorLensBokeh and holds a Theme
                    // array of objects with DirName; one row per inner object, with no lock
                    // column.
                    String InsertImageMasterQuery = "INSERT INTO ColorLensBokeh(CategoryName, DirName) VALUES (?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();


                    try {

                     /*FOR inserting latest data */

                        for (int k = 0; k < jsonArr.length(); k++) {

                            JSONObject jObj = jsonArr.getJSONObject(k);
                            InsertImageMasterStatement.clearBindings();



                            jsonarrayColorLensBokeh = jObj.getJSONArray("Theme");
                            for (int l = 0; l < jsonarrayColorLensBokeh.length(); l++) {
                                JSONObject jObj1 = jsonarrayColorLensBokeh.getJSONObject(l);

                                InsertImageMasterStatement.bindString(1, jObj.getString("ColorLensBokeh").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());


                                InsertImageMasterStatement.execute();
                            }
                        }


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);




                        Log.e("ColorLensBokeh ", " :: " + jObj.getString("ColorLensBokeh").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Commits whatever the chosen branch inserted; it sits after the branches, so it
                // needs one of them to have begun the transaction.
                myDatabase.setTransactionSuccessful();

                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();

                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");

                // The statement stays null if setup failed before compileStatement, hence the
                // check before closing it.
                if (InsertImageMasterStatement != null) {
                    InsertImageMasterStatement.close();
                }
                myDatabase.close();


            }

            return null;
        }

        /**
         * Runs on the main thread after the inserts and starts the task for the next array, so the
         * tables are filled strictly one after another; equalsIgnoreCase lets Stickercategories
         * match the last step, and any unrecognised type also ends in callHome.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("PhotoEffects")) {

                new DecodeLatestData(jsonArraylightleak,"LightLeaks").execute();

            }

            else if (type.equalsIgnoreCase("LightLeaks")) {

                new DecodeLatestData(jsonArraybokeh,"Bokeh").execute();
            }

            else if (type.equalsIgnoreCase("Bokeh")) {

                new DecodeLatestData(jsonArrayPhotoLab,"PhotoFilters").execute();
            }


            else if (type.equalsIgnoreCase("PhotoFilters")) {

                new DecodeLatestData(jsonArrayColorLensBokeh,"ColorLensBokeh").execute();
            }

            else if (type.equalsIgnoreCase("ColorLensBokeh")) {

                new DecodeLatestData(jsonstickerdata,"Stickercategories").execute();
            }
            else if (type.equalsIgnoreCase("Stickercategories"))
            {

                callHome();
            }

            else {

                callHome();
            }
        }
    }

    /**
     * Opens MainActivity 500 ms after the call, with a slide-in animation.
     */
    public void callHome() {

        // Handler() binds to the calling thread's looper. Every caller runs on the main thread.
        // finish() removes the splash so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(Splash.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500L);
    }

    /**
     * Offline warning shown instead of the download; it has no cancel button, and only its confirm
     * button continues to MainActivity.
     */
    public void alertDialog() {
        new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();
                        callHome();
                    }
                })
                .show();

    }

    /**
     * Spinner that the Back button cannot close because it is not cancelable; the reference stays
     * local, so nothing in this activity dismisses it before the activity finishes.
     */
    public void ProgressDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Calls the CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR helper of two same-named classes in
     * the background, each in its own try so a failure in the first still lets the second run;
     * onPostExecute then starts getData on the main thread.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {

            try {
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());

            } catch (Exception exc) {
                exc.printStackTrace();
            }

            try {
                com.jaldadex.photostudiopicture.DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());

            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            getData();

        }


    }

    /**
     * Runs BASEKey's helper once in the background at activity start; its onPostExecute adds
     * nothing and no later step reads a result, though the serial executor makes later tasks wait
     * for it.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {

            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }


    }


    /**
     * Posts this app's package name as a JSON object with key aId to the setdownload endpoint. The
     * request is built with a null JSON body, so getBody and getBodyContentType are overridden to
     * send requestBody as UTF-8 JSON instead.
     */
    private void getDataSetDown() {

        String URL = "http://photostudio-admin.example/appAdmin/index.php/api/setdownload";

        String aId = getApplicationContext().getPackageName().toString();
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", aId);

            requestBody = jsonBody.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Uri.Builder uriBuilder = Uri.parse(URL).buildUpon();

        // The success listener is empty; the reply is not used by the launch flow.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, uriBuilder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;

                // For a server error that carries a body, the body is decoded with the charset
                // from the response headers and parsed as JSON; the parsed object is discarded and
                // parse failures are only printed.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(res);
                        Log.e("", "");


                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // requestBody stays null when building the JSON failed, and then no body is
                    // sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // set retry policy
        int socketTimeout = 30000;
        // Same 30000 ms, one-retry policy as getData, giving 60000 ms on the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }
}
