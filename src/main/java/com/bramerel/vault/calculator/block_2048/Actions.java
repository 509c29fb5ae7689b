/*
 * Names every input the 2048 screen reacts to, from swipes and undo to dialog buttons and revive;
 * Activity_2048.actionEvent switches over these values.
 */
package com.bramerel.vault.calculator.block_2048;

public enum Actions
{
    None,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field4x4ButtonClick,
    Field5x5ButtonClick,
    Field6x6ButtonClick,
    Undo,
    ShowReviveDialog,
    ReviveButtonClick,
    Revive
}
