/*
 * A stand-in for the renderer: Android's GL/EGL does not run on the JVM, so this GL20 lets the
 * project's Player run under libGDX's headless backend. It draws nothing.
 */
package renderer;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL20 with no GPU behind it. It hands out object names, reports every shader as compiled and
 * linked and every framebuffer as complete, knows which framebuffers exist, remembers the clear
 * colour of each framebuffer so glReadPixels returns it, keeps the last value set for each
 * uniform name (and every first component it was given since clearSeen) and counts the draws made
 * with blending on. Every call is counted by method name.
 */
public final class StandInGL20 implements InvocationHandler {
    public final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private final AtomicInteger names = new AtomicInteger(1);
    private final Set<Integer> framebuffers = ConcurrentHashMap.newKeySet();
    private final Map<Integer, float[]> clearedTo = new ConcurrentHashMap<>();
    private final Map<Integer, String> uniformNames = new ConcurrentHashMap<>();
    private final Map<String, float[]> uniforms = new ConcurrentHashMap<>();
    private final Map<String, Set<Float>> seen = new ConcurrentHashMap<>();
    private final AtomicInteger blendedDraws = new AtomicInteger();
    private volatile float[] clearColor = {0, 0, 0, 0};
    private volatile int boundFramebuffer;
    private volatile boolean blending;

    public static GL20 create(StandInGL20 handler) {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, handler);
    }

    public int count(String method) {
        AtomicInteger n = calls.get(method);
        return n == null ? 0 : n.get();
    }

    /** The last value given to the uniform of that name in any program, or null if never set. */
    public float[] uniform(String name) {
        return uniforms.get(name);
    }

    /** Every first component given to the uniform of that name since clearSeen(). */
    public Set<Float> seen(String name) {
        return seen.getOrDefault(name, Set.of());
    }

    public void clearSeen() {
        seen.clear();
    }

    public int blendedDraws() {
        return blendedDraws.get();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "toString": return "StandInGL20";
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == args[0];
        }
        calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        switch (name) {
            case "glGenFramebuffer": {
                int n = names.getAndIncrement();
                framebuffers.add(n);
                return n;
            }
            // Every kind of object, and glGetAttribLocation, takes the next number from one shared
            // counter starting at 1, so each call gives a new value; real GL gives an attribute a
            // fixed location, or -1 when it is absent.
            case "glGenTexture": case "glGenBuffer": case "glGenRenderbuffer":
            case "glCreateShader": case "glCreateProgram": case "glGetAttribLocation":
                return names.getAndIncrement();
            // Each call gets a fresh location tied only to the uniform name, whatever the program;
            // real GL returns the same location each time for an active uniform, or -1.
            case "glGetUniformLocation": {
                int n = names.getAndIncrement();
                uniformNames.put(n, (String) args[1]);
                return n;
            }
            case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers": {
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    int n = names.getAndIncrement();
                    if (name.equals("glGenFramebuffers")) framebuffers.add(n);
                    out.put(out.position() + i, n);
                }
                return null;
            }
            case "glDeleteFramebuffer": framebuffers.remove(args[0]); return null;
            case "glIsFramebuffer": return framebuffers.contains(args[0]);
            // Only the compile, link and validate queries report success; any other query, such as
            // the info log length, gets 0 where a driver reports the real value.
            case "glGetShaderiv": case "glGetProgramiv": {
                int pname = (Integer) args[1];
                boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS
                        || pname == GL20.GL_VALIDATE_STATUS;
                ((IntBuffer) args[2]).put(0, ok ? GL20.GL_TRUE : 0); // 0 active uniforms / attributes
                return null;
            }
            case "glGetIntegerv": {
                int pname = (Integer) args[0];
                int v = pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096
                        : pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16
                        : pname == GL20.GL_FRAMEBUFFER_BINDING ? boundFramebuffer : 0;
                ((IntBuffer) args[1]).put(0, v);
                return null;
            }
            // Always complete, whatever is attached, unlike real GL.
            case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString": {
                int what = (Integer) args[0];
                return what == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
            }
            case "glBindFramebuffer": boundFramebuffer = (Integer) args[1]; return null;
            case "glEnable": case "glDisable":
                if ((Integer) args[0] == GL20.GL_BLEND) blending = name.equals("glEnable");
                return null;
            case "glDrawElements": case "glDrawArrays":
                if (blending) blendedDraws.incrementAndGet();
                return null;
            case "glUniform1f": case "glUniform2f": case "glUniform3f": case "glUniform4f":
            case "glUniform1i": case "glUniform2i": case "glUniform3i": case "glUniform4i": {
                float[] v = new float[args.length - 1];
                for (int i = 1; i < args.length; i++) v[i - 1] = ((Number) args[i]).floatValue();
                setUniform((Integer) args[0], v);
                return null;
            }
            case "glUniform1fv": case "glUniform2fv": case "glUniform3fv": case "glUniform4fv": {
                int size = name.charAt(9) - '0';
                float[] v = new float[size * (Integer) args[1]];
                if (args[2] instanceof float[]) System.arraycopy(args[2], (Integer) args[3], v, 0, v.length);
                else ((FloatBuffer) args[2]).duplicate().get(v);
                setUniform((Integer) args[0], v);
                return null;
            }
            case "glClearColor": clearColor = new float[] {(Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]}; return null;
            case "glClear":
                if (((Integer) args[0] & GL20.GL_COLOR_BUFFER_BIT) != 0) clearedTo.put(boundFramebuffer, clearColor.clone());
                return null;
            // Fills only a ByteBuffer, with the last colour cleared into the bound framebuffer, so
            // draws never show; 1.0 becomes 255 and an uncleared framebuffer reads as zeros.
            case "glReadPixels": {
                float[] c = clearedTo.getOrDefault(boundFramebuffer, new float[4]);
                int w = (Integer) args[2], h = (Integer) args[3];
                Buffer buf = (Buffer) args[6];
                if (buf instanceof ByteBuffer) {
                    ByteBuffer out = (ByteBuffer) buf;
                    int start = out.position();
                    for (int i = 0; i < w * h; i++)
                        for (int k = 0; k < 4; k++) out.put(start + i * 4 + k, (byte) Math.round(c[k] * 255));
                }
                return null;
            }
        }
        // Other calls do nothing and answer zero, false, an empty string or null.
        Class<?> r = method.getReturnType();
        if (r == void.class) return null;
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        if (r == String.class) return "";
        return null;
    }

    private void setUniform(int location, float[] value) {
        String uniform = uniformNames.get(location);
        if (uniform == null) return;
        uniforms.put(uniform, value);
        if (value.length > 0) seen.computeIfAbsent(uniform, k -> ConcurrentHashMap.newKeySet()).add(value[0]);
    }
}
