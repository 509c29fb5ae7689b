/*
 * Holds one collapsible settings group (a title, an icon and its child rows) as a parent item for
 * the expandable RecyclerView library.
 */
package com.bramerel.vault.calculator.settings.adapters;

import android.graphics.drawable.Drawable;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class SettingsColapsedModel implements Parent<SettigsExpandedModel> {

    public String title;
    public Drawable icon;
    public List<SettigsExpandedModel> settingsExpanded;

    public SettingsColapsedModel() {

    }

    public SettingsColapsedModel(String model, Drawable img, List<SettigsExpandedModel> settingsExpanded) {
        this.title = model;
        this.icon = img;
        this.settingsExpanded = settingsExpanded;
    }

    /**
     * Returns the list given to the constructor as is; it is null after the no-argument
     * constructor.
     */
    @Override
    public List<SettigsExpandedModel> getChildList() {
        return settingsExpanded;
    }

    /**
     * Every group starts collapsed when the list is first shown.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

}
