/*
 * A titleless dialog whose title, button captions, input type, length limit and starting text all
 * come from the constructor, which fills the views and wires both buttons. Confirm hands the
 * current input text to the listener's doConfirm and cancel calls doCancel. Neither button
 * dismisses the dialog, so the listener has to. Clicks before setClicklistener is called do
 * nothing.
 */
package com.belmelio.community.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarel.community.R;

/**
 * 带一个输入框和确定、取消两个按钮的对话框
 */
public class CustomDialog extends Dialog {

	private EditText etInput;

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		void doConfirm(String content);

		void doCancel();
	}

	/**
	 * @param title       标题
	 * @param confirmText 确定按钮文字
	 * @param cancelText  取消按钮文字
	 * @param maxLength   最多可输入的字数
	 * @param inputType   输入框的 InputType（只给出标志位时按文本输入）
	 * @param content     输入框的初始内容
	 */
	public CustomDialog(Context context, String title, String confirmText, String cancelText,
			int maxLength, int inputType, String content) {
		super(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom);

		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		etInput = (EditText) findViewById(R.id.et_dialog_input);
		Button btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
		Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);

		tvTitle.setText(title);
		btnConfirm.setText(confirmText);
		btnCancel.setText(cancelText);

		// Types such as TYPE_TEXT_FLAG_MULTI_LINE carry no class bits; they are text input.
		if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
			// A type that already has a class passes unchanged: TYPE_CLASS_NUMBER stays numeric
			// input.
			inputType |= InputType.TYPE_CLASS_TEXT;
		}
		etInput.setInputType(inputType);
		// Zero or a negative maxLength leaves the length unlimited; setFilters replaces any
		// filters set in the layout.
		if (maxLength > 0) {
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
		// Runs after the filter is set, so starting content longer than maxLength is cut to it.
		etInput.setText(content);
		// Puts the cursor after the starting text.
		etInput.setSelection(etInput.getText().length());

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm(etInput.getText().toString());
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
