// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package i5;

/**
 * Stand-in for Firebase's event handler (a service, not rebuilt).
 */
public interface b_2<T> {
    void a(a_2<T> event);
}
