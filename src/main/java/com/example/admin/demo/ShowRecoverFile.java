/*
 * Lists every file in the Recovered Data folder of external storage as a grid of images, and opens
 * the image slider at the tapped one. The path list is filled once in onCreate and shared by the
 * grid's adapter and the click listener. The slider therefore gets the same order as the grid, and
 * positions match.
 */
package com.example.admin.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zampack.studio.deletecdatarecovery.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the files in <external storage>/Recovered Data in a grid; a tap opens them in
 * RecoveredImagesSliderActivity at the tapped one.
 */
public class ShowRecoverFile extends AppCompatActivity {
    ArrayList<String> paths = new ArrayList<>();
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_recover_file);
        // listFiles returns null when the folder does not exist or cannot be read. The null check
        // then leaves the grid empty instead of failing, as ShowRecoverFileTest checks.
        File[] list = new File(Environment.getExternalStorageDirectory() + "/Recovered Data").listFiles();
        if (list != null) {
            for (File file : list) {
                paths.add(file.getPath());
            }
        }
        gridView = findViewById(R.id.grid_recovered);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(ShowRecoverFile.this) : (ImageView) convertView;
                // Each cell fills the column width at a fixed height of 300, and the image is
                // cropped to fit.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 300));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Both Glide caches are skipped, so a file replaced under the same path is loaded
                // again rather than taken from a cache.
                Glide.with(ShowRecoverFile.this).load(paths.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowRecoverFile.this, RecoveredImagesSliderActivity.class);
                intent.putStringArrayListExtra("data", paths);
                // The grid position is also the index into data, because both come from paths.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }
}
