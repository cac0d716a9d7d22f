package com.jaldadex.photostudiopicture.Editor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;

/**
 * The editor's picture: CommonUtilities.FinalBitmap under the title the compose screen set.
 */
public class PhotoEditorFiltersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(new AppPrefs(getActivity()).getTitle());
        ((ImageView) rootView.findViewById(R.id.imgPicture)).setImageBitmap(CommonUtilities.FinalBitmap);
        return rootView;
    }
}
