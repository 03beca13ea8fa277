/*
 * A titleless dialog showing a title and content, with no listener. It closes itself through
 * dismiss on its close button, and, being cancelable by default, also on back or a tap outside.
 */
package com.belmelio.community.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasarel.community.R;

/**
 * 显示标题和一段文字的对话框，点关闭按钮或对话框外部关闭
 */
public class CustomDialog_two extends Dialog {

	public CustomDialog_two(Context context, String title, String content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_two);
		setCanceledOnTouchOutside(true);

		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
		findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
