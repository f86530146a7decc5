/*
 * A collectable fragment drawn as a material icon scaled to fit a 50×45 cell and centred in it,
 * with a pooled star particle effect once shine is called. setMaterialId picks the icon, and both
 * it and setPosition shift the actor so the scaled icon stays centred.
 */
package com.pellanix.paul.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.assets.Assets;

import java.util.ArrayList;

public class CollectionFrag extends GameEvent {
	private ParticleEffect particle;
	private ParticleEffectPool particlepool;
	private ParticleEffectPool.PooledEffect tem;
	private ArrayList<ParticleEffectPool.PooledEffect> pList;
	public int materialId;// 哪种碎片
	private boolean isShining;
	/**
	 * Scaled drawing size of the icon, set by setMaterialId or setPosition.
	 */
	private float w, h;

	public CollectionFrag(int eventId, int i, int j, boolean Hflip,
			boolean Vflip, Vector2 direction) {
		super(eventId, i, j, Hflip, Vflip, direction);
		this.isAvoid = false;
		this.isCrossable = true;
		this.isLaserTrans = true;
		setTouchable(Touchable.disabled);
		particle = new ParticleEffect();
		particle.load(Gdx.files.internal("particles/star.p"), Assets.playAtl);
		// Pool with 1 initial and 5 maximum effects; one is obtained now and kept in pList.
		particlepool = new ParticleEffectPool(particle, 1, 5);
		tem = particlepool.obtain();
		pList = new ArrayList<ParticleEffectPool.PooledEffect>();
		pList.add(tem);
		// Moves the sort keys past the grid, so compareTo orders this event apart from grid-placed
		// ones.
		setBack();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// Particles are skipped on small screens; each effect is placed at the cell centre (25,
		// 22) and freed back to the pool once complete.
		if (isShining && !RiddleGame.isSmallScreen) {
			for (ParticleEffectPool.PooledEffect tem : pList) {
				tem.setPosition(this.getX() + 25, this.getY() + 22);
				tem.draw(batch, Gdx.graphics.getDeltaTime());
				if (tem.isComplete()) {
					tem.free();
				}
			}
		}

		if (region != null) {
			// 此处不能用region.getRegionWidth()
			batch.draw(region, this.getX(), this.getY(), w, h);
		}
	}

	public void setMaterialId(int id) {
		materialId = id;
		// The region name is the id as text; id 0 leaves w, h and the position unchanged.
		region = Assets.findRegion(id + "");
		if (id != 0) {
			// Fits inside 50×45 keeping aspect: a 100×60 region gives min(0.5, 0.75) = 0.5, so
			// 50×30, shifted by 0 in x and 22 - 15 = 7 in y.
			float scale = Math.min(50f / region.getRegionWidth(), 45f
					/ region.getRegionHeight());
			w = region.getRegionWidth() * scale;
			h = region.getRegionHeight() * scale;
			this.setX(this.getX() + 25f - w / 2);
			this.setY(this.getY() + 22f - h / 2);
		}
	}

	@Override
	public void setPosition(float x, float y) {
		// During the base constructor region is still null here, since initRegion is not
		// overridden, so the raw cell position is used.
		if (region != null) {
			float scale = Math.min(50f / region.getRegionWidth(), 45f
					/ region.getRegionHeight());
			w = region.getRegionWidth() * scale;
			h = region.getRegionHeight() * scale;
			x = x + 25f - w / 2;
			y = y + 22f - h / 2;
		}
		super.setPosition(x, y);
	}

	public void shine() {
		isShining = true;
	}
}
