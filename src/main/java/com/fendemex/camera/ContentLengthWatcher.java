/*
 * Keeps the feedback body within contentMaxLength and shows a live count. onTextChanged stores the
 * text, and afterTextChanged updates contentCounter and trims the text when it is over the limit.
 */
package com.fendemex.camera;

import android.text.Editable;
import android.text.TextWatcher;

class ContentLengthWatcher implements TextWatcher {
    final FeedBackActivity feedBackActivity;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Holds the text passed to onTextChanged, which afterTextChanged reads; it is null until the
     * first change.
     */
    private CharSequence changedText;

    ContentLengthWatcher(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    public void afterTextChanged(Editable s) {
        // Counter reads against the maximum, e.g. "(120/500)".
        feedBackActivity.contentCounter.setText("(" + s.length() + "/" + feedBackActivity.contentMaxLength + ")");
        selectionStart = feedBackActivity.contentEdit.getSelectionStart();
        selectionEnd = feedBackActivity.contentEdit.getSelectionEnd();
        // 超出长度限制时删除多余输入
        if (changedText.length() > feedBackActivity.contentMaxLength) {
            if (feedBackActivity.contentEdit.getText().length() <= feedBackActivity.contentMaxLength) {
                // Deletes one character before the cursor plus any selected range, then puts the
                // cursor back at its old start.
                s.delete(selectionStart - 1, selectionEnd);
                int cursor = selectionStart;
                feedBackActivity.contentEdit.setText(s);
                feedBackActivity.contentEdit.setSelection(cursor);
            } else {
                // Text over the maximum is cut to it and the cursor is put at the end.
                s.delete(feedBackActivity.contentMaxLength, s.length());
                // For example, with a limit of 500, a paste that makes 520 characters deletes 500
                // to 520. setText runs this watcher again, and that pass finds 500 characters, so
                // it only refreshes the counter.
                feedBackActivity.contentEdit.setText(s);
                feedBackActivity.contentEdit.setSelection(feedBackActivity.contentMaxLength);
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changedText = s;
    }
}
