/*
 * Answers whether an active network is connected right now by asking ConnectivityManager; no
 * active network means false. It is a static check, not a broadcast receiver.
 */
package com.mivenex.export;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivenex.Utils.MyApplication;

public class NetStateChangeReceiver {
    public static boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager)MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
