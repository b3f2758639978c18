/*
 * Gives the active network info only while that network is connected, and null otherwise, so
 * callers treat null as being offline.
 */
package com.tordevex.sozueirasbr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Funcoes {

    public static NetworkInfo VerficarRedeConectada(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        if (rede != null && rede.isConnected()) {
            return rede;
        }
        return null;
    }
}
