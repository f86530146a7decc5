/*
 * Rolls a random reward on construction and grants it at once through RiddleState, then fades in
 * to show it. Creating a Prize therefore changes RiddleState even if the prize is never added to a
 * stage.
 */
package com.pellanix.paul.groups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellanix.paul.RiddleState;
import com.pellanix.paul.assets.Assets;
import com.pellanix.paul.ui.CCGroup;
import com.pellanix.paul.ui.CocoStudioUIEditor;

public class Prize extends Group {
	 private Label count;
	  
	  private Image pic;

	  private Image countBg;
	  public Prize()
	  {
	    CCGroup ccg = CocoStudioUIEditor.parseJsonFile("prize");
	    this.pic = ((Image)ccg.findActor("pic"));
	    this.count = ((Label)ccg.findActor("count"));
	    this.countBg = ((Image)ccg.findActor("countBg"));

	    // Starts fully transparent for the 1 s fade-in added below.
	    getColor().a = 0.0F;
	    // random(0, 7) includes both ends. 0–2 (3 in 8) give 1, 2 or 3 sand, and 3–7 each give one
	    // of five materials, a 1 in 8 chance apiece.
	    int r = MathUtils.random(0, 7);
	    TextureRegion tr;
	     if (r < 3) {
	      int[] sand = { 1, 2, 3 };
	      tr = Assets.findRegion("shop_time1");
	      this.pic.setDrawable(new TextureRegionDrawable(tr));
	      this.count.setText("x" + sand[r]);
	      RiddleState.setSand(RiddleState.getSand() + sand[r]);
	    }
	    else
	    {
	      int[] material = { 10101, 10102, 10103, 10104, 10105 };
	      tr = Assets.findRegion(material[(r - 3)] + "big");
	      this.pic.setDrawable(new TextureRegionDrawable(tr));
	      // Materials are shown without a count, so the count label and its background are
	      // removed.
	      this.count.remove();
	      this.countBg.remove();
	      RiddleState.addMaterial(material[(r - 3)]);
	    }

	    setSize(tr.getRegionWidth(), tr.getRegionHeight());
	    this.pic.setSize(tr.getRegionWidth(), tr.getRegionHeight());

	    addActor(ccg);
	    addAction(Actions.fadeIn(1.0F, Interpolation.pow3In));

	    if (this.gu != null)
	      addActor(this.gu);
	  }

	  private GoldUp gu;
}
