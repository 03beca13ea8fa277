/*
 * Checks a 15- or 18-character ID number's length, its digits, the birth date inside it and, for
 * 18 characters, the final check character. It returns the input when every check passes and a
 * message for the first failed check otherwise.
 */
package com.belmelio.community.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验（15 位或 18 位）
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 号码有效时原样返回输入，否则返回错误提示。
	 * 空号码原样返回：身份证号是选填项，空值由调用者决定是否提交。
	 */
	public static String validate_effective(String idcard) {
		if (idcard == null || idcard.length() == 0) {
			return idcard;
		}
		int length = idcard.length();
		if (length != 15 && length != 18) {
			return "身份证号码长度应为15位或18位";
		}
		String body = length == 18 ? idcard.substring(0, 17) : idcard;
		if (!body.matches("\\d+")) {
			return length == 18 ? "身份证号码前17位应为数字" : "15位身份证号码应全部为数字";
		}
		// A 15-digit number holds a two-digit year, which is read here as 19xx.
		String birthday = length == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
		if (!isValidBirthday(birthday)) {
			return "身份证号码中的出生日期无效";
		}
		if (length == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its WEIGHTS entry; the sum mod 11 picks
			// one of the 11 CHECK_CODES characters, so a sum of 22 expects '1'. A lower-case x
			// passes through toUpperCase.
			char expected = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(idcard.charAt(17)) != expected) {
				return "身份证号码校验位不正确";
			}
		}
		return idcard;
	}

	/** yyyyMMdd: a real calendar day, not before 1900 and not in the future. */
	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects values like month 13 instead of rolling them into the next
		// year.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
