/*
 * An empty final class with no fields, methods or behaviour of its own.
 */
package com.bramerel.vault.calculator.dropnumbers;

public final class DropNumberActivity$$ExternalSyntheticApiModelOutline0 {}
