/*
 * Groups a main list with the linked lists named by its multi-list model, so that they can be used
 * together and kept in step. The constructor builds a map from each multi-list item to an
 * AListModel. The main list sits under a newly made item; the others are created without auto-load
 * and tied to the main list's menu and system. getListModel turns a position into one of these
 * models. changeRow copies the selected row's values from one list into another list's find
 * conditions and edit defaults.
 */
package com.braleria.model.other;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListMultLnkModel;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MultListModel {
    private AListModel m_listModel = null;
    private AListmultlModel multModel = null;
    /**
     * Keyed by AListmultItem and filled once by setMenuPanels in the constructor.
     */
    private Map m_lists = new HashMap(2);
    private Vector m_multPanels = new Vector(10);
    private IVisit m_visit = null;
    public MultListModel(AListModel listModel, IVisit visit) {
        m_visit = visit;
        m_listModel = listModel;
        setMenuPanels();
    }

    /**
     * Creates a linked list that does not load on its own; the visit is passed to the constructor
     * and set again afterwards.
     */
    private AListModel RefToList(int idList, int idSystemList) {
        AListModel listmodel = new AListModel(idList, idSystemList, m_visit);
        listmodel.setVisit(m_visit);
        listmodel.setAutoLoad(false);
        return listmodel;
    }

    public void changeRow(AListModel oldlistmodel, AListModel listmodel,
                          int selectIndex) {
        AListMultLnkModel lnkItem = m_listModel.getMultModel().getLnkModel();
        FindModel newFindModel = listmodel.getFindCondition();
        int count = lnkItem.getRowCount();
        AListMultLnkItem item = null;
        EditField editField = null;
        EditField editFieldTo = null;
        FindFieldModel field = null;
        // Only link rows whose target is listmodel and whose source is oldlistmodel are applied;
        // the others are skipped.
        for (int i = 0; i < count; i++) {
            item = lnkItem.getField(i);
            if (item.getTargetListID() == listmodel.getKeyID() &&
                oldlistmodel.getKeyID() == item.getListFromID()) {
                editField = null;
                int idField = item.getListFieldID();
                if (idField > 0) {
                    ListField listField = oldlistmodel.getListField(idField);
                    if (null != listField) {
                        editField =
                            oldlistmodel.getEditOperationModel().
                            getEditModel().getField(listField.getEditFieldName());
                    }
                }
                Object value = null;
                // The source value is read only when a row is selected, that is when selectIndex
                // is above -1; otherwise value stays null.
                if (editField != null && selectIndex > -1) {
                    value = editField.getValue();
                }

                //设置to - Find
                int idFindItem = item.getFindFieldID();
                if (idFindItem > 0) {
                    field =
                        newFindModel.getField(item.getFindField());
                    if (field != null) {
                        // With a value, its text becomes the find default and the object becomes
                        // the find value; without one, -1 is written to both.
                        if (value != null) {
                            field.setDefault(value.toString());
                            field.setValue(value);
                        } else {
                            field.setDefault("-1");
                            field.setValue("-1");
                        }
                    }
                }
                //设置to - 主单据
                idField = item.getListFieldIDTo();
                if (idField > 0) {
                    ListField listField = listmodel.getListField(idField);
                    if (null != listField) {
                        int idEditField = listField.getEditFieldID();
                        editFieldTo = listmodel.getEditOperationModel().
                            getEditModel().getFieldFormID(idEditField);
                        // The edit default is set only when a value exists, so a missing value
                        // leaves the earlier default in place.
                        if (value != null && editFieldTo != null) {
                            editFieldTo.setDefalut(EditType.getDisplayValue(value));
                        }
                    }
                }
            }
        }
        // After every link is applied, the find defaults are reset and EditUtil sets the initial
        // defaults of the target's edit-form fields again.
        newFindModel.setDefaultValue(null);
        FormModel model = listmodel.getEditOperationModel().
                              getEditModel();
        EditUtil.setInitDefaultValue(model.getFields(),
                                     model.getCtx(), model.getConnName());
    }


    protected void finalize() throws Throwable {
        multModel = null;
        m_lists = null;
        m_listModel = null;
        m_multPanels = null;
        super.finalize();
    }

    /**
     * Position 0 is the main list, and position n maps to multi-list row n-1, so 1 gives the list
     * built from the first row. The result is null when that item is not a key in m_lists.
     */
    public AListModel getListModel(int value) {
        if (value == 0) {
            return m_listModel;
        }
        value--;
        AListmultItem item = multModel.getField(value);
        AListModel listModel = (AListModel) m_lists.get(item);
        return listModel;
    }

    public Vector getMultPanels() {
        return m_multPanels;
    }

    private void setMenuPanels() {
        multModel = m_listModel.getMultModel();
        int size = multModel.getRowCount();
        AListmultItem item = null;
        AListModel m_model2 = null;
        // Starting at -1 registers the main list first, under a new item carrying its system id,
        // title and key. Rows 0 to size-1 then add one linked list each.
        for (int i = -1; i < size; i++) {
            if (i == -1) {
                m_model2 = m_listModel;
                item = new AListmultItem();
                item.setSystemIDList(m_listModel.getSystemID());
                item.setTitle(m_model2.getTitle());
                item.setListTargetID(m_model2.getKeyID());
            } else {
                item = multModel.getField(i);
                m_model2 = RefToList(item.getListTargetID(),
                                     item.getSystemIDList());
                m_model2.setRootMenuID(m_listModel.getMenuID());
                m_model2.setRootSystemID(m_listModel.getSystemID());

            }
            m_lists.put(item, m_model2);
        }
    }
}
