/* Build scaffold, not part of the app: stands in for ThirdVersionEditActivity only while that file is still
 * excluded from the build. Delete this folder together with the editor's exclude line. */
package com.nordetix.fontphoto.activity;

class ThirdVersionEditActivity extends android.app.Activity {
}
