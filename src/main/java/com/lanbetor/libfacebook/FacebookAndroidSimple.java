/*
 * Bridges a libgdx game to Facebook through the SimpleFacebook library, and reports each result
 * back through the ConnectCallback stored in game. Each Facebook call is posted to the UI thread
 * with runOnUiThread, and its listener tells the game how it ended. Users are cached in a
 * concurrent map under the key "me" or under their Facebook id. That map is saved to
 * SharedPreferences as Gson JSON in onPause and reloaded in onCreate, and profile pictures are
 * downloaded into private files. Callers can chain steps through a queue of Runnables, which
 * login, profile, friend and score completions advance with runNextAction.
 */
package com.lanbetor.libfacebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.facebook.SessionDefaultAudience;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.lanbetor.libfacebook.facebookinterface.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.AppRequest;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.entities.Score;
import com.sromku.simple.fb.entities.Story;
import com.sromku.simple.fb.listeners.OnAppRequestsListener;
import com.sromku.simple.fb.listeners.OnDeleteListener;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.listeners.OnScoresListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.Header;

/**
 * Since mSimpleFacebook is only assigned in onResume and onActivityResult, every Facebook method
 * here expects the activity to have been resumed at least once; setGameCallback must also be
 * called first, because the listeners call game without a null check.
 */
