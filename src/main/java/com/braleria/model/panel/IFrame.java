package com.braleria.model.panel;

import com.braleria.model.mainModel.MainListItem;

/**
 框架接口
 */
public interface IFrame {
    //得到面板数据
    MenuData getFormPanel();

    //在新窗体，选中当前的树设置
    void setSelectItem(MainListItem item);

    //装入新界面时后修改Frame标题
    void setTitle(String newtitle);
}
