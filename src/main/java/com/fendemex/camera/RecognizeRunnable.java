package com.fendemex.camera;

import com.fendemex.utils.Preferences;

class RecognizeRunnable implements Runnable {
    final ImageProcessingActivity imageProcessingActivity;

    RecognizeRunnable(ImageProcessingActivity imageProcessingActivity) {
        this.imageProcessingActivity = imageProcessingActivity;
    }

    @Override
    public void run() {
        // Preference defaults are 0 for nLang and 2 for nLayoutMethod.
        ImageProcessingActivity.frameState = Preferences.getInt(imageProcessingActivity.getApplicationContext(), "nLang", 0);
        ImageProcessingActivity.lineCount = Preferences.getInt(imageProcessingActivity.getApplicationContext(), "nLayoutMethod", 2);
        // Holds the start time first, then the recognition time in ms before message 10 is sent.
        imageProcessingActivity.rotateElapsedMs = System.currentTimeMillis();
        imageProcessingActivity.ocrEngine.SetLanguage(ImageProcessingActivity.frameState);
        imageProcessingActivity.ocrEngine.SetLayoutMethod(ImageProcessingActivity.lineCount);
        imageProcessingActivity.ocrEngine.RecognizeDoc();
        imageProcessingActivity.ocrResult = imageProcessingActivity.ocrEngine.GetRecogResults(imageProcessingActivity.resultX);
        imageProcessingActivity.rotateElapsedMs = System.currentTimeMillis() - imageProcessingActivity.rotateElapsedMs;
        imageProcessingActivity.messageHandler.sendEmptyMessage(10);
    }
}
