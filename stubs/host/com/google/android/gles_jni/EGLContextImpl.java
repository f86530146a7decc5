/*
 * Stand-in for the device's EGL context on the JVM (Robolectric): EGL10.EGL_NO_CONTEXT is one of these, and
 * android-all's version builds a GLImpl, whose native code does not exist here. This one holds no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
