/*
 * Binds a settings group's icon and title into its row and keeps the row's look in step with its
 * expanded state. setExpanded applies the final look at once: the background drawable, and the
 * arrow turned 180 degrees when expanded or 0 when collapsed. onExpansionToggled adds a short
 * rotation animation on the arrow on top of that rotation.
 */
package com.bramerel.vault.calculator.settings.adapters;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.bramerel.vault.calculator.R;

public class SettingsCollapsedViewHolder extends ParentViewHolder {


    public ImageView row_settings_collapsed_icon;
    public ImageView row_settings_collapsed_arrow;
    public TextView row_settings_collapsed_title;
    public ConstraintLayout row_settings_collapsed_main;

    public SettingsCollapsedViewHolder(View itemView) {
        super(itemView);

        row_settings_collapsed_icon = (ImageView) itemView.findViewById(R.id.row_settings_collapsed_icon);
        row_settings_collapsed_arrow = (ImageView) itemView.findViewById(R.id.row_settings_collapsed_arrow);
        row_settings_collapsed_title = (TextView) itemView.findViewById(R.id.row_settings_collapsed_title);
        row_settings_collapsed_main = (ConstraintLayout) itemView.findViewById(R.id.row_settings_collapsed_main);

    }

    /**
     * Fills only the icon and title; the Context argument is not read.
     */
    public void bind(SettingsColapsedModel settingsColapsedModel, Context ctx) {
        row_settings_collapsed_icon.setImageDrawable(settingsColapsedModel.getIcon());
        row_settings_collapsed_title.setText(settingsColapsedModel.getTitle());
    }


    /**
     * Calls super first so the library's own expanded state is stored before the row's look is
     * changed to match it.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            row_settings_collapsed_main.setBackgroundResource(R.drawable.bg_row_settings_expanded_2);
            row_settings_collapsed_arrow.setRotation(180f);
        } else {
            row_settings_collapsed_main.setBackgroundResource(R.drawable.bg_row_settings_collapsed);
            row_settings_collapsed_arrow.setRotation(0f);
        }
    }

    /**
     * The animation starts half a turn away from the arrow's set rotation and ends at no offset,
     * so the arrow appears to sweep into its new position.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        Animation rotateAnimation;
        // The starting angle's sign picks the sweep direction: +180 for true and -180 for false,
        // so the two cases turn opposite ways.
        if (expanded) {
            // Both pivots are 0.5 relative to the arrow itself, so it turns about its centre.
            rotateAnimation = new RotateAnimation(180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(200);
        // Keeps the end transform, a zero offset, after the 200 ms run, leaving the arrow at the
        // angle setExpanded applied.
        rotateAnimation.setFillAfter(true);
        row_settings_collapsed_arrow.startAnimation(rotateAnimation);

    }
}
