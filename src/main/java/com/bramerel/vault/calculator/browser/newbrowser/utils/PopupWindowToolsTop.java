/*
 * Builds a popup sized to its content from the top tools layout; it is focusable and takes outside
 * touches, and getView looks up a child of that layout by id.
 */
package com.bramerel.vault.calculator.browser.newbrowser.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bramerel.vault.calculator.R;

public class PopupWindowToolsTop extends PopupWindow {

    public View toolsTabView;


    public PopupWindowToolsTop(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        //获得自定义窗体视图
        toolsTabView = inflater.inflate(R.layout.new_browser_pop_window_tools_top, null);
        //设置窗体大小
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置自定义窗体视图
        setContentView(toolsTabView);

        setOutsideTouchable(true);
        setFocusable(true);
    }


    /**
     * 根据Id 获取 控件
     */
    public View getView(int id) {
        // Searches only the inflated layout, so an id not in it yields null.
        return toolsTabView.findViewById(id);
    }
}
