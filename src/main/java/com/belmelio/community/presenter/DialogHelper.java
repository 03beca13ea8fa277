/*
 * Wraps one Context to show short messages and dialogs: plain toasts, a centred toast drawn with
 * its own TextView, an AlertDialog with up to two buttons that share one listener, and a call
 * dialog built from the dialog_dial layout. Each method builds and shows its widget at once and
 * keeps no reference to it. The only shared state is the context and the inflater made from it in
 * the constructor.
 */
package com.belmelio.community.presenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.DensityUtil;
import com.quasarel.community.R;

/**
 * Toast Dialog
 */
public class DialogHelper{

    private static final String TAG = "DialogUtil";

    /**
     * Used for every toast, dialog builder, resource lookup and the inflater. showDialDialog takes
     * a second context only to start the call activity.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    public DialogHelper(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void toastStr(String toastStr) {
        Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
    }

    public void toastStr(String toastStr, int length) {
        Toast.makeText(mContext, toastStr, length).show();
    }

    /**
     * Replaces the default toast view with a TextView, so the text is large, white on the
     * btn_logon colour and centred on screen. The padding is 20dp across and 10dp up and down,
     * converted to pixels for the device density through DensityUtil.
     */
    public void toastCenter(String str, int length) {
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tv.setPadding(DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10));
        tv.setBackgroundColor(mContext.getResources().getColor(R.color.btn_logon));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setText(str);
        toast.setView(tv);
        toast.show();
    }

    /**
     * 弹出单个或两个按钮的Dialog
     * 出错提示、更新提示
     */
    public void showDialog(String title, String message, String pbtnText, String nbtnText, DialogInterface.OnClickListener onClickListener) {
        // When all four texts are empty this only logs an error. The builder below still runs and
        // shows a dialog with no title, message or buttons.
        if (CheckUtil.isEmptyForJson(title) && CheckUtil.isEmptyForJson(message)
                && CheckUtil.isEmptyForJson(pbtnText) && CheckUtil.isEmptyForJson(nbtnText)) {
            Log.e(TAG, "[DialogHelper] showDialog(): 参数不能全部为空");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!CheckUtil.isEmptyForJson(title)) {
            builder.setTitle(title);
        }
        if (!CheckUtil.isEmptyForJson(message)) {
            builder.setMessage(message);
        }
        // An empty label skips its button. Both buttons share the same listener, so it must tell
        // them apart by its which argument, which the framework sets to
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        if (!CheckUtil.isEmptyForJson(pbtnText)) {
            builder.setPositiveButton(pbtnText, onClickListener);
        }
        if (!CheckUtil.isEmptyForJson(nbtnText)) {
            builder.setNegativeButton(nbtnText, onClickListener);
        }
        builder.create().show();
    }

    /**
     * 弹出拨打电话的Dialog
     */
    @SuppressLint("InflateParams")
    public void showDialDialog(final Context context, String title, String person, final String phone) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        // The layout is inflated without a parent because the dialog supplies its own container
        // through setView. The SuppressLint annotation silences the lint warning about the null
        // root.
        View view = mInflater.inflate(R.layout.dialog_dial, null);
        builder1.setTitle(title);
        final AlertDialog dialog = builder1.setView(view).create();
        // The dialog is shown before its fields are filled. The lookups below go through the
        // inflated view itself, so the order of show and lookup does not matter.
        dialog.show();
        TextView tvPerson = (TextView) view.findViewById(R.id.tv_dialog_person);
        tvPerson.setText(person);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_dialog_phone);
        tvPhone.setText(phone);
        Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);
        // Without a phone number the call button is hidden and only the dismiss button remains, so
        // ACTION_CALL is never fired with a bare tel: URI.
        if (CheckUtil.isEmptyForJson(phone)) {
            btnCommit.setVisibility(View.GONE);
        } else {
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly instead of opening the dialer, and it
                    // needs the CALL_PHONE permission. The intent is started from the context
                    // argument, and then the dialog is closed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }
}
