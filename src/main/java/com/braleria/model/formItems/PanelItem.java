/*
 * A container holding a list of drawable items. It builds them from its XML child elements by tag
 * name, finds them by name, and writes itself as an element tagged with the panel name.
 * setInitValue computes the panel size once from the bounds of the ActivityModel items and shifts
 * those items and the ConnLineGuiModel lines toward the top-left. The computed size is cached in
 * m_tempWidth and m_tempHeight, so later calls do nothing. A blank name or title falls back to a
 * default built from m_idKey.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PanelItem extends TreeItem
{
private int m_idKey;
private String m_image;
/**
 * Untyped child list. getObjects returns this same Vector, so callers that change it change the
 * panel.
 */
private Vector m_Objects;
private String m_title;
/**
 * Size recorded by the first setInitValue; when both are positive the layout counts as done.
 */
private int m_tempWidth, m_tempHeight;

//构造函数
public PanelItem()
{
	super();
	m_idKey = 0;
	//控作所绑定对象列表
	m_Objects = new Vector(10);

	//控作的默认属性
	m_title = "";
	m_image = "";
	
	m_tempWidth = 0;
	m_tempHeight = 0;
}
public void addObject(Object item)
{
	m_Objects.add(item);
}
public void delObject(Object item){
	m_Objects.remove(item);
}
protected void finalize() throws Throwable
{
	m_Objects = null;
	m_title = null;
	m_image = null;
	super.finalize();
}
public Object getField(String name)
{
	int size;
	int i;
	TreeItem item;

	//获得Fields集合成员个数
	size = m_Objects.size();

	// Linear, case-insensitive search on the name; the first match wins. Every element is cast to
	// TreeItem, so a member of any other class throws ClassCastException here.
	for (i = 0; i < size; i++)
	{
		item = (TreeItem) m_Objects.get(i);
		if (item.getName().equalsIgnoreCase(name))
		{
			return item;
		}
	}

	return null;
}
public String getImageFileName()
{
	return m_image;
}
public String getName()
{
	 //取得自定义的名称
	 String m_name = super.getName();

	 //判别名称是否为空
	 if (m_name.trim().length() == 0)
	 {
	   //重新设置为其默认名称
	   m_name = "Panel" + m_idKey;
	 }
	 
	 //返回结果
	 return m_name;
}
public Vector getObjects()
{
	return m_Objects;
}
public int getTabNo()
{
	return m_idKey;
}
//逻 辑 名：getTitle
//功能描述：属性值提取方法
//示     例：getTitle()
//参     数：无
//返 回 值：String  返回属性title的值
public String getTitle()
{
	 //取得自定义的名称
	 String m_name = m_title;

	 //判别名称是否为空
	 if (m_name.trim().length() == 0)
	 {
	   //重新设置为其默认名称
	   m_name = "PanelTitle" + m_idKey;
	 }
	 
	 //返回结果
	 return m_name;
}
public void readXML(Node node)
{
	super.readXML(node);
	
	NamedNodeMap nodeAttributes = node.getAttributes();
	
	String value = "";
	if (nodeAttributes.getNamedItem("title") != null)
	{
		value = nodeAttributes.getNamedItem("title").getNodeValue();
		setTitle(value);
	}
	if (nodeAttributes.getNamedItem("idkey") != null)
	{
		value = nodeAttributes.getNamedItem("idkey").getNodeValue();
		// A non-numeric idkey throws NumberFormatException out of readXML, unlike LineItem, which
		// ignores bad numbers.
		setTabNo(Integer.parseInt(value));
	}
	if (nodeAttributes.getNamedItem("ImageFileName") != null)
	{
		m_image = nodeAttributes.getNamedItem("ImageFileName").getNodeValue();
	}	
	

	//导入XML节点中子树对:应各个字段内容
	NodeList list_child = node.getChildNodes();
	// Whitespace text nodes are skipped. Every other child goes to readXMLChild, which ignores
	// tags it does not know.
	for (int ck = 0; ck < list_child.getLength(); ck++)
	{
		//取得当前子树对象
		Node bandNode = list_child.item(ck);
		
		//排除特殊节点
		if (!bandNode.getNodeName().equalsIgnoreCase("#text"))
		{
			readXMLChild(bandNode);
		}
	}
	
	
}
public void readXMLChild(Node node)
{
	// Tags are matched case-sensitively. Each known tag creates a fresh object, lets it read its
	// own node, and appends it, so list order follows document order. "Line", "Line2" and
	// "LineItem" map to three different classes.
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("tree"))
	{
		TreeItem re = new TreeItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("text"))
	{
		TextItem re = new TextItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("table"))
	{
		TableItem re = new TableItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("image"))
	{
		ImageItem re = new ImageItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("field"))
	{
		FieldItem re = new FieldItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("menuItem"))
	{
		MenuImageItem re = new MenuImageItem();  
		re.readXML(node);
		m_Objects.addElement(re);	
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Line"))
	{
		LineItem re = new LineItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Line2"))
	{
		TrunLineItem re = new TrunLineItem();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
		if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("FkLine"))
		{
			FkLine re = new FkLine();  
			re.readXML(node);
			m_Objects.addElement(re);
		}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("tableP"))
	{
		TableGui re = new TableGui();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("LineItem"))
	{
		ConnLineGuiModel re = new ConnLineGuiModel();  
		re.readXML(node);
		m_Objects.addElement(re);
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("infoItem"))
	{
		infoGuiModel re = new infoGuiModel();  
		re.readXML(node);
		m_Objects.addElement(re);	
	}else
	if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("ActivityItem"))
	{
		ActivityModel re = new ActivityModel();  
		re.readXML(node);
		m_Objects.addElement(re);	
	}
}
public void setImageFileName(String value)
{
	m_image = value;
}
public void setInitValue(int width, int height)
{
	//不需要初始化
	if (m_tempWidth > 0 && m_tempHeight > 0)
	{
		// Once a positive size is stored, later calls return without touching the layout, even
		// with different arguments.
		return;
	}else
	{
		//取集合成员个数
		int size = m_Objects.size();
		int index = 0, x = 0, y = 0, x2 = 0, y2 = 0;
		// 9990 is the starting minimum. With no ActivityModel members, minX stays above maxX,
		// which is how that case is detected below.
		int minX = 9990, maxX = 0;
		int minY = 9990, maxY = 0;
		Object obj;
		ActivityModel item;

		//找出所有的结点,得出X,Y的最小值
		for (index = 0; index < size; index++)
		{
			obj = m_Objects.get(index);
			//当为任务结点时
			if (obj instanceof ActivityModel)
			{
				item = (ActivityModel)obj;
				x = item.getX();
				y = item.getY();
				x2 = x + item.getWidth();
				y2 = y + item.getHeight();

				//最小X
				if (x < minX)
				{ minX = x; }
				//最小Y
				if (y < minY)
				{ minY = y; }
				//最大X
				if (x2 > maxX)
				{ maxX = x2; }
				//最大Y
				if (y2 > maxY)
				{ maxY = y2; }
			}
		}
		

		//向偏移一定距离,使其有修边
		if (minX > 40)
		{ minX = minX - 20; }
		// The 20 margin applies only when there is room: minX 100 becomes 80, but minX 30 stays
		// 30. With maxX 300 and minX 80, the content width is 300-80+20 = 240, so a requested
		// width of 400 wins, while a request of 200 yields 240.
		if (minY > 40)
		{ minY = minY - 20; }

		//设置宽度
		if (maxX - minX + 20 < width)
		{
			this.setWidth(width);
		}else
		{
			this.setWidth(maxX - minX + 20);
		}

		//设置高度
		if (maxY - minY + 20 < height)
		{
			this.setHeight(height);
		}else
		{
			this.setHeight(maxY - minY + 20);
		}
		
		// Cached after setWidth and setHeight so the guard at the top sees the final size.
		m_tempWidth = this.getWidth();
		m_tempHeight = this.getHeight();
		
		//没有任务结点时不移动其它对象
		if (minX > maxX)
		{ minX = 0; minY = 0; }
		
		//重新设置所有对象的位置
		for (index = 0; index < size; index++)
		{
			// Only activity nodes and connection lines are shifted, a line at both ends; other
			// item types keep their coordinates.
			obj = m_Objects.get(index);
			if (obj instanceof ActivityModel)
			{
				item = (ActivityModel)obj;
				x = item.getX() - minX;
				y = item.getY() - minY;
				item.setX(x);
				item.setY(y);
			}
			else
			if (obj instanceof ConnLineGuiModel)
			{
				ConnLineGuiModel line = (ConnLineGuiModel)obj;
				x = line.getX() - minX;
				y = line.getY() - minY;
				line.setX(x);
				line.setY(y);
				
				x2 = line.getX2() - minX;
				y2 = line.getY2() - minY;
				line.setX2(x2);
				line.setY2(y2);
			}
			
		}
		
		
	}
}
public void setTabNo(int value)
{
	 m_idKey = value;
}
public void setTitle(String value)
{
	m_title = value;
}
//XML写入方法，用来将此单元的数据写入输出流中
public void writeXML(PrintWriter pw)
{
	// The element tag is the panel name itself, so the name has to be a valid XML tag.
	pw.println("\t<" + this.getName());
	pw.println("\t\tname=\"" + this.getName() + "\"");
	pw.println("\t\twidth=\"" + this.getWidth() + "\"");
	pw.println("\t\theight=\"" + this.getHeight() + "\"");
	pw.println("\t\tImageFileName=\"" + escapeXml(this.getImageFileName()) + "\"");
	pw.println("\t\ttitle=\"" + escapeXml(this.getTitle()) + "\"");
	pw.println("\t\tidkey=\"" + this.m_idKey + "\"");
	pw.println("\t\t>");
	//写对象到流中
	writeXMLObjects(pw);
	pw.println("\t</" + this.getName() + ">");
}

private void writeXMLObjects(PrintWriter pw)
{
	//定义变量
	int size;
	int i;
	Object obj;

	//获得Fields集合成员个数
	size = m_Objects.size();

	// Objects matching none of these types are skipped. LineItem, MenuImageItem and TableGui
	// extend TreeItem, so they reach the last branch and their own overriding writeXML runs.
	for (i = 0; i < size; i++)
	{
		obj = m_Objects.get(i);
		if (obj instanceof FieldItem)
		{
			((FieldItem)obj).writeXML(pw);
		}
		else if (obj instanceof ImageItem)
		{
			((ImageItem)obj).writeXML(pw);
		}
		else if (obj instanceof PanelItem)
		{
			((PanelItem)obj).writeXML(pw);
		}
		else if (obj instanceof TableItem)
		{
			((TableItem)obj).writeXML(pw);
		}
		else if (obj instanceof TextItem)
		{
			((TextItem)obj).writeXML(pw);
		}
		else if (obj instanceof TreeItem)
		{
			((TreeItem)obj).writeXML(pw);
		}
	}
}
}
