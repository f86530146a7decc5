/*
 * Gson adapter that stores a GraphUser as one JSON string primitive of its inner JSON object and
 * rebuilds it as a typed GraphUser view over the parsed text. Serialize and deserialize are
 * inverse: what serialize writes is exactly the string deserialize parses.
 */
package com.lanbetor.libfacebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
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

public class GraphUserAdapter implements JsonSerializer<GraphUser>, JsonDeserializer<GraphUser>
{
	@Override
	public GraphUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		GraphUser deserializedObject = null;
		try {
			// The factory makes a GraphUser over the JSON. Malformed JSON text is printed and null
			// is returned.
			deserializedObject = GraphObject.Factory.create(new JSONObject(json.getAsJsonPrimitive().getAsString()), GraphUser.class);
                                } catch (JSONException e) {
			e.printStackTrace();
                                }
		return deserializedObject;
                    }

	@Override
	public JsonElement serialize(GraphUser src, Type typeOfSrc, JsonSerializationContext context)
	{
		return new JsonPrimitive(src.getInnerJSONObject().toString());
	}

}
