// Stand-in for the Facebook Audience Network SDK: no ad network here; ads are plain dialogs and views.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
