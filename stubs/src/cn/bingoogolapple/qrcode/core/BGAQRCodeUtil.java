// Stand-in for BGA QR code's BGAQRCodeUtil: whether scanning logs each decode.
package cn.bingoogolapple.qrcode.core;

import android.util.Log;

public final class BGAQRCodeUtil {

    private static boolean debug;

    private BGAQRCodeUtil() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void d(String message) {
        if (debug) Log.d("BGAQRCode", message);
    }
}
