/*
 * Declares an empty final class with no fields or methods, so it holds no state and has no
 * behaviour.
 */
package com.bramerel.vault.calculator.launcher.activity;

public final class HomeLauncherActivity$$ExternalSyntheticApiModelOutline1 {}
