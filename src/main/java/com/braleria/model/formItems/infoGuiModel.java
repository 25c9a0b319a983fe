package com.braleria.model.formItems;

import com.braleria.model.wfModel.WorkFlowItem;

import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * 显示流程项目（WorkFlowItem）信息的元素。
 */
public class infoGuiModel extends TreeItem
{
	private WorkFlowItem m_item = null;

    /**
     * 获取项目。
     * @return 返回 WorkFlowItem 对象，即项目。
     */
	public WorkFlowItem getModel()
	{
		return m_item;
	}

    /**
     * 获取描述。
     * @return 返回 String 对象，即描述。
     */
	public String getText()
	{
		// setModel must be called first, or this throws NullPointerException. The same holds for
		// getTitle and setName.
		return m_item.getMemo();
	}

    /**
     * 获取标题。
     * @return 返回 String 对象，即标题。
     */
	public String getTitle()
	{
		return m_item.getTitle2();
	}

    /**
     * 从<code>Node</code>中读入配置信息。
     * 该函数是从文件读取配置信息时使用的函数。
     * @param p_Node 文档文件中的节点，包括全部配置信息。
     * 该函数继承父类TreeItem。
     */
	public void readXML(Node p_Node)
	{
		// Only the shared attributes are restored. The WorkFlowItem is not read from the node and
		// must be attached with setModel.
		super.readXML(p_Node);
		
	}

    /**
     * 设置项目。
     * @param p_Item 项目。
     */
	public void setModel(WorkFlowItem p_Item)
	{
		m_item = p_Item;
	}
	
	 /**
     * 设置项目的名称到元素名称。
     * 
     */
	public void setName()
	{
		// The item's name is copied at call time, so later renames of the item are not picked up.
		super.setName(m_item.getName());
	}

    /**
     * 设置描述。未设置项目时不做任何处理。
     * @param p_Text 新的描述内容。
     */
	public void setText(String p_Text)
	{
		if (m_item != null)
			m_item.setMemo(p_Text);
	}

    /**
     * 向XML文件中写入的内容。
     * 该函数把内部配置的参数以XML的规范方式写入文件。
     * @param p_PrintWriter 文档文件打印流。
     * 该函数继承父类TreeItem。
     */
	public void writeXML(PrintWriter p_PrintWriter)
	{
		// Only the shared attributes are written, and no item data is saved.
		p_PrintWriter.println("\t\t<infoItem");
		p_PrintWriter.println("\t\t\tname=\"" + escapeXml(this.getName()) + "\"");
		p_PrintWriter.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
		p_PrintWriter.println("\t\t\tx=\"" + this.getX() + "\"");
		p_PrintWriter.println("\t\t\ty=\"" + this.getY() + "\"");
		p_PrintWriter.println("\t\t\twidth=\"" + this.getWidth() + "\"");
		p_PrintWriter.println("\t\t\theight=\"" + this.getHeight() + "\"");
		p_PrintWriter.println("\t\t\t>");
		p_PrintWriter.println("\t\t</infoItem>");
	}

}
