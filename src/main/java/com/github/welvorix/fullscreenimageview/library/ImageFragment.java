/*
 * Shows one image per fragment: newInstance stores the Uri as a string in the fragment arguments,
 * which the framework keeps when it recreates the fragment, and onCreateView parses it back and
 * has Glide load it into the inflated view.
 */
package com.github.welvorix.fullscreenimageview.library;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

public class ImageFragment extends Fragment{
    private static final String EXTRA_URI = "EXTRA_URI";
    private Uri uri;

    public static ImageFragment newInstance(Uri uri)
    {
        ImageFragment imgFrag = new ImageFragment();
        Bundle b = new Bundle();
        // The Uri must be non-null, since toString is called on it here.
        b.putString(EXTRA_URI, uri.toString());
        imgFrag.setArguments(b);
        return imgFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null)
        {
            uri = Uri.parse(getArguments().getString(EXTRA_URI));
        }
        View v = inflater.inflate(R.layout.full_image_item, container, false);
        // Glide loads only when the layout root is a TouchImageView; otherwise the view comes back
        // with no image.
        if(v instanceof TouchImageView)
            Glide.with(this).load(uri).into((TouchImageView) v);
        return v;
    }
}
