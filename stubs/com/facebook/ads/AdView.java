// Stand-in for the Facebook Audience Network SDK's banner, which no registry reachable here serves.
// No ad network is reachable: on the main looper, a placement id loads a plain placeholder with the
// word "Ad", and an empty one fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // adSize is ignored here; the SDK sets the banner's height from it.
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    adListener.onError(AdView.this, AdError.NO_PLACEMENT);
                    return;
                }
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                addView(placeholder);
                adListener.onAdLoaded(AdView.this);
            }
        });
    }
}
