/*
 * Declares the position, size, colour, font, name and tab-order accessors an element needs to be
 * placed and edited on a canvas. GuiPanel reads getBounds and getName and writes setBounds through
 * it.
 */
package com.braleria.model.panel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/*
    可编辑位置元素接口
 */
public interface IEditElement {

    Color getBackground();

    Rectangle getBounds();

    Font getFont();

    Color getForeground();

    int getHeight();

    String getName();

    int getTabIndex();

    int getWidth();

    int getX();

    int getY();

    void setBackground(Color color);

    void setBounds(Rectangle bounds);

    void setFont(Font font);

    void setForeground(Color color);

    void setHeight(int h);

    void setName(String string);

    void setTabIndex(int tab);

    void setWidth(int w);

    void setX(int x);

    void setY(int y);
}
