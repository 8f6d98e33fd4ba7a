/*
 * Resizes bitmaps in two ways. compressFileFromBitmap encodes a bitmap to bytes and decodes it
 * again with a power-of-two sample size. scaleBitmap resamples through a Matrix to exact
 * dimensions and recycles the input. getInputStreamFromBitmap supplies the in-memory encoded
 * stream, which compressFileFromBitmap builds twice: once to read the bounds and once to read the
 * pixels.
 */
package com.belretra.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 位图处理工具
 */
public class BitmapUtils {

    /**
     * 把Bitmap压缩成字节流，再按计算出的采样率重新解码出缩小的Bitmap
     */
    public static Bitmap compressFileFromBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int width, int height) {
	// Each decode consumes its stream, so the bitmap is encoded a second time for the real decode.
	InputStream in = getInputStreamFromBitmap(format, bitmap);
	BitmapFactory.Options o = new BitmapFactory.Options();
	// With inJustDecodeBounds only outWidth and outHeight are filled in; no pixels are allocated.
	o.inJustDecodeBounds = true;
	Rect outPadding = new Rect(0, 0, width, height);
	BitmapFactory.decodeStream(in, outPadding, o);

	final int REQUIRED_SIZE = Math.min(width, height);

	int width_tmp = o.outWidth;
	int height_tmp = o.outHeight;

	/**
	 * 缩放比例
	 */
	int scale = 1;

	// Halves until both sides fall below the smaller target side: 1000x800 with target 300x200
	// goes 500x400, 250x200, 125x100, so scale ends at 8.
	while ((width_tmp >= REQUIRED_SIZE) || (height_tmp >= REQUIRED_SIZE)) {
	    width_tmp /= 2;
	    height_tmp /= 2;
	    scale *= 2;
	}

	BitmapFactory.Options o2 = new BitmapFactory.Options();
	// A sample size of 8 keeps one pixel in eight per side, so the 1000x800 example decodes as
	// 125x100.
	o2.inSampleSize = scale;
	InputStream newin = getInputStreamFromBitmap(format, bitmap);
	Bitmap newBitmap = BitmapFactory.decodeStream(newin, outPadding, o2);
	return newBitmap;
    }

    /**
     * Bitmap to InputStream
     */
    public static InputStream getInputStreamFromBitmap(Bitmap.CompressFormat format, Bitmap bitmap) {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	// Quality 100 is ignored for PNG and gives the least loss for lossy formats; the encoded image
	// is held in memory twice, in baos and in its byte-array copy.
	bitmap.compress(format, 100, baos);
	ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	return isBm;
    }

    /**
     * 对位图进行缩放，并回收原位图
     * 
     * @param bitmap
     *            原位图
     * @param screenWidth
     *            缩放宽度
     * @param screenHeight
     *            缩放高度
     * @return 缩放后的位图
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
	int bmpWidth = bitmap.getWidth();
	int bmpHeight = bitmap.getHeight();
	// Width and height scale independently, so aspect ratio is not kept: 400x200 scaled to 200x200
	// uses factors 0.5 and 1.0.
	float scaleWidth = (float) screenWidth / bmpWidth;
	float scaleHeight = (float) screenHeight / bmpHeight;
	Matrix matrix = new Matrix();// 创建操作图片用的矩阵对象
	matrix.postScale(scaleWidth, scaleHeight);// 执行缩放
	// 创建一个bitmap对象
	Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
	// The passed bitmap is unusable after this call, so callers must keep only the returned one.
	bitmap.recycle(); // 手动的回收资源
	return resizeBitmap;
    }

}
