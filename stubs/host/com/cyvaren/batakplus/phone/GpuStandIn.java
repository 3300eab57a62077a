/* Stand-in for the phone's GPU (test source, see README). */
package com.cyvaren.batakplus.phone;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/** Plays the GPU: java.lang.reflect.Proxy GL10 / GL20. */
public final class GpuStandIn {
    public final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    public final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (p, m, a) -> {
                if (m.getName().equals("glGetString")) {
                    switch ((Integer) a[0]) {
                        case GL10.GL_VERSION: return "OpenGL ES 2.0 stand-in";
                        case GL10.GL_VENDOR: return "stand-in";
                        case GL10.GL_RENDERER: return "proxy";
                        default: return "";
                    }
                }
                return defaultValue(m);
            });

    public final GL20 gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
            new Class<?>[] {GL20.class}, (p, m, a) -> {
                String n = m.getName();
                calls.merge(n, 1, Integer::sum);
                switch (n) {
                    case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                    case "glCreateShader": case "glCreateProgram":
                        return ids.getAndIncrement();
                    case "glGetShaderiv": case "glGetProgramiv": {
                        int pname = (Integer) a[1];
                        boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) a[2]).put(0, status ? 1 : 0); // 0 active attributes/uniforms
                        return null;
                    }
                    // Always complete, whereas a real driver reports an incomplete framebuffer
                    // when attachments are missing.
                    case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                    case "glGetString": // GL_EXTENSIONS must not be null (Texture -> supportsExtension)
                        return (Integer) a[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
                    case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
                    default: return defaultValue(m);
                }
            });

    static Object defaultValue(Method m) {
        Class<?> r = m.getReturnType();
        switch (m.getName()) {
            case "toString": return "GpuStandIn";
            case "hashCode": return 42;
            case "equals": return false;
        }
        if (r == int.class) return 0;
        if (r == boolean.class) return false;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        return null;
    }

    public int count(String glMethod) {
        return calls.getOrDefault(glMethod, 0);
    }
}
