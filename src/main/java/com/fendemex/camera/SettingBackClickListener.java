/*
 * Closes the settings screen: a click on any view this listener is attached to calls finish on the
 * stored SettingActivity.
 */
package com.fendemex.camera;

import android.view.View;

//点击时关闭设置界面
class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingBackClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.finish();
    }
}
