/*
 * Keeps a connection line's start and end points and links it to a ConnItem, which supplies the
 * name, the source and target names and the default flag. The coordinates round-trip through the
 * sx, ex, sy and ey XML attributes alongside the base attributes. The displayed text is cached
 * apart from the item's title: setModel copies the title into the cache, setText2 changes only the
 * cache, and setText changes only the item.
 */
package com.braleria.model.formItems;

import com.braleria.model.wfModel.ConnItem;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ConnLineGuiModel extends LineItem
{
  private ConnItem m_item = null;
  private String m_title = "";

  public String getFromName()
  {
    // Needs an attached item, as do setFromName, setToName and setText; setModel or setNewModel
    // must run first.
    return(m_item.getFromName());
  }

  public ConnItem getModel()
  {
    return(m_item);
  }

  public String getName()
  {
    if (null != m_item)
      return(m_item.getName());
    else
      return(m_Name);
  }

  public String getText()
  {
    return (m_title);
  }

  public String getToName()
  {
    return(m_item.getToName());
  }

  /**
   * The x and y getters report the start point, so the x and y attributes that writeXML emits
   * repeat sx and sy.
   */
  public int getX()
  {
    return(m_start_x);
  }

  public int getX2()
  {
    return(m_end_x);
  }

  public int getY()
  {
    return(m_start_y);
  }

  public int getY2()
  {
    return(m_end_y);
  }

  public boolean isDefault()
  {
    // Attaches an empty ConnItem when none is present, so this call always finds an item and
    // leaves one attached afterwards.
    if (null == m_item)
      setNewModel();
    return(m_item.isDefualt());
  }

  public void readXML(Node node)
  {
    super.readXML(node);

    NamedNodeMap nodeAttributes = node.getAttributes();

    // A missing or non-numeric attribute leaves the coordinate at its current value; for example
    // sx="12a" fails to parse and m_start_x keeps what it had.
    if (nodeAttributes.getNamedItem("sx") != null)
    {
      Object obj = nodeAttributes.getNamedItem("sx").getNodeValue();
      try
      {
        m_start_x = Integer.parseInt(obj.toString());
      }
      catch (Exception ex)
      {
      }
    }
    if (nodeAttributes.getNamedItem("ex") != null)
    {
      Object obj = nodeAttributes.getNamedItem("ex").getNodeValue();
      try
      {
        m_end_x = Integer.parseInt(obj.toString());
      }
      catch (Exception ex)
      {
      }
    }

    if (nodeAttributes.getNamedItem("sy") != null)
    {
      Object obj = nodeAttributes.getNamedItem("sy").getNodeValue();
      try
      {
        m_start_y = Integer.parseInt(obj.toString());
      }
      catch (Exception ex)
      {
      }
    }

    if (nodeAttributes.getNamedItem("ey") != null)
    {
      Object obj = nodeAttributes.getNamedItem("ey").getNodeValue();
      try
      {
        m_end_y = Integer.parseInt(obj.toString());
      }
      catch (Exception ex)
      {
      }
    }
  }

  public void setFromName(String value)
  {
    m_item.setFromName(value);
  }

  public void setModel(ConnItem value)
  {
    m_item = value;
    // Dereferences value, so a null model is not accepted here.
    m_title = value.getTitle();
  }

  public void setName(String value)
  {
    // A name set while an item is attached goes only to the item, and the local name is kept only
    // in item-less mode.
    if (null != m_item)
      m_item.setName(value);
    else
      m_Name = value;
  }

  public void setNewModel()
  {
    m_item = new ConnItem();
  }

  public void setText(String value)
  {
    m_item.setTitle(value);
  }

  public void setText2(String value)
  {
    m_title = value;
  }

  public void setToName(String value)
  {
    m_item.setToName(value);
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

  public void writeXML(PrintWriter pw)
  {
    pw.println("\t\t<LineItem");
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

    pw.println("\t\t\t>");
    pw.println("\t\t</LineItem>");
  }
}
