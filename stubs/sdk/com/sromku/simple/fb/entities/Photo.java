/*
 * Stand-in for Simple Facebook's Photo: an image with a name, to publish.
 */
package com.sromku.simple.fb.entities;

public class Photo {
	private byte[] image;
	private String name;

	@Override
	public String toString() {
		return "photo \"" + name + "\" (" + (image == null ? 0 : image.length) + " bytes)";
	}

	public static class Builder {
		private final Photo built = new Photo();

		public Builder setImage(byte[] image) {
			built.image = image;
			return this;
		}

		public Builder setName(String name) {
			built.name = name;
			return this;
		}

		public Photo build() {
			return built;
		}
	}
}
