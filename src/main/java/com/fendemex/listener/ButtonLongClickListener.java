/*
 * One long-press handler for many buttons that finds a hint by resource name, so every button
 * needs a string whose entry name equals its id's.
 */
package com.fendemex.listener;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * A long press on a button shows what it does: the string named like the button's id.
 */
public class ButtonLongClickListener implements View.OnLongClickListener {
    private final Activity activity;

    public ButtonLongClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String name = activity.getResources().getResourceEntryName(v.getId());
        // If no such string exists, getIdentifier returns 0 and makeText throws
        // Resources.NotFoundException.
        Toast.makeText(activity, activity.getResources().getIdentifier(name, "string", activity.getPackageName()),
                Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
