// Stand-in for BGA QR code's ScanBoxView: the scan frame with the tip shown under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ScanBoxView extends TextView {

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setQRCodeTipText(String tipText) {
        setText(tipText);
    }
}
