/*
 * Fetches a single house ad from an ad server and shows it as a tappable image that opens a store
 * page. request() starts a background download, and only one download runs at a time. The thread
 * parses the first list entry and posts the outcome to AdConfigration's handler, so onAdLoaded or
 * onAdLoadFailed updates the fields there. Once loaded, show(container) adds one ImageView per
 * container and records it in mDisplaying. dismiss(container) removes that view and clears the
 * loaded flag, so a new request() is needed before the ad can be shown again.
 */
package com.nordetix.adlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.fontphoto.util.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class RCNative extends AbsAd {
    private static final String TAG = "RCNative";
    private static final String REQUEST_URL = "http://adserver.example/api/ad/getAd.json?pageNo=1&pageSize=1";
    private static final int CONNECTION_TIMEOUT = 6000;
    private static final int SO_TIMEOUT = 6000;
    private static final int RESPONSE_STATUS_OK = 200;
    /**
     * Set to true only by onAdLoaded and cleared by dismiss of any container that holds the ad;
     * isLoaded() reports this flag directly.
     */
    private boolean mAdLoaded = false;
    /**
     * Cleared by both outcome callbacks, so a failed download still lets a later request() start a
     * new one.
     */
    private boolean mRequesting = false;
    /**
     * Keys are the containers that currently hold the ad; the key check in show stops a second
     * image being added to the same container, and dismiss uses the value to find the view to
     * remove.
     */
    private Map<ViewGroup, ImageView> mDisplaying = new HashMap<>();
    private RCAdInfo mAdInfo;
    private int mLayoutId;


    public RCNative(AdInfo adConfig) {
        super(adConfig);
    }

    @Override
    public boolean isLoaded() {
        return mAdLoaded;
    }

    @Override
    public void show(ViewGroup container, int layoutResId) {

    }

    @Override
    public void show(ViewGroup container) {
        // Does nothing until an ad is loaded, or when this container already shows it.
        if (!mAdLoaded || mAdInfo == null || mDisplaying.containsKey(container))
            return;
        ImageView iv = new ImageView(AdConfigration.getInstance().getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setAdjustViewBounds(true);
        // The tag carries the ad that was current when the view was made, so the click opens that
        // ad's address even if mAdInfo is later replaced.
        iv.setTag(mAdInfo);
        container.addView(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RCAdInfo adInfo = (RCAdInfo) v.getTag();
                searchApplicationInPlayStore(AdConfigration.getInstance().getContext(), adInfo.address);
            }
        });
        // onAdLoaded already started loading this same URL, so this call can reuse that work.
        ImageLoader.getInstance().displayImage(mAdInfo.imageUrl, iv);
        mDisplaying.put(container, iv);
    }

    @Override
    public void request() {
        // Ignores the call while a download is in flight, so repeated calls never start parallel
        // threads.
        if (mRequesting)
            return;
        mRequesting = true;
        requestAd();
    }


    public static void searchApplicationInPlayStore(Context context, String value) {

        StringBuilder builder = new StringBuilder();
        builder.append("market://details?id=");
        builder.append(Uri.encode(value));
        Uri u = Uri.parse(builder.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // no market app available, fall back to the web store
            Intent intent2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + Uri.encode(value)));
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public int getSource() {
        return AdSource.NORDETIX;
    }

    @Override
    public void dismiss(ViewGroup container) {
        // Only a container that show filled is affected; removing the view also drops the loaded
        // state for every container.
        if (mDisplaying.containsKey(container)) {
            ImageView adView = mDisplaying.remove(container);
            container.removeView(adView);
            mAdLoaded = false;
        }
    }

    /**
     * Runs the network call off the calling thread and sends each result back through the handler.
     * Because of this, the ad state fields are written only from handler callbacks.
     */
    private void requestAd() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpCilent = new DefaultHttpClient();
                // Connection and read timeouts are both 6000 ms, so a stalled server ends in the
                // failure callback instead of a hung thread.
                httpCilent.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT,
                        CONNECTION_TIMEOUT);
                httpCilent.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
                HttpGet getRequest = new HttpGet(UrlUtil.toServer(REQUEST_URL));


                try {
                    HttpResponse response = httpCilent.execute(getRequest);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == RESPONSE_STATUS_OK) {
                        InputStream in = response.getEntity().getContent();
                        // Reads the body in 1024-byte chunks and appends each chunk decoded with
                        // the platform default charset.
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        String str = "";
                        while ((count = in.read(buffer)) != -1) {
                            str += new String(buffer, 0, count);
                        }
                        in.close();
                        if (!TextUtils.isEmpty(str)) {
                            Log.d(TAG, str);
                            JSONObject root = new JSONObject(str);
                            // A count of zero falls through to the failure callback below.
                            if (root.getInt("count") > 0) {
                                // Only the first list entry is used, and it must have both "image"
                                // and "address" keys.
                                final JSONObject ad = root.getJSONArray("list").getJSONObject(0);
                                final String imageUrl = ad.getString("image");
                                final String address = ad.getString("address");
                                final RCAdInfo info = new RCAdInfo(address, imageUrl);
                                AdConfigration.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAdLoaded(info);
                                    }
                                });
                                // Returning here skips the failure post below, so each run posts
                                // exactly one callback.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Reached on a non-200 status, an empty body, a count of zero or any exception,
                // including missing JSON fields.
                AdConfigration.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onAdLoadFailed();
                    }
                });
            }
        }.start();
    }

    /**
     * Leaves mAdLoaded and mAdInfo as they were, so an ad loaded earlier stays usable after a
     * later failure.
     */
    private void onAdLoadFailed() {
        mRequesting = false;
        setLoadFailed();
    }

    /**
     * Stores the ad, then starts loading its image with no listener so it is ready before show is
     * called. Success is then reported through setAdLoaded.
     */
    private void onAdLoaded(RCAdInfo result) {
        mRequesting = false;
        mAdLoaded = true;
        mAdInfo = result;
        ImageLoader.getInstance().loadImage(result.imageUrl, null);
        setAdLoaded();
    }

    @Override
    public void setRequestLocation(int location) {

    }

    /**
     * Immutable pair of the store id opened on click and the image URL shown.
     */
    private class RCAdInfo {
        private final String address;
        private final String imageUrl;

        private RCAdInfo(String address, String imageUrl) {
            this.address = address;
            this.imageUrl = imageUrl;
        }
    }
}
