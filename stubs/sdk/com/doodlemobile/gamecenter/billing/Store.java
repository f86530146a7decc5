/*
 * Stand-in for the maker's billing Store (in-app purchases). A purchase is asked for with a message to
 * the billing handler whose what is the goods' index, in the order given to the constructor. Each request
 * is printed and, on the Android main looper, answered unpaid: nothing is bought. Only tests may set
 * paid; then the goods' onPurchaseSuccess runs.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Store {
	/** Set by tests only: purchases are then paid. */
	public static volatile boolean paid;

	private final Goods[] goods;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			purchase(msg.what);
		}
	};

	public Store(String base64PublicKey, Goods... goods) {
		this.goods = goods;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		print("create, " + goods.length + " goods");
	}

	/** The stand-in starts no purchase activity, so no result is its own. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
		print("destroy");
	}

	private void purchase(int index) {
		if (index < 0 || index >= goods.length) {
			print("purchase " + index + ": no such goods");
		} else if (paid) {
			print("purchase " + goods[index].sku + ": paid");
			goods[index].onPurchaseSuccess();
		} else {
			print("purchase " + goods[index].sku + ": not paid");
		}
	}

	private static void print(String what) {
		System.out.println("Store: " + what);
	}
}
