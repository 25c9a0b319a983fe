/*
 * Child window contract that joins component access (IGetComponents) with form behaviour (IForm).
 * It adds field validation that may throw, the current bill key, a focus component and a changed
 * flag.
 */
package com.braleria.model.panel;

import javax.swing.JComponent;

/*
    子窗体窗口接口
 */
public interface IWindow
        extends IGetComponents, IForm {

    //检查编辑字段值
    boolean checkEditFieldValue(String sqlID, Object component)
            throws Exception;

    //取当前单据的KeyID
    int getCurEditBillKeyID();

    JComponent getFocusComponent();

    String getTitle();

    boolean isChange();

    //设置编辑信息改变状态,可全局使用
    void setChange(boolean isChanged);

    //设置窗口焦点
    void setFocusComponent( JComponent focusComponent);
}
