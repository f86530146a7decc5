package com.pellanix.paul;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.libfacebook.ConnectWithFacebook;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.config.Json2Config;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * libGDX without a device, for the tests of rules and data: a headless application (preferences under
 * ~/.prefs/paul-tests), a do-nothing GL20 that reports shaders compiled and programs linked, and a host that
 * is not connected and shows no ads. Started once per JVM.
 */
public class Headless {
	private static boolean started;

	public static void start() {
		if (started)
			return;
		started = true;
		HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
		c.preferencesDirectory = ".prefs/paul-tests/";
		new HeadlessApplication(new ApplicationAdapter() {
		}, c);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					if (args != null && args.length == 3 && args[2] instanceof IntBuffer
							&& (args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS)))
						((IntBuffer) args[2]).put(0, 1);
					if (method.getReturnType() == int.class)
						return method.getName().startsWith("glCreate") ? 1 : 0;
					return method.getReturnType() == boolean.class ? false : null;
				});
		RiddleGame.android_app = (ConnectWithFacebook) Proxy.newProxyInstance(Headless.class.getClassLoader(),
				new Class<?>[] { ConnectWithFacebook.class, DoodlePublic.class, FlurryInterface.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		Json2Config.forTest = false;
	}

	/** Loads all that Assets.load queues for the screen size, as the loading screen does. */
	public static void loadAssets(boolean smallScreen) {
		start();
		RiddleGame.isSmallScreen = smallScreen;
		Assets.load(null);
		Assets.manager.finishLoading();
		Assets.get();
	}
}
