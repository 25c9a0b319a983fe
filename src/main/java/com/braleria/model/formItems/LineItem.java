/*
 * Holds a straight line segment on the drawing surface as a start point and an end point. It
 * supports hit-testing against a mouse point, moving by a delta, and an XML round trip through the
 * sx, sy, ex and ey attributes. readXML lets the inherited reader fill the common attributes
 * first, then overrides the endpoints. The x and y getters report the start point, not a
 * bounding-box corner.
 */
package com.braleria.model.formItems;

import java.awt.Point;
import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LineItem extends TreeItem
{
protected int m_end_x;
protected int m_end_y;
private boolean m_isSelect;


protected int m_start_x;
protected int m_start_y;
protected String m_text;


//构造函数
public LineItem()
{
	super();
	m_text = "";
	m_start_x = 0;
	m_start_y = 0;
	m_end_x = 0;
	m_end_y = 0;
	m_isSelect = false;
}
public String getText()
{
	return m_text;
}
public int getX()
{
	return m_start_x;
}
public int getX2()
{
	return m_end_x;
}
//逻 辑 名：getY
//功能描述：属性值提取方法
//示     例：getY()
public int getY()
{
	return m_start_y;
}
public int getY2()
{
	return m_end_y;
}
/**
 * 选择的位置
 */
public int isInSelect(Point pt3) 
{
	
// The box is taken from the min and max of both endpoints, so a line drawn right-to-left or
// bottom-to-top is tested the same way. It is widened by 10 on each side in the check below.
int s_x = Math.min(m_start_x, m_end_x);
int s_y = Math.min(m_start_y, m_end_y);
int e_x = Math.max(m_start_x, m_end_x);
int e_y = Math.max(m_start_y, m_end_y);
int sp_x =Math.abs(m_start_x - m_end_x);
int sp_y =Math.abs(m_start_y - m_end_y);
// The hit code is 9 when the line is wider than tall and 10 otherwise, which includes vertical and
// zero-length lines; 0 means no hit. For example, (0,0)-(100,20) gives sp_x 100 > sp_y 20, so 9.
int type = 10;
if(sp_x>sp_y){
	type=9;
}
	// The box test rejects far points before the distance is computed. A point inside the box
	// counts as a hit only when FkLine.GetMinDistance returns less than 8.
	if(pt3.x>s_x-10 && pt3.x<e_x+10 && pt3.y>s_y-10 && pt3.y<e_y+10){
		Point m_fromLine = new Point(m_start_x, m_start_y);
		Point m_toLine   = new Point(m_end_x, m_end_y);
		double distance = FkLine.GetMinDistance(m_fromLine, m_toLine, pt3);
		if(distance<8 ){
					return type;
		}
	}
	return 0;
	
}
 public boolean isSelect(){
 	return m_isSelect;
 }

/**
 * Both endpoints shift by the same delta, so the line's length and direction are kept.
 */
public void move(int dx, int dy)
{
	m_start_x += dx;
	m_start_y += dy;
	m_end_x += dx;
	m_end_y += dy;
}
public void readXML(Node node)
{
	super.readXML(node);
	NamedNodeMap nodeAttributes = node.getAttributes();
	Object obj;
	// Each endpoint attribute is optional. A missing or non-integer value leaves the current field
	// unchanged (0 after construction) instead of aborting the read.
	if (nodeAttributes.getNamedItem("sx") != null)
	{
		obj = nodeAttributes.getNamedItem("sx").getNodeValue();
		try{
			
			m_start_x = Integer.parseInt(obj.toString());
		} catch (Exception ex)
		{
			// do nothing
		}
	}
	
	if (nodeAttributes.getNamedItem("ex") != null)
	{
		obj = nodeAttributes.getNamedItem("ex").getNodeValue();
		try
		{
			m_end_x = Integer.parseInt(obj.toString());
		} catch (Exception ex)
		{
			// do nothing
		}
	}

	if (nodeAttributes.getNamedItem("sy") != null)
	{
		obj = nodeAttributes.getNamedItem("sy").getNodeValue();
		try
		{
			m_start_y = Integer.parseInt(obj.toString());
		} catch (Exception ex)
		{
			// do nothing
		}
	}

	if (nodeAttributes.getNamedItem("ey") != null)
	{
		obj = nodeAttributes.getNamedItem("ey").getNodeValue();
		try
		{
			m_end_y = Integer.parseInt(obj.toString());
		} catch (Exception ex)
		{
			// do nothing
		}
	}
}
public void setSelect(boolean value){
	m_isSelect =value;
}
public void setText(String value)
{
	m_text = value;
}
public void setX(int value)
{
	m_start_x = value;
}
public void setX2(int value)
{
	m_end_x = value;
}
public void setY(int value)
{
	m_start_y = value;
}
public void setY2(int value)
{
	m_end_y = value;
}
//XML写入方法，用来将此单元的数据写入输出流中
public void writeXML(PrintWriter pw)
{
	pw.println("\t\t<Line");
	pw.println("\t\t\tname=\"" + escapeXml(this.getName()) + "\"");
	pw.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
	// x and y are the start point through the overridden getters, while width and height come from
	// the base class and are not derived from the endpoints.
	pw.println("\t\t\tx=\"" + getX() + "\"");
	pw.println("\t\t\ty=\"" + getY() + "\"");
	pw.println("\t\t\twidth=\"" + this.getWidth() + "\"");
	pw.println("\t\t\theight=\"" + this.getHeight() + "\"");
	
	pw.println("\t\t\tsx=\"" + m_start_x + "\"");
	pw.println("\t\t\tex=\"" + m_end_x + "\"");
	pw.println("\t\t\tsy=\"" + m_start_y + "\"");
	pw.println("\t\t\tey=\"" + m_end_y + "\"");
	pw.println("\t\t\t>");
	pw.println("\t\t</Line>");
}
}
