/*
 * RL_Picture and FL_Panel are static so that closePanel and AddStickers, called from the sticker
 * panel and from PhotoEditorActivity's Back, can reach the current view; both need onCreateView to
 * have run. Counter records what the panel shows, and Back reads it to decide whether to close a
 * panel or leave the screen.
 */
package com.jaldadex.photostudiopicture.Editor.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.multiTouchLib.MultiTouchListener;

/**
 * The editor's picture: CommonUtilities.FinalBitmap under the title the compose screen set, with
 * the stickers added over it. Stickers opens the sticker panel.
 */
public class PhotoEditorFiltersFragment extends Fragment implements View.OnClickListener {

    /** The open panel: 0 none, 1 the sticker categories, 10 a category's stickers. */
    public static int Counter = 0;
    /**
     * Stickers are added to this layout, so they sit over the picture inside it.
     */
    static RelativeLayout RL_Picture;
    /**
     * Holds ClgStickerSupplierFragment as a child fragment; closing hides it without removing it.
     */
    static View FL_Panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(new AppPrefs(getActivity()).getTitle());
        ((ImageView) rootView.findViewById(R.id.imgPicture)).setImageBitmap(CommonUtilities.FinalBitmap);
        RL_Picture = (RelativeLayout) rootView.findViewById(R.id.RL_Picture);
        FL_Panel = rootView.findViewById(R.id.FL_Panel);
        rootView.findViewById(R.id.btnStickers).setOnClickListener(this);
        // A new view starts with Counter 0, so Back leaves the screen until the panel is opened.
        Counter = 0;
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // commitNow runs the transaction at once, so the supplier fragment is attached before the
        // static BindData is called.
        getChildFragmentManager().beginTransaction().replace(R.id.FL_Panel, new ClgStickerSupplierFragment()).commitNow();
        ClgStickerSupplierFragment.BindData();
        FL_Panel.setVisibility(View.VISIBLE);
        // Counter 1 makes PhotoEditorActivity's Back close the panel instead of leaving.
        Counter = 1;
    }

    /**
     * The supplier fragment stays in FL_Panel while hidden; the next Stickers click replaces it
     * with a new one.
     */
    public static void closePanel() {
        FL_Panel.setVisibility(View.GONE);
        Counter = 0;
    }

    /** Puts the sticker over the picture, where it can be moved and scaled by touch. */
    public static void AddStickers(Bitmap bitmap) {
        ImageView sticker = new ImageView(RL_Picture.getContext());
        sticker.setImageBitmap(bitmap);
        sticker.setOnTouchListener(new MultiTouchListener());
        // Example: a picture 900 px wide gives a 300×300 sticker in the centre. If the layout has
        // not been measured yet, a width of 0 gives a zero-sized sticker.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RL_Picture.getWidth() / 3, RL_Picture.getWidth() / 3);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RL_Picture.addView(sticker, params);
        // Adding a sticker also closes the panel, which sets Counter back to 0.
        closePanel();
    }
}
