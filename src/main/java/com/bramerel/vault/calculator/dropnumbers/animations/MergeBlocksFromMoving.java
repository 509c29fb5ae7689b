/*
 * Same merge step as MergeBlocks, but its chain uses the FromMoving steps and, once settled, adds
 * a top tile and calls startFallingBlock instead of only refreshing the view.
 */
package com.bramerel.vault.calculator.dropnumbers.animations;

import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.dropnumbers.ModelDn;

public class MergeBlocksFromMoving extends MergeBlocks {

    public MergeBlocksFromMoving() {
        super();
    }

    public void stepDone(DropNumberActivity activityDn) {
        if (stepProcessingDone(activityDn, true))
            return;

        activityDn.setAnimationStep(null);
        activityDn.setDropBlockActionDone(true);

        // Add a new block on top
        ModelDn modelDn = activityDn.getModelDn();
        modelDn.addTopTile(modelDn.getMovingTileX());

        activityDn.startFallingBlock();
    }


}
