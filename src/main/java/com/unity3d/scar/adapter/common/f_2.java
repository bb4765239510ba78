/*
 * Declares the ad adapter operations: initialize with a metadata list, load by unit id and
 * request, report consent, run three config-driven loads with their own listener types, one into a
 * RelativeLayout at a given height and width, and show an ad for a placement on an Activity.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

public interface f_2 {
    void a(Context context, List scarAdMetadataList, f4.b_2 initListener);
    void b(Context context, String gmaUnitId, e4.d_2 adRequest, f4.b_2 gmaAdLoadListener);
    void c(Context context, boolean consentStatus,  f4.b_2 gmaListener);
    void f(Context context, e4.c_2 adUnitConfig, h_2 gmaMediationAdLoadListener);
    void g(Context context, e4.c_2 adUnitConfig, i_2 gmaMediationAdLoadListener);
    void e(Context context, RelativeLayout relativeLayout, e4.c_2 adUnitConfig, int height, int width, g_2 gmaMediationAdLoadListener);
    void d(Activity activity, String adFormat, String placement);
}
