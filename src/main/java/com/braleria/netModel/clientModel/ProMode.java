/*
 * Sorts incoming entries into ProItems groups keyed by sender, current file name and source type,
 * compared ignoring case. loadItem finds or builds the group through getItem, loads the entry into
 * it, then stores a newly built group in the internal Vector.
 */
package com.braleria.netModel.clientModel;

import java.util.Date;
import java.util.Vector;

/**
 * <p>Description: Ö¸µ¼Îª¶øÓÃ»§£Î²¼Æë£</p>
 */

public class ProMode {
  public ProMode() {
    m_items = new Vector(2);
  }

  private Vector m_items;

  private ProItems getItem(String fromQQNo, String curFileName,
                              String typeSource, String fromFileName)
  {
   int iLen = m_items.size();
   for(int i=0;i<iLen;i++)
   {
     ProItems items = (ProItems)m_items.get(i);
     // fromFileName is not part of the match; a group keeps the fromFileName of the entry that
     // created it.
     if((items.getFromQQ().equalsIgnoreCase(fromQQNo))&&(items.getCurFileName().
         equalsIgnoreCase(curFileName))&&items.getTypeSource().equalsIgnoreCase(typeSource))
     {
       return items;
     }
   }
   ProItems newItems = new ProItems();
   newItems.setCurFileName(curFileName);
   newItems.setFromFileName(fromFileName);
   newItems.setTypeSource(typeSource);
   newItems.setFromQQ(fromQQNo);
   return newItems;
  }

  /**
   * A new group is stored in m_items after the item is loaded into it.
   */
  public void loadItem(int idkey, String fromQQNo, String fromFileName,
                   String curFileName, String typeSource, String toQQNo, Date
                   operationTime){
    ProItems items = getItem(fromQQNo,curFileName,typeSource,fromFileName);
    items.loadItem(idkey,fromQQNo,fromFileName,curFileName,typeSource,toQQNo,operationTime);
    // contains relies on equals, which ProItems does not override, so this is an identity check
    // that holds only for groups already stored.
    if(!m_items.contains(items))
      m_items.add(items);
  }
}
