/*
 * Settings screen with two radio groups bound to int preferences: "nLang", default 0, and
 * "nLayoutMethod", default 2. Each group shows the stored value on open and saves a new one on
 * every change. There are also a back button and a link to AboutActivity.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fendemex.utils.Preferences;

/**
 * The recognition language and layout method, numbered as the OCR engine takes them, and the way to
 * About.
 */
public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(new SettingBackClickListener(this));
        bind((RadioGroup) findViewById(R.id.language_group), "nLang", 0);
        bind((RadioGroup) findViewById(R.id.layout_method_group), "nLayoutMethod", 2);
        findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
    }

    // The n-th choice of a group is setting value n.
    private void bind(RadioGroup group, final String key, int defaultValue) {
        // The stored value picks a child by position, so it must be below the group's child count,
        // and the children must be the radio buttons in order; with default 2 the third button is
        // checked on first run.
        group.check(group.getChildAt(Preferences.getInt(this, key, defaultValue)).getId());
        // The listener is attached after the initial check, so showing the stored value does not
        // write it back.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the checked button's position, the inverse of the lookup above.
                Preferences.putInt(SettingActivity.this, key, group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }
}
