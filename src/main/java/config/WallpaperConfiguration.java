package config;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The libGDX configuration that LiveWallpaperService runs the Player with.
 */
public final class WallpaperConfiguration {

    private WallpaperConfiguration() {
    }

    public static AndroidApplicationConfiguration create() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The Player draws 2D passes into RGB888 framebuffers: no depth or stencil buffer, no
        // sensors, no sound.
        config.depth = 0;
        config.stencil = 0;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.disableAudio = true;
        return config;
    }
}
