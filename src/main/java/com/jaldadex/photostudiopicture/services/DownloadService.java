/*
 * Fetches a JSON catalogue of effect, filter and sticker names from the address kept in AppPrefs
 * and copies it into the app's SQLite tables, one category at a time. On creation, and again on
 * each bind, getAppSettingData queues a Volley GET; its listener keeps six arrays in fields and
 * starts the first DecodeAppSettingData task. Each task opens the database named by
 * DatabaseAdapter.DATABASE_NAME, rewrites one category inside a transaction and closes the handle.
 * From onPostExecute it starts the task for the next category, so the writes run one after
 * another: PhotoEffects, LightLeaks, Bokeh, PhotoFilters, ColorLensBokeh, then sticker categories.
 * The service stops itself after the last category, on any request error, or when the response
 * lacks one of the six arrays.
 */
package com.jaldadex.photostudiopicture.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.ConnectionDetector;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A started service with no binding interface; its whole job is the single download-and-store run
 * begun in onCreate.
 */
public class DownloadService extends Service {

    /**
     * Tag set on the request so that RequestQueue.cancelAll with the same tag can find it.
     */
    private static final String TAG_REQUEST = "MY_TAG";

    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    public static String name = "", email = "";
    /**
     * One handle shared by every task. Each task reassigns it on open and closes it in its finally
     * block, which works only because the next task starts after the previous one has finished.
     */
    SQLiteDatabase myDatabase;
    AppPrefs objPref;
    DatabaseAdapter objDb;
    /**
     * The first six arrays are filled by onResponse and read later by onPostExecute, which passes
     * each one to the task for the next category.
     */
    JSONArray jsonphotoframes, jsonstickerdata, jsonColorLensBokeh, jsonLightLeak, jsonbkeh, jsonArrayPhotoLab, jsonTrandingData, jsonABCdata, jsonAppData;
    JSONObject responseAppData;

    ConnectionDetector cd;
    AsyncTask<Void, Void, Void> mRegisterTask;


