package com.bramerel.vault.calculator.settings.adapters;

import android.graphics.drawable.Drawable;

/**
 * Child row of the expandable settings list. The type picks the row's control: 1 a switch, 2 an
 * arrow, any other value the spinner.
 */
public class SettigsExpandedModel {

    public String title;
    public String description;
    public Drawable icon;
    public Integer type;

    public SettigsExpandedModel(String title, String description, Drawable icon, Integer type) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Integer getType() {
        return type;
    }
}
