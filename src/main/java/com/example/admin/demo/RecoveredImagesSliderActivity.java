/*
 * Shows images, given as path strings in the launching intent, as swipeable pages starting at a
 * chosen index. onCreate reads the path list under the data key and the start index under pos,
 * builds the adapter over that list and only then sets the current item. ImagePagerAdapter
 * inflates one page per position on demand, loads the image into it, and removes the view when the
 * pager discards the page.
 */
package com.example.admin.demo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zampack.studio.deletecdatarecovery.R;

import java.util.ArrayList;

public class RecoveredImagesSliderActivity extends AppCompatActivity {
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    ArrayList<String> imagePaths = new ArrayList<>();
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovered_images_slider);
        imagePaths = getIntent().getStringArrayListExtra("data");
        // A missing pos extra starts at page 0.
        position = getIntent().getIntExtra("pos", 0);
        Log.d("DDDDD",String.valueOf(imagePaths));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new RecoveredImagesSliderActivity.ImagePagerAdapter(this, imagePaths, position);
        viewPager.setAdapter(pagerAdapter);
        // Set after setAdapter so the pager knows the page count when it jumps to the start index.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    public class ImagePagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> paths;
        int position;
        LayoutInflater inflater;

        public ImagePagerAdapter(RecoveredImagesSliderActivity activity, ArrayList<String> imagePaths, int position) {
            context = activity;
            this.position = position;
            this.paths = imagePaths;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View viewLayout = inflater.inflate(R.layout.imgsliding_adapter, container, false);
            ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.image);
            // No disk or memory caching, so each page reads its file again whenever it is
            // recreated.
            Glide.with(context)
                    .load(paths.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgDisplay);
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that any page may have changed, so
            // notifyDataSetChanged rebuilds every page.
            return POSITION_NONE;
        }
    }
}
