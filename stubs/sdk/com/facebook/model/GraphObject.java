/*
 * Stand-in for the Facebook SDK 3.x GraphObject: a Graph API object kept as its JSON.
 */
package com.facebook.model;

import java.lang.reflect.Proxy;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();

	class Factory {
		/** As in the SDK, the object made is a GraphObject only. */
		public static GraphObject create(JSONObject json) {
			return create(json, GraphObject.class);
		}

		/** An object of the given graph type over the JSON. */
		public static <T extends GraphObject> T create(final JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass },
					(proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(json, args) : json));
		}
	}
}
