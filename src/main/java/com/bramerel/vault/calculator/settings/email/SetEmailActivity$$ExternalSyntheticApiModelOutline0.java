/*
 * Declares an empty final class with no fields or methods.
 */
package com.bramerel.vault.calculator.settings.email;

public final /* synthetic */ class SetEmailActivity$$ExternalSyntheticApiModelOutline0 {
}
