/*
 * Phone helpers: call reforms its three texts and hands them to DialogHelper's dial dialog, while
 * dial opens the system dialer with the number filled in.
 */
package com.belmelio.community.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmelio.community.presenter.DialogHelper;

public class DialUtil {
	
	public static void call(Context context, String title, String person, String number) {
		title = CheckUtil.reform(title);
		person = CheckUtil.reform(person);
		number = CheckUtil.reform(number);
		DialogHelper helper = new DialogHelper(context);
        helper.showDialDialog(context,title,person,number);
	}

	public static void dial(Context context, String number) {
		// ACTION_DIAL only shows the number; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
		context.startActivity(intent);
	}

}
