/*
 * Runs a two-thread pipeline. surfaceCreated opens the camera and starts run on a worker thread.
 * surfaceChanged picks the preview size and installs a callback that stores each frame in mFrame
 * and wakes the worker. surfaceDestroyed stops both. The object's own monitor guards mFrame and
 * mThreadRun, and processFrame runs while holding it; the bitmap it returns is drawn centred on
 * the surface and then recycled.
 */
package com.milavan.oneshot.filter.lite;

import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview surface: opens the camera, hands each preview frame to its own thread,
 * and draws what processFrame makes of it.
 */
abstract class OneshotFilterViewBase extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private int mFrameWidth;
	private int mFrameHeight;
	/**
	 * The newest frame not yet processed, null once consumed. It is written by the camera callback
	 * and read by run, both under this object's lock.
	 */
	private byte[] mFrame;
	private boolean mThreadRun;

	public OneshotFilterViewBase(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public int getFrameWidth() {
		return mFrameWidth;
	}

	public int getFrameHeight() {
		return mFrameHeight;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		mThreadRun = true;
		new Thread(this).start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null)
			return;
		Camera.Parameters params = mCamera.getParameters();
		// the supported preview size closest to the surface
		int minDiff = Integer.MAX_VALUE;
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			// Scores each size by its summed width and height difference: for a 330x250 surface,
			// 320x240 scores 20 and 640x480 scores 540. The strict < keeps the first of equally
			// close sizes.
			int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
			if (diff < minDiff) {
				mFrameWidth = size.width;
				mFrameHeight = size.height;
				minDiff = diff;
			}
		}
		params.setPreviewSize(mFrameWidth, mFrameHeight);
		mCamera.setParameters(params);
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				// Blocks while run is inside processFrame, then replaces any frame not yet taken,
				// so only the newest one gets processed.
				synchronized (OneshotFilterViewBase.this) {
					mFrame = data;
					OneshotFilterViewBase.this.notify();
				}
			}
		});
		mCamera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the flag and wakes a waiting worker so that run returns. The preview callback is
		// removed before stopPreview and release, so it no longer runs once the camera is
		// released.
		synchronized (this) {
			mThreadRun = false;
			notify();
		}
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Called on the worker thread with the lock held. The returned bitmap belongs to run, which
	 * recycles it after drawing, so each call must return a new bitmap, or null to skip drawing.
	 */
	protected abstract Bitmap processFrame(byte[] data);

	public void run() {
		while (true) {
			Bitmap bmp;
			synchronized (this) {
				try {
					// The loop covers waking with no frame. An interrupt ends the thread the same
					// way a stop does.
					while (mThreadRun && mFrame == null)
						wait();
				} catch (InterruptedException e) {
					return;
				}
				if (!mThreadRun)
					return;
				bmp = processFrame(mFrame);
				// Cleared only after processing, so the next wait blocks until a newer frame
				// arrives.
				mFrame = null;
			}
			if (bmp != null) {
				Canvas canvas = mHolder.lockCanvas();
				if (canvas != null) {
					// Centres the bitmap: a 320x240 bitmap on a 330x250 canvas is drawn at (5, 5).
					canvas.drawBitmap(bmp, (canvas.getWidth() - bmp.getWidth()) / 2,
							(canvas.getHeight() - bmp.getHeight()) / 2, null);
					mHolder.unlockCanvasAndPost(canvas);
				}
				bmp.recycle();
			}
		}
	}
}
