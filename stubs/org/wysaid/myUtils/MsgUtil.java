/*
 * Stand-in for org.wysaid.myUtils.MsgUtil from android-gpuimage-plus (org.wysaid), which is not served. Does the
 * real work: shows a short toast.
 */
package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
