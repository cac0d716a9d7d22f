/*
 * Test helper that drives the app through the stubbed host the way a user would: it starts at
 * Splash, opens an effect grid from home, downloads themes while watching the status panel, picks
 * the generated gallery photo and paints over it on the crop screen, and hands a composed picture
 * to the editor. Every wait goes through the host's run helpers with a timeout, and cell forces a
 * layout so a list row exists before it is tapped. Theme files are checked in the external-storage
 * folder that themeFolder names.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.cropimage;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.activities.MainActivity;
import com.jaldadex.photostudiopicture.activities.Splash;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import stubhost.AppHost;
import stubserver.StubServer;

/** The steps a person takes through an effect screen, from the app's own start. */
class Flow {

    final AppHost host = new AppHost();

    Flow() throws Exception {
        // Set before anything runs, so every gallery pick in this flow returns the generated
        // photo.
        host.galleryPhoto = photo();
    }

    /** A photo of a red square (the subject) on a blue background. */
    static Uri photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(240, 336, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        // The red area spans x 60 to 180 and y 100 to 236 on the 240 by 336 image, leaving 60 px
        // margins at the sides and 100 px at top and bottom, so it sits in the middle.
        canvas.drawRect(60, 100, 180, 236, red);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    MainActivity home() {
        host.launch(Splash.class);
        // Waits up to 60 seconds for Splash to hand over to MainActivity.
        return host.runUntilShown(MainActivity.class, 60000);
    }

    /** Opens an effect screen from home by its button. */
    <T extends Activity> T open(int button, Class<T> screen) {
        home().findViewById(button).performClick();
        return host.runUntilShown(screen, 10000);
    }

    static RecyclerView list(Activity screen, int recycler) {
        return (RecyclerView) screen.findViewById(recycler);
    }

    static View cell(Activity screen, int recycler, int position) {
        RecyclerView list = list(screen, recycler);
        list.scrollToPosition(position);
        // Measuring and laying out at 1000 by 2000 makes the list bind the scrolled-to row;
        // without it findViewHolderForAdapterPosition can return null and the caller fails on
        // itemView.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static File themeFolder(String theme) {
        return new File(Environment.getExternalStorageDirectory(), "PhotoStudio/Frames/Themes/" + theme);
    }

    /** Taps a theme of the grid that is not on the device and waits until it is unzipped. */
    void download(Activity screen, int position, String theme) {
        cell(screen, R.id.AppAddRecyclerView, position).findViewById(R.id.ThemePreviewImage).performClick();
        // Checked right after the tap with no wait, so the click itself must set the panel to
        // "Downloading...".
        assertEquals("Downloading...", ((TextView) screen.findViewById(R.id.AppName)).getText().toString());
        host.runUntil(() -> "Completed".equals(((TextView) screen.findViewById(R.id.AppName)).getText().toString()), 30000);
        assertEquals(true, new File(themeFolder(theme), "def.json").exists());
        // A short run lets the row rebind before its download icon is checked.
        host.run(100);
        assertEquals(View.GONE, cell(screen, R.id.AppAddRecyclerView, position).findViewById(R.id.download_icon).getVisibility());
    }

    /**
     * Taps a theme first while the server lacks it, then while a file stands where it unzips: each
     * ends in "Error", and the next tap still downloads it.
     */
    void failTwiceThenDownload(Activity screen, int recycler, int position, String category, String theme) throws Exception {
        Path served = StubServer.root;
        // Deleting the theme from a served copy makes the first tap fail at the server; the
        // original root is put back in finally so later taps are served normally.
        StartupTest.deleteTree(StartupTest.serveACopy().resolve(category).resolve(theme));
        try {
            tapUntil(screen, recycler, position, "Error");
        } finally {
            StubServer.root = served;
        }
        File folder = themeFolder(theme);
        folder.getParentFile().mkdirs();
        // An empty plain file occupies the theme folder's path where the unzip must create a
        // directory, so the second tap fails locally; deleting it lets the third tap complete.
        new FileOutputStream(folder).close();
        tapUntil(screen, recycler, position, "Error");
        folder.delete();
        tapUntil(screen, recycler, position, "Completed");
        assertTrue(new File(folder, "def.json").exists());
    }

    /** The same on a grid's first theme, and then on the second theme of its compose screen's strip. */
    void failTwiceThenDownloadOnGridAndStrip(int button, Class<? extends Activity> gridType, Class<? extends Activity> screenType,
                                             String category, String theme, String stripTheme) throws Exception {
        Activity grid = open(button, gridType);
        failTwiceThenDownload(grid, R.id.AppAddRecyclerView, 0, category, theme);
        pickAndPaint(grid, 0).findViewById(R.id.btnDone).performClick();
        // The compose screen's strip is a different list, Theme_recycler_view, and its second row
        // is the one used.
        failTwiceThenDownload(host.runUntilShown(screenType, 10000), R.id.Theme_recycler_view, 1, category, stripTheme);
    }

    private void tapUntil(Activity screen, int recycler, int position, String state) {
        TextView panel = (TextView) screen.findViewById(R.id.AppName);
        cell(screen, recycler, position).findViewById(R.id.ThemePreviewImage).performClick();
        assertEquals("Downloading...", panel.getText().toString());
        host.runUntil(() -> state.equals(panel.getText().toString()), 30000);
        // Closing the panel after each outcome readies the screen for the next tap.
        screen.findViewById(R.id.imgClose).performClick();
    }

    /** Done on a compose screen opens the editor with the composed picture under the title. */
    void toEditor(Activity screen, String title) {
        screen.findViewById(R.id.imgButtonImage).performClick();
        PhotoEditorActivity editor = host.runUntilShown(PhotoEditorActivity.class, 10000);
        assertEquals(title, ((TextView) editor.findViewById(R.id.txtTitle)).getText().toString());
        // assertSame demands the editor shows the very bitmap object held in
        // CommonUtilities.FinalBitmap, not an equal copy.
        assertSame(CommonUtilities.FinalBitmap, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgPicture)).getDrawable()).getBitmap());
    }

    /** Taps a downloaded theme, gets the photo from the gallery and paints over its middle. */
    cropimage pickAndPaint(Activity screen, int position) {
        cell(screen, R.id.AppAddRecyclerView, position).findViewById(R.id.ThemePreviewImage).performClick();
        cropimage crop = host.runUntilShown(cropimage.class, 10000);
        // The short run gives the drawing view its size before the stroke reads it.
        host.run(200);
        View drawing = ((FrameLayout) crop.findViewById(R.id.FL_Drawing)).getChildAt(0);
        // Example: a 300 px wide view is stroked from x 100 to 200 at half height, with eleven
        // move events 10 px apart.
        stroke(drawing, drawing.getWidth() / 3f, drawing.getHeight() / 2f, drawing.getWidth() * 2 / 3f);
        return crop;
    }

    /**
     * Downloads the grid's first theme, empties the masks of its def.json, composes with it and
     * waits for the wait dialog to close.
     */
    <T extends Activity> T composeWithoutMasks(Activity grid, String theme, Class<T> screen) throws Exception {
        download(grid, 0, theme);
        File def = new File(themeFolder(theme), "def.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(def.toPath()), "UTF-8"));
        // Only the first THEMES entry's Masks is replaced with an empty array, and the file is
        // rewritten in UTF-8 before the theme is tapped.
        json.getJSONArray("THEMES").getJSONObject(0).put("Masks", new JSONArray());
        Files.write(def.toPath(), json.toString().getBytes("UTF-8"));
        pickAndPaint(grid, 0).findViewById(R.id.btnDone).performClick();
        T shown = host.runUntilShown(screen, 10000);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog must be up when the screen appears and must close on its own within 10
        // seconds even with nothing to layer.
        assertEquals(true, wait.isShowing());
        host.runUntil(() -> !wait.isShowing(), 10000);
        return shown;
    }

    static void stroke(View view, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time; moves are stamped 10 ms later and the up 20 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves run from x to toX inclusive in 10 px steps at y + 5; if toX is less than x only
        // the down and up are sent.
        for (float step = x; step <= toX; step += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, step, y + 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y + 5, 0));
    }
}
