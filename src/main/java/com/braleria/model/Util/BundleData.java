/*
 * Localized text lookups backed by Properties loaded through BundleDB for three groups: Setting,
 * System and User. When the current locale is the Locale.CHINA constant, every lookup returns its
 * key without any database access. Otherwise the first lookup in a group creates an empty
 * Properties, makes it curProp, calls the BundleDB loader and caches it by group name. setProperty
 * adds entries to whichever Properties curProp currently refers to.
 */
package com.braleria.model.Util;

import com.braleria.DB.utilDB.BundleDB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class BundleData
{
	private static Map ResourceMap = new HashMap(10);
	private static Locale currentLocale = Locale.CHINA;
	/**
	 * This is the Properties most recently created or fetched. setProperty writes into it, so
	 * entries land in the group that was looked up last.
	 */
	private static Properties curProp = null;
	protected void finalize() throws Throwable
	{
		currentLocale = null;
		ResourceMap = null;
		curProp = null;
		super.finalize();
	}

	public static Locale getCurrentLocale()
	{
		return currentLocale;
	}
	/**
	 * 获取本地化的提示信息资源
	 * 
	 * @param isSetting
	 *            true时加载setting类资源,否则加载system类资源
	 */
	private static Properties getResourceBundle(boolean isSetting)
	{
		String name = "Setting";
		if (!isSetting)
		{
			name = "System";
		}
		Object obj = ResourceMap.get(name);
		if (obj == null)
		{
			// curProp is set before the loader runs, so any setProperty call made during
			// loadMessage fills this new object.
			curProp = new Properties();
			BundleDB.loadMessage(currentLocale.toString(), isSetting);
			if (!ResourceMap.containsKey(name))
			{
				ResourceMap.put(name, curProp);
			}
		}
		else
		{
			curProp = (Properties) obj;
		}
		return curProp;
	}

	/**
	 * 获取本地化的setting提示信息
	 * 
	 * @param cID
	 */
	public static String getSetString(String cID)
	{
		//中文环境直接返回原文
		
		if (currentLocale == Locale.CHINA)
		{
			return cID;
		}
		
		try
		{
			Properties resourceBundle = getResourceBundle(true);

			// A key absent from the group returns the key itself.
			return resourceBundle.getProperty(cID, cID);
		}
		catch (Exception ex)
		{
			
			// Any failure is printed and the key is returned, so callers always get a string back.
			StringBuffer temp = new StringBuffer("Exception loading cID = ").append(cID).append(":").append(ex.getMessage());
			System.out.println(temp);
		}
		return cID;
	}
	/**
	 * 获取本地化的提示信息
	 * 
	 * @param cID
	 */
	public static String getString(String cID)
	{
		//中文环境直接返回原文
		
		if (currentLocale == Locale.CHINA)
		{
			return cID;
		}
		
		try
		{
			Properties resourceBundle = getResourceBundle(false);

			return resourceBundle.getProperty(cID, cID);
		}
		catch (Exception ex)
		{
			
			StringBuffer temp = new StringBuffer("Exception loading cID = ").append(cID).append(":").append(ex.getMessage());
			System.out.println(temp);
		}
		return cID;
	}

	private static Properties getUserResource()
	{
		String name = "User";
		Object obj = ResourceMap.get(name);
		if (obj == null)
		{
			curProp = new Properties();
			BundleDB.loadUserMessage(currentLocale.toString());
			if (!ResourceMap.containsKey(name))
			{
				ResourceMap.put(name, curProp);
			}
		}
		else
		{
			curProp = (Properties) obj;
		}
		return curProp;
	}

	/**
	 * 获取本地化用户提示信息
	 * 
	 * @param cID
	 */
	public static String getUserString(String cID)
	{
		//中文环境直接返回原文
		
		if (currentLocale == Locale.CHINA)
		{
			return cID;
		}
		
		try
		{
			Properties resourceBundle = getUserResource();

			return resourceBundle.getProperty(cID, cID);
		}
		catch (Exception ex)
		{
			StringBuffer temp = new StringBuffer("Exception loading cID = ").append(cID).append(":").append(ex.getMessage());
			System.out.println(temp);
		}
		return cID;
	}

	/**
	 * 设置本地化标识
	 * 
	 * @param locale
	 */
	public static void setCurrentLocale(Locale locale)
	{
		currentLocale = locale;
		// drop the resources cached for the previous locale
		ResourceMap = new HashMap(10);
	}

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

	/**
	 * Only new keys are added, so for duplicates the first value wins. Before any lookup, curProp
	 * is null and this call throws a NullPointerException.
	 */
	public static void setProperty(String key, String value)
	{
		if (!curProp.containsKey(key))
		{
			curProp.put(key, value);
		}
	}

}
