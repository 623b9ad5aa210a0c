// Stand-in for the PhotoView library (no registry serves it): a zoomable ImageView, here the
// in-tree image-pager library's TouchImageView.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.welvorix.fullscreenimageview.library.TouchImageView;

public class PhotoView extends TouchImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
