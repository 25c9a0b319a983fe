/*
 * Combo box model whose added addItem overload only accepts DataRowModel items and appends them
 * through addElement.
 */
package com.braleria.model.other;

import javax.swing.DefaultComboBoxModel;

/**
 * 经过修改的下拉框模型，取代jdk原来定义的DefaultComboBoxModel 模型
 * 可以向模型中添加DataRowModel 类
 */

public class AhComboxModel extends DefaultComboBoxModel {

	public AhComboxModel() {
	}
	/**
	 * 重载addItem() 函数
	 */
	public void addItem(DataRowModel object) {
		this.addElement(object);
	}

}
