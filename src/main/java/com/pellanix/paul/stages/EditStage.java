/*
 * A stage that adds nothing beyond GameStage's defaults.
 */
package com.pellanix.paul.stages;

public class EditStage extends GameStage {
}
