/*
 * Base of the chained animation steps; stepDone receives the activity so a finished step can start
 * the next.
 */
package com.bramerel.vault.calculator.dropnumbers.animations;

import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;

abstract public class AnimationStep {

    protected AnimationStep() {

    }

    abstract public void stepDone(DropNumberActivity activityDn);
}
