/*
 * An empty final class in this package with no members or behaviour.
 */
package com.bramerel.vault.calculator.files;

public final class Add_File_Activity$$ExternalSyntheticApiModelOutline0 {
}
