/*
 * Shows one mini-game chosen by the static num, which must be set before construction: 1 builds a
 * BlockStage and any other value a CatStage. Back and escape return to the previous screen.
 */
package com.pellanix.paul.screens;

import com.badlogic.gdx.Input.Keys;
import com.pellanix.paul.stages.BlockStage;
import com.pellanix.paul.stages.CatStage;

public class SpecialScreen extends GameScreen {
	public static int num;

	public SpecialScreen() {
		id = ID.SPECIALSCREEN;
		switch (num) {
		case 1:
			stageList.add(new BlockStage());
			break;
		case 2:
			stageList.add(new CatStage());
			break;
		default:
			stageList.add(new CatStage());
			break;
		}
	}

	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			game.back();
		}
		return super.keyUp(keyCode);
	}
}
