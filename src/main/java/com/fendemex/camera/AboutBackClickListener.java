/*
 * Closes the about screen: a click on any view this listener is attached to calls finish on the
 * stored AboutActivity.
 */
package com.fendemex.camera;

import android.view.View;

//点击时关闭关于界面
class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutBackClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.finish();//执行销毁界面操作
    }
}
