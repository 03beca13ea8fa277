/*
 * Small replacement for the action sheet dialog library (zhangphil.iosdialog.widget), written for
 * this project from its callers (ScreenActivity2, EntMsgActivity, FireMsgActivity, AddMhqActivity,
 * AddOrgStaffsActivity). Not the library's code: a plain android.app.Dialog that lists an optional
 * title and the added items; tapping an item closes the dialog and calls the item's listener with
 * the item's position counted from 1 (ScreenActivity2 subtracts 1 to index its list).
 */
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the title and the added items as centred rows in a plain dialog, and a tap on an item
 * dismisses it and calls that item's listener with its 1-based position. Unlike the library's
 * sheet, it has no cancel row, and it is not anchored to the bottom of the screen. builder() must
 * run before setCancelable or setCanceledOnTouchOutside, since both act on the dialog that
 * builder() creates.
 */
public class ActionSheetDialog {

    /** Text colour of an item. */
    public enum SheetItemColor {
        Gray("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static final String BACKGROUND = "#FFFFFF";
    private static final String TITLE_COLOR = "#888888";
    private static final String DIVIDER_COLOR = "#DDDDDD";

    private final Context context;
    private final List<SheetItem> items = new ArrayList<SheetItem>();
    private Dialog dialog;
    private String title;

    private static class SheetItem {
        final String text;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Creates the dialog; the other calls configure it. */
    public ActionSheetDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(text, color, listener));
        return this;
    }

    /** Lays out the title and the items in the order they were added, and shows the dialog. */
    public void show() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor(BACKGROUND));
        if (title != null) {
            list.addView(row(title, TITLE_COLOR, 14));
        }
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            final int which = i + 1;
            if (title != null || i > 0) {
                list.addView(divider());
            }
            TextView row = row(item.text, item.color.color, 17);
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog.setContentView(scroll);
        dialog.show();
    }

    private TextView row(String text, String color, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(14);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private View divider() {
        View v = new View(context);
        v.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
