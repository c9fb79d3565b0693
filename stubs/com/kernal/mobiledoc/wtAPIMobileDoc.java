/*
 * Stand-in for the maker's native OCR engine, which cannot be had: a small working replacement with
 * only the members that the app calls. Its state is process-wide, as a native library's is.
 *
 * Frames are in the (turned) picture's pixels. Corner i of a frame is (X[2i], Y[2i]) and line i runs
 * from corner i to corner i + 1, so X = {c0, c1, c1, c2, c2, c3, c3, c0}, corners clockwise from the
 * top left.
 *
 * Recognition hands the cropped picture to Tesseract (Debian's tesseract-ocr, tesseract-ocr-chi-sim).
 * Languages (SetLanguage): 0 Simplified Chinese with English, 1 English.
 * Layout methods (SetLayoutMethod): 0 one block of text, 1 one column of text, 2 a whole page, its
 * blocks found automatically.
 */
package com.kernal.mobiledoc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class wtAPIMobileDoc {
    private static final String[] LANGUAGES = {"chi_sim+eng", "eng"};
    private static final String[] PAGE_SEGMENTATION = {"6", "4", "3"};
    // A pixel stands out from the border colour when its red, green and blue differ by more in sum.
    private static final int COLOUR_DISTANCE = 96;
    private static final int MIN_SIDE = 10;

    private static Bitmap picture;
    private static int boundLeft, boundTop, boundRight, boundBottom;
    private static int[] foundX = new int[4], foundY = new int[4];
    private static int[] cornerX = new int[4], cornerY = new int[4];
    private static boolean wholeEdge;
    private static int language, layoutMethod;
    private static String cropPath;
    private static String result = "";

    public int InitOcrEngine(String dataDir, String options) {
        return 0;
    }

    public String GetVersionNumber() {
        return "Tesseract stand-in 1.0";
    }

    public void UninitOcrEngine() {
        picture = null;
    }

    public int LoadImageFile(String path) {
        picture = BitmapFactory.decodeFile(path);
        wholeEdge = false;
        return picture == null ? -1 : 0;
    }

    public void SetScreenCoord(int left, int top, int right, int bottom) {
        boundLeft = left;
        boundTop = top;
        boundRight = right;
        boundBottom = bottom;
    }

    /**
     * Finds the document as the quadrilateral around the pixels that stand out from the picture's
     * border colour; with none, the picture's whole edge. The four ints are taken as the app gives
     * them and not used. found[0] is 1 when a document was found, usable[0] when its frame is usable.
     */
    public int GetFrameLines(int detect, int frameIndex, int offsetX, int offsetY, int[] linesX, int[] linesY,
                             int[] found, int[] usable, int[] reserved) {
        if (picture == null) {
            return -1;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        long red = 0, green = 0, blue = 0;
        for (int y = 0; y < h; y++) {
            // The top and bottom rows whole; of the others, the first and last pixel.
            for (int x = 0; x < w; x += y == 0 || y == h - 1 ? 1 : Math.max(1, w - 1)) {
                red += Color.red(pixels[y * w + x]);
                green += Color.green(pixels[y * w + x]);
                blue += Color.blue(pixels[y * w + x]);
            }
        }
        int border = 2 * (w + h) - 4;
        long meanRed = red / border, meanGreen = green / border, meanBlue = blue / border;
        // Clockwise from the top left, each corner is the pixel standing out with the most -(x + y),
        // x - y, x + y and y - x.
        int[] best = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        int[] at = new int[4];
        for (int i = 0; i < w * h; i++) {
            int p = pixels[i];
            if (Math.abs(Color.red(p) - meanRed) + Math.abs(Color.green(p) - meanGreen)
                    + Math.abs(Color.blue(p) - meanBlue) <= COLOUR_DISTANCE) {
                continue;
            }
            int x = i % w, y = i / w;
            int[] keys = {-(x + y), x - y, x + y, y - x};
            for (int k = 0; k < 4; k++) {
                if (keys[k] > best[k]) {
                    best[k] = keys[k];
                    at[k] = i;
                }
            }
        }
        boolean foundDocument = best[0] != Integer.MIN_VALUE;
        for (int k = 0; k < 4; k++) {
            foundX[k] = foundDocument ? at[k] % w : edgeX(k, w);
            foundY[k] = foundDocument ? at[k] / w : edgeY(k, h);
        }
        wholeEdge = false;
        select();
        write(linesX, linesY);
        found[0] = foundDocument ? 1 : 0;
        usable[0] = isUsable() ? 1 : 0;
        return 0;
    }

    /**
     * Changes between the document's frame and the picture's whole edge.
     */
    public int SelectNextFrameLines(int[] linesX, int[] linesY, int[] ret) {
        if (picture == null) {
            return -1;
        }
        wholeEdge = !wholeEdge;
        select();
        write(linesX, linesY);
        ret[0] = isUsable() ? 1 : 0;
        return 0;
    }

    /**
     * Turns the picture, its frames and the bounds by a multiple of 90 degrees, clockwise when
     * positive.
     */
    public int RotateFrameLines(int angle, int[] linesX, int[] linesY, int[] ret) {
        if (picture == null) {
            return -1;
        }
        for (int turns = ((angle / 90) % 4 + 4) % 4; turns > 0; turns--) {
            int h = picture.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), h, matrix, true);
            turnClockwise(foundX, foundY, h);
            turnClockwise(cornerX, cornerY, h);
            int left = boundLeft, right = boundRight;
            boundLeft = h - 1 - boundBottom;
            boundRight = h - 1 - boundTop;
            boundTop = left;
            boundBottom = right;
        }
        write(linesX, linesY);
        ret[0] = isUsable() ? 1 : 0;
        return 0;
    }

    /**
     * Takes the frame that the user left, four corners clockwise from the top left, kept within the
     * bounds (the arrays are clamped in place). ret[0] is 1 when the frame can be cropped.
     */
    public int SetFrameCorners(int[] x, int[] y, int[] ret) {
        for (int i = 0; i < 4; i++) {
            x[i] = cornerX[i] = Math.max(boundLeft, Math.min(boundRight, x[i]));
            y[i] = cornerY[i] = Math.max(boundTop, Math.min(boundBottom, y[i]));
        }
        ret[0] = isUsable() ? 1 : 0;
        return 0;
    }

    /**
     * Cuts the frame out of the (turned) picture as a straightened rectangle into path as JPEG and
     * sets done[0] to 1.
     */
    public int GetCropImages(String path, int[] done) {
        if (picture == null || !isUsable()) {
            return -1;
        }
        int width = Math.round(Math.max(side(0, 1), side(3, 2)));
        int height = Math.round(Math.max(side(0, 3), side(1, 2)));
        float[] from = new float[8];
        for (int i = 0; i < 4; i++) {
            from[2 * i] = cornerX[i];
            from[2 * i + 1] = cornerY[i];
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(from, 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap crop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(crop).drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        try (FileOutputStream out = new FileOutputStream(path)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return -1;
        } finally {
            crop.recycle();
        }
        cropPath = path;
        done[0] = 1;
        return 0;
    }

    public void SetLanguage(int language) {
        wtAPIMobileDoc.language = language;
    }

    public void SetLayoutMethod(int layoutMethod) {
        wtAPIMobileDoc.layoutMethod = layoutMethod;
    }

    /**
     * Reads the last cropped picture with Tesseract.
     */
    public int RecognizeDoc() {
        result = "";
        try {
            Process tesseract = new ProcessBuilder("tesseract", cropPath, "stdout", "-l", LANGUAGES[language],
                    "--psm", PAGE_SEGMENTATION[layoutMethod]).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = tesseract.getInputStream()) {
                in.transferTo(text);
            }
            if (tesseract.waitFor() != 0) {
                return -1;
            }
            result = text.toString(StandardCharsets.UTF_8.name()).trim();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public String GetRecogResults(int[] ret) {
        ret[0] = result.length();
        return result;
    }

    private static void select() {
        int w = picture.getWidth(), h = picture.getHeight();
        for (int i = 0; i < 4; i++) {
            cornerX[i] = wholeEdge ? edgeX(i, w) : foundX[i];
            cornerY[i] = wholeEdge ? edgeY(i, h) : foundY[i];
        }
    }

    // Corner i of the picture's whole edge, clockwise from the top left.
    private static int edgeX(int i, int w) {
        return i == 1 || i == 2 ? w - 1 : 0;
    }

    private static int edgeY(int i, int h) {
        return i >= 2 ? h - 1 : 0;
    }

    // (x, y) goes to (h - 1 - y, x); the corner that was bottom left becomes the top left.
    private static void turnClockwise(int[] x, int[] y, int h) {
        int[] oldX = x.clone(), oldY = y.clone();
        for (int i = 0; i < 4; i++) {
            x[i] = h - 1 - oldY[(i + 3) % 4];
            y[i] = oldX[(i + 3) % 4];
        }
    }

    private static void write(int[] linesX, int[] linesY) {
        for (int i = 0; i < 4; i++) {
            linesX[2 * i] = linesX[(2 * i + 7) % 8] = cornerX[i];
            linesY[2 * i] = linesY[(2 * i + 7) % 8] = cornerY[i];
        }
    }

    private static float side(int a, int b) {
        return (float) Math.hypot(cornerX[a] - cornerX[b], cornerY[a] - cornerY[b]);
    }

    // Clockwise, strictly convex, and no side shorter than MIN_SIDE.
    private static boolean isUsable() {
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4, k = (i + 2) % 4;
            long cross = (long) (cornerX[j] - cornerX[i]) * (cornerY[k] - cornerY[j])
                    - (long) (cornerY[j] - cornerY[i]) * (cornerX[k] - cornerX[j]);
            if (cross <= 0 || side(i, j) < MIN_SIDE) {
                return false;
            }
        }
        return true;
    }
}
