/*
 * Two compile-time int constants; code compiled against them inlines their values.
 */
package app.res;

/**
 * Resource ids.
 */
public final class LayoutIds {
    public static final int itemLayoutId = 2131361794;
    public static final int rowLayoutId = 2131361815;
}
