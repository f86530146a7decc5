/*
 * Stand-in for Simple Facebook's SimpleFacebookConfiguration: the app's id, namespace and the permissions
 * it asks for. The stand-in prints it with each login.
 */
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

import java.util.Arrays;

/**
 * Holds the app id, namespace, permissions, the ask-at-once flag and the default audience, each
 * set through the chained Builder; toString joins them into one line of text.
 */
public class SimpleFacebookConfiguration {
	private String appId;
	private String namespace;
	private Permission[] permissions;
	private boolean askForAllPermissionsAtOnce;
	private SessionDefaultAudience defaultAudience;

	@Override
	public String toString() {
		return "app " + appId + " (" + namespace + "), permissions " + Arrays.toString(permissions)
				+ (askForAllPermissionsAtOnce ? " at once" : "") + ", audience " + defaultAudience;
	}

	public static class Builder {
		private final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();

		public Builder setAppId(String appId) {
			configuration.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			configuration.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			configuration.permissions = permissions;
			return this;
		}

		public Builder setAskForAllPermissionsAtOnce(boolean askForAllPermissionsAtOnce) {
			configuration.askForAllPermissionsAtOnce = askForAllPermissionsAtOnce;
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience defaultAudience) {
			configuration.defaultAudience = defaultAudience;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return configuration;
		}
	}
}
