/*
 * Holds a flowchart text element: an alignment code, a title string and two flags, on top of the
 * name, group and geometry kept by TreeItem. readXML lets TreeItem read the shared attributes
 * first. It then overrides each text field only when that field's attribute is present, so missing
 * attributes keep the constructor defaults. writeXML emits a text element under the same attribute
 * names, so its output can be fed back to readXML.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 处理作为流程图元素的文字的类。
 */
public class TextItem extends TreeItem
{
	private int m_ailgn;

	private boolean m_isLab;

	private boolean m_isTitle;
	
	/**
	 * Starts empty rather than null, so writeXML emits title="" for an element that never had a
	 * title.
	 */
	private String m_title = "";	



    /**
     * 创建<code>TextItem</code>对象。
     */
	public TextItem()
	{
			super();
			m_ailgn = 0;
			// New text elements default to lab on and title off, and readXML keeps these values
			// when the attributes are absent.
			m_isLab = true;
			m_isTitle = false;

	}

    /**
     * 获取对齐方式。
     * @return 返回 int 值，即对齐方式。
     */
	public int getAilgn()
	{
		return m_ailgn;
	}

	/**
     * 获取标题。
     * @return 返回 String 对象，即标题。
     */	
	public String getTitle()
	{
		return m_title;
	}



    /**
     * 返回标志，该实例是否为lab。
     * @return 返回 boolean 对象，即标志，是否为lab。
     */
	public boolean isLab()
	{
		return m_isLab;
	}

	
    /**
     * 返回标志，该实例是否为标题(title)。
     * @return 返回 boolean 对象，即标志，是否为标题(title)。
     */
	public boolean isTitle()
	{
		return m_isTitle;
	}

    /**
     * 从<code>Node</code>中读入配置信息。
     * 该函数是从文件读取配置信息时使用的函数。
     * @param p_Node 文档文件中的节点，包括全部配置信息。
     * 该函数继承父类TreeItem。
     */
	public void readXML(Node p_Node)
	{
		super.readXML(p_Node);
		NamedNodeMap nodeAttributes = p_Node.getAttributes();
		if (nodeAttributes.getNamedItem("title") != null)
		{
			this.setTitle(nodeAttributes.getNamedItem("title").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("ailgn") != null)
		{
			// Integer.parseInt throws NumberFormatException for a non-numeric value, which leaves
			// readXML with the title and base fields already updated.
			m_ailgn = Integer.parseInt(nodeAttributes.getNamedItem("ailgn").getNodeValue());
		}

		if (nodeAttributes.getNamedItem("isTitle") != null)
		{
			String istmp = nodeAttributes.getNamedItem("isTitle").getNodeValue();
			// Only a case-insensitive "true" sets the flag, so "TRUE" gives true while "1" or
			// "yes" gives false.
			if (istmp.equalsIgnoreCase("true"))
				this.m_isTitle = true;
			else
				m_isTitle = false;
		}

		if (nodeAttributes.getNamedItem("isLab") != null)
		{
			String istmp = nodeAttributes.getNamedItem("isLab").getNodeValue();
			if (istmp.equalsIgnoreCase("true"))
				m_isLab = true;
			else
				m_isLab = false;
		}
	}

    /**
     * 设置对齐方式。
     * @param p_Ailgn 新的对齐方式。
     */
	public void setAilgn(int p_Ailgn)
	{
		m_ailgn = p_Ailgn;
	}

    /**
     * 设置标志，该实例是否为lab。
     * @param p_IsLab 标志，是否为lab。
     */
	public void setIsLab(boolean p_IsLab)
	{
		m_isLab = p_IsLab;
	}
	
    /**
     * 设置标志，该实例是否为标题(title)。
     * @param p_IsTitle 标志，是否为标题(title)。
     */
	public void setIsTitle(boolean p_IsTitle)
	{
		m_isTitle = p_IsTitle;
	}

    /**
     * 设置标题。
     * @param p_Title 新的标题。
     */
	public void setTitle(String p_Title)
	{
		m_title = p_Title;
	}

    /**
     * 向XML文件中写入的内容。
     * 该函数把内部配置的参数以XML的规范方式写入文件。
     * @param p_PrintWriter 文档文件打印流。该函数继承父类TreeItem。
     */
	public void writeXML(PrintWriter p_PrintWriter)
	{
		p_PrintWriter.println("\t\t<text");
		p_PrintWriter.println("\t\t\tname=\"" + escapeXml(this.getName()) + "\"");
		p_PrintWriter.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
		p_PrintWriter.println("\t\t\tx=\"" + this.getX() + "\"");
		p_PrintWriter.println("\t\t\ty=\"" + this.getY() + "\"");
		p_PrintWriter.println("\t\t\twidth=\"" + this.getWidth() + "\"");
		p_PrintWriter.println("\t\t\theight=\"" + this.getHeight() + "\"");
		// Booleans print as true or false, which the case-insensitive checks in readXML map back
		// to the same values.
		p_PrintWriter.println("\t\t\t\t\tisTitle=\"" + this.isTitle() + "\"");
		p_PrintWriter.println("\t\t\t\t\tisLab=\"" + this.isLab() + "\"");
		p_PrintWriter.println("\t\t\ttitle=\"" + escapeXml(this.getTitle()) + "\"");
		p_PrintWriter.println("\t\t\tailgn=\"" + this.getAilgn() + "\"");
		p_PrintWriter.println("\t\t\t>");
		p_PrintWriter.println("\t\t</text>");
	}
}
