package com.bramerel.vault.calculator.activities.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.text.DecimalFormatSymbols;

/**
 * The digit pad. Its decimal-point key shows the decimal separator of the current locale, the
 * one Calculator_Expr_Tokenizer puts into localized expressions.
 */
public class Calculator_Numeric_PadLayout extends Calculator_PadLayout {

    public Calculator_Numeric_PadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Calculator_Numeric_PadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View decimalPoint = findViewById(com.bramerel.vault.calculator.R.id.dec_point);
        if (decimalPoint instanceof Button) {
            ((Button) decimalPoint).setText(String.valueOf(
                    DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        }
    }
}
