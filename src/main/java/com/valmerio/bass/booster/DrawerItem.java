/*
 * Pairs a drawer row's icon string resource id with its label.
 */
package com.valmerio.bass.booster;

public class DrawerItem {
    public int iconRes;
    public String label;

    public DrawerItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
