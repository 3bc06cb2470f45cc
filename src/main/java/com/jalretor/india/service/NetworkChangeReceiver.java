package com.jalretor.india.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalretor.india.config.AppConfig;

/**
 * When the network returns after playback stopped for want of it, asks MediaPlayerService to
 * play the current channel again.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // equalizerEnabled marks that playback is waiting for the network. Clearing it makes one
        // return of the network send one broadcast.
        if (AppConfig.instance.getEqualizerEnabled() && AppConfig.instance.isNetworkAvailable(context)) {
            context.sendBroadcast(new Intent(AppConfig.instance.getPlayAction()));
            AppConfig.instance.setEqualizerEnabled(false);
        }
    }
}
