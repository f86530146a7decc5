/*
 * Stand-in for the Facebook SDK 3.x GraphObject: a Graph API object kept as its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();

	class Factory {
		/** The object made is also a GraphUser, so a cast to GraphUser holds. */
		public static GraphObject create(final JSONObject json) {
			return new GraphUser() {
				@Override
				public JSONObject getInnerJSONObject() {
					return json;
				}
			};
		}
	}
}
