/*
 * Drives the photo-filter feature end to end under Robolectric through a shared Flow helper: open
 * the preview grid from home, download the "Amber" theme, pick and paint a photo in the crop
 * screen, then wait for the compose screen. compose() packs that route for the tests that start
 * from a finished composition, while the others stop earlier to check the brush tools, a theme
 * without masks, or the promo panel. Results are read from views, from static fields on
 * CommonUtilities and Common, and from StubServer's registration counts. Work that finishes later
 * is awaited by polling through flow.host rather than asserted at once.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.PhotoFilter.activity.DrawingView;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.cropimage;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.activities.MainActivity;
import com.jaldadex.photostudiopicture.exit.services.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {

    /**
     * Every wait in these tests runs through this Flow's host.
     */
    final Flow flow;

    public PhotoFilterTest() throws Exception {
        this(new Flow());
    }

    /**
     * Lets a caller pass in a Flow it has already built; JUnit uses the no-argument constructor
     * above.
     */
    PhotoFilterTest(Flow flow) {
        this.flow = flow;
    }

    /** Home, grid, download, pick, paint, composite, to the compose screen. */
    PhotoFilterActivity compose() {
        PhotoFilterPreviewActivity grid = flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class);
        flow.download(grid, 0, "Amber");
        cropimage crop = flow.pickAndPaint(grid, 0);
        crop.findViewById(R.id.btnDone).performClick();
        PhotoFilterActivity screen = flow.host.runUntilShown(PhotoFilterActivity.class, 10000);
        // Composition ends asynchronously, so this waits for both signs: one RL_MagicEffect child
        // per mask listed in the theme, and a non-null FinalBitmap.
        flow.host.runUntil(() -> layers(screen) == masks("Amber") && CommonUtilities.FinalBitmap != null, 30000);
        return screen;
    }

    /**
     * Counts the mask layers added to RL_MagicEffect so they can be compared with masks().
     */
    static int layers(PhotoFilterActivity screen) {
        return ((RelativeLayout) screen.findViewById(R.id.RL_MagicEffect)).getChildCount();
    }

    /**
     * Reads def.json in the theme's folder and counts the Masks of the first THEMES entry (three
     * entries give 3). Checked exceptions become RuntimeException so the method can be called
     * inside the runUntil lambdas.
     */
    static int masks(String theme) throws RuntimeException {
        try {
            String def = new String(Files.readAllBytes(new File(Flow.themeFolder(theme), "def.json").toPath()), "UTF-8");
            return new JSONObject(def).getJSONArray("THEMES").getJSONObject(0).getJSONArray("Masks").length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void pickedPhotoIsComposedWithEachMaskBackgroundAndFrameThenEditedAndSentToTheEditor() {
        PhotoFilterActivity screen = compose();
        // Without at least one mask, the layer-count wait in compose() would pass with zero layers
        // and prove nothing.
        assertTrue(masks("Amber") > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgBgMain).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgBgMain)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgframeMain).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgframeMain)).getDrawable());

        // Edit mode: the photo is moved under the frame, and leaving re-renders from it.
        Bitmap composed = CommonUtilities.bitmap;
        // The first tap on imgReset enters edit mode; the 300 ms run lets the switch to
        // RL_EditView take effect before it is checked.
        screen.findViewById(R.id.imgReset).performClick();
        flow.host.run(300);
        View photo = screen.findViewById(R.id.imgMain);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.RL_EditView).getVisibility());
        Flow.stroke(photo, 50, 50, 110);
        // A positive translationX shows that the drag moved the photo itself.
        assertTrue(photo.getTranslationX() > 0);
        screen.findViewById(R.id.imgReset).performClick();
        // The second tap leaves edit mode; the wait needs a new bitmap object and the mask layers
        // rebuilt to the full count.
        flow.host.runUntil(() -> CommonUtilities.bitmap != composed && layers(screen) == masks("Amber"), 20000);
        // sameAs compares pixels, so this proves the moved photo changed the image and not only
        // the object reference.
        assertFalse(CommonUtilities.bitmap.sameAs(composed));

        flow.toEditor(screen, "Photo Filter");
    }

    @Test
    public void themeWithoutMasksShowsItsBackgroundAndClosesTheWaitDialog() throws Exception {
        // With no masks, nothing is added to RL_MagicEffect, yet the theme background must still
        // be set.
        PhotoFilterActivity screen = flow.composeWithoutMasks(flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class), "Amber", PhotoFilterActivity.class);
        assertEquals(0, layers(screen));
        assertNotNull(((ImageView) screen.findViewById(R.id.imgBgMain)).getDrawable());
    }

    @Test
    public void strokesAreErasedUndoneRedoneAndSizedBeforeTheyBecomeTheMask() {
        PhotoFilterPreviewActivity grid = flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class);
        flow.download(grid, 0, "Amber");
        cropimage crop = flow.pickAndPaint(grid, 0);
        // The drawing surface is the first child of FL_Drawing.
        DrawingView drawing = (DrawingView) ((FrameLayout) crop.findViewById(R.id.FL_Drawing)).getChildAt(0);
        int w = drawing.getWidth(), y = drawing.getHeight() / 2 + 5;
        crop.findViewById(R.id.btnUndo).performClick();
        // pickAndPaint leaves exactly one path, so one undo empties the static path list and one
        // redo restores it.
        assertEquals(0, DrawingView.paths.size());
        crop.findViewById(R.id.btnRedo).performClick();
        assertEquals(1, DrawingView.paths.size());

        ((SeekBar) crop.findViewById(R.id.seekBrushSize)).setProgress(40);
        // Seek bar progress maps one to one onto brushSize.
        assertEquals(40, drawing.brushSize);
        crop.findViewById(R.id.btnErase).performClick();
        Flow.stroke(drawing, w / 3f, y - 5, w / 2f);
        crop.findViewById(R.id.btnDone).performClick();
        Bitmap mask = CommonUtilities.mBitmapBrush;
        // With w = 300, the eraser runs from x 100 to 150 near row y. So x 195 must stay opaque, x
        // 120 must be cleared, and (150, y + 30), below the stroke, must hold nothing.
        assertEquals(255, Color.alpha(mask.getPixel(w * 2 / 3 - 5, y)));
        assertEquals(0, Color.alpha(mask.getPixel(w / 3 + 20, y)));
        assertEquals(0, Color.alpha(mask.getPixel(w / 2, y + 30)));
    }

    @Test
    public void backAsksAndYesReturnsHome() {
        PhotoFilterActivity screen = compose();
        screen.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Back does not leave at once; it first shows a SweetAlert confirmation with this title.
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        flow.host.runUntilShown(MainActivity.class, 10000);
        // Confirming both opens home and finishes the compose screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promoPanelTapRecordsTheClickAndOpensTheStorePage() {
        PhotoFilterPreviewActivity grid = flow.open(R.id.btnPhotoFilter, PhotoFilterPreviewActivity.class);
        // Tapping the preview of cell 1 is expected to show the progress overlay.
        Flow.cell(grid, R.id.AppAddRecyclerView, 1).findViewById(R.id.ThemePreviewImage).performClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.progress_dialog).getVisibility());
        String promoted = Common.withBannersArrayList.get(0).getPackageName();
        // Registration counts are static on StubServer and persist across tests, so the baseline
        // is read before the tap.
        int clicks = StubServer.registrations.getOrDefault(promoted, 0);

        grid.findViewById(R.id.LL_MainAddArea).performClick();
        assertEquals("market://details?id=" + promoted, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The click is recorded asynchronously, after the store intent starts, so the count is
        // polled until it rises by exactly one.
        flow.host.runUntil(() -> StubServer.registrations.getOrDefault(promoted, 0) == clicks + 1, 10000);
    }
}
