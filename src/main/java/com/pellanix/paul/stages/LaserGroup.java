/*
 * Draws one laser beam as stacked TLaser layers, with optional twinkling stars and a pooled
 * particle effect, all sized by setAttr from a direction and a length. Large screens get two
 * moving layers, a pulsing half-transparent background layer, stars and the particle. Small
 * screens get a single moving layer. The ParticleEffect and its pool are static, built on first
 * construction and shared. Each instance obtains its own effect from that pool. The gun and the
 * start and end events are only stored and returned.
 */
package com.pellanix.paul.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pellanix.paul.RiddleGame;
import com.pellanix.paul.actors.TLaser;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.events.GameEvent;
import com.pellanix.paul.events.Gun;

import java.util.ArrayList;

public class LaserGroup extends Group {

  private Gun gun;
  private GameEvent start;
  private GameEvent end;
  private Vector2 direction;
  /**
   * Slots 1 up to moveLaserCount (1 or 2) are used. Slot 0 stays empty.
   */
  private TLaser[] lasers = new TLaser[5];
  private ArrayList<Image> stars = new ArrayList<Image>();
  private int len;
  private boolean isHorizental;
  private TLaser laserBg;
  private int moveLaserCount;
  public boolean isUsing;
  private float deltaTime;
  public static ParticleEffectPool particlepool;
  private ParticleEffect tem;
  private static ParticleEffect particle;

  public LaserGroup(Vector2 direction, int len, boolean isHorizental) {

    if (!RiddleGame.isSmallScreen) {

      moveLaserCount = 2;
      laserBg = new TLaser(Assets.findRegion("jiguangBg"));
      laserBg.getColor().a = 0.5f;
      // The background alpha keeps easing between 0.6 and 0.4, taking 0.5 s each way.
      laserBg.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.6f, 0.5f), Actions.alpha(0.4f, 0.5f))));
      addActor(laserBg);

    } else
      moveLaserCount = 1;


    // Layers are added from the highest k down, so "jiguang2" is drawn beneath "jiguang1".
    for (int k = moveLaserCount; k > 0; k--) {
      TLaser laser = new TLaser(Assets.findRegion("jiguang" + k));
      lasers[k] = laser;
      addActor(laser);
    }
    this.setTouchable(Touchable.disabled);
    // start is still null here, so setAttr skips positioning tem, which is obtained only further
    // down.
    setAttr(direction, len, isHorizental);

    if (particle == null)
      particle = new ParticleEffect();
    // The effect file is loaded against Assets.playAtl only once. The pool starts with room for 1
    // and keeps at most 10 freed effects.
    if (particlepool == null) {
      particle.load(Gdx.files.internal("particles/jiguang.p"), Assets.playAtl);
      particlepool = new ParticleEffectPool(particle, 1, 10);
    }
    tem = particlepool.obtain();
  }

  @Override
  public void act(float delta) {
    // The frame delta is kept so draw can advance the particle effect by the same step.
    deltaTime = delta;
    super.act(delta);
  }

  @Override
  public boolean setZIndex(int index) {

    // Negative indices are clamped to 0.
    return super.setZIndex(index < 0 ? 0 : index);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    // The particle is drawn after the children, so it appears over the beam.
    if (tem != null && !RiddleGame.isSmallScreen)
      tem.draw(batch, deltaTime);
  }

  public Gun getGun() {
    return gun;
  }

  public void setGun(Gun gun) {
    this.gun = gun;
  }

  public GameEvent getStart() {
    return start;
  }

  public void setStart(GameEvent start) {
    this.start = start;
  }

  public GameEvent getEnd() {
    return end;
  }

  public void setEnd(GameEvent end) {
    this.end = end;
  }

  public Vector2 getDirection() {
    return direction;
  }

  public void setDirection(Vector2 direction) {
    this.direction = direction;
  }

  public void setAttr(Vector2 direction, int len, boolean isHorizental) {

    this.direction = direction;
    this.len = len;
    this.isHorizental = isHorizental;
    // The background gets the direction sum once, which is 1 or -1 for a unit axis. Moving layer k
    // gets 70·k times it, so 70 for k=1 and 140 for k=2.
    if (laserBg != null)
      laserBg.setLaserAttr(len, (1 * (direction.x + direction.y)), isHorizental);

    for (int k = moveLaserCount; k > 0; k--) {

      float v = 0.7f * k * 100 * (direction.x + direction.y);
      lasers[k].setLaserAttr(len, v, isHorizental);
    }

    // Old stars are removed before new ones are made, so repeated setAttr calls do not pile them
    // up.
    for (Image star : stars)
      star.remove();
    stars.clear();

    // The star count uses integer division: len 90 gives 90/45*5 = 10, so d runs 1 to 9 and makes
    // 9 stars. Any len below 45 makes none.
    if (!RiddleGame.isSmallScreen)
      for (int d = 1; d < len / 45 * 5; d++) {
        Image star = new Image(Assets.findRegion("choose_star"));
        stars.add(star);
        star.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(MathUtils.random(0.3f, 0.7f)), Actions.fadeIn(MathUtils.random(0.3f, 0.7f)))));

        // Each star lands at a random point along the beam, up to len times the direction
        // component. Across the beam it is offset randomly between -20 and 0.
        if (direction.x != 0)
          star.setPosition(MathUtils.random(0, len * direction.x), MathUtils.random(-20f, 0f));
        else
          star.setPosition(MathUtils.random(-20f, 0f), MathUtils.random(0, len * direction.y));

        addActor(star);
      }

    // Once a start event is set, the particle sits at the far end of the beam, len along the
    // direction from the group's position.
    if (start != null)
      if (isHorizental)
        tem.setPosition(getX() + len * direction.x, getY());
      else
        tem.setPosition(getX(), getY() + len * direction.y);
  }
}
