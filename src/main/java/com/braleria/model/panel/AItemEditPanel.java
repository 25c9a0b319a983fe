/*
 * Abstract base panel for custom edit panels: a subclass supplies how field values reach the
 * screen, the context and the edit model, how a FormModel is loaded and whether editing is on.
 * Only the image category name has a default.
 */
package com.braleria.model.panel;

import com.braleria.model.baseGui.FPanel;
import com.braleria.model.billModel.FormModel;

/**
 * 
 * 功能说明：设置一个编辑面板上的值, 此类提供了二次开发的框架，作个定制用
 */
public abstract  class AItemEditPanel extends FPanel
{
	/**
	 * Constructor for AItemEditPanel.
	 */
	public AItemEditPanel()
	{
		super();
	}
	/**
	    * 取得layout界面导入的绑定项关联的图片类别名称 父类缺省名称AItemEditPanel
	    * @return String
	 */
	public String getImageName()
	{
	    // Fixed text returned unless a subclass overrides it, so every subclass that does not
	    // override shares this image category.
	    return "AItemEditPanel";
	}
	
	/* 设置界面的值 */
	public abstract  void setFillEditValue(String fieldName, Object objValue);
	
	/* 设置上下文的值 */
	public abstract  void setFillContextValue(String fieldName, Object objValue);
  
	 /*加载数据*/
	public abstract  void fillEditValue(FormModel m_formModel,boolean loadEditModel);
	/*设置编辑模型值*/
	public abstract  void setEditValue(String fieldName, Object objValue);
	
	/*设置打开编辑或查看*/
	public abstract  void setEditState(boolean state);
	
	
}
