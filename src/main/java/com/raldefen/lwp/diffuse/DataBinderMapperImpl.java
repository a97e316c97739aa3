/*
 * Answers data-binding lookups by turning a layout id and the root view's tag into a binding
 * object, and a tag back into a layout id. getDataBinder checks the id, and for some layouts also
 * the exact tag, then constructs the matching binding. getLayoutId is the reverse table over the
 * same tags. Layouts not listed yield null or 0.
 */
package com.raldefen.lwp.diffuse;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.CardItemBindingImpl;
import app.databinding.FeedbackActivityBindingImpl;
import app.databinding.ItemWithIconBinding;
import app.databinding.LaunchMusicAppsBindingImpl;
import app.databinding.PaletteBinding;
import app.databinding.RecyclerListBindingImpl;
import app.databinding.SelectDefaultPaletteBindingImpl;
import app.databinding.SimpleListBindingImpl;

/**
 * The app's data-binding mapper, written by hand in place of the data-binding compiler's: each
 * layout in the processed form (root tag "layout/NAME_0") maps to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            // Every processed layout root carries its tag, so an untagged view cannot be matched.
            throw new RuntimeException("view must have a tag");
        }
        // the main screen and its includes
        if (layoutId == R.layout.layout_main_fragment && "layout/layout_main_fragment_0".equals(tag)) return new databinding.LayoutMainFragmentBindingImpl(component, view);
        if (layoutId == R.layout.layout_playlist_card && "layout/layout_playlist_card_0".equals(tag)) return new app.databinding.PlaylistCardBinding(component, view);
        if (layoutId == R.layout.layout_setup_panel && "layout/layout_setup_panel_0".equals(tag)) return new app.databinding.VisibilityBinding(component, view);
        if (layoutId == R.layout.layout_settings && "layout/layout_settings_0".equals(tag)) return new app.databinding.SettingsBindingImpl(component, view);
        if (layoutId == R.layout.layout_noise_speed && "layout/layout_noise_speed_0".equals(tag)) return new app.databinding.SliderBindingImpl(component, view);
        // the sheets, the palette lists and their items
        if (layoutId == R.layout.activity_select_default_palette) return new SelectDefaultPaletteBindingImpl(component, view);
        if (layoutId == R.layout.activity_feedback) return new FeedbackActivityBindingImpl(component, view);
        if (layoutId == R.layout.activity_launch_music_apps) return new LaunchMusicAppsBindingImpl(component, view);
        if (layoutId == R.layout.layout_palette_selection_gradient_fragment) return new SimpleListBindingImpl(component, view);
        if (layoutId == R.layout.layout_palette_selection_album_fragment) return new RecyclerListBindingImpl(component, view);
        if (layoutId == R.layout.layout_palette_selection_saved_fragment) return new PaletteBinding(component, view);
        if (layoutId == R.layout.layout_palette_display_item) return new CardItemBindingImpl(component, view);
        if (layoutId == R.layout.layout_item_with_icon) return new ItemWithIconBinding(component, view);
        if (layoutId == R.layout.layout_share_theme && "layout/layout_share_theme_0".equals(tag)) {
            return new app.databinding.ShareThemeBinding(component, view);
        }
        // screen recording
        if (layoutId == R.layout.recording) {
            // Unlike the other layouts, a wrong tag for the recording layout throws instead of
            // returning null.
            if ("layout/recording_0".equals(tag)) return new app.databinding.RecordingBinding(component, view);
            throw new IllegalArgumentException("The tag for recording is invalid. Received: " + tag);
        }
        // An unknown layout id gives null, meaning this mapper has no binding for it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here is mapped from multiple root views, so this always gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // the main screen and its includes
        if ("layout/layout_main_fragment_0".equals(tag)) return R.layout.layout_main_fragment;
        if ("layout/layout_playlist_card_0".equals(tag)) return R.layout.layout_playlist_card;
        if ("layout/layout_setup_panel_0".equals(tag)) return R.layout.layout_setup_panel;
        if ("layout/layout_settings_0".equals(tag)) return R.layout.layout_settings;
        if ("layout/layout_noise_speed_0".equals(tag)) return R.layout.layout_noise_speed;
        // the sheets, the palette lists and their items
        if ("layout/activity_select_default_palette_0".equals(tag)) return R.layout.activity_select_default_palette;
        if ("layout/activity_feedback_0".equals(tag)) return R.layout.activity_feedback;
        if ("layout/activity_launch_music_apps_0".equals(tag)) return R.layout.activity_launch_music_apps;
        if ("layout/layout_palette_selection_gradient_fragment_0".equals(tag)) return R.layout.layout_palette_selection_gradient_fragment;
        if ("layout/layout_palette_selection_album_fragment_0".equals(tag)) return R.layout.layout_palette_selection_album_fragment;
        if ("layout/layout_palette_selection_saved_fragment_0".equals(tag)) return R.layout.layout_palette_selection_saved_fragment;
        if ("layout/layout_palette_display_item_0".equals(tag)) return R.layout.layout_palette_display_item;
        if ("layout/layout_item_with_icon_0".equals(tag)) return R.layout.layout_item_with_icon;
        if ("layout/layout_share_theme_0".equals(tag)) {
            return R.layout.layout_share_theme;
        }
        // screen recording
        if ("layout/recording_0".equals(tag)) return R.layout.recording;
        // 0 stands for a tag this mapper does not know.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No variable-name lookup is provided; every id gives null.
        return null;
    }
}
