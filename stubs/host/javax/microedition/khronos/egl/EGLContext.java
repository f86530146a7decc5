/*
 * Stand-in for the device's EGL on the JVM (Robolectric). android-all's EGLContext reaches native code that
 * does not exist here; this one hands out an EGL10 that reports one config and answers every call.
 * It comes before android-all on the test class path.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGLConfig CONFIG = new EGLConfig() {};
	private static final EGLDisplay DISPLAY = new EGLDisplay() {};
	private static final EGLSurface SURFACE = new EGLSurface() {};
	private static final EGLContext CONTEXT = new EGLContext() {
		public GL getGL() {
			return null;
		}
	};
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglChooseConfig":
					if (args[2] != null && ((EGLConfig[]) args[2]).length > 0)
						((EGLConfig[]) args[2])[0] = CONFIG;
					if (args[4] != null)
						((int[]) args[4])[0] = 1;
					return true;
				case "eglGetConfigAttrib":
					((int[]) args[3])[0] = 8;
					return true;
				case "eglGetError":
					return EGL10.EGL_SUCCESS;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return true;
				if (type == EGLDisplay.class)
					return DISPLAY;
				if (type == EGLSurface.class)
					return SURFACE;
				if (type == EGLContext.class)
					return CONTEXT;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
