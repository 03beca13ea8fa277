/*
 * A titleless, non-cancelable dialog showing an image resource, a title and a body text, with one
 * button that forwards to the listener's doSelect. Back and outside taps cannot close it and the
 * button does not dismiss it, so the listener must call dismiss; without a listener the button
 * does nothing.
 */
package com.belmelio.community.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.community.R;

/**
 * 带图片、标题、一段文字和一个确定按钮的对话框，只能通过按钮处理
 */
public class CustomDialog_four extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		void doSelect();
	}

	/**
	 * The body text comes before the title in the arguments.
	 */
	public CustomDialog_four(Context context, String text, String title, int imageResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_four);
		setCancelable(false);

		((ImageView) findViewById(R.id.iv_dialog_image)).setImageResource(imageResId);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dialog_content)).setText(text);
		findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doSelect();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
