/*
 * Holds a static registry of loaded model objects under string keys built as "type_idsystem_idkey"
 * or, for activity and workflow items, "type_idkey", with the int constants as type codes.
 * loadAllModel(boolean) must run before any getter or pushModel call, because it is the only
 * method that creates m_map. Until then those calls throw NullPointerException. Getters return
 * null for any key that was not pushed, and they throw ClassCastException if an object of another
 * class sits under the key. A separate map caches client menu models by client ID.
 */
package com.braleria.model.Util;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.billModel.TypeBillAll;
import com.braleria.model.billModel.TypeFormAll;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.AllToolbarModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.dataModel.TypeAhMenu;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.extModel.BillSquenceModel;
import com.braleria.model.extOther.RefActionModels;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.TypeListAll;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.process.TypeProcessAll;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.refAndFind.TypeReferenceAll;
import com.braleria.model.report.TypeReportAll;
import com.braleria.model.report.reportModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.AllWfDefModel;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.thirdModel.TimerTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * ModelManage is a class of manage all the model infomation
 *
 */
public class ModelManage {

    /**
     * Stays null until loadAllModel(boolean) creates it; the int overload never creates it.
     */
    private static Map m_map = null;
    /**
     * Keyed by Integer client ID; a value can be null, and a null value still counts as cached.
     */
    private static Map m_clientMenuMap = new HashMap(2);
    /**
     * Each constant becomes the first key segment. ACTIVITYITEM and WORKFLOW are used with the
     * two-part key form only.
     */
    public static int ACTIVITYITEM = 100;
    public static int ALLMENU = 10;
    public static int BILL = 4;
    public static int EDIT = 3;
    public static int FIND = 5;
    public static int LIST = 2;
    public static int MENU = 1;
    public static int PROCESS = 9;
    public static int REFERENCE = 6;
    public static int REPORT = 7;
    public static int TOOLBAR = 8;
    public static int WORKFLOW = 101;


