/*
 * Renders a string of text into a bitmap with a transparent background, then turns that bitmap
 * into a libGDX Texture by encoding it as PNG and decoding the bytes into a Pixmap. createTexture
 * drives the path: getLetterBitmap measures the text with mPaint, sizes the bitmap with padding
 * and optional power-of-two rounding, and draws into it. The canvas and the text-bounds rectangle
 * are single instances reused by every call, so two calls running at once on different threads
 * would overwrite each other's measurements.
 */
package com.doodlemobile.facebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayOutputStream;

public class FacebookName {
	
	private boolean ensurePot;
	private final Paint mBackgroundPaint;
	private Paint mPaint;
	
	public FacebookName(int textSize, int textColor, boolean ensurePow2){
		ensurePot = ensurePow2;
		mBackgroundPaint = new Paint();
		// With all four channels zero the fill is fully transparent, so only the glyph pixels show
		// in the texture.
		mBackgroundPaint.setColor(Color.toIntBits(0, 0, 0, 0));
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		
		mPaint = new Paint();
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
	}
	

	protected static final int LETTER_TEXTURE_PADDING = 1;
	protected final Canvas mCanvas = new Canvas();
	protected final Rect mTextBounds = new Rect();

	private Bitmap getLetterBitmap(String letter) {
		mPaint.getTextBounds(letter, 0, letter.length(), mTextBounds);

		// One pixel of padding on each side, for example bounds of 37x15 give 39x17, which
		// ensurePot then rounds to 64x32.
		int width = mTextBounds.width() + LETTER_TEXTURE_PADDING * 2;
		int height = mTextBounds.height() + LETTER_TEXTURE_PADDING * 2;
		if (ensurePot) {
			width = nextPowerOfTwo(width);
			height = nextPowerOfTwo(height);
		}

		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(bm);
		mCanvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), mBackgroundPaint);

		Paint.FontMetrics metrics = mPaint.getFontMetrics();

		// Font ascent is negative, so subtracting it moves the baseline down by the ascent height
		// from the measured bottom.
		mCanvas.drawText(letter, mTextBounds.left, mTextBounds.bottom - metrics.descent - metrics.ascent, mPaint);

		return bm;
	}
	
	public Texture createTexture(String letter){
		final Bitmap bm = getLetterBitmap(letter);

		final Pixmap pixmap;
		// This is only the starting capacity, two bytes per pixel (64x32 gives 4096); each time
		// compress returns false the loop retries with half as much again (6144). PNG is lossless,
		// so the quality argument of 0 has no effect.
		int size = bm.getWidth() * bm.getHeight() * 2;
		while (true) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
			if (bm.compress(Bitmap.CompressFormat.PNG, 0, buffer)) {
				byte[] arr = buffer.toByteArray();
				pixmap = new Pixmap(arr, 0, arr.length);
				break;
			}
			size = 3 * size / 2;
		}
		// The PNG bytes now live in the pixmap, so the bitmap's native memory can be freed before
		// the upload.
		bm.recycle();
		System.gc();
		
		Texture texture = new Texture(pixmap);
		// The texture is not managed, so it keeps no use for the pixmap once uploaded.
		pixmap.dispose();
		return texture;
	}
	
	
	/**
	 * Copies the highest set bit of number-1 into every lower bit and adds one, for example 39
	 * gives 38 (100110), then 63 (111111), then 64; an exact power such as 32 stays 32, and 0
	 * returns 0.
	 */
	public static int nextPowerOfTwo(int number) { 
	        int n = number - 1;
	        n |= n >> 1;
	        n |= n >> 2;
	        n |= n >> 4;
	        n |= n >> 8;
	        n |= n >> 16;
	        n++;
	        return n;
	} 



}
