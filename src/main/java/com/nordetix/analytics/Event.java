/*
 * Sends one analytics event to both Umeng and Google Analytics; the label doubles as the Google
 * Analytics action and label.
 */
package com.nordetix.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Event {

	/**
	 * 友盟统计事件框架，其中， <br>
     * context：上下文；<br>
     * cate:分类(例如：home、camera、edit)； <br>
     * label：标签，对于分类的左键选项，建议使用序号区分（如果有序号的话），没有序号则使用功能名称来进行区分；
     */
    public static void event(Context context, String cate, String label){
        MobclickAgent.onEvent(context, cate, label);
        GoogleAnalyticsUtil.reportEvents(context, cate, label, label);
    }
}
