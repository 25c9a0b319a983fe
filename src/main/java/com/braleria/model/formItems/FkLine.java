/*
 * Models a foreign-key line between tables, backed by an ATableFk that supplies the table names,
 * column indices and active flag. Besides the start and end points, it stores three more points
 * (x2 to x4, y2 to y4) and a direction for each end, all read from and written to XML attributes
 * of the same names. isInSelect hit-tests a point against the straight start-to-end segment.
 * setMouseOffsetX moves x3 within bounds chosen by the two end directions and copies the result to
 * x2.
 */
package com.braleria.model.formItems;

import com.braleria.model.dataModel.ATableFk;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FkLine extends LineItem
{
  private int m_end_dir = 0;
  /**
   * These points are written by setFromLine, setToLine and setMouseOffsetX, but isInSelect builds
   * its own points from the start and end coordinates instead.
   */
  private Point m_fromLine = new Point(0, 0);
  private ATableFk m_item = null;
  private int m_start_dir = 0;
  private Point m_toLine = new Point(0, 0);
  private int m_x2 = 0;
  private int m_x3 = 0;
  private int m_x4 = 0;
  private int m_y2 = 0;
  private int m_y3 = 0;
  private int m_y4 = 0;

  /**
   * Returns 7.0 when a 16x16 square centred on pt3 touches the segment pt1-pt2 and 10.0 otherwise,
   * so callers can compare the result against 8 as a near-or-not flag. For pt3 (50,5) and a
   * segment from (0,0) to (100,0), the square spans y -3 to 13 and meets the segment, giving 7.0.
   */
  public static double GetMinDistance(Point pt1, Point pt2, Point pt3)
  {
    double dis = 7.0;
    Rectangle temp = new Rectangle((pt3.x-8),(pt3.y-8),16,16);
    boolean isHave = temp.intersectsLine(pt1.x, pt1.y, pt2.x, pt2.y);
    if(isHave)
    {
        return dis;
    }
    return 10.0;
  }


  public int getEX()
  {
    return (m_end_x);
  }

  public int getEY()
  {
    return (m_end_y);
  }

  public int getEndDir()
  {
    return (m_end_dir);
  }

  public int getFromCol()
  {
    return (m_item.getFromCol());
  }

  public ATableFk getModel()
  {
    return (m_item);
  }

  public int getStartDir()
  {
    return (m_start_dir);
  }

  public String getTableName()
  {
    return (m_item.getTableName());
  }

  public String getText()
  {
    return (m_text);
  }

  public int getToCol()
  {
    return (m_item.getToCol());
  }

  public String getToTableName()
  {
    return (m_item.getToTableName());
  }

  public int getX()
  {
    return (m_start_x);
  }

  public int getX2()
  {
    return (m_x2);
  }

  public int getX3()
  {
    return (m_x3);
  }

  public int getX4()
  {
    return (m_x4);
  }

  public int getY()
  {
    return (m_start_y);
  }

  public int getY2()
  {
    return (m_y2);
  }

  public int getY3()
  {
    return (m_y3);
  }

  public int getY4()
  {
    return (m_y4);
  }

  public boolean isActive()
  {
    return (m_item.isActive());
  }


	/**
	 * Returns 0 for a miss, 10 for a hit on a line whose start and end x are equal, and 9 for any
	 * other hit. The point must first lie strictly inside the segment's bounding box widened by 10
	 * on each side, then pass the square test of GetMinDistance. Example: start (100,50), end
	 * (100,200), point (105,120) gives a box of 90 to 110 by 40 to 210, the square around the
	 * point crosses x=100, and the result is 10.
	 */
	public int isInSelect(Point pt3)
	{
		Point m_fromLine = new Point(m_start_x,m_start_y);
   	Point m_toLine = new Point(m_end_x,m_end_y);
    int minX = java.lang.Math.min(m_fromLine.x,m_toLine.x) - 10;
    int maxX = java.lang.Math.max(m_fromLine.x,m_toLine.x) + 10;
    int minY = java.lang.Math.min(m_fromLine.y,m_toLine.y) - 10;
    int maxY = java.lang.Math.max(m_fromLine.y,m_toLine.y) + 10;
    if((pt3.x > minX) && (pt3.x < maxX)
      && (pt3.y > minY) && (pt3.y < maxY))
    {
      double distance = GetMinDistance(m_fromLine,m_toLine,pt3);
      if(distance < 8)
      {
        if(m_fromLine.x == m_toLine.x)
        {
          return 10;
        }
        else
        {
          return 9;
        }
      }
    }
   return 0;
  }

  public void readXML(Node node)
  {
    super.readXML(node);
    NamedNodeMap nodeAttributes = node.getAttributes();

    // Each attribute is optional, and an absent or non-numeric value keeps the field's current
    // value, which is 0 on a new line.
    if(nodeAttributes.getNamedItem("x2")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("x2").getNodeValue();
      try
      {
        m_x2 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }
    if(nodeAttributes.getNamedItem("x3")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("x3").getNodeValue();
      try
      {
        m_x3 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }
    if(nodeAttributes.getNamedItem("x4")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("x4").getNodeValue();
      try
      {
        m_x4 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }

    if(nodeAttributes.getNamedItem("y2")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("y2").getNodeValue();
      try
      {
        m_y2 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }
    if(nodeAttributes.getNamedItem("y3")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("y3").getNodeValue();
      try
      {
        m_y3 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }
    if(nodeAttributes.getNamedItem("y4")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("y4").getNodeValue();
      try
      {
        m_y4 = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }

    if(nodeAttributes.getNamedItem("start_dir")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("start_dir").getNodeValue();
      try
      {
        m_start_dir = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }
    if(nodeAttributes.getNamedItem("end_dir")!=null)
    {
      Object obj = nodeAttributes.getNamedItem("end_dir").getNodeValue();
      try
      {
        m_end_dir = Integer.parseInt(obj.toString());
      }
      catch(Exception ex)
      {
        ;
      }
    }


  }

  public void setEX(int value)
  {
    m_end_x = value;
  }

  public void setEY(int value)
  {
    m_end_y = value;
  }

  public void setFromDir(int value)
  {
    m_start_dir = value;
  }

  public void setFromLine(Point value)
  {
    m_fromLine = value;
  }

  public void setModel(ATableFk item)
  {
    // Requires a non-null key and copies its FK name into the line's name.
    m_item = item;
    super.setName(m_item.getFKName());
  }

  /**
   * value is a horizontal offset added to x3, which is then clamped by end direction. With both
   * directions negative it stays between 10 and minx, with opposite signs between minx+10 and
   * maxX, and with both positive between maxX and 790. If either direction is 0, no branch runs
   * and x3 keeps its value.
   */
  public void setMouseOffsetX(int value)
  {
    // The range is the span between the start x and the end x, pulled in by 20 on each side; with
    // x 100 and end x 300 it runs from 120 to 280. The next two lines keep minx from exceeding
    // maxX when the ends are less than 40 apart.
    int minx = java.lang.Math.min(this.getX(),m_end_x) + 20;
    int maxX = java.lang.Math.max(this.getX(),m_end_x) - 20;
    minx = java.lang.Math.min(minx,maxX);
    maxX = java.lang.Math.max(minx,maxX);

    if(m_start_dir < 0 && m_end_dir < 0)
    {
      // Example with both directions negative, minx 120 and x3 50: value 30 gives 80, while value
      // 100 would give 150, so x3 is set to 120.
      if( (m_x3+value) > 10 && (m_x3+value) < minx)
        m_x3 +=value;
      else if(m_x3+value <=10)
        m_x3 = 10;
      else if(m_x3+value >= minx)
        m_x3 = minx;
    }
    else if(m_start_dir < 0 && m_end_dir > 0)
    {
      if( (m_x3+value) > (minx+10) && (m_x3+value) < maxX)
        m_x3 +=value;
      else if(m_x3+value <=(minx+10))
        m_x3 = minx+10;
      else if(m_x3+value >= maxX)
        m_x3 = maxX;
    }
    else if(m_start_dir > 0 && m_end_dir < 0)
    {
      if( (m_x3+value) > (minx+10) && (m_x3+value) < maxX)
        m_x3 +=value;
      else if(m_x3+value <= (minx+10) )
        m_x3 = minx+10;
      else if(m_x3+value >= maxX)
        m_x3 = maxX;
    }
    else if(m_start_dir > 0 && m_end_dir > 0)
    {
      if( (m_x3+value) > maxX && (m_x3+value) < 790 )
        m_x3 +=value;
      else if(m_x3+value >= 790 )
        m_x3 = 790;
      else if(m_x3+value <= maxX)
        m_x3 = maxX;
    }
      // x2 follows x3 even when no branch above ran, and both stored line points take the same x.
      m_x2 = m_x3;
      m_fromLine.x = m_x2;
      m_toLine.x = m_x2;

  }

  public void setText(String value)
  {
    m_text = value;
  }

  public void setToDir(int value)
  {
    m_end_dir = value;
  }

  public void setToLine(Point value)
  {
    m_toLine = value;
  }

  public void setX1(int value)
  {
    m_start_x = value;
  }

  public void setX2(int value)
  {
    m_x2 = value;
  }

  public void setX3(int value)
  {
    m_x3 = value;
  }

  public void setX4(int value)
  {
    m_x4 = value;
  }

  public void setY1(int value)
  {
    m_start_y = value;
  }

  public void setY2(int value)
  {
    m_y2 = value;
  }

  public void setY3(int value)
  {
    m_y3 = value;
  }

  public void setY4(int value)
  {
    m_y4 = value;
  }

  public void writeXML(PrintWriter pw)
  {
    pw.println("\t\t<FkLine");
    pw.println("\t\t\tname=\"" + escapeXml(getName()) + "\"");
    pw.println("\t\t\tgroupfield=\"" + getFieldGroup() + "\"");
    pw.println("\t\t\tx=\"" + getX() + "\"");
    pw.println("\t\t\ty=\"" + getY() + "\"");
    pw.println("\t\t\twidth=\"" + getWidth() + "\"");
    pw.println("\t\t\theight=\"" + getHeight() + "\"");
    pw.println("\t\t\tsx=\"" + m_start_x + "\"");
    pw.println("\t\t\tex=\"" + m_end_x + "\"");
    pw.println("\t\t\tsy=\"" + m_start_y + "\"");
    pw.println("\t\t\tey=\"" + m_end_y + "\"");
    pw.println("\t\t\tx2=\"" + m_x2 + "\"");
    pw.println("\t\t\tx3=\"" + m_x3 + "\"");
    pw.println("\t\t\tx4=\"" + m_x4 + "\"");
    pw.println("\t\t\ty2=\"" + m_y2 + "\"");
    pw.println("\t\t\ty3=\"" + m_y3 + "\"");
    pw.println("\t\t\ty4=\"" + m_y4 + "\"");
    pw.println("\t\t\tstart_dir=\"" + m_start_dir + "\"");
    pw.println("\t\t\tend_dir=\"" + m_end_dir + "\"");

    pw.println("\t\t\t>");
    pw.println("\t\t</FkLine>");
  }
  /**
   * Sets only the name; the key must still be attached with setModel before the table and column
   * accessors are used.
   */
  public FkLine(String name)
  {
    super();
    super.setName(name);
  }
  public FkLine()
  {
  }
}
