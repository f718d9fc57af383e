package com.nordetix.gallery.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Lists the device's images, newest first. A tap returns RESULT_OK with the image's Uri as data;
 * back returns RESULT_CANCELED.
 */
public class LocalImagesPickActivity extends Activity implements AdapterView.OnItemClickListener {

	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_images_pick);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		GridView grid = (GridView) findViewById(R.id.gv_images);
		grid.setAdapter(new ImageAdapter(this, mCursor));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().setData(getImageUri(id)));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	private static Uri getImageUri(long id) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	private static class ImageAdapter extends CursorAdapter {

		ImageAdapter(Context context, Cursor cursor) {
			super(context, cursor, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.local_image_item_height)));
			return imageView;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageLoader.getInstance().displayImage(getImageUri(cursor.getLong(0)).toString(), (ImageView) view);
		}
	}
}
