/*
 * Robolectric tests showing that the Photo Effects and Photo Editor home buttons lead through
 * their own grids to the same LightLeakesFrameActivity, which hosts a different fragment for each
 * yet titles both "Photo Frames". Composing fills one layer per mask and loads background and
 * frame from the theme folder; themes with masks emptied, low memory, failed downloads on grid and
 * strip, and a theme name containing a space are covered too.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.PhotoEditor.activity.PhotoEditorPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoEditor.fragment.PhotoEDiotrMainFragment;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesFrameActivity;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFrames.fragment.LightLeakesMainFragment;
import com.jaldadex.photostudiopicture.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LightLeakesTest {

    /**
     * Each test builds its own Flow, so each starts from Splash with a new host.
     */
    final Flow flow;

    public LightLeakesTest() throws Exception {
        flow = new Flow();
    }

    /** Downloads the grid's first theme, composes the photo with it and returns the compose screen. */
    LightLeakesFrameActivity compose(Activity grid, String category, String theme) throws Exception {
        // Ties the theme to position 0 by checking it is the first file the stub server lists for
        // the category.
        assertEquals(StartupTest.served(category).get(0), theme + ".zip");
        flow.download(grid, 0, theme);
        flow.pickAndPaint(grid, 0).findViewById(R.id.btnDone).performClick();
        LightLeakesFrameActivity screen = flow.host.runUntilShown(LightLeakesFrameActivity.class, 10000);
        RelativeLayout layers = (RelativeLayout) screen.findViewById(R.id.RL_MagicEffect);
        // Polls up to 30 seconds until one layer exists per mask the theme lists.
        flow.host.runUntil(() -> layers.getChildCount() == PhotoFilterTest.masks(theme), 30000);
        // These two read the background and frame from the theme's own folder.
        assertNotNull(((ImageView) screen.findViewById(R.id.imgBgMain)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgframeMain)).getDrawable());
        assertEquals("Photo Frames", ((TextView) screen.findViewById(R.id.txtHeaderName)).getText().toString());
        return screen;
    }

    @Test
    public void photoEffectsThemeIsComposedByTheLightLeakesScreen() throws Exception {
        LightLeakesPreviewActivity grid = flow.open(R.id.btnPhotoEffects, LightLeakesPreviewActivity.class);
        LightLeakesFrameActivity screen = compose(grid, "PhotoEffects", "Flare");
        // The fragment in Container shows which grid led here: LightLeakesMainFragment for Photo
        // Effects.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof LightLeakesMainFragment);
        flow.toEditor(screen, "Photo Frames");
    }

    @Test
    public void photoEditorThemeIsComposedByThePhotoEditorFragmentOnTheSameScreen() throws Exception {
        PhotoEditorPreviewActivity grid = flow.open(R.id.btnPhotoEditor, PhotoEditorPreviewActivity.class);
        assertEquals("Photo Editor", ((TextView) grid.findViewById(R.id.txtHeaderName)).getText().toString());
        LightLeakesFrameActivity screen = compose(grid, "LightLeaks", "Prism");
        // From the Photo Editor grid the same activity hosts PhotoEDiotrMainFragment instead.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof PhotoEDiotrMainFragment);
        flow.toEditor(screen, "Photo Frames");
    }

    @Test
    public void themesWithoutMasksShowTheirBackgroundAndCloseTheWaitDialog() throws Exception {
        // With its masks emptied the Photo Effects theme composes with no layers.
        LightLeakesFrameActivity effects = flow.composeWithoutMasks(flow.open(R.id.btnPhotoEffects, LightLeakesPreviewActivity.class), "Flare", LightLeakesFrameActivity.class);
        assertEquals(0, ((RelativeLayout) effects.findViewById(R.id.RL_MagicEffect)).getChildCount());
        effects.finish();
        LightLeakesFrameActivity editor = flow.composeWithoutMasks(flow.open(R.id.btnPhotoEditor, PhotoEditorPreviewActivity.class), "Prism", LightLeakesFrameActivity.class);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof PhotoEDiotrMainFragment);
        // The Photo Editor theme still shows its background without masks.
        assertNotNull(((ImageView) editor.findViewById(R.id.imgBgMain)).getDrawable());
    }

    @Test
    public void lowMemoryOnAComposeScreenReturnsHome() throws Exception {
        LightLeakesPreviewActivity grid = flow.open(R.id.btnPhotoEffects, LightLeakesPreviewActivity.class);
        LightLeakesFrameActivity screen = compose(grid, "PhotoEffects", "Flare");
        // Calling onLowMemory directly must finish the screen and bring home back within 10
        // seconds.
        screen.onLowMemory();
        flow.host.runUntilShown(MainActivity.class, 10000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedDownloadsAndUnzipsEndInErrorAndLaterTapsStillDownload() throws Exception {
        flow.failTwiceThenDownloadOnGridAndStrip(R.id.btnPhotoEffects, LightLeakesPreviewActivity.class, LightLeakesFrameActivity.class, "PhotoEffects", "Flare", "Haze");
    }

    @Test
    public void failedPhotoEditorDownloadsAndUnzipsEndInErrorAndLaterTapsStillDownload() throws Exception {
        // The same failure sequence for the Photo Editor grid, whose themes are served under
        // LightLeaks.
        flow.failTwiceThenDownloadOnGridAndStrip(R.id.btnPhotoEditor, PhotoEditorPreviewActivity.class, LightLeakesFrameActivity.class, "LightLeaks", "Prism", "Sunset");
    }

    @Test
    public void aThemeWithASpaceInItsNameDownloads() throws Exception {
        Path served = StubServer.root, copy = StartupTest.serveACopy();
        // The copy gains a theme named "Old Flare" by duplicating Flare's served folder; it is
        // expected at grid position 2 and downloads into a folder whose name keeps the space.
        StartupTest.copyTree(copy.resolve("PhotoEffects/Flare"), copy.resolve("PhotoEffects/Old Flare"));
        try {
            LightLeakesPreviewActivity grid = flow.open(R.id.btnPhotoEffects, LightLeakesPreviewActivity.class);
            flow.download(grid, 2, "Old Flare");
        } finally {
            // Restores the original served data even when the download fails.
            StubServer.root = served;
        }
    }
}
