/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.bramerel.vault.calculator.block_puzzle;

public final class ActivityBlockPuzzle$$ExternalSyntheticApiModelOutline0 {
}
