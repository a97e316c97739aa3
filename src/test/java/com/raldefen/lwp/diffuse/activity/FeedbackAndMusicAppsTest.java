package com.raldefen.lwp.diffuse.activity;

import static android.os.Looper.getMainLooper;
import static com.raldefen.lwp.diffuse.activity.SheetViews.row;
import static com.raldefen.lwp.diffuse.activity.SheetViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import model.ListItemModel;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndMusicAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerViewModel viewModel = ViewModelHolder.INSTANCE.getViewModel();

    @Test
    public void feedbackButtonsOpenAuthorPageMailAndStorePage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View root = activity.findViewById(R.id.feedback_bottom_sheet_layout).getRootView();

        withText(root, "Author page").performClick();
        Intent author = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertEquals(app.getString(R.string.url_author_homepage), author.getDataString());

        withText(root, "Email support").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.diffuse_troubleshooting), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        withText(root, "Store page").performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.raldefen.lwp.diffuse"));
    }

    @Test
    public void tapOnTheBackdropClosesEitherSheet() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((View) feedback.findViewById(R.id.feedback_bottom_sheet_layout).getParent()).performClick();
        assertTrue(feedback.isFinishing());

        LaunchMusicAppsActivity apps = Robolectric.buildActivity(LaunchMusicAppsActivity.class).setup().get();
        ((View) apps.findViewById(R.id.launch_music_bottom_sheet_layout).getParent()).performClick();
        assertTrue(apps.isFinishing());
    }

    private static IntentFilter filter(String action, String... categories) {
        IntentFilter filter = new IntentFilter(action);
        for (String category : categories) filter.addCategory(category);
        return filter;
    }

    /** Installs an app with one activity answering the given filters. */
    private void install(String packageName, IntentFilter... filters) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) packages.addIntentFilterForActivity(component, filter);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listShowsTheMusicAppsAndATapSavesAndLaunchesOne() throws Exception {
        install("com.example.player", filter(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC), filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        install("com.example.radio", filter(MediaStore.INTENT_ACTION_MUSIC_PLAYER, Intent.CATEGORY_DEFAULT));
        install("com.example.notes", filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        viewModel.musicAppChosen.setValue(false);

        LaunchMusicAppsActivity activity = Robolectric.buildActivity(LaunchMusicAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.launch_music_bottom_sheet_list_view);
        List<String> shown = ((ListAdapter<ListItemModel, ?>) list.getAdapter()).getCurrentList().stream()
                .map(item -> item.subtitle).collect(Collectors.toList());
        assertEquals(List.of("com.example.player", "com.example.radio"), shown.stream().sorted().collect(Collectors.toList()));

        int player = shown.indexOf("com.example.player");
        row(list, player).performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.player", launched.getComponent().getPackageName());
        assertEquals(true, viewModel.musicAppChosen.getValue());
        assertEquals("com.example.player", viewModel.musicAppPackage.getValue());
        assertTrue(activity.isFinishing());
    }
}
