/*
 * Builds a flat list of MainListItem entries (systems, type categories and menus) that a tree view
 * groups by code prefix, and hands out one shared InfoDefineModel for the chosen entry. The
 * constructor passes itself to InfoDefineDB's loaders for systems, types and menus, in that order.
 * The public load*Item methods filter each entry through the client menu model, when there is one,
 * and append it. Types that have sub-types are staged and kept only if addNoTree finds a loaded
 * type beneath them. getTreeNodes finds the children of a node by comparing the first getUpperLen
 * characters of each code with the parent's code.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDefineDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.right.AMenuModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class InfoDefineSetModel implements ITreeModel
{
    public InfoDefineSetModel(IVisit visit)
    {
        // m_visit must be set before loading, because each load*Item method passes it to
        // ModelManage.getClientMenuModel.
        m_visit = visit ;
        InfoDefineDB.loadAllSystem(this);
        InfoDefineDB.loadAllType(this);
        // Must come after types are loaded, since it reads the staging lists filled by
        // loadATypeItem. It must also come before menus, because it empties those lists.
        addNoTree() ;
        InfoDefineDB.loadAllMenu(this);

        // The company comes from AhSystemInit unless a visit is given, in which case the visit's
        // client id wins. The InfoDefineModel is built for whichever id is kept.
        m_idCompany =AhSystemInit.getMy(null).getCompanyID();
        if(null != visit) m_idCompany = visit.getClientID();
        m_infoDefineModel = new InfoDefineModel(m_idCompany);
    }
    /**
     *
     * @param uppercode String
     * @return ITreeNodeModel
     */
    public ITreeNodeModel add(String uppercode)
    {
        return null;
    }

    /**
     * Matching type items are appended to rowVector, which already holds every type item without
     * sub-types from loadATypeItem. Both staging vectors are emptied at the end.
     */
    private void addNoTree()
    {
        int size = treeVector.size();
        int count = allTreeVector.size();

        for(int i=0;i<size;i++)
        {
            MainListItem item =(MainListItem)treeVector.get(i);
            String typeCode = item.getTypeCode() ;

            for(int j=0;j<count;j++)
            {
               MainListItem item2 =(MainListItem)allTreeVector.get(j);
               String typeCode2 = item2.getTypeCode() ;
                // allTreeVector also holds the item itself, and the length check keeps it from
                // matching itself. For example, staged "0101" is kept only if something like
                // "010102" was loaded.
                if( typeCode2.startsWith(typeCode) && typeCode2.length() > typeCode.length())
                {
                  rowVector.add(item);
                  // Stops at the first descendant, so a staged type is appended at most once.
                  break ;
                }
            }
        }

        treeVector.clear() ;
        allTreeVector.clear() ;

    }

    public void delete(ITreeNodeModel typeReport)
    {

    }

    @SuppressWarnings("all")
    protected void finalize() throws Throwable
    {
        rowVector = null;
        m_infoDefineModel = null ;
        treeVector = null ;
        allTreeVector =null ;
        super.finalize();
    }

    public Vector getAllObject()
    {
        return rowVector ;
    }

    public int getCompanyID()
    {
        return m_idCompany;
    }


    /**
     *
     * @param idSystem int
     * @param idtype int
     * @param idMenu int
     * @return InfoDefineModel
     */
    public InfoDefineModel getDefineModel(int idSystem, int idtype, int idMenu)
    {
        // Returns the same shared object on every call after repointing it, so a model obtained
        // earlier also shows the new system, type and menu.
        m_infoDefineModel.setItemValue(idSystem,idtype,idMenu) ;
        return m_infoDefineModel ;
    }

    public InfoDefineModel getInfoDefineModel()
    {
        return m_infoDefineModel ;
    }

    public String getName()
    {
        return BundleData.getSetString("总系统");
    }

    /**
     *
     * @param level int
     * @param code String
     * @return String
     */
    public String getNewCode(String code, int level)
    {
        return "";
    }

    public TableModel getTableModel(int model)
    {
        return null;
    }

    public String getTitle()
    {
        return BundleData.getSetString("总系统");
    }

    /**
     *
     * @param upperObject Object
     * @return Vector
     */
    public Vector getTreeNodes(Object upperObject)
    {
        // With no parent, the code is "", so the roots are the entries whose upperLen is 0. An
        // object that is not a MainListItem is matched by its toString().
        String upperCode = null != upperObject ? upperObject.toString() : "";
        if (null != upperObject && upperObject instanceof MainListItem)
            upperCode = ( (MainListItem) upperObject).getTypeCode();
        int size = rowVector.size();
        Vector typeReports = new Vector(50);
        MainListItem item = null;

        for (int i = 0; i < size; i++)
        {
            item = (MainListItem) rowVector.get(i);
            int lngUpper = item.getUpperLen("");
            String tempCode = item.getTypeCode().trim();

            // Example: system "01" has upperLen 0 and is a root. Type "0101" has upperLen 2, and
            // its prefix "01" matches that system. A menu with code "010112" has upperLen 4 and
            // sits under type "0101".
            if (lngUpper >= 0 && tempCode.substring(0, lngUpper).
                equalsIgnoreCase(upperCode))
            {
                typeReports.add(item);
            }
        }
        return typeReports;
    }
    /**
     *
     * @param code String
     * @param typeReport ITreeNodeModel
     * @return boolean
     */
    public boolean isHaveTreeNode(String code, ITreeNodeModel typeReport)
    {
        return false;
    }

    /**加载一个分类项
     * @param idType int
     * @param code String
     * @param name String
     * @param SystemCode String
     * @param idSystem int
     * @param isHaveSub boolean
     */
    public void loadATypeItem(int idType, String code, String name,
                              String SystemCode, int idSystem, boolean isHaveSub)
    {
        boolean isTrue = true ;

        // With no client menu model, every type is kept. Types with sub-types skip the isExistTree
        // check here and are filtered later by addNoTree.
        AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);
        if (null != itemMenu && !isHaveSub)
        {
            isTrue = itemMenu.isExistTree(idSystem,idType) ;
        }
        if(! isTrue) return ;


        MainListItem item = new MainListItem();
        String tempCode = new StringBuffer(SystemCode).append(code).toString();
        int len = 0;
        // The parent code is this code minus its last two characters, so "0101" gives 2. Codes of
        // two characters or fewer get 0 and become roots.
        if(tempCode != null && tempCode.length()>2 ) len = tempCode.length() -2 ;
        item.setUpperLen(len);
        item.setSystemID(idSystem);
        item.setTypeCode(tempCode);
        item.setMyCode(code);
        item.setType(true);
        item.setTitle(name);
        item.setKeyID(idType);
        item.setIsHaveSub(true);
        item.setSelect(false);

        // Types with sub-types wait in treeVector for addNoTree, while the others go straight into
        // the visible list.
        if (isHaveSub) treeVector.add(item) ;
        else rowVector.add(item);
        // Every type goes into allTreeVector so addNoTree can search all loaded codes for
        // descendants.
        allTreeVector.add(item) ;
    }

    /**加载一项菜单
     * @param idMenu int
     * @param title String
     * @param TypeCode String
     * @param systemCode String
     * @param idSystem int
     * @param idType int
     */
    public void loadMenuItem(int idMenu, String title, String TypeCode,
                             String systemCode, int idSystem, int idType)
    {
        boolean isTrue = true ;

        AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);
        if (null != itemMenu)
        {
            isTrue = itemMenu.isExist(idSystem,idMenu) ;
        }
        if(! isTrue) return ;

        MainListItem item = new MainListItem();
        String tempCode = new StringBuffer(systemCode).append(TypeCode).toString();
        int len = 0;
        // The upper length is the whole system+type code, so the menu hangs under its type. idMenu
        // is then appended in decimal: "0101" and 12 give "010112", with upperLen 4.
        if(tempCode != null ) len = tempCode.length();
        item.setUpperLen(len);
        item.setSystemID(idSystem);
        tempCode = new StringBuffer(tempCode).append(idMenu).toString();
        item.setTypeCode(tempCode);
        item.setTitle(title);
        item.setKeyID(idMenu);
        item.setMenuID(idMenu) ;
        item.setIsHaveSub(false);
        item.setTypeMenuID(idType) ;
        rowVector.add(item);

    }
    /**
     *
     * @param idSystem int
     * @param name String
     * @param title String
     * @param code String
     */
    public void loadSystemItem(int idSystem, String name, String title,
                               String code)
    {
        boolean isTrue = true ;

        AMenuModel itemMenu = ModelManage.getClientMenuModel(m_visit,false);
        if (null != itemMenu)
        {
            isTrue = itemMenu.isHaveSystemID(idSystem,name,m_visit) ;
        }
        if(! isTrue) return ;

        MainListItem item = new MainListItem();
        item.setTypeCode(code);
        item.setMyCode(code);
        item.setSystem(true);
        item.setTitle(title);
        item.setKeyID(idSystem);
        item.setSystemID(idSystem);
        int len = 0;
        // Uses the same parent rule as types: "01" gives 0 (a root), and "0101" gives 2.
        if(code != null && code.length() > 1) len = code.length() -2 ;
        item.setUpperLen(len);
        item.setIsHaveSub(true) ;

        rowVector.add(item);
    }


    public void save()
    {

    }

    /**保存
     * @throws Exception
     */
    public void saveItem() throws Exception
    {
     // Delegates to the shared InfoDefineModel, which holds whatever getDefineModel last selected.
     m_infoDefineModel.saveItem();
    }

    /**
     * getAllObject returns this list itself, so changes a caller makes to it change the model's
     * entries.
     */
    private Vector rowVector = new Vector(100) ;
    private InfoDefineModel m_infoDefineModel =null ;
    private IVisit m_visit =null ;
    private int m_idCompany =0 ;

    private Vector treeVector = new Vector(2);
    private Vector allTreeVector = new Vector(2) ;
}
