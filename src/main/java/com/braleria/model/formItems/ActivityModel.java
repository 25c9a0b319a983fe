/*
 * Wraps an optional ActivityItem as a tree element. While an item is attached, the name, title and
 * type are read from it and written to it. Without one, the name falls back to the locally kept
 * value, the title to an empty string and the type to 0. Only the name and geometry are written to
 * XML, and readXML adds nothing to the base reading.
 */
package com.braleria.model.formItems;

import com.braleria.model.wfModel.ActivityItem;

import java.io.PrintWriter;

import org.w3c.dom.Node;

public class ActivityModel extends TreeItem
{
  public ActivityModel()
  {
  }

  private ActivityItem m_item = null;

  public ActivityItem getItem() {
      return m_item;
  }

  public String getName() {
      if (m_item != null)
          return m_item.getName();
      else
          return (m_Name);
  }

  public String getText() {
      if (null != m_item)
          return (m_item.getTitle());
      return ("");
  }

  public int getType() {
      if (null != m_item)
          return (m_item.getTypeActivitID());
      return (0);
  }

  /**
   * An activity counts as enabled exactly when an item is attached.
   */
  public boolean isEnable() {
      if (null == m_item)
        return(false);
      else
        return(true);
  }

  public void readXML(Node node) {
      super.readXML(node);
  }

  public void setModel(ActivityItem value) {
      m_item = value;
  }

  public void setName(String value) {
      if (null != m_item)
          m_item.setName(value);
      // The local name is updated even when an item exists, so getName still returns the last name
      // if the item is later detached.
      m_Name = value;
  }

  public void setNewModel() {
      m_item = new ActivityItem();
  }

  public void setText(String value){
      if (m_item != null)
          m_item.setTitle(value);
  }

  public void setType(int value) {
      // Needs an attached item, so setModel or setNewModel must run first.
      m_item.settypeActivitID(value);
  }

  public void writeXML(PrintWriter pw)
  {
    pw.println("\t\t<ActivityItem");
    pw.println("\t\t\tname=\""+getName()+"\"");
    pw.println("\t\t\tgroupfield=\""+getFieldGroup()+"\"");
    pw.println("\t\t\tx=\""+getX()+"\"");
    pw.println("\t\t\ty=\""+getY()+"\"");
    pw.println("\t\t\twidth=\""+getWidth()+"\"");
    pw.println("\t\t\theight=\""+getHeight()+"\"");
    pw.println("\t\t\t>");
    pw.println("\t\t</ActivityItem>");
  }

}
