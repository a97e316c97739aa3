package com.raldefen.lwp.diffuse.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.raldefen.lwp.diffuse.R;

import app.databinding.FeedbackActivityBinding;

/**
 * The feedback sheet: author page, support email and store page; a tap outside the card closes it.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedbackActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        binding.setActivity(this);
    }
}
