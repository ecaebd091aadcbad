/*
 * Shows short toasts from a string resource, using the application context that DzApplication
 * keeps.
 */
package com.syrovia.common;

import android.widget.Toast;

public final class ToastUtils
{
    /**
     * Shows the string resource id briefly.
     */
    public static void show(int id)
    {
        Toast.makeText(DzApplication.getContext(), id, Toast.LENGTH_SHORT).show();
    }
}
