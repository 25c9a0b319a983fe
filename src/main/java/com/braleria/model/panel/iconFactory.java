/*
 * Builds classpath resource paths by joining one of the folder constants, an image name and an
 * extension, then resolves them through this class's Class object to return an ImageIcon or a
 * file-system path. Each public getter picks a folder and hands off to one of the private
 * builders, except the workflow getter, which builds its own .png path. The Class object is
 * resolved by name on first use and cached in a static field that all lookups share. Icon getters
 * return null when no candidate resource exists, because every lookup catches Exception and leaves
 * the URL null.
 */
package com.braleria.model.panel;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class iconFactory
{
	/**
	 * Holds the Class used for every getResource call; it is set on first lookup and reused
	 * afterwards, and concurrent first calls would both resolve the same class.
	 */
	static Class iconFactoryClass = null;
	 
	 /**
	  * Returns the resolved file path. When the resource is missing, getResource returns null,
	  * toURI throws into the empty catch, and the unresolved classpath path is returned instead.
	  */
	 private static String getImageIconCreate(String name, String localPackageName)
	{
		 String imagePath="";
		 // Folder match ignores case. gui48, guiFile and gui32 use .jpg, every other folder .gif;
		 // e.g. name "save" with localMenu gives "/com/braleria/resources/menu/save.gif".
		 if(!localPackageName.equalsIgnoreCase(localUser48)
				 &&!localPackageName.equalsIgnoreCase(localUserFile)
				 &&!localPackageName.equalsIgnoreCase(localUser32))
		 {
			 imagePath =new StringBuffer(localPackageName).append(name).append(".gif").toString();

		 }else
		 {
			 imagePath =new StringBuffer(localPackageName).append(name).append(".jpg").toString();

		 }
		 URL url = null;
		 String filePath  =imagePath;
		 try
		 {
			 // The folder constants start with "/", so Class.getResource resolves the path from
			 // the classpath root rather than relative to this package.
			 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			 filePath = new File(url.toURI()).getPath();
			 return filePath;
			 
		 }catch(Exception ex)
		 {
			
		 }
		 return filePath;
		 
	
	}
	 /**
	  * Tries the folder's preferred extension, then .png, then .jpg; e.g. "save" in localMenu
	  * tries menu/save.gif, save.png, save.jpg in turn, while the .jpg folders try .jpg, .png and
	  * .jpg again.
	  */
	 private static ImageIcon ImageIconCreate(String name, String localPackageName)
	{
		 String imagePath="";
		 if(!localPackageName.equalsIgnoreCase(localUser48)
				 &&!localPackageName.equalsIgnoreCase(localUserFile)
				 &&!localPackageName.equalsIgnoreCase(localUser32))
		 {
			 imagePath =new StringBuffer(localPackageName).append(name).append(".gif").toString();

		 }else
		 {
			 imagePath =new StringBuffer(localPackageName).append(name).append(".jpg").toString();

		 }
		
		
		 URL url = null;
		 try
		 {
			 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			 if(url==null){
				 imagePath =new StringBuffer(localPackageName).append(name).append(".png").toString();
				 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			 }
			 if(url==null){
				 imagePath =new StringBuffer(localPackageName).append(name).append(".jpg").toString();
				 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			 }
			 
		 }catch(Exception ex)
		 {
			
		 }
		 if(url != null)
		 {
			 return new ImageIcon(url);
		 }
		 return null;
	
	}
	 /**
	  * Ignores the folder's preferred extension and tries only .jpg then .png, so a .gif image is
	  * never found here.
	  */
	 private static ImageIcon ImageIconJpgCreate(String name, String localPackageName)
	{
		 String imagePath="";
		 imagePath =new StringBuffer(localPackageName).append(name).append(".jpg").toString();
		 URL url = null;
		 try
		 {
			 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			 if(null==url)
			   {
				  imagePath =new StringBuffer(localPackageName).append(name).append(".png").toString();
				  url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
			   }
		 }catch(Exception ex)
		 {
			
		 }
		 if(url != null)
		 {
			 return new ImageIcon(url);
		 }
		 return null;
	
	}
	 /**
	  * Turns the checked ClassNotFoundException into NoClassDefFoundError; being an Error, it is
	  * not caught by the catch(Exception) blocks around the lookups.
	  */
	 static Class classForName(String className){
	     try {
	         return Class.forName(className);
	     } catch(ClassNotFoundException e){
	         throw new NoClassDefFoundError(e.getMessage());
	     }
	 }
	 /**
	  * Returns a path string rather than an icon, using the .jpg extension chosen for the guiFile
	  * folder.
	  */
	 public static String getUserFileImageFile(String filename)
	{
		
		return getImageIconCreate(filename,localUserFile);
	}
	public static ImageIcon getMenuImageIcon(String filename)
	{
		return ImageIconCreate(filename, localMenu);
	}
	public static ImageIcon getUserFileImageIcon(String filename)
	{
		return ImageIconCreate(filename, localUserFile);
	}
	public static ImageIcon getUser16ImageIcon(String filename)
	{
		return ImageIconCreate(filename, localUser16);
	}
	public static ImageIcon getUser20ImageIcon(String filename)
	{
		return ImageIconCreate(filename, localUser20);
	}
	public static ImageIcon getUser20JpgIcon(String filename)
	{
		return ImageIconJpgCreate(filename, localUser20);
	}
	public static ImageIcon getUser32ImageIcon(String filename)
	{
		return ImageIconCreate(filename, localUser32);
	}
	public static ImageIcon getUser48ImageIcon(String filename)
	{
	    return ImageIconCreate(filename, localUser48);
	}
	
	/**
	 * Looks only for a .png in the workflow folder, with no fallback extension.
	 */
	public static ImageIcon getWorkFlowImageIcon(String filename)
	{
		String imagePath ="";
		imagePath =new StringBuffer(workflow).append(filename).append(".png").toString();
		URL url = null;
		 try
		 {
			 url = (iconFactoryClass==null?(iconFactoryClass=classForName("com.braleria.model.panel.iconFactory")):iconFactoryClass).getResource(imagePath);
		 }catch(Exception ex)
		 {
			
		 }
		 if(url != null)
		 {
			 return new ImageIcon(url);
		 }
		 return null;
	}
	/**
	 * Each folder ends with "/" because names are appended directly with no separator.
	 */
	public static final String localMenu      ="/com/braleria/resources/menu/";  
	
	public static final String localUser16      ="/com/braleria/resources/gui16/"; 
	
	public static final String localUser20      ="/com/braleria/resources/gui20/"; 
	
	public static final String localUser32      ="/com/braleria/resources/gui32/"; 
	
	public static final String localUser48       ="/com/braleria/resources/gui48/";
	
	public static final String localUserFile       ="/com/braleria/resources/guiFile/";
	
	public static final String workflow =  "/com/braleria/resources/workflow/";
	
	
	
	
	
}
