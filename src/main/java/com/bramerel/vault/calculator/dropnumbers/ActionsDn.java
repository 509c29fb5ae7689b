/*
 * Names the input and interface actions that pass between touch handling, the falling block and
 * the activity; DrawableFieldDn turns a touched column into TouchDownColumn1 to TouchDownColumn5.
 */
package com.bramerel.vault.calculator.dropnumbers;

public enum ActionsDn {
    None,

    TouchDown,

    TouchDownColumn1,
    TouchDownColumn2,
    TouchDownColumn3,
    TouchDownColumn4,
    TouchDownColumn5,

    DropBlock,

    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,

    MovingDown,

    ResetButtonClick,

    ShowPauseDialog,

    ShowFieldTypeDialog,

    ShowThemeDialog,

    HomeButtonClick,

    ContinueButtonClick,

    Field5x6ButtonClick,

    Undo,

    ShowReviveDialog,

    ReviveButtonClick,

    Revive


}
