/* Stand-in for the phone's EGL driver (test source, see README). */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Test-only stand-in: the real one creates a GLImpl whose static init needs native code (EGL10.EGL_NO_CONTEXT). */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;
    public EGLContextImpl(long ctx) { mEGLContext = ctx; }
    @Override public GL getGL() { return null; }
    @Override public boolean equals(Object o) { return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext; }
    @Override public int hashCode() { return Long.hashCode(mEGLContext); }
}
