/*
 * Robolectric tests of the editor's sticker panel, reached through the Photo Filter flow: a
 * category's stickers download to external storage, fill the sticker list and add a draggable
 * image to the picture, and back steps out of the list, then the categories, then the screen. The
 * constructor shares one Flow with a PhotoFilterTest, so both drive the same host and gallery
 * photo.
 */
package com.jaldadex.photostudiopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.Editor.fragments.PhotoEditorFiltersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    final PhotoFilterTest photoFilter;
    final Flow flow;

    public EditorTest() throws Exception {
        flow = new Flow();
        photoFilter = new PhotoFilterTest(flow);
    }

    /** The Photo Filter flow's result in the editor, with the sticker categories open. */
    PhotoEditorActivity stickerCategories() {
        // compose() leaves the Photo Filter screen with the photo composed; its image button opens
        // the editor.
        photoFilter.compose().findViewById(R.id.imgButtonImage).performClick();
        PhotoEditorActivity editor = flow.host.runUntilShown(PhotoEditorActivity.class, 10000);
        editor.findViewById(R.id.btnStickers).performClick();
        // The short run lets the opened panel settle before callers reach its cells.
        flow.host.run(200);
        return editor;
    }

    static View category(PhotoEditorActivity editor, int position) {
        return Flow.cell(editor, R.id.background_category_recycler, position);
    }

    @Test
    public void aCategoryIsDownloadedListedAndItsStickerAddedToThePicture() {
        PhotoEditorActivity editor = stickerCategories();
        RecyclerView categories = (RecyclerView) editor.findViewById(R.id.background_category_recycler);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Love Hearts", ((TextView) category(editor, 0).findViewById(R.id.txtThemeName)).getText().toString());

        category(editor, 0).findViewById(R.id.country_photo).performClick();
        // Opening a category sets the fragment's static Counter to 10, and its sticker list stays
        // empty until the download finishes.
        assertEquals(10, PhotoEditorFiltersFragment.Counter);
        RecyclerView stickers = (RecyclerView) editor.findViewById(R.id.sticker_recycler);
        assertEquals(0, stickers.getAdapter().getItemCount());
        editor.findViewById(R.id.btnDownload).performClick();
        flow.host.runUntil(() -> stickers.getAdapter().getItemCount() == 3, 20000);
        File storage = Environment.getExternalStorageDirectory();
        // The category icon is expected under the plain folder name and the three stickers under
        // the name with its space written as %20, in a 256 subfolder.
        assertTrue(new File(storage, "PhotoStudio/Stickers/Love Hearts/favicon.png").exists());
        assertTrue(new File(storage, "PhotoStudio/Stickers/Love%20Hearts/256").list().length == 3);
        assertEquals(View.GONE, editor.findViewById(R.id.btnDownload).getVisibility());

        RelativeLayout picture = (RelativeLayout) editor.findViewById(R.id.RL_Picture);
        Flow.cell(editor, R.id.sticker_recycler, 0).findViewById(R.id.imgStickerIcon).performClick();
        // The sticker becomes the picture layout's second child, after the one already there.
        assertEquals(2, picture.getChildCount());
        ImageView sticker = (ImageView) picture.getChildAt(1);
        assertNotNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
        // stroke moves from x 10 to 40 in 10 px steps, so a handled drag leaves a positive
        // translation.
        Flow.stroke(sticker, 10, 10, 40);
        assertTrue(sticker.getTranslationX() > 0);
        assertEquals(View.GONE, editor.findViewById(R.id.FL_Panel).getVisibility());
    }

    @Test
    public void backClosesTheStickerListThenTheCategoriesThenLeaves() {
        PhotoEditorActivity editor = stickerCategories();
        category(editor, 1).findViewById(R.id.country_photo).performClick();
        editor.onBackPressed();
        // The first back closes the sticker list and shows the category view again.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.RL_SupplierMainFragment).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.BackGroundFragment).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.FL_Panel).getVisibility());
        // The second back hides the panel but keeps the editor; only the third finishes it.
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
