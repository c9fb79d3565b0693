/*
 * Runs the processing screen on pictures copied from test resources, with wtAPIMobileDoc
 * detecting, cropping and reading the sheet. AppSession is cleared and a new activity opened for
 * each test, and touches go straight to the processing layout.
 */
package com.fendemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendemex.utils.AppSession;
import com.fendemex.utils.ImageLoader;
import com.fendemex.view.ImageFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessingScreenTest {
    private ImageProcessingActivity activity;

    @Before
    public void reset() {
        AppSession.getInstance().clear();
    }

    /**
     * Opens a picture as if picked from the album and returns only once the frame view has laid
     * out and a frame has been drawn, so the corners hold their first detected places.
     */
    private void open(String resource) throws Exception {
        Intent intent = new Intent().putExtra("ImagePath", Screens.copy(resource)).putExtra("is_Camera", false);
        activity = Robolectric.buildActivity(ImageProcessingActivity.class, intent).setup().get();
        Screens.waitFor(() -> activity.frameView.layoutFinished);
        Screens.draw(activity);
    }

    private View view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Each event is given the same down and event time and no meta state; a drag is a down, a move
     * and an up.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view("re_image_processing").dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Copies the point, so a corner saved by a test keeps its value after the frame view moves its
     * points.
     */
    private Point corner(int i) {
        return new Point(activity.frameView.points.get(i));
    }

    @Test
    public void frameIsFoundDraggedTurnedAndCropped() throws Exception {
        open("blank_sheet.jpg");
        // The sheet spans 200..1000 by 150..750 of 1200x900, shown centred on 320x470 at 320*0.8/1200.
        float scale = ImageProcessingActivity.scaleFactor;
        // 320 * 0.8 / 1200 = 0.2133; the sheet's top left (200, 150) is 400 and 300 pixels from
        // the picture's centre (600, 450), so on screen it sits near 160 - 85 = 75 and 235 - 64 =
        // 171, within two pixels for rounding.
        assertEquals(0.2133f, scale, 0.001f);
        assertEquals(160 + (200 - 600) * scale, corner(0).x, 2);
        assertEquals(235 + (150 - 450) * scale, corner(0).y, 2);
        assertEquals(160 + (1000 - 600) * scale, corner(2).x, 2);
        assertEquals(235 + (750 - 450) * scale, corner(2).y, 2);

        Point start = corner(0);
        // Moving the top-left corner 40 pixels in each direction keeps the frame convex, so it
        // stays usable.
        touch(MotionEvent.ACTION_DOWN, start.x, start.y);
        touch(MotionEvent.ACTION_MOVE, start.x + 40, start.y + 40);
        touch(MotionEvent.ACTION_UP, start.x + 40, start.y + 40);
        assertEquals(new Point(start.x + 40, start.y + 40), corner(0));
        assertEquals(1, activity.frameView.detectResult[0]);

        view("ivbtn_ImageProcessing_right").performClick();
        Screens.draw(activity);
        assertEquals(90, ImageLoader.rotation);
        // Saved so that going back from the result can be checked to restore the turned frame.
        Point[] turned = {corner(0), corner(1), corner(2), corner(3)};

        view("ivbtn_ImageProcessing_startrecog").performClick();
        Screens.waitFor(() -> activity.showingResult);
        Bitmap cut = BitmapFactory.decodeFile(activity.processedImagePath);
        assertTrue(activity.processedImagePath.endsWith("blank_sheetCut.jpg"));
        // wtAPIMobileDoc sizes the crop by the longer of each pair of opposite sides, which are
        // the undragged 800 and 600 pixel edges, now 600 by 800 after the turn.
        assertEquals(600, cut.getWidth(), 10);
        assertEquals(800, cut.getHeight(), 10);
        assertTrue(Color.red(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)) > 240);
        assertTrue(Color.red(cut.getPixel(5, cut.getHeight() - 5)) > 240);
        assertEquals(View.VISIBLE, view("ocr_btn").getVisibility());
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // The first back leaves the result for editing with the frame as before the crop; the
        // second leaves the screen.
        view("ivbtn_ImageProcessing_back").performClick();
        Screens.waitFor(() -> !activity.showingResult);
        for (int i = 0; i < 4; i++) {
            assertEquals(turned[i], corner(i));
        }
        assertTrue(activity.frameView.frameEditable);
        view("ivbtn_ImageProcessing_back").performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Crops and then recognises; while recognition runs the back key must not be handled, and the
     * result screen is started from another thread, hence the wait.
     */
    private Intent recognise() throws InterruptedException {
        view("ivbtn_ImageProcessing_startrecog").performClick();
        Screens.waitFor(() -> activity.showingResult);
        view("ocr_btn").performClick();
        assertTrue(activity.recognizing);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void recognitionReadsTheCroppedSheetWithTheSettingsChosen() throws Exception {
        // The choices are made on a real SettingActivity first and should be picked up when the
        // processing screen opens: English and one block of text in wtAPIMobileDoc's terms.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((RadioGroup) settings.findViewById(R.id.language_group)).getChildAt(1).performClick();
        ((RadioGroup) settings.findViewById(R.id.layout_method_group)).getChildAt(0).performClick();
        open("text_sheet.jpg");
        Intent result = recognise();
        assertEquals(1, ImageProcessingActivity.language);
        assertEquals(0, ImageProcessingActivity.layoutMethod);
        ShowResultActivity screen = Robolectric.buildActivity(ShowResultActivity.class, result).setup().get();
        String text = ((TextView) screen.findViewById(R.id.result_text)).getText().toString();
        // The text comes from the tesseract process that wtAPIMobileDoc starts, so this test needs
        // tesseract and its English data installed.
        assertTrue(text, text.contains("INVOICE 2046") && text.contains("TOTAL 318.40"));
        assertEquals(600, ((ImageView) screen.findViewById(R.id.result_image)).getDrawable().getIntrinsicHeight(), 10);
    }

    @Test
    public void aSheetWithoutTextGivesAnEmptyResult() throws Exception {
        open("blank_sheet.jpg");
        ShowResultActivity screen = Robolectric.buildActivity(ShowResultActivity.class, recognise()).setup().get();
        assertEquals("", ((TextView) screen.findViewById(R.id.result_text)).getText().toString());
    }

    @Test
    public void restoreSwitchesBetweenTheFoundFrameAndTheWholeEdge() throws Exception {
        open("blank_sheet.jpg");
        Point sheet = corner(0);
        view("ivbtn_ImageProcessing_restore").performClick();
        Screens.draw(activity);
        assertEquals(R.drawable.image_processing_magnetic,
                shadowOf(((ImageView) view("ivbtn_ImageProcessing_restore")).getDrawable()).getCreatedFromResId());
        // The whole edge's top left is picture pixel 0, 600 pixels left of the centre, so on
        // screen near 160 - 128 = 32.
        assertEquals(Math.round(160 - 600 * ImageProcessingActivity.scaleFactor), corner(0).x, 1);
        view("ivbtn_ImageProcessing_restore").performClick();
        Screens.draw(activity);
        assertEquals(R.drawable.image_processing_maxedge,
                shadowOf(((ImageView) view("ivbtn_ImageProcessing_restore")).getDrawable()).getCreatedFromResId());
        assertEquals(sheet, corner(0));
    }

    @Test
    public void aFrameWithCornersOnEachOtherIsNotCropped() throws Exception {
        open("blank_sheet.jpg");
        Point target = corner(1);
        // Dropping corner 0 onto corner 1 leaves a side of length 0, which fails the frame check,
        // so recognition must not start and the bottom bar stays.
        touch(MotionEvent.ACTION_DOWN, corner(0).x, corner(0).y);
        touch(MotionEvent.ACTION_MOVE, target.x, target.y);
        touch(MotionEvent.ACTION_UP, target.x, target.y);
        assertEquals(0, activity.frameView.detectResult[0]);
        view("ivbtn_ImageProcessing_startrecog").performClick();
        assertEquals(activity.getString(R.string.no_scan), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recognizing);
        assertEquals(View.VISIBLE, view("re_image_process_bottom").getVisibility());

        view("ivbtn_ImageProcessing_left").performLongClick();
        assertEquals("Turn left", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFrameFollowsThePictureWhenTheLayoutShrinks() throws Exception {
        open("blank_sheet.jpg");
        Point before = corner(0);
        View layout = view("re_image_processing");
        // Shrinking the layout by 40 pixels moves the centred picture up by 20; the frame should
        // follow both in the view and in the static frameY.
        layout.layout(0, 0, layout.getWidth(), layout.getHeight() - 40);
        Screens.waitFor(() -> corner(0).y != before.y);
        assertEquals(new Point(before.x, before.y - 20), corner(0));
        assertEquals(before.y - 20, ImageFrameView.frameY[0]);
    }
}
