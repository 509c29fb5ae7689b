package com.bramerel.vault.calculator.activities.calculator;

import android.text.SpannableStringBuilder;

/**
 * The formula's Editable. Typing at the end is checked: a number gets at most one decimal point,
 * a new operator replaces the operator before it, and an expression cannot start with '+', '*'
 * or '/'. While the formula shows a result (not edited yet), typing a digit starts a new
 * expression and typing an operator continues from the result.
 */
public class Calculator_Expression_Builder extends SpannableStringBuilder {

    public final Calculator_Expr_Tokenizer tokenizer;
    public boolean is_Edited;

    public Calculator_Expression_Builder(CharSequence text, Calculator_Expr_Tokenizer tokenizer, boolean isEdited) {
        super(text);
        this.tokenizer = tokenizer;
        this.is_Edited = isEdited;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // The constructor's own copy of the text, and edits that are not appends, pass unchecked.
        if (tokenizer == null || start != length() || end != length()) {
            is_Edited = true;
            return super.replace(start, end, tb, tbstart, tbend);
        }

        String append = tokenizer.get_Normalized_Expression(tb.subSequence(tbstart, tbend).toString());
        if (append.length() == 1) {
            String expr = tokenizer.get_Normalized_Expression(toString());
            switch (append.charAt(0)) {
                case '.':
                    // A second point in the same number is dropped.
                    int i = expr.length() - 1;
                    while (i >= 0 && Character.isDigit(expr.charAt(i))) {
                        i--;
                    }
                    if (i >= 0 && expr.charAt(i) == '.') {
                        append = "";
                    }
                    break;
                case '+':
                case '*':
                case '/':
                    if (start == 0) {
                        append = "";
                        break;
                    }
                    // The new operator replaces the operators just before it.
                    while (start > 0 && "+-*/".indexOf(expr.charAt(start - 1)) != -1) {
                        start--;
                    }
                    is_Edited = true;
                    break;
                case '-':
                    // "--" and "+-" become "-"; "*-" and "/-" stay (a negative factor).
                    if (start > 0 && "+-".indexOf(expr.charAt(start - 1)) != -1) {
                        start--;
                    }
                    is_Edited = true;
                    break;
                default:
                    break;
            }
        }

        // The first key typed over a result replaces the whole result.
        if (!is_Edited && append.length() > 0) {
            start = 0;
            is_Edited = true;
        }

        append = tokenizer.get_Localized_Expression(append);
        return super.replace(start, end, append, 0, append.length());
    }
}
