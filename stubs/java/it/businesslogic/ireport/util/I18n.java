/*
 * Stand-in for classic iReport's it.businesslogic.ireport.util.I18n (iReport is not served by
 * any registry): holds the locale that the report designer's dialogs speak.
 */
package it.businesslogic.ireport.util;

import java.util.Locale;

public class I18n {
	private static Locale s_locale = Locale.getDefault();

	/** For example ("CN", "zh") for Chinese as spoken in China. */
	public static void setCurrentLocale(String country, String language) {
		s_locale = new Locale(language, country);
	}

	public static Locale getCurrentLocale() {
		return s_locale;
	}
}
