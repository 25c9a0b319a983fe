/*
 * Describes an image element of a form. The image file, a condition string and a tab index are
 * kept beside the inherited name and geometry, and all of them round-trip through XML attributes
 * of the same names.
 */
package com.braleria.model.formItems;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ImageItem extends TreeItem
{
  private String m_condition;
  private String m_imageFile = "";
  private int m_TabIndex;

  public ImageItem()
  {
    // The defaults are empty strings and index 0, which an element lacking these attributes keeps
    // after readXML.
    super();
    m_condition = "";
    m_TabIndex = 0;
  }

  public String getCondition()
  {
    return(m_condition);
  }

  public String getImageFile()
  {
    return(m_imageFile);
  }

  public int getTabIndex()
  {
    return(m_TabIndex);
  }

  public void readXML(Node node)
  {
    super.readXML(node);
    NamedNodeMap nodeAttributes = node.getAttributes();

    // A missing attribute leaves the current value in place; a non-integer tabIndex makes parseInt
    // throw NumberFormatException out of this method.
    if (nodeAttributes.getNamedItem("imageFile") != null)
      m_imageFile = nodeAttributes.getNamedItem("imageFile").getNodeValue();

    if (nodeAttributes.getNamedItem("condition") != null)
      m_condition = nodeAttributes.getNamedItem("condition").getNodeValue();

    if(nodeAttributes.getNamedItem("tabIndex")!=null)
    {
      m_TabIndex = Integer.parseInt(nodeAttributes.getNamedItem("tabIndex").getNodeValue());
    }
  }

  public void setCondition(String value)
  {
    m_condition = value;
  }

  public void setImageFile(String value)
  {
    m_imageFile = value;
  }

  public void setTabIndex(int value)
  {
    m_TabIndex = value;
  }

  public void writeXML(PrintWriter pw)
  {
    pw.println("\t\t<image");
    pw.println("\t\t\tname=\""+escapeXml(getName())+"\"");
    pw.println("\t\t\tgroupfield=\""+getFieldGroup()+"\"");
    pw.println("\t\t\tx=\""+getX()+"\"");
    pw.println("\t\t\ty=\""+getY()+"\"");
    pw.println("\t\t\twidth=\""+getWidth()+"\"");
    pw.println("\t\t\theight=\""+getHeight()+"\"");
    // The file name and condition go through escapeXml like the name, while the numeric fields are
    // written as they are.
    pw.println("\t\t\timageFile=\""+escapeXml(getImageFile())+"\"");
    pw.println("\t\t\tcondition=\""+escapeXml(getCondition())+"\"");
    pw.println("\t\t\ttabIndex=\""+getTabIndex()+"\"");
    pw.println("\t\t\t>");
    pw.println("\t\t</image>");
  }
}
