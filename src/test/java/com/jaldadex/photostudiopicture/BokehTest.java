/*
 * Robolectric tests of the bokeh path from home: the grid lists every served bokeh theme, a
 * downloaded theme composes the gallery photo with one layer per mask, back asks for confirmation,
 * and Done hands the result to the editor; failed downloads and a theme with its masks emptied are
 * covered too.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.BokehEffect.activity.BokehFrameActivity;
import com.jaldadex.photostudiopicture.BokehEffect.activity.BokhePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BokehTest {

    @Test
    public void bokehThemeIsDownloadedComposedThroughItsFrameScreenAndSentToTheEditor() throws Exception {
        Flow flow = new Flow();
        BokhePreviewActivity grid = flow.open(R.id.btnBokeh, BokhePreviewActivity.class);
        // The grid must hold exactly as many rows as files the stub server offers for the
        // category.
        assertEquals(StartupTest.served("BokehEffects").size(), Flow.list(grid, R.id.AppAddRecyclerView).getAdapter().getItemCount());
        flow.download(grid, 0, "Orbs");
        flow.pickAndPaint(grid, 0).findViewById(R.id.btnDone).performClick();

        BokehFrameActivity screen = flow.host.runUntilShown(BokehFrameActivity.class, 10000);
        RelativeLayout layers = (RelativeLayout) screen.findViewById(R.id.RL_MagicEffect);
        // Layers appear over time, so the test polls until their count equals the theme's mask
        // count, for at most 30 seconds.
        flow.host.runUntil(() -> layers.getChildCount() == PhotoFilterTest.masks("Orbs"), 30000);
        screen.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        // Cancel keeps the screen open, so toEditor can still use it after a short wait.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        flow.host.run(500);
        flow.toEditor(screen, "Bokeh Photo Effects");
    }

    @Test
    public void failedDownloadsAndUnzipsEndInErrorAndLaterTapsStillDownload() throws Exception {
        new Flow().failTwiceThenDownloadOnGridAndStrip(R.id.btnBokeh, BokhePreviewActivity.class, BokehFrameActivity.class, "BokehEffects", "Orbs", "Sparkle");
    }

    @Test
    public void bokehThemeWithoutMasksShowsItsFrameAndClosesTheWaitDialog() throws Exception {
        Flow flow = new Flow();
        // With Masks emptied in def.json nothing is layered, yet the frame image still loads.
        BokehFrameActivity screen = flow.composeWithoutMasks(flow.open(R.id.btnBokeh, BokhePreviewActivity.class), "Orbs", BokehFrameActivity.class);
        assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.RL_MagicEffect)).getChildCount());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgframeMain)).getDrawable());
    }
}
