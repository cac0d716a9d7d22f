/*
 * Runs the photo pick for a theme screen. The static pickFromGallery launches the system picker
 * through the instance that was created most recently. onActivityResult then decodes the chosen
 * image, puts it in CommonUtilities and starts cropimage with the subclass's composeIntent as the
 * "next" extra.
 */
package com.jaldadex.photostudiopicture.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.jaldadex.photostudiopicture.PhotoFilter.activity.cropimage;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;

import java.io.InputStream;

/**
 * Hosts an effect screen's theme grid and picks the photo for it. The picked photo goes to
 * CommonUtilities and on to cropimage, which then opens the screen's compose activity.
 */
public abstract class ThemePreviewActivity extends AppCompatActivity {

    public static int counter = 0;
    public static int Cat = 0;
    /**
     * Set in onCreate and read by the static pickFromGallery, so an instance must be created
     * before that method runs. A newer instance replaces the older one here.
     */
    private static ThemePreviewActivity activity;
    /**
     * Request code sent with the picker intent; onActivityResult drops any result that carries a
     * different code.
     */
    private static final int PICK_IMAGE = 1;

    protected abstract Fragment previewFragment();

    /** The compose activity that follows cropimage. */
    protected abstract Intent composeIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        activity = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, previewFragment()).commit();
    }

    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request's result or a null intent returns early and leaves the
        // shared bitmaps as they were.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap photo = BitmapFactory.decodeStream(in);
            in.close();
            // All three fields get the same Bitmap object, so a change made in place through one
            // of them shows through the other two.
            CommonUtilities.Orizanal = photo;
            CommonUtilities.bitmap = photo;
            CommonUtilities.BlurBitmap = photo;
            startActivity(new Intent(this, cropimage.class).putExtra("next", composeIntent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
