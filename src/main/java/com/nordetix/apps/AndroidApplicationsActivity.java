/*
 * Fills the list with a SloganAdapter and listens for taps itself. A tap logs a "MoreApps"
 * analytics event named by the tapped Slogan's string resource, then opens the store search for
 * the package name that the same Slogan's resource holds.
 */
package com.nordetix.apps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.adapter.SloganAdapter;
import com.nordetix.fontphoto.bean.Slogan;
import com.nordetix.moreapp.util.RCAppUtils;

/** The maker's other apps: a tap opens the app's store page. */
public class AndroidApplicationsActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_android_applications);
		ListView list = (ListView) findViewById(R.id.lv_applications);
		list.setAdapter(new SloganAdapter(this));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition hands back the adapter's item, so this cast holds only while
		// SloganAdapter returns Slogan items.
		Slogan slogan = (Slogan) parent.getItemAtPosition(position);
		// The event is sent before the store is opened, so the tap is counted even if the store
		// cannot be reached.
		Event.event(this, "MoreApps", getString(slogan.getEventNameId()));
		RCAppUtils.searchAppInGooglePlay(this, getString(slogan.getPackageId()));
	}
}