    String TodayTrandingSuccess, AppDataSuccess;
    public String CurveMastersuccess = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(DownloadService.this);
        objDb = new DatabaseAdapter(DownloadService.this);
        // One queue per service instance; every call to getAppSettingData adds another request to
        // it.
        mVolleyQueue = Volley.newRequestQueue(DownloadService.this);
        getAppSettingData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // Each bind starts another full fetch and store run on top of the one begun in onCreate,
        // and returns null, so clients get no binder.
        getAppSettingData();
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    private void getAppSettingData() {


        String url = objPref.getDownloadURL();
        // No path or query parameters are added, so the request goes to the stored address exactly
        // as Uri parses it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Log.e("URl ", url.toString());

        // Volley delivers this callback on the main thread. All six arrays must be present; a
        // missing key or a non-array value throws, no category is stored, and the service stops.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {
                try {
                    responseAppData = _response;
                    jsonphotoframes = responseAppData.getJSONArray("PhotoEffects");
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonColorLensBokeh = responseAppData.getJSONArray("ColorLensBokeh");
                    jsonLightLeak = responseAppData.getJSONArray("LightLeaks");
                    jsonbkeh = responseAppData.getJSONArray("BokehEffects");
                    jsonArrayPhotoLab = responseAppData.getJSONArray("PhotoFilters");
                    // Only the first category is started here; every later one is started from the
                    // previous task's onPostExecute, so the database sees one writer at a time.
                    new DecodeAppSettingData(jsonphotoframes, "PhotoEffects").execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops the service without writing anything when the response lacks an array
                    // or holds a non-array value.
                    stopSelf();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // Every failure type is ignored, so a failed request leaves the database as it was,
                // starts no task and stops the service.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                stopSelf();
            }
        });


        // Gives the first attempt a 30 second timeout, with Volley's default retry count and
        // backoff multiplier growing the timeout on each retry.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding JsonObject request to request queue
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * One instance per category. The type string chooses both the table branch in doInBackground
     * and the next step in onPostExecute, so the two chains of string checks must stay in step.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArrayTheme, jsonArrayabc, jsonArr;
        String type;

        /**
         * The array is the one read from the response for this category, and type is one of the
         * names tested below.
         */
        public DecodeAppSettingData(JSONArray response, String type) {
            super();
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {


            SQLiteStatement InsertImageMasterStatement = null;
            try {

                // A fresh handle for every task, so the close in finally never affects the next
                // category.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                // The match ignores case because onPostExecute passes "Stickercategories", spelled
                // differently from this constant.
                if (type.equalsIgnoreCase("StickerCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";
                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {
                        // Each element is one sticker category: its "StickerCategories" value is
                        // the category name and its "Sticker" array holds the entries.
                        for (int i = 0; i < jsonArr.length(); i++) {

                            JSONObject jObj = jsonArr.getJSONObject(i);
                            // Called once per category, not per entry; this is harmless because
                            // both parameters are bound again before every execute.
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Sticker");

                            // A category is rewritten only when objDb's value for it differs from
                            // the entry count. With 12 stored and 12 sent it is skipped even if
                            // the names changed; with 10 stored and 12 sent its rows are deleted
                            // and all 12 inserted.
                            if (objDb.getNoOfRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);
                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }


                        }
                        // The last element is read only for the log. An empty array makes this
                        // throw, which skips the commit below, although the loop has then changed
                        // nothing.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                        // An exception skips the commit, so endTransaction rolls back this run's
                        // deletes and inserts.
                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Always reached after beginTransaction, so the transaction never stays open
                    // on this branch.
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("PhotoFilters")) {
                    // Photo filters share the PhotoEffects table with three other categories; the
                    // CategoryName value keeps each set apart for the count and delete calls.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // The whole category is compared and replaced as one block. It is left
                        // alone when the counts match, whatever the entries contain.
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "PhotoFilters", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "PhotoFilters", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                // Indices 0 to 5 get LockFlag "0" and the rest "1". With 10
                                // themes, rows 0–5 store "0" and rows 6–9 store "1".
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        // Reads the "PhotoLab" key, not "Theme", from the last element. If it is
                        // missing, the exception is caught just below and the commit still
                        // follows.
                        Log.e("PhotoFilters ", " :: " + jObj.getString("PhotoLab").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The commit sits outside the inner try, so on these four flat branches any
                    // deletes and inserts made before an exception are kept, unlike the sticker
                    // and ColorLensBokeh branches.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("Bokeh")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "BokehEffects", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "BokehEffects", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("BokehEffects ", " :: " + jObj.getString("Theme").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("LightLeaks")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "LightLeaks", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "LightLeaks", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("LightLeaks ", " :: " + jObj.getString("Theme").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("PhotoEffects")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";

                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "PhotoEffects", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "PhotoEffects", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Theme").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoEffects ", " :: " + jObj.getString("Theme").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("ColorLensBokeh")) {
                    String InsertImageMasterQuery = "INSERT INTO ColorLensBokeh(CategoryName, DirName) VALUES (?,? );";
                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {

                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayTheme = jObj.getJSONArray("Theme");

                            // Each named category is checked and rewritten on its own, so one
                            // category can be replaced while another with a matching count is
                            // skipped.
                            if (objDb.getNoOfRecordByCategory("ColorLensBokeh", jObj.getString("ColorLensBokeh").toString(), myDatabase) != jsonArrayTheme.length()) {
                                objDb.DeleteAllRecordByCategory("ColorLensBokeh", jObj.getString("ColorLensBokeh").toString(), myDatabase);
                                for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                    JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ColorLensBokeh").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }


                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ColorLensBokeh ", " :: " + jObj.getString("ColorLensBokeh").toString());

                        // The commit is inside the try, so any exception in this branch rolls back
                        // every category changed in this run.
                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to open the database or compile the statement lands here. The task
                // still returns normally, so onPostExecute moves on to the next category.
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Success");
                // Runs on every path, including the early return after an exception, so each task
                // closes the statement and the handle it opened.
                if (InsertImageMasterStatement != null) {
                    InsertImageMasterStatement.close();
                }
                // Closes the handle this task opened, on every path, before the next task can open
                // its own.
                myDatabase.close();
            }

            // The result is null on every path, and onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Store the next category once this one is done; stop after the last
            if (type.equalsIgnoreCase("PhotoEffects")) {
                new DecodeAppSettingData(jsonLightLeak, "LightLeaks").execute();
            } else if (type.equalsIgnoreCase("LightLeaks")) {
                new DecodeAppSettingData(jsonbkeh, "Bokeh").execute();
            } else if (type.equalsIgnoreCase("Bokeh")) {
                new DecodeAppSettingData(jsonArrayPhotoLab, "PhotoFilters").execute();
            } else if (type.equalsIgnoreCase("PhotoFilters")) {
                new DecodeAppSettingData(jsonColorLensBokeh, "ColorLensBokeh").execute();
            } else if (type.equalsIgnoreCase("ColorLensBokeh")) {
                // This spelling reaches the sticker branch in doInBackground and the stop branch
                // below only because both compare with equalsIgnoreCase.
                new DecodeAppSettingData(jsonstickerdata, "Stickercategories").execute();
            } else if (type.equalsIgnoreCase("Stickercategories")) {
                stopSelf();
            } else {
                // Any type not named above ends the run the same way as the last category.
                stopSelf();
            }

        }
    }
}
