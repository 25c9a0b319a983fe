/*
 * A single column definition with a name and a visibility flag, read from and written to a Col
 * element. TableItem creates these and serializes them inside its Cols block.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TableCol
{
private String m_Name;
private boolean m_isShow;

//构造函数
public TableCol()
{
 m_Name = "";
 m_isShow = true;
}
public String getName()
{
 return m_Name;
}
public boolean isShow()
{
 return m_isShow;
}
public void readXML(Node node)
{
	NamedNodeMap nodeAttributes = node.getAttributes();

	if (nodeAttributes.getNamedItem("name") != null)
	{
		m_Name = nodeAttributes.getNamedItem("name").getNodeValue();
	}
	// Any isshow value other than "true" in any letter case hides the column; a missing attribute
	// keeps the default, visible.
	if (nodeAttributes.getNamedItem("isshow") != null)
	{
		String value = nodeAttributes.getNamedItem("isshow").getNodeValue();
		if(value.equalsIgnoreCase("true"))
			m_isShow = true;
		else
			m_isShow = false;
	}

}
public void setName(String value)
{
 m_Name = value;
}
public void setShow(boolean value)
{
   m_isShow = value;
}
//XML写入方法，用来将此单元的数据写入输出流中
public void writeXML(PrintWriter pw)
{
	pw.println("\t\t\t\t<Col");
	pw.println("\t\t\t\t\tname=\"" + this.getName() + "\"");
	pw.println("\t\t\t\t\tisshow=\"" + this.isShow() + "\"");
	pw.println("\t\t\t\t>");
	pw.println("\t\t\t\t</Col>");
}
}
