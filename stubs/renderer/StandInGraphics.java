/*
 * A stand-in for the renderer: libGDX's headless Graphics has no GL20 and a size of 0 x 0, so
 * this wrapper lets the project's Player run under the headless backend with StandInGL20.
 */
package renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps a backend's Graphics so that it reports a GL20, a size, a density and the frame time of a
 * 60 Hz display (so scaled time is the same on every run); setGL20 (which
 * GLProfiler uses to put its interceptor in place) also sets Gdx.gl. Everything else goes to the
 * wrapped Graphics.
 */
public final class StandInGraphics {
    private StandInGraphics() {
    }

    public static Graphics wrap(Graphics base, GL20 initialGl, int width, int height, float density) {
        GL20[] gl = {initialGl};
        return (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getGL20": return gl[0];
                    case "setGL20": gl[0] = (GL20) args[0]; Gdx.gl = gl[0]; Gdx.gl20 = gl[0]; return null;
                    case "getGL30": case "getGL31": case "getGL32": return null;
                    case "isGL30Available": return false;
                    case "getWidth": case "getBackBufferWidth": return width;
                    case "getHeight": case "getBackBufferHeight": return height;
                    case "getDensity": return density;
                    case "getDeltaTime": return 1f / 60;
                    case "toString": return "StandInGraphics(" + base + ")";
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                }
                try {
                    return method.invoke(base, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }
}
