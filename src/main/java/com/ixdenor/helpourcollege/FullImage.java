/*
 * Shows one photo full screen. The caller passes its URL as the "photo" extra, and Glide loads it
 * into a zoomable PhotoView, cropped to fill, with a loading drawable until it arrives and an
 * error drawable if it fails.
 */
package com.ixdenor.helpourcollege;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getExtras returns null when the starting intent has no extras, so callers must send
        // "photo".
        Bundle bundle = getIntent().getExtras();  //TO get the Data
        String photoUrl=bundle.getString("photo");
        PhotoView img_product = findViewById(R.id.img_product1);
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loadingnew)
                .error(R.drawable.imageloaderror);
        Glide.with(this)
                .load(photoUrl)
                .apply(requestOptions)
                .into(img_product);

    }
}
