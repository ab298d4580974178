/*
 * Immutable row data set once in the constructor; MenuAdapter passes icon straight to
 * setImageResource.
 */
package com.ok.network.model;

/**
 * One row of the More menu: its icon and its label.
 */
public class MoreModel {
    private final int icon;
    private final String itemName;

    public MoreModel(int icon, String itemName) {
        this.icon = icon;
        this.itemName = itemName;
    }

    public int getIcon() {
        return icon;
    }

    public String getItemName() {
        return itemName;
    }
}
