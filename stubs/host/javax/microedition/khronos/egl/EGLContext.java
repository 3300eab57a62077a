/* Stand-in for the phone's EGL driver (test source, see README). */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-only stand-in for the EGL driver. Robolectric never acquires javax.* classes, so the real
 * EGLContext comes from android-all on the plain class path, un-instrumented, and its static init
 * (new com.google.android.gles_jni.EGLImpl()) dies with UnsatisfiedLinkError (EGLImpl._nativeClassInit).
 * This class is first on the test class path and hands out a Proxy EGL10 instead.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class, EGL11.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "eglChooseConfig": // AndroidGraphics.checkGL20(): needs >= 1 config
                        if (a[4] != null) ((int[]) a[4])[0] = 1;
                        return true;
                    case "eglInitialize": case "eglTerminate": case "eglMakeCurrent": case "eglSwapBuffers":
                        return true;
                    case "eglGetDisplay": return EGL10.EGL_NO_DISPLAY;
                    case "eglGetCurrentContext": return EGL10.EGL_NO_CONTEXT;
                    case "eglGetError": return EGL10.EGL_SUCCESS;
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    case "toString": return "EGL stand-in";
                    default: // eglGetConfigAttrib -> false: libGDX falls back to 0s
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? false : r == int.class ? 0 : null;
                }
            });

    public static EGL getEGL() { return EGL_INSTANCE; }

    public abstract GL getGL();
}
