package com.raldefen.lwp.diffuse.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldefen.lwp.diffuse.fragment.MainFragment;
import com.raldefen.lwp.diffuse.manager.ReviewLauncher;

/**
 * The launcher: shows the main screen (MainFragment) and lets ReviewLauncher consider asking for a
 * review.
 */
public class LiveWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainFragment())
                    .commit();
        }
        ReviewLauncher.getInstance().considerLaunchReview(this);
    }
}
