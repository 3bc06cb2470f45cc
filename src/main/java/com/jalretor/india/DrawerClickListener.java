/*
 * Opens the navigation drawer from its start edge on each click, using the DrawerLayout passed to
 * the constructor.
 */
package com.jalretor.india;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

final class DrawerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        this.drawerLayout.openDrawer(Gravity.START);
    }

    DrawerClickListener( DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    private final DrawerLayout drawerLayout;

}
