// Stand-in for the StartApp SDK: no ad network here; an ad is a plain dialog.
// showAd shows the dialog and reports adDisplayed once StartAppSDK.init was given an app id,
// else adNotDisplayed; a tap on its text reports adClicked, closing it reports adHidden.
package com.startapp.android.publish.adsCommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here; the real SDK turns off its splash ad.
     */
    public static void disableSplash() {
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (StartAppSDK.appId == null || StartAppSDK.appId.isEmpty()) {
            listener.adNotDisplayed(this);
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("StartApp Ad")
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        listener.adHidden(StartAppAd.this);
                    }
                })
                .show();
        dialog.findViewById(android.R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.adClicked(StartAppAd.this);
            }
        });
        listener.adDisplayed(this);
        return true;
    }
}
