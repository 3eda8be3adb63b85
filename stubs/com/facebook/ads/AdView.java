// Stand-in for the Facebook Audience Network SDK: no ad network here; ads are plain dialogs and views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Does nothing in this stub; the real AdView requests an ad.
     */
    public void loadAd() {
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
