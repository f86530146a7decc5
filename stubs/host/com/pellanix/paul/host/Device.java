/*
 * Stand-in for the device under Robolectric: no GPU, EGL or display exists on the JVM. It starts an
 * activity, does the GL thread's part (surface created, surface changed to 800x480, then one frame after
 * another in real time), gives touches and the back key to libGDX's view, and gives Robolectric's
 * MediaPlayer a default media info for every sound.
 */
package com.pellanix.paul.host;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class Device {
	public static final int WIDTH = 800, HEIGHT = 480;
	static final long FRAME_MS = 33;

	/** Shaders always compile and programs always link; strings are empty. */
	static class DeviceGL20 extends AndroidGL20 {
		@Override
		public void glGetShaderiv(int shader, int pname, IntBuffer params) {
			params.put(0, pname == GL_COMPILE_STATUS ? 1 : 0);
		}

		@Override
		public void glGetProgramiv(int program, int pname, IntBuffer params) {
			params.put(0, pname == GL_LINK_STATUS ? 1 : 0);
		}

		@Override
		public String glGetString(int name) {
			return "";
		}

		@Override
		public String glGetShaderInfoLog(int shader) {
			return "";
		}

		@Override
		public String glGetProgramInfoLog(int program) {
			return "";
		}

		@Override
		public int glCheckFramebufferStatus(int target) {
			return GL_FRAMEBUFFER_COMPLETE;
		}
	}

	static final GL10 GL10 = (GL10) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	public final ActivityController<? extends AndroidApplication> controller;
	public final AndroidApplication activity;
	public final AndroidGraphics graphics;

	public Device(Class<? extends AndroidApplication> activityClass) {
		// An hour long: Robolectric doubles a looping player's pending events at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(GL10, null);
		graphics.setGL20(new DeviceGL20());
		graphics.onSurfaceChanged(GL10, WIDTH, HEIGHT);
	}

	/** One frame: the game renders, then the UI thread runs what is due. */
	public void frame() {
		long start = System.currentTimeMillis();
		graphics.onDrawFrame(GL10);
		ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
		long left = FRAME_MS - (System.currentTimeMillis() - start);
		try {
			if (left > 0)
				Thread.sleep(left);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void frames(float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do
			frame();
		while (System.currentTimeMillis() < end);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
		frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void back() {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	View view() {
		return graphics.getView();
	}
}
