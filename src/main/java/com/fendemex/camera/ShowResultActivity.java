/*
 * Fills the screen once in onCreate from two intent extras; the image file is decoded at full size
 * on the main thread.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The recognised text ("result") under the cropped picture ("imagePath").
 */
public class ShowResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);
        ((TextView) findViewById(R.id.result_text)).setText(getIntent().getStringExtra("result"));
        ((ImageView) findViewById(R.id.result_image)).setImageBitmap(
                BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
    }
}
