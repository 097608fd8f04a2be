/*
 * Reads a list of file paths from the intent and shows them in a ViewPager, one picture per page.
 * Each page's ImageView is built on demand in instantiateItem and filled from the file with
 * Picasso. destroyItem removes pages again, and the view itself serves as the page key.
 */
package com.valsaro.screenrecorder.views.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valsaro.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the pictures whose paths come in EXTRA_KEY_DATA, one page each.
 */
public class GalleryViewPhotoActivity extends AppCompatActivity {

    public static final String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view_photo);

        ArrayList<String> listPath = getIntent().getStringArrayListExtra(EXTRA_KEY_DATA);
        ViewPager vp_gallery_photo = findViewById(R.id.vp_gallery_photo);
        vp_gallery_photo.setAdapter(new PhotoPagerAdapter(listPath));
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Kept as given, so the page count and each page's path come from this list.
         */
        private ArrayList<String> listPath;

        PhotoPagerAdapter(ArrayList<String> listPath) {
            this.listPath = listPath;
        }

        @Override
        public int getCount() {
            // One page per path; an empty list gives no pages.
            return listPath.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the ImageView itself, so a view matches only
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryViewPhotoActivity.this);
            imageView.setContentDescription(getString(R.string.screenshot));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // fit() waits until the view is measured, then scales the picture to fit whole inside
            // it, and the placeholder shows meanwhile.
            Picasso.with(GalleryViewPhotoActivity.this)
                    .load(new File(listPath.get(position)))
                    .placeholder(R.drawable.ic_placehoder_screenshot)
                    .fit()
                    .centerInside()
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager no longer keeps next to the current one.
            container.removeView((View) object);
        }
    }
}
