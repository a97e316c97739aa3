/*
 * Hosts a tabbed pager of three palette lists. onCreate inflates the binding and gives it the
 * activity for its handlers. It then attaches a pager adapter whose page count and titles come
 * from TITLES, and links the tab bar to the pager so each tab shows its page's title.
 */
package com.raldefen.lwp.diffuse.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raldefen.lwp.diffuse.R;

import app.databinding.SelectDefaultPaletteBinding;
import app.ui.palette.AlbumPaletteFragment;
import app.ui.palette.GradientPaletteFragment;
import app.ui.palette.SavedPaletteFragment;

/**
 * The palette picker sheet: tabs Gradient, Album and Saved on the SheetViewPager; a tap outside the
 * card closes it.
 */
public class SelectDefaultPaletteActivity extends AppCompatActivity {

    /**
     * The order must match getItem's switch: index 0 is gradient, 1 is album, 2 is saved.
     */
    private static final int[] TITLES = {R.string.tab_gradient, R.string.tab_album, R.string.tab_saved};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectDefaultPaletteBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_select_default_palette);
        binding.setActivity(this);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed;
        // neighbouring pages stay merely started.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new GradientPaletteFragment();
                    case 1: return new AlbumPaletteFragment();
                    // Any position other than 0 or 1 yields the saved list. Since getCount is 3,
                    // only 2 reaches this branch.
                    default: return new SavedPaletteFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }
}
