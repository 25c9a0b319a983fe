/*
 * Serializable registration record that adds a lazily built menu model and a visit to the client
 * definition inherited from SystemDefModel. The no-argument super constructor loads no client, so
 * callers set one with setClient before using getClient or saveTime.
 */
package com.braleria.model.define;

import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.right.AMenuModel;

/**
 * <p>Title: 系统注册管理（读文件和写文件类）</p>
 * <p>Description: 系统自动注册文件</p>
 */
public class ClientFileModel extends SystemDefModel {
    /**
     * 系统菜单
     */
    private AMenuModel m_clientMenu = null;
    
    private IVisit visit = null;

    /**
     * 构造函数
     */
    public ClientFileModel(IVisit value) {
        super();
        visit =value;
    }

    //垃圾回收
    protected void finalize() throws Throwable {
        m_client = null;
        m_clientMenu = null;
        super.finalize();
    }

    /**
     * 得到系统客户信息
     * @return ClientDef
     */
    public ClientDef getClient() {
        return m_client;
    }

    /**
     * 得到菜单全部信息
     * @return AMenuModel
     */
    public AMenuModel getClientMenu() {
        // Builds the menu on first request; the result of the AhSystemInit call is discarded.
        if (null == m_clientMenu) {
            m_clientMenu = new AMenuModel(true);
            AhSystemInit.getMy(visit).
                  getCompanyID();
           
        }
        return m_clientMenu;
    }

    /**
     * 保存上次的时间
     */
    public void saveTime() {
        // Does nothing when no client has been set.
        if (null != m_client) {
            m_client.saveLastDataTime();
        }
    }

    /**
     * 设置系统客户信息
     */
    public void setClient(ClientDef value) {
        m_client = value;
    }

    /**
     * 设置菜单信息
     */
    public void setClientMenu(AMenuModel value) {
        m_clientMenu = value;
    }

}
