/*
 * Stand-in for the maker's billing Goods: one item for sale, named by its SKU. The store calls
 * onPurchaseSuccess once the item is paid for.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
