package testsupport;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test helper: Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class that the
 * SDK 35 runtime lacks, so WallpaperManager cannot load with it. This shadow, set for all tests in
 * robolectric.properties, replaces it and holds the live wallpaper a test sets.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    public static WallpaperInfo wallpaperInfo;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return wallpaperInfo;
    }

    @Resetter
    public static void reset() {
        wallpaperInfo = null;
    }
}
