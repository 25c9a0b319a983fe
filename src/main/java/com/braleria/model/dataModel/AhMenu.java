/*
 * Holds one menu entry as a mutable record: names, a type code, a class-name flag and integer
 * links (toolbar, report, list, process, reference, barcode, edit, system and source system).
 * These values are exposed through ITypeItem getters and plain setters. The (key, system)
 * constructor first copies every field from the AhMenu that ModelManage.getAhMenu returns. It
 * hands itself to TypeMenuDB.loadMenu only when that lookup yields null. The full constructor
 * fills the fields directly through initMenu, and save writes the current values back through
 * AMenuTreeDB.updateMenu.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.baseDB.TypeMenuDB;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.lInterface.ITypeItem;

public class AhMenu implements ITypeItem
{
    private String m_name = "";
    private String m_title = "";
    private String m_typeCode = "";
    /**
     * Read and written through getMemo and setMemo.
     */
    private String m_description = "";
    private int m_idkey = 0;
    /**
     * Exposed as the parent ID by getParentID and setParentID, not under a type name.
     */
    private int m_idType = 0;
    private int m_idBarcode = 0;
    private String m_className = "";
    private boolean m_isClass = false;
    private int m_lngHome = 0;
    private int m_typeOperation = 0;
    private int m_idToolbar = 0;
    private int m_idReport = 0;
    private int m_idList = 0;
    private int m_idProcess = 0;
    private int m_idRef = 0;
    private int m_idSystem = 0;   
    private int m_idedit = 0;
    private int m_idSourceSystem = 0;

    public AhMenu(int idkey, int idSystem)
    {
          // Key and system must be set before cloneMe, because it looks the existing menu up
          // through getSystemID and getKeyID.
          setKeyID(idkey);
          setSystemID(idSystem);
         // cloneMe returns true only when ModelManage supplied a menu to copy, so a found menu
         // skips TypeMenuDB entirely and the database load runs only on a miss.
         if (!cloneMe())
         {
            TypeMenuDB.loadMenu(this);
         }

    }
    public AhMenu(int idkey, int idType, String typeCode, String title, String name,
                  String description, int typeOperation, int idToolbar, int idReport,
                  int idList, int idProcess, int idRef,
                  String className, boolean isClass, int idBarcode,
                  int idSystem, int lngHome, int idedit,
                  int idSourceSystem)
    {
          // Delegates so that construction and later re-initialisation of an existing instance
          // share one assignment path.
          initMenu(idkey, idType,   typeCode,   title,   name,
                   description,   typeOperation,   idToolbar,   idReport,
                   idList,   idProcess,   idRef,className,   isClass,   idBarcode,
                   idSystem,   lngHome,   idedit,
                   idSourceSystem);
    }
    private boolean cloneMe()
    {
        AhMenu oldMenu = ModelManage.getAhMenu(getSystemID(), getKeyID());
        // On a null lookup nothing is changed, leaving only the key and system set by the
        // constructor.
        if (null == oldMenu)
        {
            return false;
        }
        // Copies value by value rather than keeping a reference to the found object. All fields
        // are primitives or Strings, so later setters on this instance leave the object
        // ModelManage returned untouched.
        setKeyID(oldMenu.getKeyID());
        setSystemID(oldMenu.getSystemID());
        setEditID(oldMenu.getEditID());
        setLngHome(oldMenu.m_lngHome);
        setSystemID(oldMenu.m_idSystem);
        setBarcodeID(oldMenu.m_idBarcode);
        setClassName(oldMenu.m_className);
        setIsClass(oldMenu.m_isClass);
        setKeyID(oldMenu.m_idkey);
        setParentID(oldMenu.m_idType);
        setTypeCode(oldMenu.m_typeCode);
        setTitle(oldMenu.m_title);
        setName(oldMenu.m_name);
        setMemo(oldMenu.m_description);
        setTypeOperation(oldMenu.m_typeOperation);
        setToolbarID(oldMenu.m_idToolbar);
        setReportID(oldMenu.m_idReport);
        setListID(oldMenu.m_idList);
        setProcessID(oldMenu.m_idProcess);
        setRefID(oldMenu.m_idRef);
        setSourceSystemID(oldMenu.getSourceSystemID());
        return true;
    }

    public int getBarcodeID()
    {
        return m_idBarcode;
    }

    public String getClassName()
    {
        return m_className;
    }

    /**
     * Always empty here; the type code is read through getTypeCode instead.
     */
    public String getCode()
    {
        return "";
    }

    public int getEditID()
    {
        return m_idedit;
    }

    public int getKeyID()
    {
        return m_idkey;
    }

    public int getListID()
    {
        return m_idList;
    }

    public int getLngHome()
    {
        return m_lngHome;
    }

    public String getMemo()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    public int getParentID()
    {
        return m_idType;
    }

    public int getProcessID()
    {
        return m_idProcess;
    }

    public int getRefID()
    {
        return m_idRef;
    }

    public int getReportID()
    {
        return m_idReport;
    }

    public int getSourceSystemID()
    {
        return m_idSourceSystem;
    }

    public int getSystemID()
    {
        return m_idSystem;
    }

    public String getTitle()
    {
        return m_title;
    }

    public int getToolbarID()
    {
        return m_idToolbar;
    }

    public String getTypeCode()
    {
        return m_typeCode;
    }

    public int getTypeOperation()
    {
        return m_typeOperation;
    }

    public void initMenu(int idkey, int idType, String typeCode, String title,
                         String name, String description, int typeOperation,
                         int idToolbar, int idReport, int idList, int idProcess,
                         int idRef, String className, boolean isClass,
                         int idBarcode, int idSystem, int lngHome, int idedit,
                         int idSourceSystem)
    {
        // Assigned directly, with the same effect as setSourceSystemID.
        m_idSourceSystem = idSourceSystem;
        setEditID( idedit);
        setLngHome(lngHome);
        setSystemID(idSystem);
        setBarcodeID(idBarcode);
        setClassName(className);
        setIsClass(isClass);
        setKeyID(idkey);
        setParentID(idType);
        setTypeCode(typeCode);
        setTitle(title);
        setName(name);
        setMemo(description);
        setTypeOperation(typeOperation);
        setToolbarID(idToolbar);
        setReportID(idReport);
        setListID(idList);
        setProcessID(idProcess);
        setRefID(idRef);
    }

    public boolean isClass()
    {
        return m_isClass;
    }

    /**
     * Constant answers: a menu is never reported as a design item or as having sub-items.
     */
    public boolean isDesign()
    {
        return false;
    }

    public boolean isHaveSub()
    {
        return false;
    }

    /**
     * Any exception from AMenuTreeDB.updateMenu reaches the caller unchanged, since nothing here
     * catches it.
     */
    public void save() throws Exception
    {
       AMenuTreeDB.updateMenu(this);
    }

    public void setBarcodeID(int value)
    {
        m_idBarcode = value;
    }

    public void setClassName(String value)
    {
        m_className = value;
    }

    public void setEditID(int value)
    {
        m_idedit = value;
    }

    public void setIsClass(boolean value)
    {
        m_isClass = value;
    }

    public void setKeyID(int value)
    {
        m_idkey = value;
    }

    public void setListID(int value)
    {
        m_idList = value;
    }

    public void setLngHome(int value)
    {
        m_lngHome = value;
    }

    public void setMemo(String value)
    {
        m_description = value;
    }

    public void setName(String value)
    {
        m_name = value;
    }

    public void setParentID(int value)
    {
        m_idType = value;
    }

    public void setProcessID(int value)
    {
        m_idProcess = value;
    }

    public void setRefID(int value)
    {
        m_idRef = value;
    }

    public void setReportID(int value)
    {
        m_idReport = value;
    }

    public void setSourceSystemID(int value)
    {
        m_idSourceSystem = value;
    }

    public void setSystemID(int value)
    {
        m_idSystem = value;
    }

    public void setTitle(String value)
    {
        m_title = value;
    }

    public void setToolbarID(int value)
    {
        m_idToolbar = value;
    }

    public void setTypeCode(String value)
    {
        m_typeCode = value;
    }

    public void setTypeOperation(int value)
    {
        m_typeOperation = value;
    }
}
