/*
 * Declares an empty final class with no fields or methods, so it adds no behavior.
 */
package com.bramerel.vault.calculator.audios.add;

public final class Add_Audio_From_Folder_Activity$$ExternalSyntheticApiModelOutline0 {
}
