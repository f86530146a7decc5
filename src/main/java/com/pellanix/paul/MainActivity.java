/*
 * Android activity that hosts the libGDX RiddleGame and connects it to in-app billing, ads,
 * analytics and Facebook. onCreate sets up Platform and the store, builds and starts the game,
 * loads RiddleState, and only then checks the ad-free flag. Lifecycle callbacks are forwarded to
 * Platform, the store and FlurryAgent. Ad and feature calls become messages to Platform's handler,
 * most of them skipped when RiddleState reports ad-free. A purchase goes out as an index through
 * billHandler, and the matching RiddleGoods reports success back to the game with that same index.
 */
package com.pellanix.paul;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.doodlemobile.facebook.FacebookName;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.FlurryGender;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.flurry.android.FlurryAgent;
import com.lanbetor.libfacebook.FacebookAndroidSimple;
import com.lanbetor.libfacebook.SendEmail;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class   MainActivity extends FacebookAndroidSimple implements SendEmail, DoodlePublic, FlurryInterface {
 /**
  * The array position is the purchase index: RiddleGoods(i) uses skus[i], and game.buySuccess
  * receives i, so reordering entries changes which product each index buys.
  */
 public static String skus[] =  { "coins1_99", "coins4_99", "coins9_99", "coins19_99", "coins49_99", "coins99_99"};
 public class RiddleGoods extends Goods {
  int id;
  public RiddleGoods (int id) {
   super(skus[id]);
   this.id = id;
  }
  public void onPurchaseSuccess() {
   // game is assigned in onCreate, so a success callback arriving before onCreate would see null.
   game.buySuccess(id);
  }
 }
 
 private MainActivity activity;
 private RiddleGame game;
 /**
  * Built during field initialization, before onCreate, with one good per skus entry in index order
  * 0 to 5.
  */
 private Store store = new Store(
    "YOUR_BILLING_PUBLIC_KEY",
    new RiddleGoods(0),
    new RiddleGoods(1),
    new RiddleGoods(2),
    new RiddleGoods(3),
    new RiddleGoods(4),
    new RiddleGoods(5)  );
 /**
  * purchaseSKU passes its code as this handler's message what value.
  */
 public final Handler billHandler = store.getBillingHandler();

 private FacebookName fname;

 @Override
 public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // Kept for the anonymous listeners and handler calls that need the activity as a context.
   activity = this;
   Platform.onCreate(this);
   store.onCreate(activity);
   AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
      cfg.useGL30 = false;
      cfg.useAccelerometer = false;
      cfg.useCompass = false;
      game = new RiddleGame(this);
      // The game callback is registered before initialize starts the libGDX application.
      setGameCallback(game);
      initialize(game, cfg);
   // State must be loaded before isAdFree is read, or the saved ad-free flag would be ignored.
   RiddleState.load();
   if (!RiddleState.isAdFree()) 
	   Platform.getHandler(this).sendEmptyMessage(4);
   
   fname = new FacebookName(16, -1, true);
   
    try 
    {
        // Any failure here is logged and onCreate carries on without Tapjoy.
        TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
    }
    catch (Exception e)
    {
        Log.d("TapjoyConnect e", e.getMessage());
    }
  }

 public Texture getFaceBookName(String uid) {
  return fname.createTexture(uid);
 }
  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this.getApplicationContext(), "YOUR_FLURRY_API_KEY");
  }
  @Override
  protected void onStop() {
    super.onStop();
    
    FlurryAgent.onEndSession(this.getApplicationContext());
    Platform.onStop();
  }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  Platform.onDestroy();
  store.onDestroy();
 }

 @Override 
  public void onPause() { 
  super.onPause(); 
    Platform.onPause();
  } 

  @Override
  protected void onResume() {
    super.onResume();
    Platform.onResume();
    
        try 
        {
            // Started again on each resume; a RuntimeException is logged and does not stop the
            // resume.
            SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
        }
        catch (RuntimeException e)
        {
            Log.d("SponsorPay", e.getLocalizedMessage());
        }
  }

 @Override 
 protected void onActivityResult(int requestCode, int resultCode, Intent result) {
  // The store gets the result first; only results it does not consume reach the superclass.
  if (!store.onActivityResult(requestCode, resultCode, result))
   super.onActivityResult(requestCode, resultCode, result);  
 }

  /**
   * Converts a Pixmap to a Bitmap and writes it as JPEG at quality 85, scaling it down to at most
   * 480 pixels high.
   */
  public void writeJpeg ( FileHandle handle, Pixmap pix )
   throws IOException {
   int w = pix.getWidth();
   int h = pix.getHeight();
   int pixels[] = new int[w*h];
   for (int y=0; y<h; ++y)
    for (int x=0; x<w; ++x) {
     // Pixmap pixels are RGBA, Bitmap expects ARGB
     int value = pix.getPixel(x,y);
     int R = (value & 0xff000000) >>> 24;
     int G = (value & 0x00ff0000) >>> 16;
     int B = (value & 0x0000ff00) >>> 8;
     int A = value & 0x000000ff;

     // Example: 0x11223344 gives R 0x11, G 0x22, B 0x33, A 0x44, repacked as 0x44112233.
     pixels[ x + y*w ] = ((A << 24) | (R << 16) | (G << 8) | B);
    }
   // RGB_565 keeps no alpha, so the reordered alpha byte has no effect on the output.
   Bitmap b = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
   if (h > 480) {
    // Multiplying before dividing keeps the aspect ratio in integer math; 800x960 becomes 400x480.
    w = w*480/h;
    h = 480;
    b = Bitmap.createScaledBitmap(b, w, h, true);
   }
   // write(false) replaces any existing file, and try-with-resources closes the stream even if
   // compress throws.
   try (OutputStream out = handle.write(false)) {
    b.compress(Bitmap.CompressFormat.JPEG, 85, out);
   }
  }

  public void sendEmail(String chooser, String subject, String message, File image ){
  }

  public void rateGame(){
     String package_name = getPackageName();
        String url;
        try {
            // Throws when the Play Store package is absent, which selects the web URL instead of
            // the market URL.
            getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + package_name;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + package_name;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
           Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(i);
  }

 public void purchaseSKU(int skuCode) {
  billHandler.sendEmptyMessage(skuCode);
 }

 public void showMoreGames() {
  Platform.getHandler(activity).sendEmptyMessage(2);
 }


  @Override
  public void showFeatureView() {
   if (!RiddleState.isAdFree()) 
    Platform.getHandler(this).sendEmptyMessage(5);    
  }

  @Override
  public void showFeatureViewRect(Rectangle r) {
   if (!RiddleState.isAdFree()) {
    // The rectangle's float fields are truncated to int before being handed to Platform's handler.
    Message.obtain(Platform.getHandler(this), 5, 14, 12, 
     new Rect((int)r.x, (int)r.y, (int)r.width, (int)r.height) ).sendToTarget();  
   }
  }

  @Override
  public void hideFeatureView() {
    Platform.getHandler(this).sendEmptyMessage(6);
    
  }

  @Override
  public void showFullScreen(boolean small) {
	  if (!RiddleState.isAdFree()) {
	   // The small variant sends a message carrying a Boolean object; the other sends an empty
	   // message.
	   if (small) {
       Message msg = Platform.getHandler(this).obtainMessage(
        17, Boolean.valueOf(true));
       Platform.getHandler(this).sendMessage(msg);
	   } else {
    Platform.getHandler(this).sendEmptyMessage(9);
	   }
	  }
  }

	@Override
	public boolean isFullScreenReady() {
	 // Both readiness and showing report the small full-screen state, whatever size showFullScreen
	 // was asked for.
	 return Platform.isFullScreenSmallIsReady();
	}

  @Override
	public boolean isFullScreenShowing() {
	 return Platform.isFullScreenSmallShowing();
	}

	@Override
	public void hideFullScreen() {
    Platform.getHandler(this).sendEmptyMessage(16);
	}

  @Override
  public boolean isRestrictSound() {
    return false;
  }

  @Override
	public boolean isSmallScreen() {
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int w = metric.widthPixels;
        int h = metric.heightPixels;
        // Compares pixel area with 384000: 480x800 is exactly 384000 and so is not small, while
        // 480x640 (307200) is.
        return h*w < 640*600;
	}
/**
 * Only the two logEvent overloads without a timed flag reach FlurryAgent; the other analytics
 * methods are empty.
 */
@Override
	public void endTimedEvent(String eventId) {
		
	}
@Override
	public void endTimedEvent(String eventId, Map<String, String> parameters) {
		
	}
@Override
	public void logEvent(String eventId) {
	FlurryAgent.logEvent(eventId);
		
	}
@Override
	public void logEvent(String eventId, boolean timed) {
		
	}
@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
	FlurryAgent.logEvent(eventId, parameters);
		
	}
