package com.rallario.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.rallario.animation.xfl.DOMFrame;
import com.rallario.animation.xfl.DOMLayer;
import com.rallario.animation.xfl.DOMSymbolInstance;
import com.rallario.animation.xfl.Xfl;

import java.util.ArrayList;
import java.util.Map;

/**
 * A flash timeline turned into frames of FrameElements. The play modes keep the values and frame
 * index rules of the old libGDX Animation.
 */
public class FAnimation {
	public static final int NORMAL = 0;
	public static final int REVERSED = 1;
	public static final int LOOP = 2;

	/**
	 * Flash origin subtracted from every element when drawn.
	 */
	public float X, Y;

	private KFrame[] frames;
	private int playMode;
	private float frameDuration;

	/**
	 * Elements whose region is not in the map are left out. A motion tween moves each element
	 * toward the one at the same position in the layer's next keyframe.
	 */
	public FAnimation(Xfl xfl, Map<String, TextureRegion> map, int playMode) {
		this.playMode = playMode;
		setFramePerSecond(xfl.frameRate);
		ArrayList<DOMLayer> layers = xfl.timelines.layers;

		int count = 1;
		for (DOMLayer layer : layers)
			for (DOMFrame f : layer.frames)
				count = Math.max(count, f.index + f.duration);
		frames = new KFrame[count];
		for (int i = 0; i < count; i++)
			frames[i] = new KFrame();

		// The bottom layer comes last in the timeline and is drawn first.
		for (int l = layers.size() - 1; l >= 0; l--) {
			ArrayList<DOMFrame> keys = layers.get(l).frames;
			for (int k = 0; k < keys.size(); k++) {
				DOMFrame f = keys.get(k);
				DOMFrame next = k + 1 < keys.size() ? keys.get(k + 1) : null;
				boolean tween = "motion".equals(f.tweenType) && next != null;
				for (int i = 0; i < f.duration; i++) {
					float t = (float) i / f.duration;
					for (int e = 0; e < f.elements.size(); e++) {
						DOMSymbolInstance inst = f.elements.get(e);
						if (map.get(inst.libraryItemName) == null)
							continue;
						if (tween && i > 0)
							frames[f.index + i].elements.add(new FrameElement(inst, next.elements.get(e),
									t, t + f.acceleration / 100f * t * (1 - t), map, this));
						else
							frames[f.index + i].elements.add(new FrameElement(inst, map, this));
					}
				}
			}
		}
	}

	public KFrame getKeyFrame(float stateTime) {
		int n = (int) (stateTime / frameDuration);
		int len = frames.length;
		switch (playMode) {
		case LOOP:
			return frames[n % len];
		case REVERSED:
			return frames[Math.max(len - n - 1, 0)];
		default:
			return frames[Math.min(len - 1, n)];
		}
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public void setFramePerSecond(float fps) {
		frameDuration = 1 / fps;
	}

	public float getAnimationDuration() {
		return frames.length * frameDuration;
	}

	public boolean isAnimationFinished(float stateTime) {
		return frames.length - 1 < (int) (stateTime / frameDuration);
	}

	/**
	 * Adds the extra to every frame, following the element at its followLayer. A stable axis
	 * keeps that element's place in the first frame. Drawn right above the followed element, or
	 * above element uponLayer when that is 0 or more (Extra.TOP: above all). An extra without a
	 * region is ignored.
	 */
	public void insertExtra(Extra e) {
		if (e.getRegion() == null)
			return;
		FrameElement first = frames[0].elements.get(e.followLayer);
		e.tx = (float) first.matrix.tx - e.getOffsetX();
		e.ty = (float) first.matrix.ty - e.getOffsetY();
		for (KFrame frame : frames) {
			frame.extras.add(new FrameElement(frame.elements.get(e.followLayer), e, this));
			frame.above.add(e.uponLayer < 0 ? e.followLayer : Math.min(e.uponLayer, frame.elements.size() - 1));
		}
	}

	public void removeAllextras() {
		for (KFrame frame : frames) {
			frame.extras.clear();
			frame.above.clear();
		}
	}
}
