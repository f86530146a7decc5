/*
 * Stand-in for Simple Facebook's SimpleFacebook (over the Facebook SDK 3.x): a plain sign-in service.
 * The account it signs in to comes from stubs/facebook.json (or the file the system property
 * stubs.facebook names): the user, their friends ("installed" when they play the game, "score" for the
 * level they reached) and the app requests waiting for the user. A picture named there is a file beside
 * the data file, served over HTTP on a local port, so that AsyncHttpClient fetches real image bytes (a
 * missing file answers 404). Login opens a session and then answers; logout closes it. Scores,
 * invitations, posts and app requests are kept in memory. Each request is printed and answered through
 * its listener on the Android main looper, as the library answers on the UI thread; while nobody is
 * signed in, requests other than login and logout fail.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sromku.simple.fb.entities.AppRequest;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.entities.Score;
import com.sromku.simple.fb.entities.Story;
import com.sromku.simple.fb.listeners.OnActionListener;
import com.sromku.simple.fb.listeners.OnAppRequestsListener;
import com.sromku.simple.fb.listeners.OnDeleteListener;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.listeners.OnScoresListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimpleFacebook {
	/** Friends and scores are answered in pages of this many. */
	private static final int PAGE = 5;
	private static final File DATA = new File(System.getProperty("stubs.facebook", "stubs/facebook.json"))
			.getAbsoluteFile();
	private static final Profile.Properties USER = new Profile.Properties.Builder().add("id").add("name")
			.build();
	private static SimpleFacebookConfiguration configuration;
	private static SimpleFacebook instance;
	private static HttpServer pictures;

	private final Application application;
	private final Handler mainLooper = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	private final List<JsonObject> friends = new ArrayList<JsonObject>();
	/** Scores by user id. */
	private final Map<String, Integer> scores = new HashMap<String, Integer>();
	private final List<AppRequest> requests = new ArrayList<AppRequest>();
	/** Invitations sent: the ids of the friends invited, by request id. */
	private final Map<String, List<String>> invitations = new HashMap<String, List<String>>();
	/** Scores, feeds, photos and stories published, by post id. */
	private final Map<String, Object> posts = new LinkedHashMap<String, Object>();
	private JsonObject me;
	private Exception dataError;
	private Session session = new Session(null);
	private int lastId;

	private SimpleFacebook(Application application) {
		this.application = application;
		try (Reader reader = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
			JsonObject account = JsonParser.parseReader(reader).getAsJsonObject();
			me = account.getAsJsonObject("me");
			for (JsonElement friend : account.getAsJsonArray("friends")) {
				friends.add(friend.getAsJsonObject());
			}
			for (JsonObject user : users()) {
				if (user.has("score")) {
					scores.put(user.get("id").getAsString(), user.get("score").getAsInt());
				}
			}
			requests.addAll(gson.<List<AppRequest>>fromJson(account.get("requests"),
					new TypeToken<List<AppRequest>>() {}.getType()));
		} catch (IOException | RuntimeException e) {
			me = null;
			dataError = e;
		}
	}

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		SimpleFacebook.configuration = configuration;
	}

	/** One service per application, so that a new one (each Robolectric test makes one) starts signed out. */
	public static SimpleFacebook getInstance(Activity activity) {
		if (instance == null || instance.application != activity.getApplication()) {
			instance = new SimpleFacebook(activity.getApplication());
		}
		return instance;
	}

	/** The stand-in starts no activity, so no result is its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void login(final OnLoginListener listener) {
		print("login, " + configuration);
		post(() -> {
			if (me == null) {
				listener.onException(dataError);
				return;
			}
			session = new Session(UUID.randomUUID().toString());
			listener.onLogin();
		});
	}

	public void logout(final OnLogoutListener listener) {
		print("logout");
		post(() -> {
			session = new Session(null);
			listener.onLogout();
		});
	}

	public boolean isLogin() {
		return session.getAccessToken() != null;
	}

	public Session getSession() {
		return session;
	}

	public void getProfile(Profile.Properties properties, final OnProfileListener listener) {
		print("get profile " + properties);
		if (signedOut(listener)) {
			return;
		}
		final Profile profile = gson.fromJson(select(me, properties), Profile.class);
		post(() -> listener.onComplete(profile));
	}

	public void getFriends(OnFriendsListener listener) {
		getFriends(null, listener);
	}

	/** Without properties every property comes back. */
	public void getFriends(Profile.Properties properties, OnFriendsListener listener) {
		print("get friends" + (properties == null ? "" : " " + properties));
		if (signedOut(listener)) {
			return;
		}
		List<Profile> list = new ArrayList<Profile>();
		for (JsonObject friend : friends) {
			list.add(gson.fromJson(select(friend, properties), Profile.class));
		}
		pages(listener, list, 0);
	}

	/** The scores of the user and the friends who have one, highest first. */
	public void getScores(OnScoresListener listener) {
		print("get scores");
		if (signedOut(listener)) {
			return;
		}
		List<Score> list = new ArrayList<Score>();
		for (JsonObject user : users()) {
			Integer score = scores.get(user.get("id").getAsString());
			if (score != null) {
				JsonObject json = new JsonObject();
				json.add("user", select(user, USER));
				json.addProperty("score", score);
				list.add(gson.fromJson(json, Score.class));
			}
		}
		list.sort((a, b) -> b.getScore() - a.getScore());
		pages(listener, list, 0);
	}

	public void publish(Score score, OnPublishListener listener) {
		print("publish score " + score.getScore());
		if (!signedOut(listener)) {
			scores.put(me.get("id").getAsString(), score.getScore());
			posted(score, listener);
		}
	}

	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		print("publish feed " + feed + (withDialog ? " with dialog" : ""));
		if (!signedOut(listener)) {
			posted(feed, listener);
		}
	}

	public void publish(String entityId, Photo photo, OnPublishListener listener) {
		print("publish " + photo + " to " + entityId);
		if (!signedOut(listener)) {
			posted(photo, listener);
		}
	}

	public void publish(Photo photo, OnPublishListener listener) {
		publish("me", photo, listener);
	}

	public void publish(Story story, OnPublishListener listener) {
		print("publish story " + story);
		if (!signedOut(listener)) {
			posted(story, listener);
		}
	}

	/** The user picks every friend who has not installed the game; with none, the dialog is cancelled. */
	public void invite(String message, final OnInviteListener listener, String data) {
		print("invite \"" + message + "\", data " + data);
		if (!isLogin()) {
			post(() -> listener.onFail("Not logged in"));
			return;
		}
		final List<String> invited = new ArrayList<String>();
		for (JsonObject friend : friends) {
			if (!friend.has("installed") || !friend.get("installed").getAsBoolean()) {
				invited.add(friend.get("id").getAsString());
			}
		}
		if (invited.isEmpty()) {
			post(listener::onCancel);
			return;
		}
		final String requestId = String.valueOf(++lastId);
		invitations.put(requestId, invited);
		print("request " + requestId + " sent to " + invited);
		post(() -> listener.onComplete(invited, requestId));
	}

	public void getAppRequests(final OnAppRequestsListener listener) {
		print("get app requests");
		if (signedOut(listener)) {
			return;
		}
		final List<AppRequest> waiting = new ArrayList<AppRequest>(requests);
		post(() -> listener.onComplete(waiting));
	}

	public void deleteRequest(final String requestId, final OnDeleteListener listener) {
		print("delete app request " + requestId);
		if (signedOut(listener)) {
			return;
		}
		post(() -> {
			if (requests.removeIf(request -> request.getRequestId().equals(requestId))) {
				listener.onComplete(null);
			} else {
				listener.onFail("No app request " + requestId);
			}
		});
	}

	private List<JsonObject> users() {
		List<JsonObject> users = new ArrayList<JsonObject>(friends);
		users.add(0, me);
		return users;
	}

	/** The user's properties that were asked for (all without properties); a picture becomes its URL. */
	private JsonObject select(JsonObject user, Profile.Properties properties) {
		JsonObject selected = new JsonObject();
		for (String property : user.keySet()) {
			if (properties == null || properties.has(property)) {
				JsonElement value = user.get(property);
				selected.add(property,
						property.equals("picture") ? new JsonPrimitive(pictureUrl(value.getAsString())) : value);
			}
		}
		return selected;
	}

	private <T> void pages(final OnActionListener<List<T>> listener, final List<T> all, final int from) {
		post(() -> {
			final int to = Math.min(from + PAGE, all.size());
			listener.setNext(to < all.size() ? () -> pages(listener, all, to) : null);
			listener.onComplete(new ArrayList<T>(all.subList(from, to)));
		});
	}

	private void posted(Object what, final OnPublishListener listener) {
		final String postId = me.get("id").getAsString() + "_" + ++lastId;
		posts.put(postId, what);
		post(() -> listener.onComplete(postId));
	}

	private boolean signedOut(final OnActionListener<?> listener) {
		if (isLogin()) {
			return false;
		}
		post(() -> listener.onFail("Not logged in"));
		return true;
	}

	private void post(Runnable answer) {
		mainLooper.post(answer);
	}

	private static void print(String request) {
		System.out.println("Facebook: " + request);
	}

	/** The URL of a picture file beside the data file; the first call opens the port that serves them. */
	private static synchronized String pictureUrl(String file) {
		if (pictures == null) {
			try {
				pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				pictures.createContext("/", SimpleFacebook::servePicture);
				// Started from a daemon thread, so that the server's thread is a daemon too.
				Thread starter = new Thread(pictures::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/" + file;
	}

	private static void servePicture(HttpExchange exchange) throws IOException {
		File file = new File(DATA.getParentFile(), exchange.getRequestURI().getPath().substring(1));
		if (file.isFile()) {
			byte[] bytes = Files.readAllBytes(file.toPath());
			String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}
