/*
 * Looks up localized text in ResourceBundles, reading the "Bundel" base for getString and "Field"
 * for getSettingString. When a key or a whole bundle is missing, the key itself is returned. All
 * state is static and shared by every caller.
 */
package com.braleria.model.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundles are loaded from com.braleria.resources.locale.<baseName> for the current locale
 * and cached per base name until the locale changes.
 */
public class Bundle {
	/**
	 * Maps each base name to its loaded ResourceBundle. It is a plain HashMap with no
	 * synchronisation.
	 */
	private static Map ResourceMap = new HashMap(10);
	private static Locale currentLocale = Locale.CHINA;
	public static final String localPackageName = "com.braleria.resources.locale.";

	 
	protected void finalize()  throws Throwable
	{
		currentLocale = null;
		ResourceMap = null;

		super.finalize();
	}

	
	public static Locale getCurrentLocale()
	{
		return currentLocale;
	}

	/**
	 * A bundle that cannot be found makes getBundle throw MissingResourceException. Nothing is
	 * cached then, and the callers fall back to the key.
	 */
	private static ResourceBundle getResourceBundle(String baseName)
	{
		Object obj = ResourceMap.get(baseName);
		ResourceBundle resourceBundle = null;
		if (obj == null)
		{
			resourceBundle = ResourceBundle.getBundle(new StringBuffer().append(localPackageName).append(baseName).toString(), currentLocale);
			if (!ResourceMap.containsKey(baseName))
			{
				ResourceMap.put(baseName, resourceBundle);
			}
		}
		else
		{
			resourceBundle = (ResourceBundle) obj;
		}
		return resourceBundle;
	}

	public static String getSettingString(String cID)
	{
		String baseName = "Field";
		try
		{
			ResourceBundle resourceBundle = getResourceBundle(baseName);
			return resourceBundle.getString(cID);
		}
		catch (Exception ex)
		{
			// A missing bundle or key stays silent and other errors are printed. Both end by
			// returning cID, so getString("确定") with no such entry returns "确定".
			if (!(ex instanceof MissingResourceException))
			{
				System.out.println(new StringBuffer().append("Exception loading cID = ").append(cID).append(": ").append(ex.getMessage()).toString());
			}
		}
		return cID;
	}

	public static String getString(String cID)
	{
		String baseName = "Bundel";
		try
		{
			ResourceBundle resourceBundle = getResourceBundle(baseName);
			return resourceBundle.getString(cID);
		}
		catch (Exception ex)
		{
			if (!(ex instanceof MissingResourceException))
			{
				System.out.println(new StringBuffer().append("Exception loading cID = ").append(cID).append(": ").append(ex.getMessage()).toString());
			}
		}
		return cID;
	}

	public static void setCurrentLocale(Locale locale)
	{
		currentLocale = locale;
		// drop the bundles cached for the previous locale
		ResourceMap = new HashMap(10);
	}

	/**
	 * A null or empty language leaves the locale unchanged. An empty country gives a language-only
	 * locale, so setCurrentLocale("en") results in new Locale("en").
	 */
	public static void setCurrentLocale(String language, String country)
	{
		if (language == null || language.equals(""))
			return;
		if (country == null || country.equals(""))
		{
			setCurrentLocale(new Locale(language));
		}
		else
		{
			setCurrentLocale(new Locale(language, country));
		}
	}

	public static void setCurrentLocale(String language)
	{
		setCurrentLocale(language, null);
	}

}
