package com.bramerel.vault.calculator.activities.calculator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A line of the calculator display. Its text is drawn as large as fits the width: from the size
 * given in the layout down to half of it. Each size change is reported to the listener with the
 * old size, so the display can animate it.
 */
public class Calculator_Diasplay_Edit_Text extends AppCompatEditText {

    public interface On_TextSize_ChangeListener {
        void on_TextSize_Changed(TextView textView, float oldTextSize);
    }

    public final float maximum_TextSize;
    public final float minimum_TextSize;
    public final float step_TextSize;
    public final Paint measure_Paint = new Paint();
    public On_TextSize_ChangeListener on_TextSize_ChangeListener;
    public int width_Constraint = -1;

    public Calculator_Diasplay_Edit_Text(Context context) {
        this(context, null);
    }

    public Calculator_Diasplay_Edit_Text(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public Calculator_Diasplay_Edit_Text(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maximum_TextSize = getTextSize();
        minimum_TextSize = maximum_TextSize / 2f;
        step_TextSize = Math.max(1f, (maximum_TextSize - minimum_TextSize) / 8f);
        // The display is typed into only through the pad, never by the soft keyboard.
        setShowSoftInputOnFocus(false);
    }

    public void set_OnTextSize_ChangeListener(On_TextSize_ChangeListener listener) {
        on_TextSize_ChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && width != width_Constraint) {
            width_Constraint = width;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, get_Variable_TextSize(getText() == null ? "" : getText().toString()));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from TextView's constructor too, before the sizes are set.
        if (maximum_TextSize == 0) {
            return;
        }
        float oldTextSize = getTextSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, get_Variable_TextSize(text.toString()));
        if (on_TextSize_ChangeListener != null && getTextSize() != oldTextSize) {
            on_TextSize_ChangeListener.on_TextSize_Changed(this, oldTextSize);
        }
    }

    public float get_Variable_TextSize(String text) {
        if (width_Constraint < 0 || maximum_TextSize <= minimum_TextSize) {
            return getTextSize();
        }
        measure_Paint.set(getPaint());
        float size = minimum_TextSize;
        while (size < maximum_TextSize) {
            measure_Paint.setTextSize(Math.min(size + step_TextSize, maximum_TextSize));
            if (measure_Paint.measureText(text) > width_Constraint) {
                break;
            }
            size = Math.min(size + step_TextSize, maximum_TextSize);
        }
        return size;
    }
}
