/*
 * Robolectric tests of rules shared by the effect screens and of two image helpers: theme text
 * files lose the stored key before use, downloads queue and end in Error when a theme is missing,
 * the promo panel does nothing without promoted apps, back is ignored while a download panel is
 * up, ads never fill, fastblur scales and blurs, a MaskableFrameLayout keeps children only under
 * opaque mask pixels, and failed downloads recover.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.BokehEffect.activity.BokhePreviewActivity;
import com.jaldadex.photostudiopicture.MaskableFrameLayout.MaskableFrameLayout;
import com.jaldadex.photostudiopicture.PhotoEditor.activity.PhotoEditorPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.fragment.PhotoFilterMainFragment;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesPreviewActivity;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubhost.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoFilterRulesTest {

    final Application app = RuntimeEnvironment.getApplication();
    final AppHost host = new AppHost();
    /**
     * Captured once when the class loads, so restoreData can put back the original served root
     * after any test that swapped in a copy.
     */
    static final Path DATA = StubServer.root;

    @After
    public void restoreData() {
        StubServer.root = DATA;
    }

    @Test
    public void themeFilesLoseTheStoredKeyBeforeDecoding() throws Exception {
        app.getSharedPreferences("PhotoStudioPrefs", Context.MODE_PRIVATE).edit().putString("BIT128", "0f1e2d").commit();
        // The fragment keeps AppPrefs in a static field, so it is replaced after the preference is
        // written, making the read see the new value.
        PhotoFilterMainFragment.appPrefs = new AppPrefs(app);
        File file = File.createTempFile("theme", ".txt");
        Files.write(file.toPath(), "iVBORw0KGgo0f1e2dAAAANSUhEUg0f1e2d==".getBytes("UTF-8"));
        // Every occurrence of the stored BIT128 value is cut from the file's text and the rest is
        // returned as written.
        assertEquals("iVBORw0KGgoAAAANSUhEUg==", PhotoFilterMainFragment.readFileAsBase64String(file.getPath()));
    }

    @Test
    public void downloadsQueueOneAfterAnotherAndAMissingThemeEndsInError() throws Exception {
        Path copy = StartupTest.serveACopy();
        Flow flow = new Flow();
        PhotoFilterPreviewActivity grid = flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class);
        TextView state = (TextView) grid.findViewById(R.id.AppName);

        Flow.cell(grid, R.id.AppAddRecyclerView, 2).findViewById(R.id.ThemePreviewImage).performClick();
        // Both taps come before any wait, so the second is queued behind the first.
        Flow.cell(grid, R.id.AppAddRecyclerView, 3).findViewById(R.id.ThemePreviewImage).performClick();
        flow.host.runUntil(() -> new File(Flow.themeFolder("Glow"), "def.json").exists(), 30000);
        // Waiting only for Glow and then finding Frost already unzipped shows both downloads
        // finished, with Completed as the final status.
        assertTrue(new File(Flow.themeFolder("Frost"), "def.json").exists());
        assertEquals("Completed", state.getText().toString());

        // Removing Mist from the served copy makes the position-4 tap end in Error, with the close
        // button shown so the panel can be dismissed.
        StartupTest.deleteTree(copy.resolve("PhotoFilters/Mist"));
        Flow.cell(grid, R.id.AppAddRecyclerView, 4).findViewById(R.id.ThemePreviewImage).performClick();
        flow.host.runUntil(() -> "Error".equals(state.getText().toString()), 30000);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.imgClose).getVisibility());
    }

    @Test
    public void promoPanelTapWithoutPromotedAppsOpensNothingOnAnyGrid() throws Exception {
        // The served copy loses its MoreApps folder before the app starts, so every grid below
        // sees that state.
        StartupTest.deleteTree(StartupTest.serveACopy().resolve("MoreApps"));
        Flow flow = new Flow();
        Activity home = flow.home();
        int[] buttons = {R.id.btnPhotoFilter, R.id.btnBokeh, R.id.btnPhotoEffects, R.id.btnPhotoEditor};
        List<Class<? extends Activity>> grids = Arrays.asList(PhotoFilterPreviewActivity.class, BokhePreviewActivity.class,
                LightLeakesPreviewActivity.class, PhotoEditorPreviewActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Activity grid = flow.host.runUntilShown(grids.get(i), 10000);
            Flow.cell(grid, R.id.AppAddRecyclerView, 1).findViewById(R.id.ThemePreviewImage).performClick();
            // The tap shows the download panel, whose promo area is tapped next.
            assertEquals(View.VISIBLE, grid.findViewById(R.id.progress_dialog).getVisibility());
            grid.findViewById(R.id.LL_MainAddArea).performClick();
            // The promo tap must not have started any activity.
            assertNull(shadowOf(app).getNextStartedActivity());
            TextView state = (TextView) grid.findViewById(R.id.AppName);
            // The download is still allowed to finish before the grid is closed and the next
            // button tried.
            flow.host.runUntil(() -> "Completed".equals(state.getText().toString()), 30000);
            grid.finish();
        }
    }

    @Test
    public void backIsIgnoredWhileTheDownloadPanelIsUpAndAStripThemeIsAppliedOnceDownloaded() throws Exception {
        PhotoFilterTest test = new PhotoFilterTest(new Flow());
        PhotoFilterActivity screen = test.compose();
        View dusk = Flow.cell(screen, R.id.Theme_recycler_view, 1).findViewById(R.id.ThemePreviewImage);
        dusk.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_dialog).getVisibility());
        screen.onBackPressed();
        // While the panel is up, back must not show a confirmation: the latest dialog is either
        // another kind or not showing.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // Waits for Dusk's m1.txt to be unzipped before the panel is closed.
        test.flow.host.runUntil(() -> new File(Flow.themeFolder("Dusk"), "m1.txt").exists(), 30000);
        test.flow.host.run(200);
        screen.findViewById(R.id.imgClose).performClick();

        Flow.cell(screen, R.id.Theme_recycler_view, 1).findViewById(R.id.ThemePreviewImage).performClick();
        // Once downloaded, a tap stores the theme's zip name in AppPrefs and applies it layer by
        // layer.
        assertEquals("Dusk.zip", new AppPrefs(app).getPipId());
        test.flow.host.runUntil(() -> PhotoFilterTest.layers(screen) == PhotoFilterTest.masks("Dusk"), 30000);
        screen.onBackPressed();
        // With no panel up, back now shows the SweetAlert confirmation.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void adsNeverFillAndTheAdDialogIsDismissed() throws Exception {
        Flow flow = new Flow();
        PhotoFilterPreviewActivity grid = flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class);
        flow.host.run(500);
        // After half a second the ad container is still empty.
        assertEquals(0, ((ViewGroup) grid.findViewById(R.id.adViewContainer)).getChildCount());
        Dialog adDialog = null;
        // Up to the first three cells are tapped until one leaves a ProgressDialog showing; that
        // dialog must then close by itself within 10 seconds.
        for (int i = 0; i < 3 && adDialog == null; i++) {
            Flow.cell(grid, R.id.AppAddRecyclerView, i).findViewById(R.id.ThemePreviewImage).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            adDialog = shown instanceof ProgressDialog && shown.isShowing() ? shown : null;
        }
        Dialog loadingAd = adDialog;
        assertTrue(loadingAd != null);
        flow.host.runUntil(() -> !loadingAd.isShowing(), 10000);
    }

    @Test
    public void fastblurBlursAScaledCopy() {
        Bitmap sharp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.BLACK);
        for (int y = 0; y < 40; y++) {
            for (int x = 20; x < 40; x++) {
                sharp.setPixel(x, y, Color.WHITE);
            }
        }
        // Example: a 40 px square, black left half and white right half, scaled by 0.5 gives width
        // 20; the outer columns stay pure black and white, while column 10, where the colors met,
        // must end with a red value strictly between 30 and 225.
        Bitmap blurred = CommonUtilities.fastblur(sharp, 0.5f, 2);
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.BLACK, blurred.getPixel(0, 10));
        assertEquals(Color.WHITE, blurred.getPixel(19, 10));
        int edge = Color.red(blurred.getPixel(10, 10));
        assertTrue("edge " + edge, edge > 30 && edge < 225);
    }

    @Test
    public void maskKeepsChildrenOnlyWhereItIsOpaque() {
        // The layout gets an activity context built through Robolectric, while its child uses the
        // application context.
        MaskableFrameLayout layout = new MaskableFrameLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        View child = new View(app);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 10; x++) {
                // Only the left ten columns become opaque black; a new ARGB_8888 bitmap starts
                // fully transparent, so the right half stays transparent.
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        layout.setMask(new BitmapDrawable(app.getResources(), mask));
        layout.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 20);
        Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(5, 10));
        // Red shows through at x 5 under the opaque half and nothing at x 15 under the transparent
        // half.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(15, 10));
    }

    @Test
    public void failedDownloadsAndUnzipsEndInErrorAndLaterTapsStillDownload() throws Exception {
        // The Photo Filter grid's Amber and its strip's Dusk go through the same fail, fail,
        // succeed sequence.
        new Flow().failTwiceThenDownloadOnGridAndStrip(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class, PhotoFilterActivity.class, "PhotoFilters", "Amber", "Dusk");
    }
}
