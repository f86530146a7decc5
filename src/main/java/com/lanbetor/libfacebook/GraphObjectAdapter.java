/*
 * Gson adapter that writes a GraphObject as one JSON string primitive holding its inner JSON
 * object text, and rebuilds the object by parsing that string back.
 */
package com.lanbetor.libfacebook;

import com.facebook.model.GraphObject;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphObjectAdapter implements JsonSerializer<GraphObject>, JsonDeserializer<GraphObject>
{
	@Override
	public GraphObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		GraphObject deserializedObject = null;
		try {
			// The element must be a string primitive such as "{\"id\":\"1\"}"; Gson throws if it
			// is not. Malformed text prints the JSONException and the method returns null.
			deserializedObject = GraphObject.Factory.create(new JSONObject(json.getAsJsonPrimitive().getAsString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deserializedObject;
	}

	@Override
	public JsonElement serialize(GraphObject src, Type typeOfSrc, JsonSerializationContext context)
	{
		return new JsonPrimitive(src.getInnerJSONObject().toString());
	}


}