public class FacebookAndroidSimple extends AndroidApplication implements
		ConnectWithFacebook {

	/**
	 * This is the SimpleFacebook singleton bound to this activity, fetched again on every resume;
	 * before the first onResume it is null.
	 */
	private SimpleFacebook mSimpleFacebook;
	/**
	 * This value is parsed once in onCreate from the fb_picture_size resource, and it is used as
	 * both the width and the height of every square picture requested.
	 */
	private int pictureSize;
	private ConnectCallback game;
	/**
	 * Keys are "me" for the logged-in user and the Facebook id for each friend. Listeners, picture
	 * downloads and the game's getters all read this map, and logout replaces it with a new empty
	 * one.
	 */
	private Map<String, FacebookUser> users;
	private SharedPreferences mPrefs;
	private static final String TAG = FacebookAndroidSimple.class
			.getSimpleName();

	/**
	 * With setAskForAllPermissionsAtOnce(true), all four permissions are requested in one login
	 * dialog.
	 */
	private static Permission[] permissions = new Permission[] {
			Permission.PUBLISH_ACTION, Permission.EMAIL,
			Permission.USER_PHOTOS, Permission.USER_FRIENDS, };

	/**
	 * This is a FIFO queue of pending steps. ConcurrentLinkedQueue lets the game enqueue from its
	 * own thread while the listeners poll it.
	 */
	Queue<Runnable> actionQueue = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * One client is shared by every PictureDownloader.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	@Override
	public void clearActions() {
		actionQueue.clear();
	}

	@Override
	public void addAction(Runnable runnable) {
		actionQueue.add(runnable);
	}

	@Override
	public void addActions(List<Runnable> runnableList) {
		actionQueue.addAll(runnableList);
	}

	/**
	 * Takes the head of the queue and runs it on the calling thread; an empty queue makes this a
	 * no-op. Each completed request consumes exactly one queued step, so a queue of [fetchMe,
	 * fetchFriends] needs two completions to drain.
	 */
	@Override
	public void runNextAction() {
		Runnable runnable = actionQueue.poll();
		if (runnable != null) {
			runnable.run();
		}
	}

	@Override
	public void setGameCallback(ConnectCallback gameCallback) {
		game = gameCallback;
	}

	@Override
	public ConnectCallback getGameCallback() {
		return game;
	}

	@Override
	public void logger(String action, String msg) {
		// elements[0] is logger itself, so elements[1] is its caller. A call from inside a
		// listener therefore logs the anonymous class name, such as FacebookAndroidSimple$1$1, and
		// its callback method.
		StackTraceElement[] elements = new Throwable().getStackTrace();
		String callerClassName = elements[1].getClassName();
		String callerMethodName = elements[1].getMethodName();
		Log.d(TAG, action + " [" + callerClassName + ", " + callerMethodName
				+ "] " + msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// parseInt throws NumberFormatException if the resource is not a plain integer, and that
		// would abort onCreate.
		pictureSize = Integer.parseInt(getString(R.string.fb_picture_size));

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(getString(R.string.fb_app_id))
				.setNamespace(getString(R.string.fb_namespace))
				.setPermissions(permissions)
				.setAskForAllPermissionsAtOnce(true)
				.setDefaultAudience(SessionDefaultAudience.EVERYONE)
				.build();
		
		// The configuration is static and is installed before any SimpleFacebook.getInstance call,
		// the first of which happens in onResume.
		SimpleFacebook.setConfiguration(configuration);

		super.onCreate(savedInstanceState);

		mPrefs = getPreferences(MODE_PRIVATE);
		users = new ConcurrentHashMap<String, FacebookUser>();

		Gson gson = getGson();

		// "userKeys" holds a JSON array of the map keys, and each key has its own preference
		// holding that user's JSON. The "[]" default means a first run restores nothing.
		String json = mPrefs.getString("userKeys", "[]");
		ArrayList<String> userKeys = gson.fromJson(json,
				new TypeToken<ArrayList<String>>() {
				}.getType());

		for (String userKey : userKeys) {
			json = mPrefs.getString(userKey, "");
			FacebookUser user = gson.fromJson(json, FacebookUser.class);
			users.put(userKey, user);
		}

	}

	/**
	 * A new Gson is built on each call with the same settings for writing and reading: longs are
	 * written as strings, nulls are kept, and adapters handle the SDK's GraphObject and GraphUser
	 * types held inside FacebookUser.
	 */
	private Gson getGson() {
		return new GsonBuilder().serializeNulls() 
				.setLongSerializationPolicy(LongSerializationPolicy.STRING)
				.registerTypeAdapter(GraphObject.class,
						new GraphObjectAdapter())
				.registerTypeAdapter(GraphUser.class, new GraphUserAdapter())
				.create();
	}

	@Override
	public void onPause() {
		super.onPause();
		// An empty map writes nothing, so after logout the removed preferences are not recreated.
		if (users.size() > 0) {
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			Gson gson = getGson();
			// The key list is rewritten in full on every pause, but the JSON of users already
			// flagged as saved is not rewritten.
			String json = gson.toJson(new ArrayList<String>(users.keySet()));
			prefsEditor.putString("userKeys", json);

			for (String userKey : users.keySet()) {
				FacebookUser user = users.get(userKey);
				if (!user.isSaved()) {
					json = gson.toJson(user);
					prefsEditor.putString(userKey, json);
					user.setSaved(true);
				}
			}

			// commit writes synchronously before onPause returns.
			prefsEditor.commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// getInstance(this) rebinds the singleton to this activity every time it resumes.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Android delivers onActivityResult before onResume, so the instance is fetched here
			// as well. The result is forwarded so that the library can finish login and dialog
			// flows before libgdx gets it.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			mSimpleFacebook.onActivityResult(this, requestCode, resultCode,
					data);
			super.onActivityResult(requestCode, resultCode, data);
		} catch (NullPointerException e) {

		}
	}

	@Override
	public void showToast(final String message) {
		logger("run", "message: " + message);
		// A Toast must be shown from the UI thread, and posting it makes showToast callable from
		// any thread, including the listeners.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void login(final String type) {
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnLoginListener onLoginListener = new OnLoginListener() {

					@Override
					public void onLogin() {
						logger("", "Logged in");
						// The queued step runs before game.loggedIn, so a step such as
						// getMeInformation that was queued before login starts as soon as the
						// session opens.
						runNextAction();
						game.loggedIn(type);
						showToast("Logged in.");
					}

					@Override
					public void onNotAcceptingPermissions(Permission.Type type) {
						logger("",
								String.format(
										"User didn't accept %s permissions",
										type.name()));
						showToast(String
								.format("Fail to login! You didn't accept %s permissions",
										type.name()));
					}

					@Override
					public void onThinking() {
						logger("", "");
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to login!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to login! " + reason.toString());
					}

				};

				mSimpleFacebook.login(onLoginListener);

			}
		});

	}

	@Override
	public void logout(final String type) {
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnLogoutListener onLogoutListener = new OnLogoutListener() {

					@Override
					public void onLogout() {
						logger("", "You are logged out");

						// The stored key list and each user's entry are removed, and then the map
						// is replaced. Without that, the getters and the next onPause would still
						// see the old account's users.
						SharedPreferences.Editor prefsEditor = mPrefs.edit();
						prefsEditor.remove("userKeys");
						for (String userKey : users.keySet()) {
							prefsEditor.remove(userKey);
						}
						prefsEditor.commit();
						users = new ConcurrentHashMap<String, FacebookUser>();

						game.loggedOut(type);
						// Pending steps are dropped because they were queued for the ended
						// session.
						clearActions();
						showToast("You are logged out.");
					}

					@Override
					public void onThinking() {
						logger("", "");

					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());

						showToast("Fail to logout!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to logout! " + reason.toString());
					}
				};

				mSimpleFacebook.logout(onLogoutListener);

			}
		});

	}

	@Override
	public boolean isConnected() {
		// This throws if called before onResume has set mSimpleFacebook.
		return mSimpleFacebook.isLogin();
	}

	@Override
	public void getMeInformation() {
		// startTime is taken before the request is posted and is handed back on success or
		// failure, so the game can measure the whole round trip.
		final long startTime = System.currentTimeMillis();
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnProfileListener onProfileResponse = new OnProfileListener() {

					@Override
					public void onComplete(Profile profile) {
						logger("", "My profile id = " + profile.getId());
						// On the first fetch the "me" entry is created and its picture downloaded.
						// Later fetches download again only if the picture URL changed or no
						// picture file is recorded. For example, the same URL with a pictureFile
						// of "" still triggers a download.
						FacebookUser me = users.get("me");
						if (me == null) {
							me = new FacebookUser(profile);
							me.setId(profile.getId());
							users.put("me", me);
							new PictureDownloader("me", me.getProfile()
									.getPicture()).run();
						} else {
							boolean shouldDownloadPicture = false;
							if (!profile.getPicture().equals(
									me.getProfile().getPicture())) {
								shouldDownloadPicture = true;
							} else {
								if (me.getPictureFile() == null
										|| me.getPictureFile().length() == 0) {
									shouldDownloadPicture = true;
								}
							}
							// The new profile is stored before the download starts, because
							// PictureDownloader looks the user up by key and reads the profile id
							// to name the file.
							me.setProfile(profile);
							if (shouldDownloadPicture) {
								new PictureDownloader("me", me.getProfile()
										.getPicture()).run();
							}
						}
						// The game is told right away; the picture arrives later through
						// setUserInformation.
						game.setMeInformation(me, startTime);
						runNextAction();
					}
					

					@Override
					public void onException(Throwable throwable) {
						// Both failure paths tell the game with the same startTime, and then fall
						// back to the listener's default handling.
						game.setMefailed(startTime);						
						super.onException(throwable);
					}

					@Override
					public void onFail(String reason) {
						game.setMefailed(startTime);
						super.onFail(reason);
					}
					
					

				};

				// Only the fields named here are requested: id, name, gender, and a square picture
				// of pictureSize by pictureSize.
				PictureAttributes pictureAttributes = Attributes
						.createPictureAttributes();
				pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
				pictureAttributes.setHeight(pictureSize);
				pictureAttributes.setWidth(pictureSize);
				Profile.Properties properties = new Profile.Properties.Builder().add("id")
						.add("name").add("gender").add("picture", pictureAttributes)
						.build();

				mSimpleFacebook.getProfile(properties, onProfileResponse);

			}
		});

	}

	/**
	 * Requests the friend list with the library's default fields, logs how many friends came back
	 * and notifies the game, without caching any of them.
	 */
	public void getFriends(){
		

		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnFriendsListener onFriendsListener = new OnFriendsListener() {

					@Override
					public void onComplete(List<Profile> friends) {
						logger("", "X Number of friends = " + friends.size());						
						game.setFriendsInformation();

						// If hasNext() reports more, getNext() continues the paging; otherwise the
						// next queued step runs.
						if (hasNext()) {
							getNext();
						} else {
							runNextAction();
						}

					}

				};

				mSimpleFacebook.getFriends(onFriendsListener);

			}
		});

	}
	
	@Override
	public void getFriendsInformation() {
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnFriendsListener onFriendsListener = new OnFriendsListener() {

					@Override
					public void onComplete(List<Profile> friends) {
						logger("", "Number of friends = " + friends.size());
						ArrayList<String> keepList = new ArrayList<String>();

						for (Profile profile : friends) {
							// Only friends who have the app installed are cached, and the others
							// are just logged. Friends cached earlier are never removed by this
							// pass.
							if (profile.getInstalled()) {
								String userid = profile.getId();
								keepList.add(userid);
								if (users.containsKey(userid)) {
									FacebookUser fbuser = users.get(userid);

									boolean shouldDownloadPicture = false;
									// The same rule as for "me" applies: download again only when
									// the URL changed or no picture file is recorded yet.
									if (!profile.getPicture().equals(
											fbuser.getProfile().getPicture())) {
										shouldDownloadPicture = true;
									} else {
										if (fbuser.getPictureFile() == null
												|| fbuser.getPictureFile()
														.length() == 0) {
											shouldDownloadPicture = true;
										}
									}
									fbuser.setProfile(profile);
									if (shouldDownloadPicture) {
										new PictureDownloader(userid, fbuser
												.getProfile().getPicture())
												.run();
									}
								} else {
									// A friend seen for the first time is added to the map before
									// its picture download starts, so the downloader can find the
									// friend by id when the download finishes.
									FacebookUser fbuser = new FacebookUser(
											profile);
									users.put(userid, fbuser);
									new PictureDownloader(userid, fbuser
											.getProfile().getPicture()).run();
								}
							} else {

								logger("", profile.getName() + "un installed");
							}
						}

						// The game is told once the downloads have been started, not once they
						// have finished; each picture that completes is reported separately.
						game.setFriendsInformation();

						if (hasNext()) {
							getNext();
						} else {
							runNextAction();
						}

					}

				};

				PictureAttributes pictureAttributes = Attributes
						.createPictureAttributes();
				pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
				pictureAttributes.setHeight(pictureSize);
				pictureAttributes.setWidth(pictureSize);
				// Unlike getFriends, this request names its fields, so installed, id, name, gender
				// and a square picture come back for each friend.
				Profile.Properties properties = new Profile.Properties.Builder().add("installed")
						.add("id").add("name").add("gender")
						.add("picture", pictureAttributes).build();

				mSimpleFacebook.getFriends(properties, onFriendsListener);
			}
		});

	}
	
	// app request
	@Override
	public void getRequestData(final String inRequestId) {
		logger("run", inRequestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnAppRequestsListener onAppRequestsListener = new OnAppRequestsListener() {

					@Override
					public void onComplete(List<AppRequest> response) {
					
					}

				};

				mSimpleFacebook.getAppRequests(onAppRequestsListener);

			}
		});

	}

	@Override
	public void deleteRequest(final String inRequestId) {
		logger("run", inRequestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnDeleteListener onDeleteListener = new OnDeleteListener() {

					@Override
					public void onComplete(Void response) {
						logger("", "Deleted successfully");
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
					}

				};
				// The outcome of the deletion is only logged, and neither the game nor the user is
				// told.
				mSimpleFacebook.deleteRequest(inRequestId, onDeleteListener);
			}
		});

	}

	@Override
	public void inviteFriends(final String message, final String data, final String type) {
		logger("run", "message: " + message + " data: " + data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnInviteListener onInviteListener = new OnInviteListener() {

					@Override
					public void onComplete(List<String> invitedFriends,
							String requestId) {
						logger("", "Invitation was sent to "
								+ invitedFriends.size()
								+ " users with request id " + requestId);
						
						// A request id of "0" is treated as a failed invite, and the game hears
						// about the invite only when a real id comes back, along with the number
						// of invited friends.
						if (requestId.equals("0")){
							showToast("Fail to invite for wrong request id. Please try again!");
						}else{
							showToast("Invitation was sent to " + invitedFriends.size() + " users.");
							game.invitedSuccess(type, invitedFriends.size());
						}
					}

					@Override
					public void onCancel() {
						logger("", "Canceled the dialog.");
						showToast("Canceled the dialog.");
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to invite. Please try again!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to invite. " + reason.toString());
					}
				};

				mSimpleFacebook.invite(message, onInviteListener, data);
			}
		});

	}

	@Override
	public void checkIncomingNotification() {
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnAppRequestsListener onAppRequestsListener = new OnAppRequestsListener() {

					@Override
					public void onComplete(List<AppRequest> response) {
						logger("", "response: " + response);
						// Each pending app request is deleted by its own call to deleteRequest,
						// which posts a separate asynchronous request; an empty list deletes
						// nothing.
						for (AppRequest request : response) {
							deleteRequest(request.getRequestId());
						}
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
					}

				};

				mSimpleFacebook.getAppRequests(onAppRequestsListener);
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void printKeyHash(String packageName) {
		logger("run", "packageName");
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// For each signing certificate of the package, the Base64 of its SHA-1 digest is
			// logged; that is the key hash the Facebook developer settings ask for.
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// android.util.Base64 exists only from API level 8, which is why the Base64 form
				// is logged only above level 7.
				if (Build.VERSION.SDK_INT > 7)
					logger("",
							"KeyHash: "
									+ Base64.encodeToString(md.digest(),
											Base64.DEFAULT));
				else
					logger("", "unencoded KeyHash: " + md.digest());
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger("", "KeyHash Error: " + e.toString());
		} catch (NoSuchAlgorithmException e) {
			logger("", "KeyHash Error: " + e.toString());
		}
	}

	/**
	 * Downloads one picture URL, scales it to a square of fb_picture_size, compresses it as JPEG
	 * at quality 85, and stores it as the private file "<profile id>.jpg". It then records that
	 * file name on the user and calls game.setUserInformation. The user is looked up by userKey
	 * only when the download completes.
	 */
	private class PictureDownloader implements Runnable {

		private String userKey;
		private String url;

		public PictureDownloader(String userKey, String url) {
			this.userKey = userKey;
			this.url = url;
		}

		@Override
		public void run() {

			client.get(url, new BinaryHttpResponseHandler() {
				@Override
				public void onSuccess(byte[] fileData) {
					// The downloaded bytes are decoded at full size and then scaled to wh by wh
					// with filtering, whatever the server returned.
					Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0,
							fileData.length);

					int wh = Integer
							.valueOf(getString(R.string.fb_picture_size));
					// Starting capacity is two bytes per pixel of the square, e.g. wh = 128 gives
					// 32768 bytes; the stream grows by itself as the JPEG needs.
					int size = 2 * wh * wh;

					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, wh,
							wh, true);

					// A failed JPEG compression is not a full buffer and would fail again, so the
					// picture is then left without a file
					while (true) {
						ByteArrayOutputStream outStream = new ByteArrayOutputStream(
								size);
						if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85,
								outStream)) {
							byte[] buffer = outStream.toByteArray();

							try {
								// If logout replaced the map while the download was running, this
								// lookup finds nothing, and the resulting exception is caught and
								// logged below.
								FacebookUser user = users.get(userKey);
								// try-with-resources closes the file even if the write fails, and
								// MODE_PRIVATE overwrites any earlier picture of the same user.
								try (OutputStream pictureFile = openFileOutput(user
										.getProfile().getId() + ".jpg",
										MODE_PRIVATE)) {
									pictureFile.write(buffer);
								}
								user.setPictureFile(user.getProfile().getId()
										+ ".jpg");

								// The file name is set before the game is told, so the game can
								// open the file from setUserInformation.
								game.setUserInformation(user);

								logger("",
										"downloaded " + user.getPictureFile()
												+ ", from " + url);
							} catch (Exception e) {
								logger("", e.toString());
							}
							break;
						} else {
							size = 3 * size / 2;
							outStream = null;
							break;
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] binaryData, Throwable error) {
					logger("", "PictureDownloader failed, code: " + statusCode
							+ ". " + error.toString());
					// The library's default failure handling still runs after the failure is
					// logged.
					super.onFailure(statusCode, headers, binaryData, error);
				}

			});
		}
	}

	@Override
	public FacebookUser getUser(String userid) {
		return users.get(userid);
	}

	@Override
	public ArrayList<FacebookUser> getUserList(boolean sorted) {
		ArrayList<FacebookUser> userList;
		// If "me" is missing, a profile fetch is started and an empty list is returned, so the
		// caller has to ask again after setMeInformation.
		if (!users.containsKey("me")) {
			getMeInformation();
			userList = new ArrayList<FacebookUser>();
		} else {
			userList = new ArrayList<FacebookUser>();
			for (String userKey : users.keySet()) {
				if (!userKey.equals("me")) {
					FacebookUser user = users.get(userKey);
					// Only friends with a positive score are listed, and "me" is never included.
					if (user.getScore() > 0) {
						userList.add(user);

					}
				}
			}
			if (sorted) {
				// The sort is by score in descending order. For lhs = 10 and rhs = 30, the signum
				// of 20 is 1, so lhs is placed after rhs.
				Collections.sort(userList, new Comparator<FacebookUser>() {
					@Override
					public int compare(FacebookUser lhs, FacebookUser rhs) {
						return Long.signum(rhs.getScore() - lhs.getScore());
					}
				});
			}

		}

		return userList;

	}

	@Override
	public void getScore() {
		logger("run", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnScoresListener onScoresListener = new OnScoresListener() {

					@Override
					public void onComplete(List<Score> scores) {
						logger("", "Number of scores = " + scores.size());

						// Scores are applied only when "me" is cached. "me" is stored under the
						// key "me" rather than under its id, so it is matched by id separately.
						// Scores for ids that are not cached are ignored.
						FacebookUser me = users.get("me");

						if (me != null) {

							for (Score score : scores) {
								String userid = score.getUser().getId();
								if (userid.equals(me.getId())) {
									me.setScore(score.getScore());
								}
								if (users.containsKey(userid)) {
									FacebookUser fbuser = users.get(userid);
									fbuser.setScore(score.getScore());
								}
							}

							game.setScores();
						}

						// The chain continues even when "me" was missing and no score was applied.
						if (hasNext()) {
							getNext();
						} else {
							runNextAction();
						}
						


					}

				};
				mSimpleFacebook.getScores(onScoresListener);

			}
		});

	}

	@Override
	public void postScore(final int score) {
		logger("run", "Post Score: " + score);
		final long startTime = System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnPublishListener onPublishListener = new OnPublishListener() {

					@Override
					public void onComplete(String postId) {
						logger("", "Published successfully.");
						// postOver is called on success, exception and failure alike, so the game
						// can always stop waiting for the post.
						game.postOver(startTime);

					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						game.postOver(startTime);
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						game.postOver(startTime);
					}

				};

				Score scoreBuild = new Score.Builder().setScore(score).build();
				mSimpleFacebook.publish(scoreBuild, onPublishListener);
			}
		});

	}

	@Override
	public void publishFeed(final Feed feed, final boolean withDialog, final String type) {
		logger("run", "Feed: " + feed + " withDialog: " + withDialog);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnPublishListener onPublishListener = new OnPublishListener() {

					@Override
					public void onComplete(String postId) {
						logger("", "Published successfully. The new post id = "
								+ postId);						
						showToast("Published successfully.");
						game.publishedSuccess(type);					
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to publish. Please try again!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
					}

				};

				// withDialog selects whether the feed is shown in a dialog. A failure here is only
				// logged, with no toast.
				mSimpleFacebook.publish(feed, withDialog, onPublishListener);

			}
		});

	}

	@Override
	public void publishStoryWithPhoto(Map<String, Object> data, final byte[] photoData, final String type) {
		logger("run", "data: " + data);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/**
				 * This will return you the post id on success
				 */
				OnPublishListener onPublishListener = new OnPublishListener() {

					@Override
					public void onComplete(String postId) {
						logger("", "Published successfully. The new post id = "
								+ postId);
						// A post id of "0" is treated as a failure, and game.publishedSuccess is
						// called only for a real id.
						if (postId.equals("0")){
							showToast("Fail to publish for wrong post id. Please try again!");
						}else{
							showToast("Published successfully.");
							game.publishedSuccess(type);
						}
						
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to publish. Please try again!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to publish. " + reason.toString());
					}

				};


				// The photo is posted to "me" under the fixed name "test photo story".
				Photo.Builder builder = new Photo.Builder();
				Photo photo = builder
						.setImage(photoData)
						.setName("test photo story").build();
				mSimpleFacebook.publish("me", photo, onPublishListener);
			}
		});

	}

	@Override
	public void publishPhoto(final String photoName, final byte[] photoData, boolean withDialog, final String type) {
		logger("run", "photoName: " + photoName);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnPublishListener onPublishListener = new OnPublishListener() {

					@Override
					public void onComplete(String postId) {
						logger("", "Published successfully.");
											
						showToast("Published successfully.");
						game.publishedSuccess(type);							

					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to publish. Please try again!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to publish. " + reason.toString());
					}

				};

				Photo photo = new Photo.Builder()
						.setImage(photoData)
						.setName(photoName).build();
				// The photo is published under the caller's photoName.
				mSimpleFacebook.publish(photo, onPublishListener);
			}
		});

	}

	@Override
	public void publishStory(final Story story, final String type) {
		logger("run", "Story: " + story);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OnPublishListener onPublishListener = new OnPublishListener() {

					@Override
					public void onComplete(String postId) {
						logger("", "Published successfully. The new post id = "
								+ postId);
						// As with the other publish calls, a post id of "0" counts as a failure
						// and does not notify the game.
						if (postId.equals("0")){
							showToast("Fail to publish for wrong post id. Please try again!");
						}else{
							showToast("Published successfully.");
							game.publishedSuccess(type);
						}						
					}

					@Override
					public void onException(Throwable throwable) {
						logger("", throwable.toString());
						showToast("Fail to publish. Please try again!");
					}

					@Override
					public void onFail(String reason) {
						logger("", reason.toString());
						showToast("Fail to publish. " + reason.toString());
					}

				};

				mSimpleFacebook.publish(story, onPublishListener);

			}
		});

	}

	@Override
	public void askForPublishActionsForScores(int score) {
		// PENDING
	}

	@Override
	public String getAccessToken() {
		// Reads the token from the library's current session, which needs mSimpleFacebook to be
		// set.
		return mSimpleFacebook.getSession().getAccessToken();
	}

	@Override
	public String getAppVersionName() {
		return getString(R.string.app_versionName);
	}

	@Override
	public boolean hasFacebookFeatures(FacebookDialog.ShareDialogFeature... features) {

		// Reports whether the Facebook share dialog can be presented on this device with all the
		// given features.
		return FacebookDialog.canPresentShareDialog(getApplicationContext(),
				features);
	}

	@Override
	public LanguageType getLanguage() {
		// Locale.toString gives forms such as "zh_CN", "ja_JP" or "pt_BR". Chinese is matched
		// exactly, and every other language by its prefix. For example, "pt_BR" gives pt, while
		// "zh_HK" matches none of the tests and falls back to en.
		String locale = Locale.getDefault().toString();
		logger("", locale);

		if (locale.equalsIgnoreCase("zh_CN") || locale.equalsIgnoreCase("zh")){
			return LanguageType.zh_cn;
		}else if (locale.equalsIgnoreCase("zh_TW")){
			return LanguageType.zh_tw;	
		}else if (locale.startsWith("ja")){
			return LanguageType.ja;
		}else if (locale.startsWith("ko")){
			return LanguageType.ko;
		}else if (locale.startsWith("fr")){
			return LanguageType.fr;
		}else if (locale.startsWith("de")){
			return LanguageType.de;
		}else if (locale.startsWith("it")){
			return LanguageType.it;
		}else if (locale.startsWith("es")){
			return LanguageType.es;
		}else if (locale.startsWith("no")){
			return LanguageType.no;
		}else if (locale.startsWith("th")){
			return LanguageType.th;
		}else if (locale.startsWith("tr")){
			return LanguageType.tr;
		}else if (locale.startsWith("pt")){
			return LanguageType.pt;
		}else if (locale.startsWith("vi")){
			return LanguageType.vi;
		}else if (locale.startsWith("ru")){
			return LanguageType.ru;
		}else {
			return LanguageType.en;
		}

	}

}
