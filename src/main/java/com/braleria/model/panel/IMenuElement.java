/*
 * Lets an element draw itself onto a supplied Graphics context.
 */
package com.braleria.model.panel;

import java.awt.Graphics;

/*
   菜单元素绘制接口
 */
public interface IMenuElement {

    void paintMyComponent(Graphics g);

}
