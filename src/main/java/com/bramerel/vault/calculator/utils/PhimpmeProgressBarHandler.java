/*
 * Lays a spinning circular progress indicator over an activity's root view and blocks window
 * touches while it is visible. The constructor builds and attaches the overlay once, then calls
 * hide. A new handler therefore starts hidden with touches enabled. show and hide change the
 * indicator's visibility and the FLAG_NOT_TOUCHABLE window flag together.
 */
package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;

public class PhimpmeProgressBarHandler {
    public CircleProgressView mProgressBar;
    public Context context;

    public PhimpmeProgressBarHandler(Context context) {
        // The context must be an Activity; any other Context fails this cast.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        this.context = context;
        mProgressBar = new CircleProgressView(context, null);
        mProgressBar.setBarColor(SharedPref.get_Theme_Color());
        mProgressBar.spin();
        // The indicator is a fixed 200 by 200 pixel box. It is centred in a full-size
        // RelativeLayout that is added to the root view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        RelativeLayout parent = new RelativeLayout(context);
        parent.setGravity(Gravity.CENTER);
        parent.addView(mProgressBar, params);
        layout.addView(parent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        hide();
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Block touches while the progress bar is shown
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

}
