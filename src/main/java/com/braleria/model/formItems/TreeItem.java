package com.braleria.model.formItems;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 流程中元素的基础类。
 */
public class TreeItem
{
	private int m_GroupFieldID;

	private int m_height;

	protected String m_Name;

	private int m_Width;

	private int m_x = 0;

	private int m_y = 0;

    /**
     * 创建<code>TreeItem</code>对象。
     */
	public TreeItem()
	{
			m_height = 0;
			m_Width = 0;
			m_Name = "";
			m_GroupFieldID = 0;
	}

    /**
     * 获取分组标志。
     * @return 返回 int 对象，分组标志。
     */
	public int getFieldGroup()
	{
		return m_GroupFieldID;
	}

    /**
     * 获取元素高度。
     * @return 返回 int 对象，元素高度。
     */
	public int getHeight()
	{
		return m_height;
	}

    /**
     * 获取名称。
     * @return 返回 String 对象，名称。
     */
	public String getName()
	{
		return m_Name;
	}

    /**
     * 获取元素宽度。
     * @return 返回 int 对象，元素宽度。
     */
	public int getWidth()
	{
		return m_Width;
	}

    /**
     * 获取开始点x坐标。
     * @return 返回 int 对象，开始点x坐标。
     */
	public int getX()
	{
		return m_x;
	}

    /**
     * 获取开始点y坐标。
     * @return 返回 int 对象，开始点y坐标。
     */
	public int getY()
	{
		return m_y;
	}

    /**
     * 从<code>Node</code>中读入配置信息。
     * 该函数是从文件读取配置信息时使用的函数。
     * @param p_Node 文档文件中的节点，包括全部配置信息。
     */
	public void readXML(Node p_Node)
	{
		NamedNodeMap nodeAttributes = p_Node.getAttributes();

		// Each attribute is optional. An absent one keeps the current value, which after
		// construction is 0, or "" for the name.
		if (nodeAttributes.getNamedItem("name") != null)
		{
			m_Name = nodeAttributes.getNamedItem("name").getNodeValue();
		}

		if (nodeAttributes.getNamedItem("groupfield") != null)
		{
			// A non-numeric value throws NumberFormatException. Attributes read before it keep
			// their new values, and later ones are not read.
			m_GroupFieldID = Integer.parseInt(nodeAttributes.getNamedItem("groupfield").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("x") != null)
		{
			m_x = Integer.parseInt(nodeAttributes.getNamedItem("x").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("y") != null)
		{
			m_y = Integer.parseInt(nodeAttributes.getNamedItem("y").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("width") != null)
		{
			m_Width = Integer.parseInt(nodeAttributes.getNamedItem("width").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("height") != null)
		{
			m_height = Integer.parseInt(nodeAttributes.getNamedItem("height").getNodeValue());
		}

	}

    /**
     * 设置分组标志。
     * @param p_GroupFieldID 新的分组标志。
     */
	public void setFieldGroup(int p_GroupFieldID)
	{
		m_GroupFieldID = p_GroupFieldID;

	}

    /**
     * 设置高度。
     * @param p_height 新的高度。
     */
	public void setHeight(int p_height)
	{
		m_height = p_height;
	}

    /**
     * 设置名称。
     * @param p_Name 新的名称。
     */
	public void setName(String p_Name)
	{
		m_Name = p_Name;
	}

    /**
     * 设置宽度。
     * @param p_Width 新的宽度。
     */
	public void setWidth(int p_Width)
	{
		m_Width = p_Width;
	}

    /**
     * 设置开始点x坐标。
     * @param p_x 新的x坐标。
     */
	public void setX(int p_x)
	{
		m_x = p_x;
	}

    /**
     * 设置开始点y坐标。
     * @param p_y 新的y坐标。
     */
	public void setY(int p_y)
	{
		m_y = p_y;
	}

    /**
     * 把文本转义为可写入XML属性值的形式。
     * @param p_Value 原文本，可为null。
     * @return 转义后的文本；原文本为null时返回null。
     */
	public static String escapeXml(String p_Value)
	{
		if (p_Value == null)
			return null;
		// The ampersand must be replaced first, or the entities added by later replacements would
		// be escaped again: "<" would become "&amp;lt;". Single quotes are kept as they are, since
		// every writer here wraps values in double quotes.
		return p_Value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

    /**
     * 向XML文件中写入的内容。
     * 该函数把内部配置的参数以XML的规范方式写入文件。
     * @param p_PrintWriter 文档文件打印流。
     */
	public void writeXML(PrintWriter p_PrintWriter)
	{
		p_PrintWriter.println("\t\t<tree");
		// Attribute names must match the keys readXML looks up. A null name is written as the text
		// null.
		p_PrintWriter.println("\t\t\tname=\"" + escapeXml(getName()) + "\"");
		p_PrintWriter.println("\t\t\tgroupfield=\"" + getFieldGroup() + "\"");
		p_PrintWriter.println("\t\t\tx=\"" + getX() + "\"");
		p_PrintWriter.println("\t\t\ty=\"" + getY() + "\"");
		p_PrintWriter.println("\t\t\twidth=\"" + getWidth() + "\"");
		p_PrintWriter.println("\t\t\theight=\"" + getHeight() + "\"");
		p_PrintWriter.println("\t\t\t>");
		p_PrintWriter.println("\t\t</tree>");
	}

}
