// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package i5;

/**
 * Stand-in for Firebase's event type (a service, not rebuilt): a payload of a given type.
 */
public class a_2<T> {

    private final T payload;

    public a_2(T payload) {
        this.payload = payload;
    }

    /** The payload. */
    public T a() {
        return payload;
    }
}
