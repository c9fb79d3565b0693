/*
 * Shows a feedback form with a title field and a content field, each given its own text watcher
 * built with this activity; the watchers can reach the fields, their counters and the length
 * limits through it.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A feedback title and content, each with a counter of its length.
 */
public class FeedBackActivity extends Activity {
    EditText titleEdit, contentEdit;
    TextView titleCounter, contentCounter;
    /**
     * Nothing in this class applies these limits to the EditTexts; they are only values the
     * watchers can read.
     */
    int titleMaxLength = 70, contentMaxLength = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        titleEdit = (EditText) findViewById(R.id.feedback_title);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        titleCounter = (TextView) findViewById(R.id.feedback_title_counter);
        contentCounter = (TextView) findViewById(R.id.feedback_content_counter);
        titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
        contentEdit.addTextChangedListener(new ContentLengthWatcher(this));
    }
}
