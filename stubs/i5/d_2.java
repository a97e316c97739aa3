// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package i5;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's event subscriber (a service, not rebuilt; the Firebase runtime hands
 * one in): subscribes a handler, run on the executor, to the events of a type.
 */
public interface d_2 {
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);
}
