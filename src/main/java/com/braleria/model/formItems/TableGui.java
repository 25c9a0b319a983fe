/*
 * A table placed on the drawing board, optionally linked to an AhTable model whose name becomes
 * the item name. Only the inherited box attributes are read from or written to the tableP element.
 * The model link is therefore not saved and has to be set again with setTable after loading.
 */
package com.braleria.model.formItems;

import com.braleria.model.dataModel.AhTable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

//逻 辑 名：TableGui
//功能描述：添加到绘图板的表
public class TableGui extends TreeItem
{
private AhTable m_model = null;


//构造函数
public TableGui()
{
	super();
}
public TableGui(String name){
	super();
	setName(name);
}
//构造函数
public TableGui(AhTable model)
{
	super();
	m_model =model;
	setName(model.getName());
}
public AhTable getTable(){
	return m_model;
}
public void readXML(Node node)
{
	super.readXML(node);
}
public void setTable(AhTable value){
	m_model =value;
}
public void writeXML(PrintWriter pw)
{
	pw.println("\t\t<tableP");
	pw.println("\t\t\tname=\"" + escapeXml(this.getName()) + "\"");
	pw.println("\t\t\tgroupfield=\"" + this.getFieldGroup() + "\"");
	pw.println("\t\t\tx=\"" + getX() + "\"");
	pw.println("\t\t\ty=\"" + getY() + "\"");
	pw.println("\t\t\twidth=\"" + this.getWidth() + "\"");
	pw.println("\t\t\theight=\"" + this.getHeight() + "\"");
	pw.println("\t\t\t>");
	
	pw.println("\t\t</tableP>");
	}

}
