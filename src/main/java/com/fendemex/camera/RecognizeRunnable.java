/*
 * Runs recognition on the loaded document. It reads the language and layout method from
 * preferences (defaults 0 and 2) and applies them to ocrEngine before RecognizeDoc. The results go
 * into ocrResult and the time taken into elapsedMs, and then message 10 is posted.
 */
package com.fendemex.camera;

import com.fendemex.utils.Preferences;

class RecognizeRunnable implements Runnable {
    final ImageProcessingActivity imageProcessingActivity;

    RecognizeRunnable(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    @Override
    public void run() {
        ImageProcessingActivity.language = Preferences.getInt(imageProcessingActivity.getApplicationContext(), "nLang", 0);
        ImageProcessingActivity.layoutMethod = Preferences.getInt(imageProcessingActivity.getApplicationContext(), "nLayoutMethod", 2);
        // elapsedMs holds the start time until the subtraction below turns it into a duration; a
        // start of 5000 and an end of 7300 give 2300.
        imageProcessingActivity.elapsedMs = System.currentTimeMillis();
        imageProcessingActivity.ocrEngine.SetLanguage(ImageProcessingActivity.language);
        imageProcessingActivity.ocrEngine.SetLayoutMethod(ImageProcessingActivity.layoutMethod);
        imageProcessingActivity.ocrEngine.RecognizeDoc();
        imageProcessingActivity.ocrResult = imageProcessingActivity.ocrEngine.GetRecogResults(imageProcessingActivity.recogRet);
        imageProcessingActivity.elapsedMs = System.currentTimeMillis() - imageProcessingActivity.elapsedMs;
        imageProcessingActivity.messageHandler.sendEmptyMessage(10);
    }
}
