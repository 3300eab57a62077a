/* Stand-in for Google Mobile Ads' banner AdView: a plain grey view that loads at once (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.tasks.Task;

public class AdView extends View {
    private AdListener listener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Task.onMain(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
