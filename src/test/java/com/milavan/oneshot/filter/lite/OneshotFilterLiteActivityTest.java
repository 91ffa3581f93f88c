/*
 * Drives the activity under Robolectric. start builds it and plays the surface callbacks by hand
 * with a 330x250 surface, and frames are built as NV21 byte arrays. Filters run either by calling
 * processFrame directly on the test thread or, for shots, through the shadow camera's preview
 * callback and the view's worker. The static choices are reset before each test because they
 * outlive the activity, and the surface is destroyed after each test so the camera is released and
 * the worker ends.
 */
package com.milavan.oneshot.filter.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class OneshotFilterLiteActivityTest {

	// the camera shadow's preview size closest to the 330x250 surface
	static final int W = 320, H = 240;

	OneshotFilterLiteActivity activity;
	OneshotFilterView view;

	@Before
	public void clearChoices() {
		OneshotFilterLiteActivity.viewMode = 0;
		OneshotFilterLiteActivity.colorsobel = OneshotFilterLiteActivity.graysobel = OneshotFilterLiteActivity.negative = false;
	}

	@After
	public void endSurface() {
		// Tests that already ended the surface get a second call here; with mCamera null by then,
		// it only clears the stop flag again.
		shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceDestroyed(view.getHolder()));
	}

	void start() {
		activity = Robolectric.buildActivity(OneshotFilterLiteActivity.class).setup().get();
		view = (OneshotFilterView) ((FrameLayout) activity.findViewById(R.id.frame)).getChildAt(0);
		// Each registered callback is driven by hand: create opens the camera and starts the
		// worker, and change with 330x250 picks the preview size.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(view.getHolder());
			c.surfaceChanged(view.getHolder(), 0, 330, 250);
		}
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** An NV21 frame: a red box from (x0, y0) to (x1, y1) on gray. */
	static byte[] frame(int x0, int y0, int x1, int y1) {
		// NV21 layout: W*H luma bytes, then one interleaved V,U pair per 2x2 block, 115200 bytes
		// in all for 320x240.
		byte[] f = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				boolean red = x >= x0 && x < x1 && y >= y0 && y < y1;
				// The pair index for pixel (5, 3) is 76800 + 1*320 + 2*2 = 77124. All four pixels
				// of a block write the same pair.
				int vu = W * H + y / 2 * W + x / 2 * 2;
				f[y * W + x] = (byte) (red ? 82 : 128);
				f[vu] = (byte) (red ? 240 : 128);
				f[vu + 1] = (byte) (red ? 90 : 128);
			}
		return f;
	}

	static int[] pixels(Bitmap b) {
		int[] p = new int[W * H];
		// Row-major order, so pixel (x, y) is at index y*W + x.
		b.getPixels(p, 0, W, 0, 0, W, H);
		return p;
	}

	static boolean isRed(int p) {
		return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
	}

	@Test
	public void startShowsTheViewAndTheControlsSetTheChoices() {
		start();
		int[] radios = { R.id.radio_1, R.id.radio_2, R.id.radio_3, R.id.radio_4, R.id.radio_5, R.id.radio_6, R.id.radio_7 };
		int[] names = { R.string.normal, R.string.gray, R.string.croquis, R.string.engraving, R.string.pencil, R.string.color_pencil, R.string.blur };
		// radio_5 and radio_6 keep mode 0 and set a sobel flag instead, as checked below.
		int[] modes = { 0, 1, 2, 5, 0, 0, 9 };
		for (int i = 0; i < radios.length; i++) {
			click(radios[i]);
			assertEquals(activity.getString(names[i]), ((TextView) activity.findViewById(radios[i])).getText().toString());
			assertEquals(modes[i], OneshotFilterLiteActivity.viewMode);
			assertEquals(i == 4, OneshotFilterLiteActivity.graysobel);
			assertEquals(i == 5, OneshotFilterLiteActivity.colorsobel);
		}
		click(R.id.btn_5);
		assertTrue(OneshotFilterLiteActivity.negative);
		click(R.id.btn_5);
		assertFalse(OneshotFilterLiteActivity.negative);
	}

	@Test
	public void previewStartsOnTheChosenSizeAndEndsWithTheSurface() throws Exception {
		start();
		Camera camera = ReflectionHelpers.getField(view, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(W, camera.getParameters().getPreviewSize().width);
		endSurface();
		assertTrue(shadowOf(camera).isReleased());
		// Polls up to 100 times at 20 ms, about two seconds, for the view's mYuv field to be
		// cleared after the surface ends.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(view, "mYuv") != null; i++)
			Thread.sleep(20);
		assertNull(ReflectionHelpers.getField(view, "mYuv"));
	}

	File folder = new File("/sdcard/oneshot_filter");

	/** Presses the shot button and hands the camera a frame with a red top half. */
	void press() throws Exception {
		click(R.id.btn_1);
		// The frame goes through the preview callback installed in surfaceChanged, so it is
		// processed on the worker thread rather than the test thread.
		shadowOf((Camera) ReflectionHelpers.getField(view, "mCamera")).invokePreviewCallback(frame(0, 0, W, H / 2));
		// Waits up to 250 times at 20 ms, about five seconds, for takepicture to be cleared.
		for (int i = 0; i < 250 && OneshotFilterLiteActivity.takepicture; i++)
			Thread.sleep(20);
		assertFalse(OneshotFilterLiteActivity.takepicture);
		// Advances the main looper by 10 ms so that tasks posted to it run before toasts are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Shoots and gives the one picture saved. */
	Bitmap shoot() throws Exception {
		List<String> before = Arrays.asList(folder.list());
		press();
		// Only names absent before the press count. The file is deleted afterwards, so later shots
		// are counted the same way.
		File[] saved = folder.listFiles((dir, name) -> !before.contains(name));
		assertEquals(1, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		assertTrue(saved[0].delete());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(activity.getString(R.string.save), toast.getText().toString());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void shotSavesOneJpegTurnedInPortraitOnly() throws Exception {
		start();
		File aside = new File("/sdcard/oneshot_filter.aside");
		// With the folder moved aside, no picture can be saved; the finally block puts it back
		// even when the assertion fails.
		assertTrue(folder.renameTo(aside));
		try {
			press();
			assertNull("no folder, no picture: no toast", ShadowToast.getLatestToast());
		} finally {
			assertTrue(aside.renameTo(folder));
		}
		Bitmap portrait = shoot();
		// In portrait the saved picture is turned. Its height is the frame width, 320, and the
		// frame's red top half ends up on the right, so (230, 160) is red and (10, 160) is not.
		assertEquals(W, portrait.getHeight());
		assertTrue(isRed(portrait.getPixel(H - 10, W / 2)));
		assertFalse(isRed(portrait.getPixel(10, W / 2)));
		endSurface();
		// After the qualifier change, onCreate reads landscape, and the picture keeps the frame's
		// height of 240.
		RuntimeEnvironment.setQualifiers("+land");
		start();
		assertEquals(H, shoot().getHeight());
	}

	/** Marked (non-black) pixels exist, all within two pixels of the box from (80, 60) to (240, 180). */
	static void assertMarksOnlyTheBoxEdge(Bitmap b) {
		int marked = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if ((b.getPixel(x, y) & 0xffffff) != 0) {
					marked++;
					// The box covers x 80..239 and y 60..179. Allowed marks lie in the band x
					// 78..241, y 58..181, minus the interior x 83..236, y 63..176: for example
					// (80, 100) passes and (100, 100) fails.
					boolean inside = x > 82 && x < 237 && y > 62 && y < 177;
					assertFalse(x + "," + y, inside || x < 78 || x > 241 || y < 58 || y > 181);
				}
		assertTrue(marked > 0);
	}

	Bitmap filter(int viewMode, byte[] frame) {
		// Sets the static choice and calls processFrame on the test thread, bypassing the camera
		// and worker.
		OneshotFilterLiteActivity.viewMode = viewMode;
		return view.processFrame(frame);
	}

	@Test
	public void openCvFilters() {
		start();
		byte[] box = frame(80, 60, 240, 180);
		assertTrue(isRed(filter(0, box).getPixel(W / 2, H / 2)));
		int gray = filter(1, box).getPixel(W / 2, H / 2);
		assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
		assertMarksOnlyTheBoxEdge(filter(2, box));
		assertMarksOnlyTheBoxEdge(filter(5, box));
		Bitmap blur = filter(9, frame(0, 0, W / 2, H));
		// The red value at x = 159, the last red column, must lie between the values deep in the
		// red half (x = 80) and deep in the gray half (x = 240), showing the step was smoothed.
		int step = Color.red(blur.getPixel(W / 2 - 1, H / 2));
		assertTrue(step < Color.red(blur.getPixel(W / 4, H / 2)) && step > Color.red(blur.getPixel(W * 3 / 4, H / 2)));
	}

	@Test
	public void pencilsDrawDarkLinesOnlyAlongEdges() {
		start();
		for (int choice : new int[] { R.id.radio_5, R.id.radio_6 }) {
			click(choice);
			// frame(0, 0, 0, 0) has an empty box, so it is a plain gray frame, which must come out
			// all white.
			for (int p : pixels(view.processFrame(frame(0, 0, 0, 0))))
				assertEquals(Color.WHITE, p);
			int[] edge = pixels(view.processFrame(frame(0, 0, W / 2, H)));
			for (int x = 0; x < W; x++) {
				int p = edge[H / 2 * W + x];
				// On the middle row only the two columns beside the red-to-gray step, x = 159 and
				// 160, may be dark.
				assertTrue(x == W / 2 - 1 || x == W / 2 ? Color.green(p) < 128 : p == Color.WHITE);
			}
		}
	}

	@Test
	public void negativeInvertsTheFilteredPicture() {
		start();
		byte[] box = frame(80, 60, 240, 180);
		int[] normal = pixels(view.processFrame(box));
		click(R.id.btn_5);
		// This is mode 0 from clearChoices with negative on. XOR with 0xffffff flips red, green
		// and blue and keeps alpha.
		int[] inverted = pixels(view.processFrame(box));
		// Choosing radio_6 leaves negative on, so both is the inverted colour-pencil picture and
		// pencil is the plain one after btn_5 turns negative off.
		click(R.id.radio_6);
		int[] both = pixels(view.processFrame(box));
		click(R.id.btn_5);
		int[] pencil = pixels(view.processFrame(box));
		for (int i = 0; i < W * H; i++) {
			assertEquals(normal[i] ^ 0xffffff, inverted[i]);
			assertEquals(pencil[i] ^ 0xffffff, both[i]);
		}
	}
}
