package com.nordetix.fontphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetUtil {

	public static final int TYPE_SHAPE = 1;
	public static final int TYPE_PATTERN = 2;

	/**
	 * get bitmap from asset file
	 * @param context context
	 * @param path the asset file path
	 * @return the bitmap
	 */
	public static Bitmap getBitmap(Context context,String path)
	{
		// Returns null if the asset cannot be opened or decoded.
		Bitmap bitmap = null;
		InputStream is = null;
		try
		{
			is = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		
		return bitmap;
	}
	/**
	 * Uses a square target with the screen width as both sides.
	 */
	public static Bitmap getSampleBitmap(Context context,String path)
	{
		int requestWidth = SystemUtil.getScreenWidth(context);
		int requestHeight = requestWidth;
		return getSampleBitmap(context, path, requestWidth, requestHeight);
	}
	public static Bitmap getSampleBitmap(Context context,String path,int requestWidth,int requestHeight)
	{
		Bitmap bitmap = null;
		InputStream is = null;
		try
		{
			is = context.getAssets().open(path);
			// The bounds decode consumes the stream, so the real decode reads the asset opened
			// again; if it yields nothing, the plain full-size decode below takes over.
			Rect outPadding = new Rect(0, 0, requestWidth, requestHeight);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, outPadding, options);
			ImageUtils.calcSampleSize(options, requestWidth, requestHeight);
			options.inJustDecodeBounds = false;
			is.close();
			is = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(is,outPadding,options);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Fallback to an unsampled decode, which may use much more memory.
		if(bitmap == null)
			bitmap = getBitmap(context, path);
		return bitmap;
	}
	
	/**
	 * Decodes a resource twice: first only its size, then downsampled toward the target.
	 */
	public static Bitmap getSampleBitmap(Context context,int resId,int targetWidth,int targetHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither= true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		ImageUtils.calcSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
	/**
	 * get icons
	 * @param context context
	 * @param type 1 shape, 2 pattern
	 * @return the icons file paths
	 */
	public static List<String> getIcons(Context context,int type)
	{
		return getIcons(context, type, 0);
	}
	/**
	 * get icons
	 * @param context
	 * @param type 1 shape, 2 pattern
	 * @param shapetype the shape category folder
	 * @return the icons file path
	 */
	public static List<String> getIcons(Context context,int type,int shapetype)
	{
		// An unknown type leaves the path null and lists nothing usable.
		String media_path = null;
		try
		{
			switch (type)
			{
			case TYPE_SHAPE:
				media_path = "shape/"+shapetype;
				break;
			case TYPE_PATTERN:
				media_path = "pattern";
				break;
			}
			List<String> icons = new ArrayList<String>();
			String[] medias = context.getAssets().list(media_path);
			for (String media : medias)
			{
				switch (type)
				{
				case TYPE_SHAPE:
					// Shape folders hold more than icons; only files ending in "_icon.png" are
					// returned, while every pattern file is.
					if (media.endsWith("_icon.png"))
					{
						icons.add(media_path+"/"+media);
					}
					break;
				case TYPE_PATTERN:
					icons.add(media_path+"/"+media);
					break;
				}
			}
			return icons;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null, not an empty list, when the asset folder cannot be listed.
		return null;
	}
	
	/**
	 * Returns 0 when the path cannot be listed.
	 */
	public static int getDirLength(Context context,String path)
	{
		int length = 0;
		try
		{
			length = context.getAssets().list(path).length;
		} catch (IOException e)
		{
		}
		return length;
	}
}
