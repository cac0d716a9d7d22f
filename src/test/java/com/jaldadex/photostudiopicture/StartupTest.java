/*
 * Launches Splash against the data served by StubServer and checks what it leaves behind. That
 * means each content section stored in the app's SQLite database, the install registration and a
 * preference, and the way to home when offline or when the content request fails. served lists
 * what the stub offers straight from its directory tree, and stored/themes read back what the app
 * wrote, so the two can be compared in order. Tests that change the data first copy it to a temp
 * directory and point StubServer.root at the copy. restoreData resets that shared static after
 * each test so the next one sees the original data. Two further tests cover the promoted-apps list
 * on home.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.activities.MainActivity;
import com.jaldadex.photostudiopicture.activities.Splash;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.adapter.MoreAppBannerAdapter;
import com.jaldadex.photostudiopicture.exit.services.Common;
import com.jaldadex.photostudiopicture.exit.services.CommonAllApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubhost.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Captured at class load, before any test repoints the root.
     */
    static final Path DATA = StubServer.root;
    final Application app = RuntimeEnvironment.getApplication();
    final AppHost host = new AppHost();

    @After
    public void restoreData() {
        StubServer.root = DATA;
    }

    /** The themes the stub serves for a category, in the order it lists them. */
    static List<String> served(String category) throws Exception {
        // Each subdirectory of the category counts as one theme named after it plus ".zip", and
        // plain files are skipped. Names are sorted, so the folders Blue and Amber give
        // [Amber.zip, Blue.zip].
        try (Stream<Path> themes = Files.list(StubServer.root.resolve(category))) {
            return themes.filter(Files::isDirectory).map(p -> p.getFileName() + ".zip").sorted().collect(Collectors.toList());
        }
    }

    /** Column values of the stored rows, in insert order. */
    List<String> stored(String sql, String... args) {
        // Opens the app's own database by name and returns column 0 of each row as a string. The
        // cursor closes before the database does, because the try block ends first.
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        List<String> values = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return values;
    }

    List<String> themes(String category) {
        // Ordering by ID gives insert order, which is compared with the sorted names from served.
        return stored("SELECT DirName FROM PhotoEffects WHERE CategoryName = ? ORDER BY ID", category);
    }

    @Test
    public void firstStartOnlineRegistersStoresEverySectionAndOpensHome() throws Exception {
        // Taken as a baseline, because the registration count is shared across tests.
        int registered = StubServer.registrations.getOrDefault(app.getPackageName(), 0);
        host.launch(Splash.class);
        host.runUntilShown(MainActivity.class, 60000);

        for (String category : Arrays.asList("PhotoEffects", "LightLeaks", "BokehEffects", "PhotoFilters")) {
            assertEquals(category, served(category), themes(category));
        }
        List<String> flags = stored("SELECT LockFlag FROM PhotoEffects WHERE CategoryName = 'PhotoFilters' ORDER BY ID");
        // More than six rows are required so that both the unlocked and the locked branch below
        // get checked.
        assertTrue(flags.size() > 6);
        for (int i = 0; i < flags.size(); i++) {
            // The first six PhotoFilters themes are stored unlocked ("0") and every later one
            // locked ("1").
            assertEquals("theme " + i, i < 6 ? "0" : "1", flags.get(i));
        }
        assertTrue(stored("SELECT DirName FROM ColorLensBokeh").size() > 0);
        assertEquals(Arrays.asList("Love Hearts", "Stars"), stored("SELECT CategoryName FROM StickerCategories GROUP BY CategoryName"));
        assertEquals(registered + 1, (int) StubServer.registrations.get(app.getPackageName()));
        // An absent preference gives "", which fails the 64 lowercase hex digit pattern.
        assertTrue(app.getSharedPreferences("PhotoStudioPrefs", Context.MODE_PRIVATE).getString("BIT128", "").matches("[0-9a-f]{64}"));
    }

    /** A copy of the stub data, now served, after a first start on it has reached home. */
    Path firstStartOnACopy() throws Exception {
        Path copy = serveACopy();
        host.launch(Splash.class);
        host.runUntilShown(MainActivity.class, 60000);
        return copy;
    }

    @Test
    public void laterStartReplacesEachCategoryWhoseCountChanged() throws Exception {
        Path copy = firstStartOnACopy();

        List<String> filters = served("PhotoFilters");
        // Removing the second filter theme lowers that category's count by one. Copying the first
        // bokeh theme as Zbokeh raises the bokeh count by one.
        deleteTree(copy.resolve("PhotoFilters").resolve(filters.get(1).replace(".zip", "")));
        copyTree(copy.resolve("BokehEffects").resolve(served("BokehEffects").get(0).replace(".zip", "")),
                copy.resolve("BokehEffects").resolve("Zbokeh"));
        List<String> newFilters = served("PhotoFilters"), newBokeh = served("BokehEffects");

        host.launch(Splash.class);
        // Replacement happens in the background, so both categories are polled until they match
        // the new listings. PhotoEffects, left unchanged, must still match afterwards.
        host.runUntil(() -> themes("PhotoFilters").equals(newFilters) && themes("BokehEffects").equals(newBokeh), 60000);
        host.runUntilShown(MainActivity.class, 10000);
        assertEquals(served("PhotoEffects"), themes("PhotoEffects"));
    }

    @Test
    public void laterStartWithNoColourLensGroupsStillStoresANewStickerCategory() throws Exception {
        Path copy = firstStartOnACopy();

        // The whole ColorLensBokeh group is removed, and the Stars sticker folder is copied as a
        // new category, Suns.
        deleteTree(copy.resolve("ColorLensBokeh"));
        copyTree(copy.resolve("Stickers/Stars"), copy.resolve("Stickers/Suns"));
        host.launch(Splash.class);
        // The 3 rows expected for Suns are what the copied Stars folder is expected to yield.
        host.runUntil(() -> stored("SELECT DirName FROM StickerCategories WHERE CategoryName = 'Suns'").size() == 3, 60000);
    }

    @Test
    public void firstStartWhoseContentRequestFailsStillOpensHome() {
        StubServer.root = null; // the server then answers the content request with an error
        host.launch(Splash.class);
        host.runUntilShown(MainActivity.class, 60000);
        // The failed request must leave the themes table empty, not half filled.
        assertEquals(0, stored("SELECT DirName FROM PhotoEffects").size());
    }

    @Test
    public void offlineStartWarnsAndContinueOpensHome() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline and shows the network
        // warning.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.launch(Splash.class);

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network / Internet Problem !", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.runUntilShown(MainActivity.class, 10000);
        // Continuing while offline reaches home without storing any themes.
        assertEquals(0, stored("SELECT DirName FROM PhotoEffects").size());
    }

    @Test
    public void promotedAppsReachTheHomeListAndOpenTheirStorePage() {
        host.launch(Splash.class);
        MainActivity home = host.runUntilShown(MainActivity.class, 60000);
        host.runUntil(() -> Common.commonAllAppsArrayList.size() == 2, 10000);
        // Recreating home rebuilds its list from the now-filled Common list. After that,
        // host.current() gives the new instance, while home still points at the old one.
        home.recreate();
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.AppAddRecyclerView);
        // The short run lets RecyclerView lay out its rows, so findViewHolderForAdapterPosition
        // finds row 0.
        host.run(200);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(Common.commonAllAppsArrayList.get(0).getAppName(), ((TextView) row.itemView.findViewById(R.id.text_vertival_image)).getText().toString());

        row.itemView.findViewById(R.id.imageview).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + Common.commonAllAppsArrayList.get(0).getPackageName(), store.getDataString());
    }

    @Test
    public void homeListShowsAtMostTenApps() {
        ArrayList<CommonAllApp> apps = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            apps.add(new CommonAllApp("App " + i, "com.example.app" + i, "icon.png", "", ""));
        }
        // Twelve apps are capped to ten rows, while three stay three, so the cap applies only
        // above ten.
        assertEquals(10, new MoreAppBannerAdapter(apps, app).getItemCount());
        assertEquals(3, new MoreAppBannerAdapter(new ArrayList<>(apps.subList(0, 3)), app).getItemCount());
    }

    /** From now on the stub serves a copy of the data it serves now; returns the copy, to change. */
    static Path serveACopy() throws Exception {
        // Copies everything served now into a fresh temp directory, then repoints the shared root
        // at it; restoreData undoes the repointing.
        Path copy = Files.createTempDirectory("stubdata");
        copyTree(StubServer.root, copy);
        StubServer.root = copy;
        return copy;
    }

    static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : files.collect(Collectors.toList())) {
                // Files.walk lists each directory before its contents, so parent folders exist
                // before files are copied. Resolving the relative path as a string keeps this
                // working if from and to come from different file systems.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // Without copy options this throws if the target already exists.
                    Files.copy(p, target);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts each child before its parent, because a path sorts after its own
            // parent. Each directory is therefore empty by the time it is deleted.
            for (Path p : files.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
