/*
 * Declares an empty final class with no members or behavior.
 */
package com.bramerel.vault.calculator.home;

public final class Loader_Activity$$ExternalSyntheticApiModelOutline0 {
}
