/*
 * A menu entry drawn as an image with an optional caption, linked to a MainListItem that is
 * attached later. Without that link, isEnable reports false. readXML and writeXML round-trip
 * imageFile, text and ShowTitle. The caption set through setText is copied into the linked item's
 * title.
 */
package com.braleria.model.formItems;

import com.braleria.model.mainModel.MainListItem;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//逻 辑 名：MenuImageItem
//功能描述：系统的图片菜单项
public class MenuImageItem extends TreeItem
{
private MainListItem m_item = null;
private String m_imageFile = null; //文件路径
private String m_text = "";
private boolean m_isShowTitle = true; //是否显示文字


//构造函数
public MenuImageItem()
{
	super();
	m_imageFile = null;
	m_text = "";
	m_isShowTitle = true;
}
public String getImageFile()
{
	return m_imageFile;
}
public MainListItem getItem()
{
	return m_item;
}
public String getText()
{
	return m_text;
}
//逻 辑 名：isEnable
//功能描述：返讯控件是否可用
//示     例：isEnable()
//参     数：无
//返 回 值：boolean -true -控作已加载数据,可用
//-false -控作未加载数据,禁用
public boolean isEnable()
{
	//若未动态加处理数据,则为不可用状态
	if (null == m_item)
	{
		// Only reports whether a MainListItem has been attached by setMainListItem or setNewItem.
		return false;
	}else
	{
		return true;
	}
}
public boolean isShowTitle()
{
	return m_isShowTitle;
}
public void readXML(Node node)
{
	super.readXML(node);
	
	NamedNodeMap nodeAttributes = node.getAttributes();

	if (nodeAttributes.getNamedItem("imageFile") != null)
	{
		m_imageFile = nodeAttributes.getNamedItem("imageFile").getNodeValue();
	}
	if (nodeAttributes.getNamedItem("text") != null)
	{
		m_text = nodeAttributes.getNamedItem("text").getNodeValue();
	}
	if (nodeAttributes.getNamedItem("ShowTitle") != null)
	{
		String str = nodeAttributes.getNamedItem("ShowTitle").getNodeValue();
		// Boolean.valueOf yields true only for "true" in any letter case, so any other value, such
		// as "yes", hides the title.
		m_isShowTitle = Boolean.valueOf(str).booleanValue();
	}
	

}
public void setImageFile(String value)
{
	m_imageFile = value;
}
public void setMainListItem(MainListItem value)
{
	m_item = value;
}
public void setName()
{
	// Takes the name from the linked item's type code; does nothing when no item is linked.
	if(null !=m_item){
		setName(m_item.getTypeCode());
	}
}
public void setNewItem(int type){
	// Replaces any linked item with a fresh one that has the given operation type.
	m_item = new MainListItem();
	m_item.setTypeOperation(type);
}
public void setShowTitle(boolean value)
{
	m_isShowTitle = value;
}
public void setText(String value)
{
	// While titles are hidden the call is ignored entirely, so setShowTitle(true) must come first
	// for the text to be stored and passed on. readXML sets m_text directly and skips this check.
	if (m_isShowTitle)
	{
		m_text = value;
		if(m_item !=null){
			m_item.setTitle(value);
		}
	}
}
//XML写入方法，用来将此单元的数据写入输出流中
public void writeXML(PrintWriter pw)
{
	pw.println("\t\t<menuItem");
	pw.println("\t\t\tname=\"" + this.getName() + "\"");
	pw.println("\t\t\ttext=\"" + escapeXml(m_text) + "\"");
	pw.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
	pw.println("\t\t\tx=\"" + getX() + "\"");
	pw.println("\t\t\ty=\"" + getY() + "\"");
	pw.println("\t\t\twidth=\"" + this.getWidth() + "\"");
	pw.println("\t\t\theight=\"" + this.getHeight() + "\"");
	// A null image path is written as an empty attribute, which readXML reads back as an empty
	// string, not null.
	pw.println("\t\t\timageFile=\"" + (m_imageFile == null ? "" : escapeXml(m_imageFile)) + "\"");
	pw.println("\t\t\tShowTitle=\"" + m_isShowTitle + "\"");
	pw.println("\t\t\t>");
	pw.println("\t\t</menuItem>");
}
}
