/*
 * Fills a vertical list in a popup window as addAction is called, and reports taps through a
 * single listener. The listener is looked up at tap time, so it can be set before or after the
 * items are added. show places the list below the anchor.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup listing menu items under its anchor. A tap on an item tells the listener the item and
 * its position and closes the popup.
 */
public class SelectMenuPopup extends PopupWindow {

    private final LinearLayout itemLayout;
    private PopupWindowOnItemClickListener listener;

    public SelectMenuPopup(Activity activity) {
        super(activity);
        itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(itemLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable, so the popup takes key events such as back while it is shown.
        setFocusable(true);
    }

    public void addAction(final SelectMenu menu) {
        // The position is the child count before this item is added, so items are numbered from 0
        // in the order they were added.
        final int position = itemLayout.getChildCount();
        TextView item = new TextView(itemLayout.getContext());
        item.setText(menu.getTitle());
        item.setPadding(48, 32, 48, 32);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, so the listener may open another
                // window.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(menu, position);
                }
            }
        });
        itemLayout.addView(item);
    }

    public void setItemOnClickListener(PopupWindowOnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface PopupWindowOnItemClickListener {
        void onItemClick(SelectMenu action, int position);
    }
}
