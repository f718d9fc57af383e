/*
 * Plain support FragmentActivity base that adds no behaviour.
 */
package com.nordetix.fontphoto.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
