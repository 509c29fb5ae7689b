package com.bramerel.vault.calculator.activities.calculator;

import android.content.Context;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Translates between the expression as shown (keys' symbols, the locale's decimal separator) and
 * the normalized form that Calculator_Expr_Evaluator reads ('.', '/', '*', '-'). Each pair maps
 * one character to one character, so positions are the same in both forms.
 */
public class Calculator_Expr_Tokenizer {

    /** Pairs of {normalized, localized}. */
    public final List<String[]> replacement_Map = new ArrayList<>();

    public Calculator_Expr_Tokenizer(Context context) {
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        if (separator != '.') {
            replacement_Map.add(new String[]{".", String.valueOf(separator)});
        }
        replacement_Map.add(new String[]{"/", "\u00f7"});
        replacement_Map.add(new String[]{"*", "\u00d7"});
        replacement_Map.add(new String[]{"-", "\u2212"});
    }

    public String get_Normalized_Expression(String expr) {
        for (String[] pair : replacement_Map) {
            expr = expr.replace(pair[1], pair[0]);
        }
        return expr;
    }

    public String get_Localized_Expression(String expr) {
        for (String[] pair : replacement_Map) {
            expr = expr.replace(pair[0], pair[1]);
        }
        return expr;
    }
}
