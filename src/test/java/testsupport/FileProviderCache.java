package testsupport;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: FileProvider keeps, in a static cache, the folders of the first context it saw, while
 * each Robolectric test has folders of its own. Tests that share through the FileProvider clear it
 * first.
 */
public final class FileProviderCache {

    private FileProviderCache() {
    }

    public static void clear() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
