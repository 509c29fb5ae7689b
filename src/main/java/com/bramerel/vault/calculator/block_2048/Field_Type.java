/*
 * Board layouts; Builder_2048 passes the chosen one to the model's createField.
 */
package com.bramerel.vault.calculator.block_2048;

public enum Field_Type {
    Field4x4,
    Field5x5,
    Field6x6,
}
