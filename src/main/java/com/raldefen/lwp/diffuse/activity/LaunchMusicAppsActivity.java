/*
 * Builds a list sheet of installed music apps and launches the one tapped. onCreate binds the
 * layout, sets up a BindingListAdapter whose rows use layout_item_with_icon with the item as
 * variable 4, and submits the result of findMusicApps. A tap reaches launch, which stores the
 * chosen package in the shared PlayerViewModel before starting the app and closing the sheet.
 */
package com.raldefen.lwp.diffuse.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BindingListAdapter;
import app.databinding.LaunchMusicAppsBinding;
import model.ListItemModel;
import utils.AppUtils;

/**
 * Lists the installed music apps (the music category or MediaStore's music player action); a tap
 * saves the choice and launches the app, a tap outside the card closes the sheet.
 */
public class LaunchMusicAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchMusicAppsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_launch_music_apps);
        binding.setActivity(this);
        BindingListAdapter<ListItemModel> adapter = new BindingListAdapter<ListItemModel>(new DiffUtil.ItemCallback<ListItemModel>() {
            @Override
            public boolean areItemsTheSame(ListItemModel oldItem, ListItemModel newItem) {
                // The package name, held in subtitle, identifies a row, so a changed label counts
                // as a content change of the same row.
                return oldItem.subtitle.equals(newItem.subtitle);
            }

            @Override
            public boolean areContentsTheSame(ListItemModel oldItem, ListItemModel newItem) {
                return oldItem.subtitle.equals(newItem.subtitle) && oldItem.title.equals(newItem.title);
            }
        }) {
            @Override
            public void onItemClicked(int position, ListItemModel item) {
                launch(item.subtitle);
            }

            // Long presses do nothing here, though the adapter still consumes them.
            @Override
            public void onItemLongClicked(int position, ListItemModel item) {
            }

            @Override
            public int getVariableId() {
                // The binding variable id under which each ListItemModel is set on its row.
                return 4;
            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.layout_item_with_icon;
            }
        };
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);
        adapter.submitList(findMusicApps());
    }

    /** One row per package that answers the music category or the music player action. */
    private List<ListItemModel> findMusicApps() {
        PackageManager packageManager = getPackageManager();
        // Keyed by package so that an app answering both queries appears once; LinkedHashMap keeps
        // the order of first discovery.
        Map<String, ListItemModel> apps = new LinkedHashMap<>();
        Intent[] queries = {
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC),
                new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER)};
        for (Intent query : queries) {
            for (ResolveInfo info : packageManager.queryIntentActivities(query, 0)) {
                String packageName = info.activityInfo.packageName;
                // The first match wins, so an app found by the category query keeps that
                // activity's label and icon.
                if (!apps.containsKey(packageName)) {
                    apps.put(packageName, new ListItemModel(info.loadLabel(packageManager).toString(), packageName, info.loadIcon(packageManager)));
                }
            }
        }
        return new ArrayList<>(apps.values());
    }

    private void launch(String packageName) {
        PlayerViewModel viewModel = ViewModelHolder.INSTANCE.getViewModel();
        // Both values are written before the launch, so the choice is kept even if the app cannot
        // be started.
        AppUtils.updateValue(viewModel.musicAppChosen, true, false);
        AppUtils.updateValue(viewModel.musicAppPackage, packageName, false);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity gives null; then nothing starts, but the sheet still
        // closes.
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
        finish();
    }
}
