// Stand-in for the UnionPay (云闪付) payment SDK, which is not served by any registry reachable
// here. Billing is out of reach: startPay pays nothing, only logs the request and returns 0.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "stand-in: no payment made, tn=" + orderInfo + " mode=" + mode);
        return 0;
    }
}
