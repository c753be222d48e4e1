/*
 * Builds its whole screen in code: a single full-window ImageView on black, with FIT_CENTER
 * keeping the picture's aspect ratio inside the window.
 */
package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture whose path comes in the "image_path" extra.
 */
public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The extra must be present, because a null path makes the File constructor throw before
        // anything shows.
        imageView.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("image_path"))));
        setContentView(imageView);
    }
}
