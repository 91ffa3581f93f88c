/*
 * Turns each camera preview frame into a filtered bitmap and can save it as a JPEG. processFrame
 * copies the raw bytes into mYuv and picks an OpenCV conversion by
 * OneshotFilterLiteActivity.viewMode. It then copies mRgba into a new bitmap, applies any enabled
 * native pixel filters and, when takepicture is set, writes the file. surfaceChanged allocates the
 * shared Mats and run releases them, both under the view's lock, so processFrame needs
 * surfaceChanged to have run first.
 */
package com.milavan.oneshot.filter.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

class OneshotFilterView extends OneshotFilterViewBase{

	Handler postHandler = new Handler();
	private Context mCtx;
	
	private Toast mToast;
	private Bitmap mToastBitmap;
	private Mat mGraySubmat;
	private Mat mIntermediateMat;
	private Mat mRgba;
	private Mat mYuv;
	
	
	public OneshotFilterView(Context context) {
		super(context);
		mCtx = context;
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder _holder, int format, int width, int height) {
		super.surfaceChanged(_holder, format, width, height);

		synchronized (this) {
			// initialize Mats before usage
			mYuv = new Mat(getFrameHeight() + getFrameHeight() / 2, getFrameWidth(), CvType.CV_8UC1);
            // The submat shares memory with the top rows of mYuv, so it is the Y plane and serves
            // as a gray image with no copy each frame.
            mGraySubmat = mYuv.submat(0, getFrameHeight(), 0, getFrameWidth());
            mRgba = new Mat();
		}
	}
	
	static 
	{
		// Runs once when the class loads, before any native method below can be called.
		System.loadLibrary("oneshot_filter");
	}
	

	public native int[] SobelColor(int w, int h, int[] buf);
	public native int[] SobelGray(int w, int h, int[] buf);
	public native int[] Negative(int[] buf);
	
	public native void FindFeatures(long matAddrGr, long matAddrRgba);
	
