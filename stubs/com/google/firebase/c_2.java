// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase;

/**
 * Stand-in for Firebase's app object (a service, not rebuilt): its name and its data collection
 * default, which is all AnalyticsConnectorImpl reads.
 */
public class c_2 {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public c_2(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /** Whether this is the default app. */
    public boolean r() {
        return DEFAULT_APP_NAME.equals(name);
    }

    /** Whether data collection is on by default. */
    public boolean q() {
        return dataCollectionDefaultEnabled;
    }
}
