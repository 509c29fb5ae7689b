/*
 * Declares an empty final class with no members or behavior.
 */
package com.bramerel.vault.calculator.folders;

public final class Folders_Activity$$ExternalSyntheticApiModelOutline0 {
}
