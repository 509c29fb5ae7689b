/*
 * Declares an empty final class with no fields or methods.
 */
package com.bramerel.vault.calculator.settings;

public final class SettingsActivity$$ExternalSyntheticApiModelOutline0 {}
