/*
 * Shows the about screen: a back button and a plain list of four contact rows whose labels come
 * from string resources, with taps handed to AboutItemClickListener.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Contact rows in AboutItemClickListener's order: phone, QQ, email, feedback.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(new AboutBackClickListener(this));
        ListView list = (ListView) findViewById(R.id.about_list);
        // The array's order sets each row's position, so reordering these strings changes which
        // row a tap on a given label means to the click listener.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Telephone), getString(R.string.QQ_Num), getString(R.string.mailbox),
                getString(R.string.feedback)}));
        list.setOnItemClickListener(new AboutItemClickListener(this));
    }
}
