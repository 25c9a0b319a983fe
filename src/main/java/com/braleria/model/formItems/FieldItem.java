/*
 * Adds a tab-order index to a text element, read from and written to the tabIndex attribute
 * alongside the inherited position, title and alignment attributes.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FieldItem extends TextItem
{
  private int m_TabIndex = 0;

  public FieldItem() {
  }

  public int getTabIndex()
  {
    return(m_TabIndex);
  }

  public void readXML(Node node)
  {
      super.readXML(node);
      NamedNodeMap nodeAttributes = node.getAttributes();

      if (nodeAttributes.getNamedItem("tabIndex") != null)
      {
          // A non-integer value makes parseInt throw NumberFormatException out of readXML; an
          // absent attribute keeps the current index, which is 0 on a new item.
          m_TabIndex = Integer.parseInt(nodeAttributes.getNamedItem("tabIndex").getNodeValue());
      }
  }

  public void setTabIndex(int value)
  {
    m_TabIndex = value;
  }

  public void writeXML(PrintWriter pw)
  {
    pw.println("\t\t<field");
    pw.println("\t\t\tname=\""+escapeXml(getName())+"\"");
    pw.println("\t\t\tgroupfield=\""+getFieldGroup()+"\"");
    pw.println("\t\t\tx=\""+getX()+"\"");
    pw.println("\t\t\ty=\""+getY()+"\"");
    pw.println("\t\t\twidth=\""+getWidth()+"\"");
    pw.println("\t\t\theight=\""+getHeight()+"\"");
    pw.println("\t\t\ttitle=\""+escapeXml(getTitle())+"\"");
    // The attribute name follows the getter's spelling, so renaming it changes the written format.
    pw.println("\t\t\tailgn=\""+getAilgn()+"\"");
    pw.println("\t\t\ttabIndex=\""+getTabIndex()+"\"");
    pw.println("\t\t\t>");
    pw.println("\t\t</field>");
  }
}