@Override
	public void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		
	}
@Override
	public void setAge(int age) {
		
	}
@Override
	public void setContinueSessionMillis(long millis) {
		
	}
@Override
	public void setGender(FlurryGender gender) {
		
	}
@Override
	public void setReportLocation(boolean reportLocation) {
		
	}
@Override
	public void setUseHttps(boolean useHttps) {
		
	}
@Override
	public void setUserId(String userId) {
		
	}
@Override
	public void setVersionName(String versionName) {
		
	}	
 @Override
 public void askForPublishActionsForScores(final int score) {
   // Android dialogs must be built on the UI thread, so the dialog is posted there.
   runOnUiThread(new Runnable() {
    public void run() {
     new AlertDialog.Builder(activity)
     .setPositiveButton( "yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
       RiddleState.setPostSocrePermittion(true);
       // Permission is saved either way, but the score is posted only while connected.
       if (RiddleGame.android_app.isConnected())
        postScore(score);
      }
     })
     .setNegativeButton( "no", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
       // Only the "no" answer marks the question as asked; "yes" stores the permission alone.
       RiddleState.setPostSocrePermittion(false);
       RiddleState.setPostAsked();
      }
     })
     .setTitle("Save Socre")
     .setMessage("Do you want to save your progress to Facebook?")
     .show();
    }
   });
  }

 public boolean is9100() {
  // Calling equalsIgnoreCase on the literal means a null Build.MODEL yields false rather than an
  // exception.
  return "GT-I9100".equalsIgnoreCase(Build.MODEL);
 }

}
