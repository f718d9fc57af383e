/* Build scaffold, not part of the app: stands in for the gallery picker only until the real
 * com.nordetix.gallery.activity.LocalImagesPickActivity is written in src/main/java. Delete this file then. */
package com.nordetix.gallery.activity;

public class LocalImagesPickActivity extends android.app.Activity {
}