    /**
     * For LIST=2, idsystem 3 and idkey 15 the key is "2_3_15", matching what pushModel(2, 3, 15,
     * model) stored.
     */
    public static AListModel getAListModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.LIST).append("_").
                append(idsystem).append("_").append(idkey).toString();
        AListModel model = (AListModel) m_map.get(key);
        return model;
    }

    /**
     * Uses the two-part form, so activity 7 is "100_7". With one underscore it can never match a
     * three-part key.
     */
    public static ActivityItem getActivityItem(int idkey) {
        String key = new StringBuffer().append(ModelManage.ACTIVITYITEM).append("_").
                append(idkey).toString();
        ActivityItem model = (ActivityItem) m_map.get(key);
        return model;
    }

    public static AhMenu getAhMenu(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.MENU).append("_").
                append(idsystem).append("_").append(idkey).toString();
        AhMenu model = (AhMenu) m_map.get(key);
        return model;
    }

    public static BillModel getBillModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.BILL).append("_").
                append(idsystem).append("_").append(idkey).toString();
        BillModel model = (BillModel) m_map.get(key);
        return model;
    }
    /**
     * Returns the menu model for the visit's client ID, or for the company ID from AhSystemInit
     * when visit is null. A cached entry is reused unless isClear is true, in which case it is
     * rebuilt and overwritten.
     */
    public static AMenuModel getClientMenuModel(IVisit visit, boolean isClear) {
        AMenuModel m_clientMenuModel = null;
        int clientID = 0;
        if (null == visit) {
            clientID = AhSystemInit.getMy(visit).getCompanyID();
        } else {
            clientID = visit.getClientID();
        }
        if (m_clientMenuMap.containsKey(new Integer(clientID)) && !isClear) {
            m_clientMenuModel = (AMenuModel) m_clientMenuMap.get(new Integer(clientID));
            return m_clientMenuModel;
        }
        // A negative user ID or a client ID of 0 stores and returns null. Because containsKey is
        // then true, later calls without isClear return that cached null without re-checking.
        if (AhSystemInit.getMy(visit).getUserID() >= 0 && clientID != 0) {
            if (null == m_clientMenuModel) {//没有初始化
                String isCompanyMenuFromDB = PLAFFile.loginIni.isCompanyMenuFromDB();
                // The value "Y", in any case, builds the menu from the database as an organisation
                // tree under AMenuModel.CLIENT. Any other value takes the menu from the client
                // file model.
                if (isCompanyMenuFromDB.equalsIgnoreCase("Y")) {
                    //组织树┏
                    m_clientMenuModel = new AMenuModel(true);
                    m_clientMenuModel.setOrgan(clientID, AMenuModel.CLIENT, false);
                    //组织树┗

                } else {
                    //文件树┏
                    m_clientMenuModel = ClientFileManage.getMyObject(visit).getClientFileModel().
                            getClientMenu();
                    //文件树┗
                }
            }
        } else {
            m_clientMenuModel = null;
        }
        // Caches the result whether it was built or null, replacing any earlier entry for the
        // client.
        m_clientMenuMap.put(new Integer(clientID), m_clientMenuModel);
        return m_clientMenuModel;
    }

    public static FindModel getFindModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.FIND).append("_").
                append(idsystem).append("_").append(idkey).toString();
        FindModel model = (FindModel) m_map.get(key);
        return model;
    }

    public static FormModel getFormModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.EDIT).append("_").
                append(idsystem).append("_").append(idkey).toString();
        FormModel model = (FormModel) m_map.get(key);
        return model;
    }

    public static ProcessMode getProcessMode(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.PROCESS).append("_").
                append(idsystem).append("_").append(idkey).toString();
        ProcessMode model = (ProcessMode) m_map.get(key);
        return model;
    }

    public static ReferenceModel getReferenceModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.REFERENCE).append("_").
                append(idsystem).append("_").append(idkey).toString();
        ReferenceModel model = (ReferenceModel) m_map.get(key);
        return model;
    }

    public static reportModel getReportModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.REPORT).append("_").
                append(idsystem).append("_").append(idkey).toString();
        reportModel model = (reportModel) m_map.get(key);
        return model;
    }

    public static ToolBarModel getToolbarModel(int idsystem, int idkey) {
        String key = new StringBuffer().append(ModelManage.TOOLBAR).append("_").
                append(idsystem).append("_").append(idkey).toString();
        ToolBarModel model = (ToolBarModel) m_map.get(key);
        return model;
    }

    public static WorkFlowItem getWorkFlowItem(int idkey) {
        String key = new StringBuffer().append(ModelManage.WORKFLOW).append("_").
                append(idkey).toString();
        WorkFlowItem model = (WorkFlowItem) m_map.get(key);
        return model;
    }

    /**
     * Resets the registry and then loads every model family in a fixed order: menus, lists,
     * toolbars, references, reports, forms, bills, processes, then the design, check, sequence,
     * layer-rule and workflow models. Objects built only by a constructor are discarded, so only
     * their side effects matter.
     */
    public static void loadAllModel(boolean isload) {
        // The old map is emptied as well as replaced, so no earlier entry survives a reload.
        if (m_map != null)
            m_map.clear();
        m_map = new HashMap();
        DataUtil.initData();
        TimerTaskManager.getMyObject().Timer_start();
        //数据库的数据结构的缓存功能┏
        if (PLAFFile.isDesign() && !isload) {
            return;
        }
        new TypeAhMenu(true);
        TypeListAll allList = new TypeListAll(true);
        allList.loadAllField();
        new AllToolbarModel();
        TypeReferenceAll allRef = new TypeReferenceAll(true);
        allRef.loadAllField();
        TypeReportAll allReport = new TypeReportAll(false, true);
        allReport.loadAllField();
        TypeFormAll allForm = new TypeFormAll(true);
        allForm.loadAllField();
        // For forms, bills and processes, setExpressNeed runs after loadAllField for each family.
        allForm.setExpressNeed();
        TypeBillAll allBill = new TypeBillAll(true);
        allBill.loadAllField();
        allBill.setExpressNeed();
        TypeProcessAll allProcess = new TypeProcessAll(true);
        allProcess.loadAllField();
        allProcess.setExpressNeed();
        AhDesignFileModel.getDesignFileModel();
        RefActionModels.getRefActionModel(0, 0);
        //编辑的检查
        EditActionModel.getEditActionModel();
        //单据检查
        DataCheckModel.getDataCheckModel();
        //户自定义编码-单据
        BillSquenceModel.getMyObject();
        //表间结构规则
        AhColumnLayerRules.getEditFieldTip(0, 0);
        //工作流定义
        new AllWfDefModel();
        //数据库的数据结构的缓存功能┗
    }

    /**
     * Reloads only the bill, report or list family into the existing map without clearing it. Any
     * other type value does nothing.
     */
    public static void loadAllModel(int type) {
        if (ModelManage.BILL == type) {
            TypeBillAll allBill = new TypeBillAll(true);
            allBill.loadAllField();
            allBill.setExpressNeed();
        } else if (ModelManage.REPORT == type) {
            TypeReportAll allReport = new TypeReportAll(false, true);
            allReport.loadAllField();
        } else if (ModelManage.LIST == type) {
            TypeListAll allList = new TypeListAll(true);
            allList.loadAllField();
        }
    }

    /**
     * Builds the same three-part key the getters use and overwrites any object already stored
     * under it.
     */
    public static void pushModel(int type, int idsystem, int keyID, Object model) {
        String key = new StringBuffer().append(type).append("_").append(idsystem).
                append("_").append(keyID).
                toString();
        m_map.put(key, model);
    }

    /**
     * The two-part key read by getActivityItem and getWorkFlowItem, for example type 101 and keyID
     * 4 give "101_4".
     */
    public static void pushModel(int type, int keyID, Object model) {
        String key = new StringBuffer().append(type).append("_").append(keyID).
                toString();
        m_map.put(key, model);
    }
}
