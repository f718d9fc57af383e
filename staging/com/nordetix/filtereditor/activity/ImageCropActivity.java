/* Build scaffold, not part of the app: stands in for the crop screen only until the real
 * com.nordetix.filtereditor.activity.ImageCropActivity is written in src/main/java. Delete this file then. */
package com.nordetix.filtereditor.activity;

public class ImageCropActivity extends android.app.Activity {
}
