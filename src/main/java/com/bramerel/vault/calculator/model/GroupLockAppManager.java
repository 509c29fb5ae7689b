package com.bramerel.vault.calculator.model;

import java.util.ArrayList;

/**
 * One group of the app lock list (usual or system apps): its title, type, apps and their count.
 */
public class GroupLockAppManager {

    public String title;
    public int type;
    public int total;
    public ArrayList<All_Apps_Model> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<All_Apps_Model> getItems() {
        return items;
    }

    public void setItems(ArrayList<All_Apps_Model> items) {
        this.items = items;
    }
}
