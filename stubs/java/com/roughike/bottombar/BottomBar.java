// Stand-in for com.roughike.bottombar.BottomBar (the BottomBar library), which is not served here;
// a plain row of the app's three tabs (theme, home, favorite) built in code.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anime.wallpaper.uhd.R;

/**
 * A bar of tabs; one is selected at a time and each selection is reported with the tab's id.
 */
public class BottomBar extends LinearLayout {
    private static final int[] TAB_IDS = {R.id.tab_theme, R.id.tab_home, R.id.tab_favorite};
    private static final int[] TAB_LABELS = {R.string.tab_theme, R.string.tab_home, R.string.tab_favorite};
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int SELECTED_BACKGROUND = Color.parseColor("#3949AB");
    private static final int IDLE_TEXT = Color.parseColor("#B0BEC5");
    private static final int IDLE_BACKGROUND = Color.parseColor("#212121");

    private int selectedPosition = 0;
    private OnTabSelectListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    /**
     * The library reads its tabs from a tab XML resource in the attributes; here the attributes
     * only reach LinearLayout.
     */
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setId(TAB_IDS[i]);
            tab.setText(TAB_LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTabs();
    }

    /**
     * Selects the tab at the position and reports it if the selection changed.
     */
    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= TAB_IDS.length || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelected(TAB_IDS[position]);
        }
    }

    /**
     * Reports the current tab at once, then every later selection.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onTabSelected(TAB_IDS[selectedPosition]);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : IDLE_TEXT);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : IDLE_BACKGROUND);
        }
    }
}
