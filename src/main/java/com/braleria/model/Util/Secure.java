package com.braleria.model.Util;

import java.io.UnsupportedEncodingException;

/**
 * 密码加密/解密(ar_user, ah_conn, as_company, 加密文件)
 * The same text always gives the same code (passwords are compared as codes in SQL). The code is
 * upper-case hex on one line, so it fits in a quoted SQL literal and in a line of a text file.
 */
public class Secure {
	private static final String KEY = "braleria";
	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String value) {
		if (value == null)
			return null;
		byte[] data;
		try {
			data = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			data = value.getBytes();
		}
		StringBuffer buf = new StringBuffer(data.length * 2);
		int last = KEY.length();
		for (int i = 0; i < data.length; i++) {
			int b = (data[i] ^ KEY.charAt(i % KEY.length()) ^ (last * 31 + i)) & 0xFF;
			buf.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
			last = data[i] & 0xFF;
		}
		return buf.toString();
	}

	/**
	 * @throws IllegalArgumentException when the text is no code made by encrypt
	 */
	public static String decrypt(String value) {
		if (value == null)
			return null;
		if (value.length() % 2 != 0)
			throw new IllegalArgumentException("not an encrypted value");
		byte[] data = new byte[value.length() / 2];
		int last = KEY.length();
		for (int i = 0; i < data.length; i++) {
			int hi = HEX.indexOf(value.charAt(i * 2));
			int lo = HEX.indexOf(value.charAt(i * 2 + 1));
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not an encrypted value");
			data[i] = (byte) (((hi << 4) | lo) ^ KEY.charAt(i % KEY.length()) ^ (last * 31 + i));
			last = data[i] & 0xFF;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return new String(data);
		}
	}
}
