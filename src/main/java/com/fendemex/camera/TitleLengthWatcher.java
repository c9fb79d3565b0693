/*
 * Keeps the feedback title within titleMaxLength and shows a live count, working the same way as
 * ContentLengthWatcher. onTextChanged stores the text, and afterTextChanged updates titleCounter
 * and trims the text when it is over the limit.
 */
package com.fendemex.camera;

import android.text.Editable;
import android.text.TextWatcher;

class TitleLengthWatcher implements TextWatcher {
    final FeedBackActivity feedBackActivity;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Holds the text passed to onTextChanged, which afterTextChanged reads; it is null before the
     * first change.
     */
    private CharSequence changedText;

    TitleLengthWatcher(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    public void afterTextChanged(Editable s) {
        // Counter reads against the maximum, e.g. "(12/70)".
        feedBackActivity.titleCounter.setText("(" + s.length() + "/" + feedBackActivity.titleMaxLength + ")");
        selectionStart = feedBackActivity.titleEdit.getSelectionStart();
        selectionEnd = feedBackActivity.titleEdit.getSelectionEnd();
        // 超出长度限制时删除多余输入
        if (changedText.length() > feedBackActivity.titleMaxLength) {
            System.out.println("selectionStart：" + selectionStart);
            if (feedBackActivity.titleEdit.getText().length() <= feedBackActivity.titleMaxLength) {
                // Deletes one character before the cursor plus any selected range, then restores
                // the cursor to its old start.
                s.delete(selectionStart - 1, selectionEnd);
                int cursor = selectionStart;
                feedBackActivity.titleEdit.setText(s);
                feedBackActivity.titleEdit.setSelection(cursor);
            } else {
                // Text over the maximum is cut to it and the cursor is put at the end.
                s.delete(feedBackActivity.titleMaxLength, s.length());
                // For example, with a limit of 70, a paste that makes 75 characters deletes 70 to
                // 75. setText reruns this watcher, which then only refreshes the counter.
                feedBackActivity.titleEdit.setText(s);
                feedBackActivity.titleEdit.setSelection(feedBackActivity.titleMaxLength);
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changedText = s;
    }
}
