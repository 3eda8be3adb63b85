// Stand-in for the StartApp SDK: no ad network here; an ad is a plain dialog.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
