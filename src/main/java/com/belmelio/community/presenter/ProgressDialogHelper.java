/*
 * Keeps one lazily created ProgressDialog per helper; logging and loading show it, and dismiss
 * hides it. The message is fixed when the dialog is first made, so whichever of the two methods
 * runs first decides the text both show afterwards.
 */
package com.belmelio.community.presenter;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog
 */
public class ProgressDialogHelper {

    public ProgressDialog mProgressDialog;

    private Context mContext;

    public ProgressDialogHelper(Context context) {
        this.mContext = context;
    }

    public boolean isShowing() {
        return mProgressDialog == null ? false : mProgressDialog.isShowing();
    }

    public boolean isIndeterminate() {
        return mProgressDialog == null ? false : mProgressDialog.isIndeterminate();
    }

    public ProgressDialog createDialog(Context context, String msg) {
        // ProgressDialog.show creates and displays the dialog in one step, with an empty title,
        // not indeterminate and not cancelable.
        ProgressDialog dialog = ProgressDialog.show(context, "", msg, false, false);
        return dialog;
    }

    public void logging() {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(mContext, "正在登录中，请稍候...");
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void loading() {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(mContext, "正在加载中，请稍候...");
            // Only a dialog first created here gets cancel on outside touch; one first created by
            // logging does not.
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 取消特定的ProgressDialog
     */
    public void dismiss() {
        // Does nothing when no dialog was created or it is already hidden. The instance is kept
        // for reuse by the next logging or loading call.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
