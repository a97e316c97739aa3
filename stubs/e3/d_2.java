// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package e3;

/**
 * Stand-in for the Google Play services precondition helper (the service is not rebuilt): only
 * the not-null check that AnalyticsConnectorImpl calls.
 */
public final class d_2 {

    private d_2() {
    }

    public static <T> T j(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
