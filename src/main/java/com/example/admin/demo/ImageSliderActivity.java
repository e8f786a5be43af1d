package com.example.admin.demo;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The pager of RecoveredImagesSliderActivity for the scanned photos: it reads the "da" list and
 * the "position" index and hands them on as that pager's "data" paths and "pos".
 */
public class ImageSliderActivity extends RecoveredImagesSliderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<FileDetails> files = intent.getParcelableArrayListExtra("da");
        for (FileDetails file : files) {
            paths.add(file.getPath());
        }
        intent.putStringArrayListExtra("data", paths);
        intent.putExtra("pos", intent.getIntExtra("position", 0));
        super.onCreate(savedInstanceState);
    }
}
