/*
 * Shows a camera filter view inside the main layout and turns clicks on the buttons and radios
 * into static choices: viewMode, the two sobel flags, negative and takepicture. The landscape flag
 * is set once, from the orientation when the activity is created.
 */
package com.milavan.oneshot.filter.lite;

import java.io.File;

import org.opencv.core.Core;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class OneshotFilterLiteActivity extends Activity {

	// read by OneshotFilterView for each frame
	public static int viewMode;
	public static boolean colorsobel, graysobel, negative, takepicture, landscape;

	static {
		// Loads the OpenCV native library once, when the class is initialized, before any view is
		// built.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		new File("/sdcard/oneshot_filter").mkdirs();
		setContentView(R.layout.main);
		((FrameLayout) findViewById(R.id.frame)).addView(new OneshotFilterView(this));
	}

	/** The filter choices, the shot button and the negative toggle (android:onClick in main.xml). */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_1) {
			takepicture = true;
		} else if (id == R.id.btn_5) {
			negative = !negative;
		} else {
			// Radios not listed here, radio_1, radio_5 and radio_6 among them, give mode 0. Each
			// radio click also resets both sobel flags, so only the last sobel radio chosen stays
			// set.
			viewMode = id == R.id.radio_2 ? 1 : id == R.id.radio_3 ? 2 : id == R.id.radio_4 ? 5 : id == R.id.radio_7 ? 9 : 0;
			graysobel = id == R.id.radio_5;
			colorsobel = id == R.id.radio_6;
		}
	}
}
