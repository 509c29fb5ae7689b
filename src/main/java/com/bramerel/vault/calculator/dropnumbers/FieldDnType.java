/*
 * Lists the board sizes; its single value, Field5x7, gives a 5-by-7 grid.
 */
package com.bramerel.vault.calculator.dropnumbers;

public enum FieldDnType {
    Field5x7
}
