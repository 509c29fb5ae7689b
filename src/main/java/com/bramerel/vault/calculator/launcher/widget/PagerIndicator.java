/*
 * Draws which page of a ViewPager is showing and follows the pager's scroll through a page-change
 * listener registered on itself. Scroll and selection callbacks store the page and its fraction,
 * then redraw. Nothing is drawn without a pager or adapter, or when there are fewer than two
 * pages.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.launcher.util.Tool;

/** Shows which page of a ViewPager is shown: a dot per page, or a bar along a line. */
public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
  public static final int MODE_DOTS = 0;
  public static final int MODE_LINE = 1;

  private ViewPager _pager;
  private int _mode = MODE_DOTS;
  private int _position;
  private float _offset;
  private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public PagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setViewPager(ViewPager pager) {
    // The old pager stops notifying this view first, so only the current pager drives the
    // position.
    if (_pager != null) {
      _pager.removeOnPageChangeListener(this);
    }
    _pager = pager;
    pager.addOnPageChangeListener(this);
    _position = pager.getCurrentItem();
    invalidate();
  }

  public void setMode(int mode) {
    _mode = mode;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (_pager == null || _pager.getAdapter() == null) return;
    int count = _pager.getAdapter().getCount();
    if (count <= 1) return;
    float cy = getHeight() / 2f;
    if (_mode == MODE_LINE) {
      float width = getWidth() / 2f;
      float left = (getWidth() - width) / 2f;
      _paint.setColor(Color.argb(80, 255, 255, 255));
      _paint.setStrokeWidth(Tool.dp2px(2));
      canvas.drawLine(left, cy, left + width, cy, _paint);
      // Line mode uses a faint track half the view's width, centred. The bright bar is width /
      // count long and slides with position plus offset. For example, a 400-pixel track with 4
      // pages gives 100-pixel parts, and page 1 at offset 0.5 starts at left + 150.
      float part = width / count;
      float start = left + (_position + _offset) * part;
      _paint.setColor(Color.WHITE);
      canvas.drawLine(start, cy, start + part, cy, _paint);
    } else {
      float radius = Tool.dp2px(3);
      float gap = Tool.dp2px(12);
      // The dots are 12 dp apart and centred as a whole. The dot nearest to position plus offset
      // is drawn white, so the highlight jumps halfway through a swipe.
      float left = (getWidth() - gap * (count - 1)) / 2f;
      for (int i = 0; i < count; i++) {
        _paint.setColor(i == Math.round(_position + _offset) ? Color.WHITE : Color.argb(100, 255, 255, 255));
        canvas.drawCircle(left + i * gap, cy, radius, _paint);
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    _position = position;
    _offset = positionOffset;
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
    _position = position;
    _offset = 0;
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
