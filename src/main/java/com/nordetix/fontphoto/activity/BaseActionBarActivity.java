package com.nordetix.fontphoto.activity;

import android.support.v4.app.FragmentActivity;

/** Base of the editor screen: a support FragmentActivity, so its menus are support fragments. */
public class BaseActionBarActivity extends FragmentActivity {
}
