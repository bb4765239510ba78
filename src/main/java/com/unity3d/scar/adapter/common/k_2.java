/*
 * Forwards initialization, unit loading and consent calls unchanged to the f4.c_2 in field a,
 * which must be assigned before those calls. d looks up an ad already stored in map b by
 * placement. A missing ad is reported through the d_2 error handler; otherwise d stores the ad in
 * c and shows it through l_2.a.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class k_2 implements f_2 {
    protected e4.a_2 c;
    /**
     * Maps placement to e4.a_2. A ConcurrentHashMap rejects null keys, so a null placement in d
     * throws.
     */
    protected Map b = new ConcurrentHashMap<>();
    protected d_2 d;
    protected f4.c_2 a;

    public k_2(d_2 errorHandler) {
        this.d = errorHandler;
    }

    @Override
    public void a(Context context, List scarAdMetadataList, f4.b_2 initListener) {
        a.a(context, scarAdMetadataList, initListener);
    }

    @Override
    public void b(Context context, String gmaUnitId, e4.d_2 adRequest, f4.b_2 gmaAdLoadListener) {
        a.b(context, gmaUnitId, adRequest, gmaAdLoadListener);
    }

    @Override
    public void c(Context context, boolean consentStatus, f4.b_2 gmaListener) {
        a.c(context, consentStatus, gmaListener);
    }

    @Override
    public void d(final Activity activity, String gmaUnitId, String placement) {
        e4.a_2 ad = (e4.a_2) this.b.get(placement);

        if (ad == null) {
            d.handleError(b_2.f(placement, gmaUnitId, "Could not find ad for placement '" + placement + "'."));
            return;
        } else {
            this.c = ad;
        }
        // The runnable reads field c when it runs, not the ad found now, so a later d call can
        // replace it first.
        l_2.a(new Runnable() {
            @Override
            public void run() {
                k_2.this.c.a(activity);
            }
        });
    }
}
