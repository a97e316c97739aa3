// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase;

/**
 * Stand-in for Firebase (a service, not rebuilt): the event that the app's data collection
 * default changed; a is the new value.
 */
public final class a_2 {

    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}
