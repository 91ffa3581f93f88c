/*
 * Stand-in for the Mat-to-Bitmap call of OpenCV's old Android bindings, which no served
 * OpenCV has: copies an RGBA Mat into a bitmap of the same size.
 */
package org.opencv;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import android.graphics.Bitmap;

public class android {

	public static boolean MatToBitmap(Mat mat, Bitmap bmp) {
		if (mat.empty() || mat.type() != CvType.CV_8UC4 || mat.cols() != bmp.getWidth() || mat.rows() != bmp.getHeight())
			return false;
		byte[] rgba = new byte[(int) mat.total() * 4];
		mat.get(0, 0, rgba);
		int[] argb = new int[rgba.length / 4];
		for (int i = 0; i < argb.length; i++)
			argb[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16 | (rgba[4 * i + 1] & 0xff) << 8 | rgba[4 * i + 2] & 0xff;
		bmp.setPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return true;
	}
}
