package com.github.welvorix.fullscreenimageview.library;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Pages through the image URIs of the "URI_LIST_DATA" extra, one ImageFragment each, starting at
 * the page given by "IMAGE_FULL_SCREEN_CURRENT_POS".
 */
public class FullScreenImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), getIntent().getStringArrayListExtra("URI_LIST_DATA")));
        viewPager.setCurrentItem(getIntent().getIntExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0));
    }
}
