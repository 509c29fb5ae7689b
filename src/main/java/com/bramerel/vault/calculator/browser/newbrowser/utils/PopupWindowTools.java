/*
 * Builds a full-width, content-height popup whose body is the tools layout, exposed through
 * toolsTabView so callers can find and wire its controls.
 */
package com.bramerel.vault.calculator.browser.newbrowser.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bramerel.vault.calculator.R;

public class PopupWindowTools extends PopupWindow {

    public View toolsTabView;


    public PopupWindowTools(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        //获得自定义窗体视图
        toolsTabView = inflater.inflate(R.layout.new_browser_pop_window_tools, null);
        //设置窗体大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置自定义窗体视图
        setContentView(toolsTabView);

        // Taking focus and outside touches lets a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

}
