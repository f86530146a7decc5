/*
 * Stand-in for Simple Facebook's Profile: a user as the sign-in service describes them, with only the
 * properties a request asked for. Plain fields, so that Gson builds it from stubs/facebook.json and
 * FacebookAndroidSimple stores it with Gson.
 */
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.PictureAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class Profile {
	private String id;
	private String name;
	private String picture;
	private Boolean installed;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The picture's URL. */
	public String getPicture() {
		return picture;
	}

	/** Whether the user has installed the app; false when not asked for. */
	public boolean getInstalled() {
		return installed != null && installed;
	}

	/** The properties a request asks for, each with its attributes, if any. */
	public static class Properties {
		private final Map<String, PictureAttributes> properties = new LinkedHashMap<>();

		public boolean has(String property) {
			return properties.containsKey(property);
		}

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, PictureAttributes> property : properties.entrySet()) {
				text.append(text.length() == 0 ? "" : ", ").append(property.getKey())
						.append(property.getValue() == null ? "" : " (" + property.getValue() + ")");
			}
			return text.toString();
		}

		public static class Builder {
			private final Properties built = new Properties();

			public Builder add(String property) {
				return add(property, null);
			}

			public Builder add(String property, PictureAttributes attributes) {
				built.properties.put(property, attributes);
				return this;
			}

			public Properties build() {
				return built;
			}
		}
	}
}
