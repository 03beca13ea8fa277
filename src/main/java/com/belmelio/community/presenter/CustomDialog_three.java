/*
 * A titleless, non-cancelable dialog showing one text with two buttons: select1 calls the
 * listener's doSelect1 and select2 calls doSelect2. Neither button dismisses the dialog and back
 * cannot close it, so the listener must dismiss it or leave the screen; with no listener set both
 * buttons do nothing.
 */
package com.belmelio.community.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasarel.community.R;

/**
 * 显示一段文字和两个选项（退出 / 重新选择）的对话框，只能通过按钮处理
 */
public class CustomDialog_three extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		/** 退出 */
		void doSelect1();

		/** 重新选择 */
		void doSelect2();
	}

	public CustomDialog_three(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_three);
		// With cancelable false, neither back nor an outside tap closes it.
		setCancelable(false);

		((TextView) findViewById(R.id.tv_dialog_content)).setText(text);
		findViewById(R.id.btn_dialog_select1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doSelect1();
				}
			}
		});
		findViewById(R.id.btn_dialog_select2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doSelect2();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
