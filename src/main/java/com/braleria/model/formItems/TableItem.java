/*
 * A table item whose column definitions are kept as an ordered list of TableCol objects. readXML
 * reads the inherited attributes, then appends a TableCol for each non-text child of every Cols
 * element. writeXML writes the box attributes followed by one Cols block holding the columns in
 * list order.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableItem extends TreeItem
{
/**
 * Ordered column list. getCols returns this very Vector and setCols replaces it outright.
 */
private Vector m_Cols;

//构造函数
public TableItem()
{
	super();
	//控作所绑定对象列表
	m_Cols = new Vector(10);
}
//逻 辑 名：addCol
//功能描述：表列定义设置方法
//参     数：TableCol
//返 回 值：void
public void addCol(TableCol obj)
{
	m_Cols.add(obj);
}
protected void finalize() throws Throwable
{
	m_Cols = null;
	super.finalize();
}
//逻 辑 名：getCol
//功能描述：属性值提取方法
//示     例：getCol("abcd")
//参     数：String name
//返 回 值：TableCol 如果存在则返回TableCol对象，否则返回空
public TableCol getCol(String name)
{
	int size;
	int i;
	TableCol col;

	//获得Fields集合成员个数
	size = m_Cols.size();

	// Linear, case-insensitive search on the name; the first match wins and null means no column
	// has it.
	for (i = 0; i < size; i++)
	{
		col = (TableCol)m_Cols.get(i);
		if (col.getName().equalsIgnoreCase(name))
		{
			return col;
		}
	}

	return null;
}
public Vector getCols()
{
	return m_Cols;
}
private void loadColFromXml(Node node)
{
	//导入"Cols节点中子树对:应各个字段内容
	NodeList list_cols = node.getChildNodes();
	// Every Cols child of the node is read, so several Cols blocks merge into one list. Columns
	// are appended, so reading into the same object twice duplicates them.
	for (int i = 0; i < list_cols.getLength(); i++)
	{
		Node cols = list_cols.item(i);

		//取得子节点
		if (cols.getNodeType() == Node.ELEMENT_NODE && cols.getNodeName().equals("Cols"))
		{
			//取得子节点项
			NodeList list_child = cols.getChildNodes();

			//按节点设置字段
			for (int ck = 0; ck < list_child.getLength(); ck++)
			{
				//取得当前子树对象
				Node bandNode = list_child.item(ck);
				//排除特殊节点
				if (!bandNode.getNodeName().equalsIgnoreCase("#text"))
				{
					// Any non-text child of Cols is taken as a column, whatever its tag.
					TableCol item = new TableCol();
					item.readXML(bandNode);
					m_Cols.add(item);
				}
			}
		}
	}
}
public void readXML(Node node)
{
	super.readXML(node);

	//获取表头
	loadColFromXml(node);
	
}
//逻 辑 名：setCols
//功能描述：属性值设置方法
//参     数：Vector
//返 回 值：void
public void setCols(Vector cols)
{
	m_Cols = cols;
}
//XML写入方法，用来将此单元的数据写入输出流中
public void writeXML(PrintWriter pw)
{
	pw.println("\t\t<table");
	pw.println("\t\t\tname=\"" + escapeXml(this.getName()) + "\"");
	pw.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
	pw.println("\t\t\tx=\"" + getX() + "\"");
	pw.println("\t\t\ty=\"" + getY() + "\"");
	pw.println("\t\t\twidth=\"" + this.getWidth() + "\"");
	pw.println("\t\t\theight=\"" + this.getHeight() + "\"");
	pw.println("\t\t\t>");
	//写对象到流中
	writeXMLObjects(pw);
	pw.println("\t\t</table>");
}

private void writeXMLObjects(PrintWriter pw)
{
	// The Cols wrapper is written even for an empty list, which reads back as zero columns. Each
	// element is cast to TableCol, so a list from setCols must hold only TableCol objects.
	pw.println("\t\t\t<Cols>");
	//获得Colums集合成员个数
	int size = m_Cols.size();
	for (int i = 0; i < size; i++)
	{
		Object obj = m_Cols.get(i);
		((TableCol)obj).writeXML(pw);
	}
	pw.println("\t\t\t</Cols>");
}
}
