/*
 * Serves as the listener of ImageCropFragment. onImageCroperCreate supplies the fragment's
 * arguments, passing the EXTRA_STREAM Uri on under IMAGE_URI. The fragment then reports a cropped
 * path with its Size, a failure, or a cancel. A crop either goes back to the caller as RESULT_OK
 * or, with EXTRA_FROM_SHARE set, starts ThirdVersionEditActivity with the file Uri under "uri".
 * Every outcome finishes the activity.
 */
package com.nordetix.filtereditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.bean.Size;
import com.nordetix.filtereditor.fragment.ImageCropFragment;
import com.nordetix.fontphoto.activity.ThirdVersionEditActivity;
import com.nordetix.fontphoto.util.ToastUtil;

import java.io.File;

/**
 * Crops the image of the EXTRA_STREAM Uri. Returns the cropped file's Uri and its Size, or, when
 * started with "from_share", opens the editor on it.
 */
public class ImageCropActivity extends BaseActivity implements ImageCropFragment.OnImageCropListener {

	public static final String RESULT_KEY_RESULT_SIZE = "result_key_result_size";
	public static final String EXTRA_FROM_SHARE = "from_share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
	}

	@Override
	public Bundle onImageCroperCreate() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ImageCropFragment.IMAGE_URI, getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		return bundle;
	}

	@Override
	public void onImageCroped(String path, Size size) {
		Uri uri = Uri.fromFile(new File(path));
		// No result is set on this branch; the editor takes over the cropped file.
		if (getIntent().getBooleanExtra(EXTRA_FROM_SHARE, false)) {
			Intent intent = new Intent(this, ThirdVersionEditActivity.class);
			intent.putExtra("uri", uri);
			startActivity(intent);
		} else {
			// The file Uri travels as the Intent data. Callers read the Size back under
			// RESULT_KEY_RESULT_SIZE.
			setResult(RESULT_OK, new Intent().setData(uri).putExtra(RESULT_KEY_RESULT_SIZE, size));
		}
		finish();
	}

	@Override
	public void onImageCreateFail() {
		ToastUtil.showToast(this, R.string.ft_edit_oper_fail);
		// After the toast, a failure reaches the caller as RESULT_CANCELED, the same as a cancel.
		onImageCropCancel();
	}

	@Override
	public void onImageCropCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
