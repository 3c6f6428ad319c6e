/*
 * Helpers for asset images, window measurements and point distance. The two drawable loaders open
 * an asset, decode it and close the stream. They return null when an IOException occurs. The
 * height helpers compare the display, the visible window frame and the content view, so they give
 * useful values only after the window has been laid out.
 */
package com.zenratix.football.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * Returns a NinePatchDrawable when the decoded bitmap carries nine-patch data and a
	 * BitmapDrawable otherwise, or null when opening the asset fails.
	 */
	public static Drawable getDrawableNinePatchFromAsset(Context context,
			String name) {
		Drawable drawable = null;
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// The chunk is null for a plain image, which is then drawn as a plain bitmap.
			byte[] chunk = bitmap.getNinePatchChunk();
			// An empty Rect means no padding is taken from the image, and the null name leaves the
			// drawable without a source name.
			drawable = NinePatch.isNinePatchChunk(chunk) ? new NinePatchDrawable(bitmap, chunk, new Rect(), null)
					: new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}
	
	/**
	 * 描述：从asset获取样式图
	 */
	public static Drawable getDrawableFromAsset(Context context,
			String name) {
		Drawable drawable = null;
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(name);
			// Drawable.createFromStream returns null when the data cannot be decoded, so the
			// result can be null even without an IOException.
			drawable = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;

	}

	// 屏幕高度与可见区域高度之差
	public static int getNavigationBarHeight(Activity activity){
		// Takes the full display height and subtracts the height of the visible window frame. For
		// example, a 1920-pixel display with a 1776-pixel visible frame gives 144.
		Display d = activity.getWindowManager().getDefaultDisplay(); 
		Rect rect = new Rect(); 
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
		return d.getHeight() - rect.height(); 
	}
	
	// 可见区域高度与内容区域高度之差
	public static int getTitleBarHeight(Activity activity){
		Rect rect = new Rect();    
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);    
		int visibleHeight = rect.height();    
		// Height of the content view.
		int contentHeight = activity.getWindow().findViewById(android.R.id.content).getHeight();    
		// For example, a 1776-pixel visible frame with a 1680-pixel content view gives 96. Before
		// layout the content view's height is 0, so the whole visible height is returned.
		return visibleHeight - contentHeight;  
	}
	
	public static double getDistance(float x1,float y1,float x2,float y2){    
		// Euclidean distance between the two points; for example, (0,0) and (3,4) give 5.0.
		return Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));    
	} 
}
