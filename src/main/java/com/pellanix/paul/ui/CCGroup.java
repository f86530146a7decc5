/*
 * A Group that also keeps name-keyed maps of the actors and groups built under it; the UI JSON
 * parser fills these maps.
 */
package com.pellanix.paul.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Map;

public class CCGroup extends Group {

	private Map<String, Group> groups = new HashMap<String, Group>();
	private Map<String, Actor> actors = new HashMap<String, Actor>();

	public Map<String, Actor> getActorMap() {
		return actors;
	}

	public Map<String, Group> getGroupMap() {
		return groups;
	}
}
