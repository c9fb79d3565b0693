/*
 * Checks the settings, about and feedback screens through their views: radio choices that outlive
 * the activity, where each of the about list's four rows leads, and the feedback fields' limits
 * and counters.
 */
package com.fendemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Position of the checked button among the group's children; with none checked the id is -1,
     * nothing is found and indexOfChild gives -1.
     */
    private static int checkedIndex(SettingActivity settings, int group) {
        RadioGroup radioGroup = (RadioGroup) settings.findViewById(group);
        return radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
    }

    @Test
    public void settingsKeepTheChoicesAndLeadToAbout() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // By default the first language and the third layout method are checked.
        assertEquals(0, checkedIndex(settings, R.id.language_group));
        assertEquals(2, checkedIndex(settings, R.id.layout_method_group));
        ((RadioGroup) settings.findViewById(R.id.language_group)).getChildAt(1).performClick();
        ((RadioGroup) settings.findViewById(R.id.layout_method_group)).getChildAt(0).performClick();
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());

        // A second, separate instance shows the clicked choices, so they are kept beyond the first
        // activity.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, checkedIndex(settings, R.id.language_group));
        assertEquals(0, checkedIndex(settings, R.id.layout_method_group));
        settings.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutRowsDialChatMailAndOpenFeedback() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) about.findViewById(R.id.about_list);
        list.performItemClick(null, 0, 0);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());

        // With checkActivities on, Robolectric throws when no activity answers an intent; the chat
        // row has none, so the screen is expected to catch that and show unSupport_QQ instead of
        // starting anything.
        shadowOf(about.getApplication()).checkActivities(true);
        list.performItemClick(null, 1, 1);
        assertEquals(about.getString(R.string.unSupport_QQ), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
        // Turned off again so the mail and feedback intents start without a matching activity
        // being needed.
        shadowOf(about.getApplication()).checkActivities(false);

        list.performItemClick(null, 2, 2);
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@fendemex.example.com", mail.getDataString());

        list.performItemClick(null, 3, 3);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
        about.findViewById(R.id.about_back).performClick();
    }

    @Test
    public void feedbackCountersFollowTheTextAndTheTitleStopsAt70() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Appends 75 characters one at a time; at i == 11 there are 12, and the field stops
        // growing at 70.
        for (int i = 0; i < 75; i++) {
            feedback.titleEdit.append("x");
            if (i == 11) {
                assertEquals("(12/70)", feedback.titleCounter.getText().toString());
            }
        }
        assertEquals(70, feedback.titleEdit.getText().length());
        assertEquals("(70/70)", feedback.titleCounter.getText().toString());
        feedback.contentEdit.append("hello");
        assertEquals("(5/500)", feedback.contentCounter.getText().toString());
        // A paste before the cursor's limit keeps the text's start.
        feedback.titleEdit.setSelection(0);
        // Six characters at the start of a full title make 76; the six extra come off the end,
        // leaving "pasted" and 64 x's.
        feedback.titleEdit.getText().replace(0, 0, "pasted");
        assertEquals("pasted" + "x".repeat(64), feedback.titleEdit.getText().toString());
        feedback.contentEdit.append("y".repeat(495));
        feedback.contentEdit.setSelection(0);
        // The content works the same with its limit of 500: 5 + 495 fills it, and the paste pushes
        // the last six y's out.
        feedback.contentEdit.getText().replace(0, 0, "pasted");
        assertEquals("pastedhello" + "y".repeat(489), feedback.contentEdit.getText().toString());
    }
}
