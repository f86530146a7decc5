/*
 * Collects sound requests and plays them together when refresh() is called. On is9100 devices only
 * the most recent name and volume are kept, while elsewhere each distinct name is queued once with
 * its first volume. Requests are dropped while sound is off.
 */
package com.pellanix.paul.assets;

import com.badlogic.gdx.audio.Sound;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.RiddleState;

import java.util.HashMap;
import java.util.Map;

public class Audios {
	
	String soundName = null;
	float vol = 1;
	HashMap<String, Float> set = new HashMap<String, Float>(); 
	public void playSound(String name) {
		if( RiddleState.isSoundOn ) {
			
			// on 9100 devices only the last requested sound is kept
			if( RiddleGame.is9100 ) soundName = name;
			else if( !set.containsKey(name) ) set.put(name, 1f); 
		}
	}
	
	/**
	 * For example, ("se_click", 0.5) then ("se_click", 1.0) before refresh() plays the sound once,
	 * at 0.5.
	 */
	public void playSound(String name, float vol) {
		if(RiddleState.isSoundOn) {
			if( RiddleGame.is9100 ) {
				soundName = name;
				this.vol = vol;
			}
			else if( !set.containsKey(name) ) set.put(name, vol);
		}
	}
	
	public void refresh() {
		
		if( RiddleGame.is9100 && soundName != null ) {
			Sound s = Assets.loadSound(soundName);
			long id = s.play();
			s.setVolume(id, vol);
			soundName = null;
			// Reset so a later single-name request made without a volume plays at full volume.
			vol = 1;
		}
		else if( set != null && !set.isEmpty() ) {
			for( Map.Entry<String, Float> e : set.entrySet() ) {
				Sound s = Assets.loadSound(e.getKey() );
				long id = s.play();
				s.setVolume(id, e.getValue());
			}
			set.clear();
		}
	}
}
