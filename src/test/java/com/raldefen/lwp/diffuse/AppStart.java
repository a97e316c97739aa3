package com.raldefen.lwp.diffuse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldefen.lwp.diffuse.activity.FeedbackActivity;
import com.raldefen.lwp.diffuse.activity.LiveWallpaperActivity;
import com.raldefen.lwp.diffuse.activity.SelectDefaultPaletteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test: run it by name): Robolectric starts DiffuseApplication from the
 * manifest, then each screen is started, laid out and saved as a picture under target/screens/,
 * and its path and the texts it shows are printed.
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppStart {

    @Test
    public void mainScreen() throws IOException {
        ActivityController<LiveWallpaperActivity> controller = Robolectric.buildActivity(LiveWallpaperActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View content = controller.get().findViewById(android.R.id.content);
        // The main screen scrolls: its whole content is drawn, not only the part in the window.
        View screen = content.findViewById(R.id.content_layout);
        show("main", screen);
        controller.pause().stop().destroy();
    }

    @Test
    public void sheets() throws IOException {
        sheet("palette", SelectDefaultPaletteActivity.class);
        sheet("feedback", FeedbackActivity.class);
    }

    private static void sheet(String name, Class<? extends Activity> type) throws IOException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idle();
        show(name, controller.get().findViewById(android.R.id.content));
        controller.pause().stop().destroy();
    }

    /** Saves the view as target/screens/NAME.png on the window's background and prints the path and texts. */
    static File show(String name, View view) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TypedValue background = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        canvas.drawColor(background.data);
        view.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": " + file.getAbsolutePath());
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return file;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
