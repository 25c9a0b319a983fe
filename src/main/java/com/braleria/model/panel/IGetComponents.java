package com.braleria.model.panel;

import java.awt.Component;
import java.util.Map;
import java.util.Vector;

/*
    获取组件方式的接口
 */
public interface IGetComponents {

    //所有组件集合
    Map getAllComponents();

    //所有可编辑组件集合
    Map getAllEditComponents();

    //取得所有TAB排列顺序组件
    Vector getAllTabIndexComponents();

    //设置是否可编辑状态
    void setEditing(boolean isEditing);

    //TAB顺序的下一个组件
    void setNextFocus(Component comp);

    //TAB序的上一个组件
    void setUpperFocus(Component comp);

}
