/*
 * Regex checks of phone number, e-mail and password text; a null argument always yields false.
 */
package com.belmelio.community.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

	/** 手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * An address needs a local part of word characters, dots, plus signs or hyphens, then @, then
	 * domain labels, ending in a label of at least two letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 密码只能由字母和数字组成（长度由调用者另行检查） */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
