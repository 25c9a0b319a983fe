/*
 * Base for objects kept in an XML file. readXmlFile parses the file set by setFile with a Xerces
 * DOMParser and hands each child of the root element to the subclass's loadFileFromXml.
 * saveXMLFile writes an XML declaration and a formXml root element, and the subclass's
 * writeXMLObjects fills in the body. setFile must be called first: without a file, reading does
 * nothing and saving fails.
 */
package com.braleria.model.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AFileSet
{
	protected File m_file;
	protected String encoding; //xml文件编码
	public AFileSet()
	{
		
		m_file = null;
		// The default is used both as the declared encoding and as the writer's charset.
		encoding = "UTF-8";
	}
	protected void finalize()
			throws Throwable
	{
		m_file = null;	
		super.finalize();
	}

	/**
	 * @return Returns m_file.
	 */
	public File getFile()
	{
		return m_file;
	}
	/**
	 * Load the deployment file from xml file.
	 *
	 * @param node
	 */
	protected abstract void loadFileFromXml(Node node);
	/**
	 * Read the xml file. Load all the configure information from xml
	 */
	public void readXmlFile() throws Exception
	{
		try
		{
			// Turning off external general and parameter entities stops the parser from pulling in
			// content those entities reference.
			DOMParser parser = new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The resolver returns an InputSource only when a class-path stream could be opened. A
			// null return leaves the parser to its default resolution.
			parser.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
						throws SAXException, IOException
				{
					InputSource inputSource = null;
					if (systemId != null)
					{
						String dtd = null;
													
						ClassLoader classLoader = this.getClass().getClassLoader();
						URL url = null;
												
						if (classLoader != null && dtd != null)
							url = classLoader.getResource(dtd);
						if (url == null)
							classLoader = this.getClass().getClassLoader();
						InputStream is = dtd == null ? null : classLoader.getResourceAsStream(dtd);
						if (is != null)
						{
							InputStreamReader isr = new InputStreamReader(is);
							inputSource = new InputSource(isr);
						}
					}
					return inputSource;
				}
			});
			String f = "";
			
			// With no file set, the method returns without parsing or raising an error.
			if (null != m_file && null != m_file.toURI())
			{
				f = m_file.toURI().toString();
                parser.parse(f);
				Document document = parser.getDocument();
				// Only direct children of the root reach the subclass, and deeper levels are left
				// to loadFileFromXml.
				traverse(document.getDocumentElement());
			}
		}
		catch (IOException e)
		{
			// Both handlers rethrow the same exception unchanged, so parse and I/O errors reach
			// the caller.
			throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public void saveXMLFile()
	{
		PrintWriter pw = null ;
		try
		{
			// For the writer, the name "UTF-8" is mapped to Java's "UTF8" alias, while the
			// declaration keeps the configured text. For example, "utf-8" writes with UTF8 and
			// declares encoding="utf-8". A blank encoding is reset to UTF-8.
			String fileencoding = "UTF-8";
			
			if (encoding == null || encoding.trim().equals(""))
				encoding = "UTF-8";
			else
			{
				fileencoding = encoding;
				if (fileencoding.equalsIgnoreCase("UTF-8"))
					fileencoding = "UTF8";
			}
			
			// If no file was set, this throws a NullPointerException, which the catch below wraps
			// in a RuntimeException.
			if (!m_file.exists())
				m_file.createNewFile();
			String aFilename = m_file.getAbsolutePath();
			
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					aFilename), fileencoding));
                  
			// With the default encoding, the first line becomes <?xml version="1.0"
			// encoding="UTF-8"  ?>.
			pw.print("<?xml version=\"1.0\"");
			if (encoding != null && encoding.length() > 0)
				pw.print(new StringBuffer(" encoding=\"").append(encoding)
						.append("\" "));
			pw.println(" ?>");
			pw.println("<formXml>");
			writeXMLObjects(pw);
			pw.println("</formXml>");
			
			pw.flush();
			// PrintWriter does not throw on I/O errors, so checkError is the only sign that a
			// write failed.
			if (pw.checkError())
				throw new Exception("write failed: " + aFilename);
			pw.close();
			
			pw = null;
		} catch (Exception ex)
		{
			// Every failure, checked exceptions included, leaves as an unchecked RuntimeException.
			throw new RuntimeException(ex);
		} finally
		{
			// Closes the stream if an exception skipped the close above.
			if (pw != null)
				pw.close();
			pw = null;
		}
	}
	/**
	 * @param value
	 *            the m_file to set
	 */
	public void setFile(File value)
	{
		m_file = value;
	}
	/**
	 * Go through all the child nodes of the given node. Run loadFileFromXml
	 * for each of them.
	 *
	 * @param node
	 */
	private void traverse(Node node)
	{
		NodeList children = node.getChildNodes();
		if (children != null)
		{
			// Text, whitespace and comment nodes are passed too, so implementations must check the
			// node type.
			for (int i = 0; i < children.getLength(); i++)
				loadFileFromXml(children.item(i));
		}

	}
	/**
	 * Write the object data into the xml file.
	 *
	 * @param pw
	 */
	protected abstract void writeXMLObjects(PrintWriter pw);

}
