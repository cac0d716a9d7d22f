/*
 * Wraps one private on-device SQLite file behind methods that create four tables, count and delete
 * rows by category, unlock PhotoEffects rows, and read rows into bean lists. Each opening method
 * reopens the file into the shared static myDatabase, runs one statement, and closes it in a
 * finally block, so no connection stays open between calls. The two helpers that take a database
 * argument instead use the caller's handle and leave it open. Both the handle and the Context are
 * static, so every instance shares them. Query failures are printed and come back as zero counts
 * or as lists holding whatever rows were read before the failure.
 */
package com.jaldadex.photostudiopicture.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldadex.photostudiopicture.bean.BackgroundBean;
import com.jaldadex.photostudiopicture.bean.BackgroundBean1;
import com.jaldadex.photostudiopicture.bean.BackgroundGroupBean;
import com.jaldadex.photostudiopicture.bean.PhotoFrameBeans1;
import com.jaldadex.photostudiopicture.bean.StickerBean;
import com.jaldadex.photostudiopicture.bean.StickerCategoryBean1;
import com.jaldadex.photostudiopicture.services.DownloadService;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {
    /**
     * Public and not final, so changing it sends every later open call to a different file.
     */
    public static String DATABASE_NAME = "Shayari.db";
    /**
     * Set by each constructor call and used by every method, so the most recently constructed
     * instance decides the Context for all instances.
     */
    private static Context context;
    private static final String CREATE_StickerCategories = "CREATE TABLE IF NOT EXISTS StickerCategories(CategoryName Text, DirName Text);";
    /**
     * No method in this class reads or writes this table; it is only created.
     */
    private static final String CREATE_ABCCategories = "CREATE TABLE IF NOT EXISTS ABCCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);";
    /**
     * getAllcategorydata reads this table by column position, so the column order ID,
     * CategoryName, DirName, LockFlag must stay as it is.
     */
    private static final String CREATE_PhotoEffects = "CREATE TABLE IF NOT EXISTS PhotoEffects(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryName TEXT,DirName TEXT,LockFlag TEXT);";
    private static final String CREATE_ColorLensBokeh = "CREATE TABLE IF NOT EXISTS ColorLensBokeh(CategoryName TEXT, DirName TEXT);";
    /**
     * Reassigned on every open, so its value after a call is a closed handle.
     */
    static SQLiteDatabase myDatabase;
    public String TAG = "DatabaseAdapter";

    public DatabaseAdapter(Context context) {
        DatabaseAdapter.context = context;
    }

    /**
     * IF NOT EXISTS lets this run on every start without harming existing tables. It must run
     * before the read methods that use these four tables.
     */
    public void createDatabase() {

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Log.e(TAG, "Step 1");

            myDatabase.execSQL(CREATE_StickerCategories);
            myDatabase.execSQL(CREATE_ABCCategories);
            myDatabase.execSQL(CREATE_PhotoEffects);
            myDatabase.execSQL(CREATE_ColorLensBokeh);

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when one of the CREATE statements throws.
            myDatabase.close();
        }
    }


    /**
     * Counts every ColorLensBokeh row by loading a cursor and reading its size; returns 0 when the
     * open or query fails.
     */
    public int getPIPMasterSize() {
        int counter = 0;
        String query = "SELECT * FROM ColorLensBokeh";
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
                    Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);

            counter = resultset.getCount();

            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            myDatabase.close();
        }

        return counter;

    }

    /**
     * The table name is spliced into the SQL inside single quotes, while the category is bound as
     * a parameter. The myDatabase parameter hides the static field; the caller owns it and must
     * have it open, and this method does not close it.
     */
    public void DeleteAllRecordByCategory(String TableName,
                                          String CategoryName, SQLiteDatabase myDatabase) {

        String query = "DELETE FROM '" + TableName + "' WHERE CategoryName = ?";
        try {

            myDatabase.execSQL(query, new Object[]{CategoryName});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts matching rows through the caller's open handle without closing it; returns 0 if the
     * query throws.
     */
    public int getNoOfRecordByCategory(String TableName,
                                       String CategoryName, SQLiteDatabase myDatabase) {
        int counter = 0;
        String query = "SELECT * FROM '" + TableName + "' WHERE CategoryName = ?";
        try {

            Cursor resultset = myDatabase.rawQuery(query, new String[]{CategoryName});

            counter = resultset.getCount();

            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;

    }

    /**
     * Reads every PhotoEffects row of one category. If the shared handle is still open, it first
     * starts DownloadService and closes the handle. The check dereferences myDatabase, so an
     * earlier call must already have assigned it.
     */
    public Collection<? extends PhotoFrameBeans1> getAllcategorydata(String Cname) {
        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PhotoFrameBeans1> appDataBeanses = new ArrayList<PhotoFrameBeans1>();
        String query = "SELECT * FROM PhotoEffects WHERE CategoryName = ?";

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{Cname});

            while (resultset.moveToNext()) {
                // Positions map to the constructor with the ID moved to the end: row (5, "Cat",
                // "dir", "1") becomes PhotoFrameBeans1("Cat", "dir", "1", "5").
                appDataBeanses.add(new PhotoFrameBeans1(resultset.getString(1),
                        resultset.getString(2), resultset.getString(3), resultset.getString(0)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            // Returning here still runs the finally block, so the handle is closed before the
            // partial list is returned.
            return appDataBeanses;

        } finally {

            myDatabase.close();
        }

        return appDataBeanses;
    }

    /**
     * Writes the literal '0' into LockFlag for the one row whose ID matches; no row changes if the
     * ID is unknown.
     */
    public void updateToDatabase(String id) {
        String query = "";
        query = "UPDATE PhotoEffects SET LockFlag='0' WHERE ID=?";

        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    public void updateToDatabase(String id, String id1, String id2) {
        String query = "";
        // All three IDs go into one statement, so repeating an ID just matches the same row again.
        query = "UPDATE PhotoEffects SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id, id1, id2});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

    }

    /**
     * Maps each ColorLensBokeh row to BackgroundBean(CategoryName, DirName) by position 0 and 1.
     */
    public Collection<? extends BackgroundBean> getAllBackgrounds(String categoryName) {
        ArrayList<BackgroundBean> appDataBeanses = new ArrayList<BackgroundBean>();
        String query = "SELECT * FROM ColorLensBokeh WHERE CategoryName=?";

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{categoryName});

            while (resultset.moveToNext()) {
                appDataBeanses.add(new BackgroundBean(resultset.getString(0),
                        resultset.getString(1)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            return appDataBeanses;

        } finally {

            myDatabase.close();
        }

        return appDataBeanses;
    }

    /**
     * Returns every StickerCategories row whose CategoryName equals cid, as
     * StickerBean(CategoryName, DirName).
     */
    public Collection<? extends StickerBean> getStickersByCategory(String cid) {
        String query = "SELECT * FROM StickerCategories Where CategoryName = ?";
        ArrayList<StickerBean> imagesList = new ArrayList<StickerBean>();
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{cid});

            while (resultset.moveToNext()) {
                imagesList.add(new StickerBean(resultset.getString(0), resultset.getString(1)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            return imagesList;

        } finally {

            myDatabase.close();
        }

        return imagesList;
    }

    public ArrayList<StickerCategoryBean1> getAllCategory() {
        // GROUP BY yields one row per distinct CategoryName. SQLite fills the ungrouped DirName
        // from one row of that group, so which directory a category shows is not fixed by the
        // query.
        String query = "SELECT * FROM StickerCategories GROUP BY CategoryName ";
        ArrayList<StickerCategoryBean1> imagesList = new ArrayList<StickerCategoryBean1>();

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);

            while (resultset.moveToNext()) {
                imagesList.add(new StickerCategoryBean1(resultset.getString(0), resultset.getString(1)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            return imagesList;

        } finally {

            myDatabase.close();
        }

        return imagesList;
    }

    /**
     * Reads BackgroundGroupMaster rows of one BCID joined with their category name. These tables
     * must already exist in the file, because createDatabase does not make them.
     */
    public Collection<? extends BackgroundGroupBean> getAllBackgroundDataByBCID(String bcid) {

        // bcid is spliced into the SQL unquoted, so it must be text that SQLite can read as a
        // value, such as "3".
        String query = "SELECT BGM.*,BCM.BCNAME FROM BackgroundGroupMaster BGM INNER JOIN BackgroundCategoryMaster AS BCM ON BCM.BCID = BGM.BCID WHERE BGM.BCID =" + bcid;
        ArrayList<BackgroundGroupBean> imagesList = new ArrayList<BackgroundGroupBean>();

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);

            while (resultset.moveToNext()) {
                // Columns 0 to 7 are passed by position: BGM.* columns come first and BCNAME after
                // them, so the constructor's argument order follows that table's column order.
                imagesList.add(new BackgroundGroupBean(resultset.getString(0),resultset.getString(1),resultset.getString(2),resultset.getString(3),resultset.getString(4)
                ,resultset.getString(5),resultset.getString(6),resultset.getString(7)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            return imagesList;

        } finally {

            myDatabase.close();
        }

        return imagesList;
    }

    public Collection<? extends BackgroundBean1> getAllBackgroundsByGroupId(String bgcid) {
        // The LIKE pattern matches any BGMName that contains bgcid anywhere, and it ignores ASCII
        // case. For example, "sky" matches "Blue Sky Set", and an empty string matches every
        // group.
        String query = "SELECT BM.*,BGM.BGMName,BGM.Price,BGM.PromoImage,BGM.ShortDesc,BGM.Favicon,BCM.BCNAME FROM BackgroundMaster BM, BackgroundGroupMaster BGM, BackgroundCategoryMaster BCM WHERE BM.BGMID = BGM.BGMID AND BGM.BCID = BCM.BCID AND BGM.BGMName LIKE '%' || ? || '%'";
        ArrayList<BackgroundBean1> imagesList = new ArrayList<BackgroundBean1>();

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{bgcid});

            while (resultset.moveToNext()) {
                // Ten columns are read by position: BackgroundMaster's own columns come first,
                // then the five BGM fields and BCNAME, in the SELECT order.
                imagesList.add(new BackgroundBean1(resultset.getString(0),resultset.getString(1),resultset.getString(2),resultset.getString(3),resultset.getString(4)
                        ,resultset.getString(5),resultset.getString(6),resultset.getString(7),resultset.getString(8),resultset.getString(9)));
            }

            resultset.close();

        } catch (Exception e) {

            e.printStackTrace();
            return imagesList;

        } finally {

            myDatabase.close();
        }

        return imagesList;
    }
}
