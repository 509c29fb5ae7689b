package com.bramerel.vault.calculator.activities.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager over the calculator's key pads: each child declared in the layout is one page, so the
 * advanced pad is reached by swiping the basic pad aside.
 */
public class Old_View_Pager extends ViewPager {

    public final PagerAdapter pad_Adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return getChildCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The pages are the pager's own children, already attached.
            return getChildAt(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pages stay attached.
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    public Old_View_Pager(Context context) {
        this(context, null);
    }

    public Old_View_Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setAdapter(pad_Adapter);
        // Pages that are not current are faded out so a half-swiped pad does not take clicks.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
            }
        });
    }
}
