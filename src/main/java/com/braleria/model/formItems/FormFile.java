/*
 * Holds a form's panels as an ordered list of PanelItem objects. The list is filled from the Tabs
 * element of a loaded XML file and written back in the same order inside a Tabs element. Lookups
 * go either by list position or by each panel's own tab number.
 */
package com.braleria.model.formItems;

import com.braleria.model.Util.AFileSet;

import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormFile extends AFileSet
{
  private Vector m_tabObjects = new Vector(10);

  public FormFile()
  {
    super();
  }

  public void addTabObject(PanelItem item)  {
      m_tabObjects.add(item);
  }

  protected void finalize() throws Throwable {
      m_tabObjects = null;
      super.finalize();
  }

  public PanelItem getTab(int value) {
      // An index past the end returns null, but a negative index is not checked and Vector.get
      // throws.
      if (value > m_tabObjects.size()-1 )  {
          return null;
      }
      return ( (PanelItem) m_tabObjects.get(value));
  }

  public PanelItem getTabNo(int value)  {
      int size = m_tabObjects.size();
      PanelItem item;
      // Scans in list order and returns the first panel whose tab number matches, or null.
      for (int i = 0; i < size; i++)  {
          item = (PanelItem) m_tabObjects.get(i);
          if (item.getTabNo() == value)  {
              return item;
          }
      }
      return null;
  }

  public Vector getTabs()  {

    // Returns the live list, so changes made through it change what writeXMLObjects writes.
    return m_tabObjects;
  }

  protected void loadFileFromXml(org.w3c.dom.Node node)  {

      int ck;
      NodeList list_child;
      Node bandNode;
      PanelItem item;
      if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Tabs"))  {
          list_child = node.getChildNodes();
          for (ck = 0; ck < list_child.getLength(); ck++)  {
              bandNode = list_child.item(ck);
              // Text nodes between child elements are skipped, every other child is parsed as a
              // panel, and panels whose trimmed title is empty are dropped.
              if (bandNode.getNodeName().equalsIgnoreCase("#text"))  {
                  continue;
              }
              item = new PanelItem();
              item.readXML(bandNode);
              if (item.getTitle().trim().length() > 0)  {
                  m_tabObjects.add(item);
              }
          }
      }
  }

  protected void writeXMLObjects(PrintWriter pw)  {

      pw.println("  <Tabs>");
      Object obj;
      PanelItem item;
      int size = m_tabObjects.size();
      for (int i = 0; i < size; i++)  {
          obj = m_tabObjects.get(i);
          item = (PanelItem) obj;
          item.writeXML(pw);
      }
      pw.println("  </Tabs>");
  }

}