	@Override
	protected Bitmap processFrame(byte[] data) {
		// Because mGraySubmat views the same memory, it now holds this frame's luminance too.
		mYuv.put(0, 0, data);
		
		
		// Any other mode leaves mRgba as it was, so the previous output is shown again.
		switch (OneshotFilterLiteActivity.viewMode) {
		case 0:
			// YUV420sp preview frame -> RGBA
			Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV420sp2RGBA, 4);
			break;
		case 1:
			Imgproc.cvtColor(mGraySubmat, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
			break;
		case 2:
			// Writes a single-channel edge map with thresholds 80 and 100, which the next line
			// expands to four channels for the bitmap copy.
			Imgproc.Canny(mGraySubmat, mRgba, 80, 100);
			Imgproc.cvtColor(mRgba, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
			break;
		case 5:
			// CV_8U keeps 8-bit output, and dx=1, dy=1 takes the mixed derivative.
			Imgproc.Sobel(mGraySubmat, mRgba, CvType.CV_8U,1,1);
	    	// For example, a derivative of 12 becomes 120, and anything 26 or more saturates at
	    	// 255.
	    	Core.convertScaleAbs(mRgba, mRgba, 10.0); //10.0배 스케일로 픽쳐전체 밝기 조정
			Imgproc.cvtColor(mRgba, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
			break;
		case 9:
			// YUV420sp preview frame -> RGBA
			Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV420sp2RGBA, 4);
			
			// With a 5x5 kernel, a sigma of 100 makes the weights almost equal, close to a plain
			// 5x5 average.
			Imgproc.GaussianBlur(mRgba, mRgba, new Size(5,5), 100);
			break;
		}
		
		Bitmap bmp = Bitmap.createBitmap(getFrameWidth(), getFrameHeight(), Bitmap.Config.ARGB_8888);
		
		if (android.MatToBitmap(mRgba, bmp)){
			
			
			// 색상 그라디언트 sobel
			if(OneshotFilterLiteActivity.colorsobel)
			{
				// The three filter blocks run in this order and can stack. Each reads all pixels
				// as ARGB ints, passes them to native code and writes back the returned array,
				// which must hold width times height entries.
				int length_sobel = bmp.getWidth() * bmp.getHeight();
				
				int[] array_sobel = new int[length_sobel];
				
				bmp.getPixels(array_sobel, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
				
				array_sobel = SobelColor(bmp.getWidth(), bmp.getHeight(),array_sobel);
				
				bmp.setPixels(array_sobel, 0, bmp.getWidth(),
						0, 0, bmp.getWidth(), bmp.getHeight());
		    }
			
			// 그레이 그라디언트 sobel
			if(OneshotFilterLiteActivity.graysobel)
			{
				int length_sobel = bmp.getWidth() * bmp.getHeight();
				
				int[] array_sobel = new int[length_sobel];
				
				bmp.getPixels(array_sobel, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
				
				array_sobel = SobelGray(bmp.getWidth(), bmp.getHeight(),array_sobel);
				
				bmp.setPixels(array_sobel, 0, bmp.getWidth(),
						0, 0, bmp.getWidth(), bmp.getHeight());
		    }
			
			// 반전
			if(OneshotFilterLiteActivity.negative)
			{
				int length_negative= bmp.getWidth() * bmp.getHeight();
				
				int[] array_negative = new int[length_negative];
				
				bmp.getPixels(array_negative, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
				
				array_negative = Negative(array_negative);
				
				bmp.setPixels(array_negative, 0, bmp.getWidth(),
						0, 0, bmp.getWidth(), bmp.getHeight());
		    }
			
			// save picture
			if(OneshotFilterLiteActivity.takepicture){
				
				// In portrait mode the frame is turned +90 only for saving. imgRotate_minus90 turns it back
				// so the returned frame keeps the preview orientation.
				if(OneshotFilterLiteActivity.landscape == false)
				{
					// Returns a new bitmap with swapped size and recycles the old one, so bmp must
					// be reassigned here.
					bmp = imgRotate_plus90(bmp);
				}
				try {
					// The millisecond time gives each save a new name. If the folder is missing,
					// FileNotFoundException is caught below and nothing is saved.
					FileOutputStream outStream = new FileOutputStream(String.format(
							"/sdcard/oneshot_filter/oneshot_filter_%d.jpg", System.currentTimeMillis()));
					// saved is false if compression fails, and then no toast is shown.
					boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.close();
					
					// The handler belongs to the thread that created the view, so the toast is shown
					// there, and only once the picture is written.
					if (saved)
						postHandler.postDelayed(new Runnable() {
				    			@Override
				    			public void run() {
				    				customToastShow(mCtx, mCtx.getResources().getString(R.string.save));
				    			}    		
				    	}, 1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(OneshotFilterLiteActivity.landscape == false)
				{
					bmp = imgRotate_minus90(bmp);
				}
				// Cleared whether or not the save worked, so one request makes one attempt.
				OneshotFilterLiteActivity.takepicture=false;
			}
		}
		else
		{
			// If the copy fails, the bitmap is freed and null is returned.
			bmp.recycle();
			bmp = null;
		}
		return bmp;
	}
	
	/**
	 * Rotates 90 degrees clockwise into a new bitmap of swapped size, so 640x480 becomes 480x640.
	 * It recycles the input, so callers must stop using the bitmap they passed.
	 */
	public Bitmap imgRotate_plus90(Bitmap bmp)
	{
		int width = bmp.getWidth(); 
		int height = bmp.getHeight(); 
	 
		Matrix matrix = new Matrix(); 
		matrix.postRotate(90);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false); 
		bmp.recycle(); 
		
		return resizedBitmap;
	}
	
	/**
	 * Undoes imgRotate_plus90: 480x640 returns to 640x480, and the input is recycled the same way.
	 */
	public Bitmap imgRotate_minus90(Bitmap bmp)
	{
		int width = bmp.getWidth(); 
		int height = bmp.getHeight(); 
	 
		Matrix matrix = new Matrix(); 
		matrix.postRotate(-90);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false); 
		bmp.recycle(); 
		
		return resizedBitmap;
	}
	
	@Override
	public void run() {
		// The Mats are freed only after the base run returns, and under the lock, so
		// surfaceChanged cannot be allocating them at the same time.
		super.run();

		synchronized (this) {
			// Explicitly deallocate Mats
			if (mYuv != null)
				mYuv.release();
			if (mRgba != null)
				mRgba.release();
			if (mGraySubmat != null)
				mGraySubmat.release();
			if (mIntermediateMat != null)
				mIntermediateMat.release();

			mYuv = null;
			mRgba = null;
			mGraySubmat = null;
			mIntermediateMat = null;
		}
	}
	
	// 커스텀 Toast 표시
		public void customToastShow(Context ctx, CharSequence text){
			// Inflates the toast layout, fills its text view in black at size 15 and shows it at
			// the top of the screen. mToast is replaced on each call.
			LinearLayout linear = (LinearLayout) ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
			TextView tv = linear.findViewById(R.id.toast_text);
			tv.setText(text);
			tv.setTextSize(15);
			tv.setTextColor(Color.BLACK);
			mToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, 0);
			mToast.setView(linear);
			mToast.show();
		}
}
