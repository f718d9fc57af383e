/*
 * Builds styled action bar titles as SpannableStrings, applying a TypefaceColorSpannable that
 * carries a color and the typeface from FontApplication. The operation-page title gets two colors,
 * one per word, while the buildCommonTitle overloads color the whole text with white or a
 * caller-given color. Every method casts the application context to FontApplication, so the app
 * must run with that Application class.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.FontApplication;

public class ActionbarTitleBuilder {


    public static CharSequence buildOperationPageTitle(Context context) {
        String pageTitle = context.getString(R.string.page_operation_title);
        // The title must hold at least two space-separated words, or parts[1] throws; any text
        // after the second word gets no span.
        String[] parts = pageTitle.split(" ");
        SpannableString spanString = new SpannableString(pageTitle);

        TypefaceColorSpannable colorSpannable1 = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_first));
        colorSpannable1.setTypeface(((FontApplication)context.getApplicationContext()).getActionbarTitleTypeface());
        // The first span covers the first word plus the space after it: for "Edit Photo" that is
        // [0, 5), "Edit ".
        spanString.setSpan(colorSpannable1, 0, parts[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TypefaceColorSpannable colorSpannable2 = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_second));
        colorSpannable2.setTypeface(((FontApplication)context.getApplicationContext()).getActionbarTitleTypeface());
        // The second span starts right after that space and ends after the second word: [5, 10),
        // "Photo", in the same example.
        spanString.setSpan(colorSpannable2, 0 + parts[0].length() + 1, parts[0].length() + parts[1].length() +1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spanString;
    }

    public static CharSequence buildCommonTitle(Context context, int resId){
        String pageTitle = context.getString(resId);
        SpannableString spanString = new SpannableString(pageTitle);

        Typeface actionbarTypeface = ((FontApplication)context.getApplicationContext()).getActionbarTitleTypeface();
        TypefaceColorSpannable colorSpannable = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
        colorSpannable.setTypeface(actionbarTypeface);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the span outside it.
        spanString.setSpan(colorSpannable, 0, pageTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spanString;
    }

    public static CharSequence buildCommonTitle(Context context, String pageTitle){
        SpannableString spanString = null;
        // A null or empty title yields null instead of an empty SpannableString.
        if(!TextUtils.isEmpty(pageTitle)) {
            spanString = new SpannableString(pageTitle);
            Typeface actionbarTypeface = ((FontApplication)context.getApplicationContext()).getActionbarTitleTypeface();
            TypefaceColorSpannable colorSpannable = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
            colorSpannable.setTypeface(actionbarTypeface);
            spanString.setSpan(colorSpannable, 0, pageTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    public static CharSequence buildCommonTitle(Context context, int resId, int color) {
        String pageTitle = context.getString(resId);
        SpannableString spanString = new SpannableString(pageTitle);

        Typeface actionbarTypeface = ((FontApplication) context.getApplicationContext()).getActionbarTitleTypeface();
        // Here color is a packed ARGB value used as is, not a color resource id as in the other
        // overloads.
        TypefaceColorSpannable colorSpannable = new TypefaceColorSpannable(color);
        colorSpannable.setTypeface(actionbarTypeface);
        spanString.setSpan(colorSpannable, 0, pageTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spanString;
    }
}
