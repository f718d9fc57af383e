/*
 * A full-screen screen that shows the ad for location 1. The close button finishes it. onStart
 * attaches the ad to the layout container and onStop detaches it. onDestroy asks for the next ad,
 * so a later ADManager.showAD call can find one already loaded.
 */
package com.nordetix.adlibrary.adManage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nordetix.adlibrary.AdController;
import com.nordetix.adlibrary.NotRegistedException;
import com.nordetix.adlibrary.R;

public class ADActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {

            // If location 1 was never registered, the exception is only printed and the screen
            // stays open without an ad.
            AdController.getInstance().attachAd(ADConstants.AD_LOCATION_01, (ViewGroup) findViewById(R.id.ad_container));
        } catch (NotRegistedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdController.getInstance().detachAd(ADConstants.AD_LOCATION_01);
    }

    @Override
    protected void onDestroy() {
        // The request is made before super.onDestroy, after onStop has already detached the
        // current ad.
        AdController.getInstance().requestAd(ADConstants.AD_LOCATION_01);
        super.onDestroy();
    }
}
