/*
 * Shows the picture named by the "ImagePath" extra, lets the user adjust and rotate a document
 * frame over it, then crops and processes the picture and runs OCR before opening
 * ShowResultActivity with the text and the processed path. onCreate starts the OCR engine and
 * reads the image size. initAndStart then loads the picture and starts the first worker thread.
 * Worker runnables (layout, crop, recognize) run on workerThread, and the public handleState
 * reacts to numbered states on the UI thread. Its state 7 matches the what code the restore button
 * posts to messageHandler. Frame coordinates, rotation, scale and line arrays are public statics
 * shared with ImageFrameView, ImageLoader and the listeners. The engine is released only in
 * onDestroy.
 */
package com.fendemex.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.mobiledoc.wtAPIMobileDoc;
import com.fendemex.listener.ButtonLongClickListener;
import com.fendemex.listener.ImageTouchListener;
import com.fendemex.utils.AppSession;
import com.fendemex.utils.CameraSizeTable;
import com.fendemex.utils.FrameCalculator;
import com.fendemex.utils.ImageLoader;
import com.fendemex.utils.ScreenMetrics;
import com.fendemex.view.CustomButton;
import com.fendemex.view.ImageFrameView;
import com.fendemex.view.LoadingOverlayView;

import java.io.File;

@SuppressLint("NewApi")
public class ImageProcessingActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Starts GONE and becomes visible only once processing reaches 100; tapping it starts
	 * recognition with the scan animation.
	 */
	private ImageView ocrButton;
	private LoadingOverlayView loadingOverlay;
	/**
	 * Shown in onCreate and again when progress reaches 70; dismissed by state 9 and by progress
	 * 100.
	 */
	private ProgressDialog progressDialog;
	private RelativeLayout processingLayout;
	/**
	 * Read from the "is_Camera" extra; when true, onCreate clears the AppSession and onDestroy
	 * deletes the file at imagePath.
	 */
	private boolean fromCamera = false;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Public static and not assigned in this class; states 5 and 6 pass it to
	 * FrameCalculator.mapToScreen to turn image coordinates into screen coordinates.
	 */
	public static float scaleFactor;
	private ImageView pictureView;
	private ImageView scanRayView;
	private ImageView backButton;
	private CustomButton restoreButton;
	private CustomButton leftRotateButton;
	private CustomButton rightRotateButton;
	private CustomButton recogButton;
	private ProgressBar progressBar;
	private RelativeLayout bottomBar;

	private ImageLoader imageLoader;

	private ButtonLongClickListener buttonListener;

	private Intent intent;
	/**
	 * Replaced in onCreate by the "ImagePath" extra before anything reads it.
	 */
	String imagePath = Environment.getExternalStorageDirectory().toString()
			+ "/DCIM/Camera/";
	/**
	 * Directory passed to InitOcrEngine in onCreate.
	 */
	private String ocrDataDir = Environment.getExternalStorageDirectory()
			.toString() + "/AndroidWT/Fendemex/";
	private Bitmap sourceBitmap;
	/**
	 * Not assigned here; at progress 100 it is loaded into pictureView and broadcast to the media
	 * scanner, and state 10 passes it to the result screen.
	 */
	String processedImagePath;
	/**
	 * Image size in pixels, filled in onCreate from a bounds-only decode so the full bitmap is
	 * never loaded for it.
	 */
	public static int imageWidth;
	public static int imageHeight;
	String ocrResult;

	// 磁铁超迈
	public static boolean magneticMode = true;

	/**
	 * Set once processing reaches 100; handleBack uses it to choose between returning to frame
	 * editing and closing the screen.
	 */
	public boolean showingResult = false;

	/**
	 * Eight-slot coordinate arrays; selectedLines are handed to SelectNextFrameLines by the
	 * restore button, rotatedLines to RotateFrameLines by the rotate buttons.
	 */
	public static int selectedLinesX[] = new int[8] , selectedLinesY[] = new int[8];
	public static int rotatedLinesX[] = new int[8] , rotatedLinesY[] = new int[8];
	public static int language = 0;
	public static int layoutMethod = 2;

	private TextView ocrResultView;
	/**
	 * One-element int arrays let a callee write an int back into a slot the caller still holds,
	 * since Java passes the array by reference; rotateRet is handed to RotateFrameLines this way.
	 */
	int cropDone[] = new int[1];
	int screenWidth, screenHeight;

	/**
	 * Ten percent of screen width, set in layoutViews; the loading overlay is placed relative to
	 * it.
	 */
	public static int scanMargin;

	ImageFrameView frameView;

	wtAPIMobileDoc ocrEngine = new wtAPIMobileDoc();

	/**
	 * Halved and subtracted from each mapped frame point in state 5; an offsetX of 40 moves every
	 * point 20 pixels left.
	 */
	public int offsetX = 0, offsetY = 0;

	long elapsedMs;

	/**
	 * Progress percent read by state 8: 70 opens the "processing" dialog and 100 finishes the job;
	 * progressReady is set back to true after each state 8.
	 */
	int progress = 0, cropIndex = 0;
	boolean progressReady = true;
	/**
	 * True while cropping or recognition runs; the back key is ignored while it is set.
	 */
	public boolean recognizing = false;

	int frameResult[] = new int[1], rotateRet[] = new int[1], frameReserved[] = new int[1], recogRet[] = new int[1];

	int boundLeft, boundRight, boundTop, boundBottom;

	/**
	 * Shared with ImageLoader and every ImageTouchListener so work outside the activity can post
	 * state messages to the UI thread.
	 */
	public Handler messageHandler = new ProcessingHandler(this);

	/**
	 * Replaced for each job (layout, crop, recognize) and interrupted by state 9, state 10 and
	 * progress 100.
	 */
	private Thread workerThread;

	/**
	 * Shown as the frame view overlay for every state 8 below 100; recycled in onDestroy.
	 */
	Bitmap processedBitmap;

	@SuppressLint("NewApi")
	private void layoutViews() {
		layoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.08));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomBar.setLayoutParams(layoutParams);
		bottomBar.setVisibility(View.VISIBLE);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.07), (int) (screenWidth * 0.07));
		layoutParams.leftMargin = (int) (screenWidth * 0.04);
		layoutParams.topMargin = (int) (screenWidth * 0.04);

		backButton.setLayoutParams(layoutParams);
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		buttonListener = new ButtonLongClickListener(this);
		backButton.setOnLongClickListener(buttonListener);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.08);

		leftRotateButton.setLayoutParams(layoutParams);
		leftRotateButton.setVisibility(View.VISIBLE);
		leftRotateButton.setOnClickListener(this);
		leftRotateButton.setOnLongClickListener(buttonListener);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.31);

		rightRotateButton.setLayoutParams(layoutParams);
		rightRotateButton.setVisibility(View.VISIBLE);
		rightRotateButton.setOnClickListener(this);
		rightRotateButton.setOnLongClickListener(buttonListener);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.54);

		restoreButton.setLayoutParams(layoutParams);
		restoreButton.setVisibility(View.VISIBLE);
		restoreButton.setOnClickListener(this);
		restoreButton.setOnLongClickListener(buttonListener);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.77);

		recogButton.setLayoutParams(layoutParams);
		recogButton.setVisibility(View.VISIBLE);
		recogButton.setOnClickListener(this);
		recogButton.setOnLongClickListener(buttonListener);

		layoutParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.08), (int) (screenHeight * 0.08));

		// Keeps the OCR button centred and directly above the result text, so the two stay stacked
		// whatever text length is shown.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(
				RelativeLayout.ABOVE,
				getResources().getIdentifier("ocr_view", "id",
						getApplication().getPackageName()));

		ocrButton.setLayoutParams(layoutParams);
		ocrButton.setOnClickListener(this);
		ocrButton.setVisibility(View.GONE);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.bottomMargin = (int) (screenHeight * 0.03);

		ocrResultView.setLayoutParams(layoutParams);
		ocrResultView.setVisibility(View.GONE);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (screenHeight * 0.92);

		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(View.GONE);

		scanMargin = (int) (screenWidth * 0.1);

		loadingOverlay = new LoadingOverlayView(this,
				(float) (screenWidth * 0.03));
		processingLayout.addView(loadingOverlay);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Centres the overlay just inside the scan margin: with width 1080, (108 + 5) - 16.2 gives
		// a 96-pixel offset on both axes.
		overlayParams.leftMargin = (int) ((float) (scanMargin + 5) - (float) (screenWidth * 0.015));
		overlayParams.topMargin = (int) ((float) (scanMargin + 5) - (float) (screenWidth * 0.015));
		loadingOverlay.setLayoutParams(overlayParams);
		loadingOverlay.setVisibility(View.GONE);

		scanRayView = new ImageView(this);
		processingLayout.addView(scanRayView);

		// Ray covers the middle 80% by 60% of the screen; on 1080x1920 that is 864x1152 placed at
		// (108, 384).
		RelativeLayout.LayoutParams scanRayParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.8), (int) (screenHeight * 0.6));

		scanRayParams.leftMargin = (int) (screenWidth * 0.1);
		scanRayParams.topMargin = (int) (screenHeight * 0.2);

		scanRayView.setBackgroundResource(getResources().getIdentifier(
				"kakalib_scan_ray", "drawable", getApplication().getPackageName()));

		scanRayView.setLayoutParams(scanRayParams);
		scanRayView.setVisibility(View.GONE);

		// Frame dragging is routed through this listener; starting recognition removes it and the
		// back paths install a new one.
		processingLayout.setOnTouchListener(new ImageTouchListener(frameView, messageHandler));
	}

	private void addLayoutListener() {
		processingLayout
				.addOnLayoutChangeListener(new ImageLayoutChangeListener(this));
	}

	private void findViews() {
		// Views are resolved through getIdentifier by name, so each name must match the layout
		// resources of this package.
		bottomBar = (RelativeLayout) findViewById(getResources().getIdentifier(
				"re_image_process_bottom", "id", getPackageName()));
		processingLayout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("re_image_processing", "id", getPackageName()));
		backButton = (ImageView) findViewById(getResources().getIdentifier(
				"ivbtn_ImageProcessing_back", "id", getPackageName()));
		leftRotateButton = (CustomButton) findViewById(getResources().getIdentifier(
				"ivbtn_ImageProcessing_left", "id", getPackageName()));
		rightRotateButton = (CustomButton) findViewById(getResources().getIdentifier(
				"ivbtn_ImageProcessing_right", "id", getPackageName()));
		restoreButton = (CustomButton) findViewById(getResources().getIdentifier(
				"ivbtn_ImageProcessing_restore", "id", getPackageName()));
		recogButton = (CustomButton) findViewById(getResources().getIdentifier(
				"ivbtn_ImageProcessing_startrecog", "id", getPackageName()));
		progressBar = (ProgressBar) findViewById(getResources().getIdentifier(
				"iv_ImageProcessing_progressBar", "id", getPackageName()));
		ocrButton = (ImageView) findViewById(getResources().getIdentifier(
				"ocr_btn", "id", getPackageName()));
		ocrResultView = (TextView) findViewById(getResources().getIdentifier(
				"ocr_view", "id", getPackageName()));
		processingLayout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("re_image_processing", "id", getPackageName()));
		pictureView = (ImageView) findViewById(getResources().getIdentifier(
				"iv_ImageProcessing_picture", "id", getPackageName()));

		progressBar.setVisibility(View.GONE);

		// Must run after screenWidth and screenHeight are set, because the frame view's minimum
		// size comes from them. Added last, it draws above the XML children. It stays non-editable
		// until state 9 or a return from the result enables it.
		frameView = new ImageFrameView(getApplicationContext());
		frameView.setMinimumHeight(screenHeight);
		frameView.setMinimumWidth(screenWidth);
		processingLayout.addView(frameView);
		frameView.frameEditable = false;
		frameView.frameUpdated = false;
	}

	private void loadPicture() {
		imageLoader.loadImage(imagePath, pictureView, frameView);
	}

	/**
	 * Order matters: loadPicture needs the imageLoader and the views and frame view created by
	 * findViews, and the layout worker starts only after loading has begun.
	 */
	private void initAndStart() {
		imageLoader = ImageLoader.getInstance(this, screenWidth, messageHandler,
				processingLayout);
		findViews();
		loadPicture();
		workerThread = new Thread(new ImageLayoutRunnable(this));
		workerThread.start();
	}

	private void syncFramePoints() {
		// Iterates over frameX's length, so frameView.points must hold at least that many entries
		// or get(i) throws.
		for (int i = 0; i < ImageFrameView.frameX.length; i++) {
			ImageFrameView.frameX[i] = frameView.points.get(i).x;
			ImageFrameView.frameY[i] = frameView.points.get(i).y;
		}
	}

	private void handleBack() {
		// After a result is shown, back returns to frame editing: the processed overlay is freed,
		// the original picture reloaded and the saved frameX/frameY points restored. Otherwise it
		// resets the shared rotation to 0 so the next screen starts unrotated, and closes.
		if (showingResult) {

			// 隐藏底部和顶部虚拟按键
			CameraSizeTable.hideSystemUi(getWindow()
					.getDecorView());

			showingResult = false;

			if (frameView.overlayBitmap != null) {
				frameView.overlayBitmap.recycle();
				frameView.overlayBitmap = null;
			}

			loadPicture();

			frameView.frameEditable = true;
			frameView.frameUpdated = false;
			frameView.layoutFinished = false;
			frameView.setPoints(ImageFrameView.frameX, ImageFrameView.frameY);
			layoutViews();

			frameView.invalidate();

		}

		else {
			ImageLoader.rotation = 0;
			finish();
		}
	}

	/**
	 * Every branch falls through to a final invalidate so the frame view redraws with the flags
	 * each state sets; unknown states only redraw.
	 */
	public void handleState(int state) {
		if (state == 2) {
			// The loading overlay is shown only when the frame view asks for it, and the back
			// button hides with it.
			if (frameView.showLoading) {
				loadingOverlay.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
			}
		} else if (state == 3) {
			loadingOverlay.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		} else if (state == 5) {
			System.out.println("弹出");
			// 更新坐标
			FrameCalculator.mapToScreen(ImageFrameView.sourceX,
					ImageFrameView.sourceY, scaleFactor, screenWidth, screenHeight,
					ImageFrameView.screenX, ImageFrameView.screenY);
			for (int i = 0; i < frameView.points.size(); i++) {
				frameView.points.get(i).x = ImageFrameView.screenX[i]
						- offsetX / 2;
				frameView.points.get(i).y = ImageFrameView.screenY[i]
						- offsetY / 2;
			}
			syncFramePoints();
		} else if (state == 6) {
			System.out.println("隐藏");
			// Same mapping as state 5 but without the offset shift, applied through setPoints.
			FrameCalculator
					.mapToScreen(ImageFrameView.sourceX,
							ImageFrameView.sourceY, scaleFactor,
							screenWidth, screenHeight,
							ImageFrameView.screenX, ImageFrameView.screenY);
			frameView.setPoints(ImageFrameView.screenX,
					ImageFrameView.screenY);
			syncFramePoints();
		} else if (state == 7) {

			frameView.frameUpdated = true;
			frameView.frameSwitched = true;

		} else if (state == 8) {
			progressBar.setProgress(progress);

			frameView.progressUpdated = true;

			// Equality checks mean the dialog opens and the job finishes only if progress lands
			// exactly on 70 and 100.
			if (progress == 70) {
				progressDialog = ProgressDialog.show(this, "", "正在处理");
			}

			if (progress == 100) {
				CameraSizeTable.hideSystemUi(getWindow()
						.getDecorView());
				// Stops the crop worker, shows the processed image and asks the media scanner to
				// index the new file before revealing the OCR controls.
				workerThread.interrupt();
				imageLoader.loadImage(processedImagePath, pictureView,
						frameView);
				File processedFile = new File(processedImagePath);
				Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				scanIntent.setData(Uri.fromFile(processedFile));
				sendBroadcast(scanIntent);
				progressDialog.dismiss();
				progressBar.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				ocrButton.setVisibility(View.VISIBLE);
				ocrResultView.setVisibility(View.VISIBLE);
				showingResult = true;
				recognizing = false;
			} else {
				frameView.overlayBitmap = processedBitmap;
			}

			progressReady = true;
		} else if (state == 9) {
			// Initial layout is done: the startup dialog closes, the frame becomes editable and
			// the controls are laid out.
			workerThread.interrupt();
			progressDialog.dismiss();
			frameView.frameEditable = true;
			frameView.layoutFinished = true;
			frameView.frameUpdated = true;
			layoutViews();
			addLayoutListener();
			CameraSizeTable.hideSystemUi(getWindow()
					.getDecorView());
		} else if (state == 10) {
			// Stops the infinite scan animation before handing the OCR text and processed path to
			// ShowResultActivity and closing this screen.
			scanRayView.clearAnimation();
			workerThread.interrupt();
			Intent resultIntent = new Intent(this, ShowResultActivity.class);
			ImageLoader.rotation = 0;
			frameView.invalidate();
			resultIntent.putExtra("result", ocrResult);
			resultIntent.putExtra("imagePath", processedImagePath);

			startActivity(resultIntent);
			finish();
		}

		frameView.invalidate();
	}

	public void onClick(View view) {
		// Buttons are told apart by comparing the clicked view's id with ids resolved by name.
		if (getResources().getIdentifier("ivbtn_ImageProcessing_left", "id",
				getPackageName()) == view.getId()) {
			frameView.frameUpdated = true;
			ImageLoader.beginRotate();
			// Rotation moves in 90-degree steps and wraps at a full turn: from -270 a left turn
			// gives -360, which is reset to 0, so the value stays within -270..270.
			ImageLoader.rotation -= 90;

			if (ImageLoader.rotation == -360 || ImageLoader.rotation == 360) {
				ImageLoader.rotation = 0;
			}

			// The time is measured only for left rotation. The right-rotation branch does not set
			// elapsedMs.
			elapsedMs = System.currentTimeMillis();
			// The engine's frame lines are rotated the same way as the image so frame and picture
			// stay aligned.
			ocrEngine.RotateFrameLines(-90, rotatedLinesX, rotatedLinesY, rotateRet);
			elapsedMs = System.currentTimeMillis() - elapsedMs;
			frameView.invalidate();
		} else if (getResources().getIdentifier("ivbtn_ImageProcessing_right",
				"id", getPackageName()) == view.getId()) {
			frameView.frameUpdated = true;

			ImageLoader.beginRotate();
			// Same wrap as the left turn: 270 plus 90 becomes 360 and is reset to 0.
			ImageLoader.rotation += 90;

			if (ImageLoader.rotation == -360 || ImageLoader.rotation == 360) {
				ImageLoader.rotation = 0;
			}

			ocrEngine.RotateFrameLines(90, rotatedLinesX, rotatedLinesY, rotateRet);

			frameView.invalidate();
		} else if (getResources().getIdentifier("ivbtn_ImageProcessing_back",
				"id", getPackageName()) == view.getId()) {
			// Reinstalls the touch listener because starting recognition sets it to null.
			processingLayout.setOnTouchListener(new ImageTouchListener(
					frameView, messageHandler));
			handleBack();
		} else if (getResources().getIdentifier(
				"ivbtn_ImageProcessing_startrecog", "id", getPackageName()) == view.getId()) {
			// Cropping starts only when the frame view's detect result is 1; otherwise a "no_scan"
			// toast is shown and nothing changes.
			if (frameView.detectResult[0] == 1){
				backButton.setVisibility(View.GONE);
				leftRotateButton.setVisibility(View.GONE);
				rightRotateButton.setVisibility(View.GONE);
				restoreButton.setVisibility(View.GONE);
				recogButton.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				// Touch input and every control are removed so the frame cannot change while
				// CropImagesRunnable works.
				processingLayout.setOnTouchListener(null);
				recognizing = true;
				frameView.frameEditable = false;
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				progressBar.setProgress(0);
				workerThread = new Thread(new CropImagesRunnable(this));
				workerThread.start();
			}
			else {
				Toast.makeText(this, getResources().getIdentifier("no_scan",
						"string", getApplication().getPackageName()), Toast.LENGTH_SHORT).show() ;
			}
		} else if (getResources().getIdentifier("ivbtn_ImageProcessing_restore",
				"id", getPackageName()) == view.getId()) {

			// Each tap flips magneticMode and swaps the button icon to the other drawable.
			if (magneticMode) {
				restoreButton.setImageResource(getResources().getIdentifier(
						"image_processing_magnetic", "drawable",
						getPackageName()));
				magneticMode = false;
			} else {
				magneticMode = true;
				restoreButton.setImageResource(getResources().getIdentifier(
						"image_processing_maxedge", "drawable",
						getPackageName()));
			}

			// Asks the engine for the next set of frame lines, then posts state 7 so the frame
			// view marks itself updated and switched on the UI thread.
			ocrEngine.SelectNextFrameLines(selectedLinesX, selectedLinesY, frameView.nextFrameRet);

			Message msg = new Message();
			msg.what = 7;
			messageHandler.sendMessage(msg);

		} else if (getResources().getIdentifier("ocr_btn", "id",
				getPackageName()) == view.getId()) {
			// 显示扫描动画
			scanRayView.setVisibility(View.VISIBLE);

			ocrButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);

			recognizing = true;

			// Scales the ray's height from 0 to full on each 1200 ms pass, repeating until state
			// 10 clears it.
			ScaleAnimation scanAnimation = new ScaleAnimation(1.0F, 1.0F,
					0.0F, 1.0F);

			scanAnimation.setRepeatCount(Animation.INFINITE);
			scanAnimation.setRepeatMode(Animation.RESTART);
			scanAnimation.setInterpolator(new LinearInterpolator());
			scanAnimation.setDuration(1200L);
			scanRayView.startAnimation(scanAnimation);

			workerThread = new Thread(new RecognizeRunnable(this));
			workerThread.start();

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏展示

		int id = this.getResources().getIdentifier(
				"activity_image_processing", "layout", getPackageName());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(id);
		intent = getIntent();

		imagePath = intent.getStringExtra("ImagePath");
		fromCamera = intent.getBooleanExtra("is_Camera", false);
		System.out.println("图片路径：" + imagePath);
		progressDialog = ProgressDialog.show(this, "", "正在处理");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		if (fromCamera) {
			AppSession.getInstance().clear();
		}

		// The engine is initialised before any rotate, select or recognize call can reach it, and
		// stays up until onDestroy.
		ocrEngine.InitOcrEngine(ocrDataDir, null);
		System.out.println("初始化完成");

		String coreVersion = ocrEngine.GetVersionNumber();
		System.out.println("核心版本号：" + coreVersion);


		screenWidth = ScreenMetrics.getInstance(this).getWidth();
		screenHeight = ScreenMetrics.getInstance(this).getHeight();

		// 只读取图片尺寸，不解码像素
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read: a 3000x4000 photo fills outWidth 3000
		// and outHeight 4000 without allocating pixels.
		opt.inJustDecodeBounds = true;
		sourceBitmap = BitmapFactory.decodeFile(imagePath, opt);
		imageWidth = opt.outWidth;
		imageHeight = opt.outHeight;

		// Runs after the screen size is known, since findViews and layoutViews size views from it.
		initAndStart();
	}

	protected void onDestroy() {
		super.onDestroy();

		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (processedBitmap != null) {
			processedBitmap.recycle();
			processedBitmap = null;
		}
		if (fromCamera) {
			File temp = new File(imagePath);
			// A picture passed in from the camera is treated as temporary and deleted with the
			// screen.
			temp.delete();
		}
		if (frameView.overlayBitmap != null) {
			frameView.overlayBitmap.recycle();
			frameView.overlayBitmap = null;
		}

		// A null token drops all pending messages and callbacks, so no queued state touches views
		// or the engine after they are released.
		messageHandler.removeCallbacksAndMessages(null);

		System.out.println("开始释放核心");
		// Pairs with InitOcrEngine in onCreate.
		ocrEngine.UninitOcrEngine();
		System.out.println("释放完成");
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// Volume keys return false without calling the superclass, so this method leaves them
		// unconsumed.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			handled = false;
			break;

		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			handled = false;
			// While recognizing, back is not consumed and the superclass is not called; otherwise
			// it acts like the on-screen back button.
			if (!recognizing) {

				processingLayout.setOnTouchListener(new ImageTouchListener(
						frameView, messageHandler));
				handleBack();
				handled = true;
			}
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	protected void onResume() {
		super.onResume();

		// System bars are hidden again on every resume because leaving the screen can bring them
		// back.
		CameraSizeTable.hideSystemUi(getWindow()
				.getDecorView());
	}

}
