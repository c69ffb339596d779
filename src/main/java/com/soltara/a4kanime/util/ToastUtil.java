/*
 * Builds a short toast whose view is a new TextView with white text, density-scaled padding and
 * the given background.
 */
package com.soltara.a4kanime.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts drawn as a text on the given background.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int textRes, int backgroundRes) {
        TextView text = new TextView(context);
        // 12 dp in pixels: at a density of 2.0 that is 24 px at the sides and 12 px above and
        // below.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setBackgroundResource(backgroundRes);
        text.setTextColor(Color.WHITE);
        text.setText(textRes);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }
}
