/*
 * Builds a print layout for one bill model with the iReport Report API, or reloads a layout
 * already at the swap path, and then saves it there as XML. A new layout takes its page size from
 * the first tab of the form file. It uses zoomSize to scale the visible table columns so they fit
 * the column width. Construction adds parameters, one report field per model field, a detail row
 * of table cells, total variables and one group on the key field. That group's header and footer
 * carry the title, the head fields, the column headers, the totals and the footer fields. Several
 * steps read geometry or names left by earlier steps, so the order of calls matters: for example,
 * total cells are placed by looking up detail cells that were built before them.
 */
package com.braleria.model.other;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.formItems.TextItem;
import com.braleria.model.panel.ModelDataUtil;

import it.businesslogic.ireport.Band;
import it.businesslogic.ireport.Group;
import it.businesslogic.ireport.JRField;
import it.businesslogic.ireport.JRParameter;
import it.businesslogic.ireport.JRVariable;
import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.ReportElement;
import it.businesslogic.ireport.util.I18n;

import java.io.File;
import java.util.Vector;

/**
 * The report, isTrue and zoomSize used throughout are inherited from BasePrint and shared by every
 * layout method here.
 */
public class CreatBillPrint extends BasePrint
{	
	/**
	 * Parsed form layout; its first tab, its table item and its label and field items supply the
	 * page size and element positions.
	 */
	private FormFile formFile = null;
	//数据处理部件
	private BillModel m_billModel;
	            
	public CreatBillPrint(String swapPath,BillModel billModel)
	{
		// This name is only printed; the layout itself is read from and written to swapPath.
		String fileName =  billModel.getTitle()+"_SystemID="+billModel.getSystemID()+"_IDKey="+billModel.getKeyID();
		System.out.println(fileName);
		//1.模型初始化
		m_billModel = billModel;//初始化m_billModel;
		// This must be set before any layout step, because setPageSize and every band builder read
		// geometry from formFile.
		formFile = ModelDataUtil.setFormXmlData(m_billModel.getFormFile());

		//2.初始化Report相关的变量
		try
		{		
			File file = new File(swapPath);
			// An existing file is reused as it is, so later changes to the bill model only show up
			// in the layout after that file is removed.
			if (file.exists() == false)
			{			
				//3.初始化报表对象
				report = new Report();				
				//4.设置报表的格式		
				isTrue = setPageSize();
				//5.设置报表的查询语句
				report.setQuery(billModel.getReportSelectWhole());
				//6.设置报表的各个段
				if (isTrue) setReportInit();				
			}else{
				report =new Report(swapPath);			    
			}
			//7.保存XML格式的工程文件
			report.saveXMLFile(swapPath);
		}
		catch (Exception e)
		{
			// Failures are logged and isTrue turns false, so the caller stores no report, and a
			// layout that failed to build is not saved.
			Log.error("CreatBillPrint",e);
			isTrue = false;
		}			
	}
	
	/**
	 * Declares a report parameter named after the key field and typed by its display type; turning
	 * off prompting means the value is expected to be supplied rather than asked for.
	 */
	private void addPara()
	{
		EditField editField = m_billModel.getKeyField();//初始化主健字段
		JRParameter para = new JRParameter(editField.getName(),EditType.getClassName(editField.getDisplayType()));
		para.setIsForPrompting(false);
		report.addParameter(para);
	}
		
	/**
	 * Drops the references to the model and the form after the superclass finalizer has run.
	 */
	protected void finalize() throws Throwable 
	{
		super.finalize();
		m_billModel = null;
		formFile = null;
	}
	
	/**
	 * Returns the X of the first detail-band element whose name ends with '_' plus fieldName, so
	 * that a total cell lines up with its column. It returns 0 when nothing matches, which puts
	 * the total at the left edge. It can only find anything after the detail band is built, and
	 * setDataBand does that before setGroup.
	 */
	private int getTotalTextField(String fieldName)
	{
		Vector vecBand = report.getElements();
		int size = vecBand.size();
		ReportElement element;        
		
		for (int i = 0; i < size; i ++)
		{
			element = (ReportElement)vecBand.elementAt(i);
			if ((element.getBand().getName().equalsIgnoreCase("detail")) && (element.getName().endsWith("_" + fieldName)))
				return new Double(element.getPosition().getX()).intValue();
		}
		return 0;
	}
	
	/**
	 * Sets zoomSize, the factor from configured column widths to page units. Example: tab width
	 * 800, margins summing to 40 and 5 fields give 800-40-20 = 740; with shown widths summing to
	 * 370, zoomSize is 2.0.
	 */
	private void getZoomSize()
	{
		//取返回字段对象的总宽度
		Vector tableField = new Vector(10);
		if (m_billModel.getFromFieldModel(true) != null)
			tableField = m_billModel.getFromFieldModel(true).getFields();
		int size = tableField.size();
		// With no table fields, zoomSize is left unchanged.
		if (size == 0) return;
		EditField fieldItem;
		double	countWidth = 0;
		for (int i = 0; i < size; i ++)
		{
			fieldItem = (EditField)tableField.get(i);
			if (fieldItem.isShow() == false) continue;
			countWidth += fieldItem.getWidth();
		}
		
		// The 4 * size term counts every field, hidden ones too, while countWidth sums only shown
		// widths. setPageSize calls this before it assigns margins, so the margins read here are
		// the ones the new Report starts with.
		zoomSize = (formFile.getTab(0).getWidth() - report.getLeftMargin() - report.getRightMargin() - 4 * size) /countWidth;    
	}
	
	/**
	 * True when the field's index in the group-by vector is at most groupCount, and also when the
	 * field is absent, since that gives -1. Example: with groupCount 0, index 0 gives true and
	 * index 1 gives false.
	 */
	private boolean isInGroups(int groupCount,EditField fieldItem)
	{	
		Vector vec = m_billModel.getGroupByVector();
		int m = vec.indexOf(fieldItem);
		if (m > groupCount) return false;
		return true;
	}
	
	//生成Report中的columnHeader Band
	private int setColumnHeaderBand(Band band)
	{				
		int countY = 0;
		int countX = report.getLeftMargin() + 10;
		int heightCount = 20,heightTem= 40;
		
		TableItem tabItem  = ModelDataUtil.getTableItem(formFile);
		if (tabItem != null){
			countY = tabItem.getY();
			heightCount = countY +20;
			heightTem = countY + 40;
		}	
					
		// Cells start 3 above table Y + 40, but the band height is table Y + 20. Example: table Y
		// 100 gives a first row at 137 and a band height of 120. Without a table, the values are
		// 37 and 20.
		countY = heightTem - 3;
		Vector tableField = new Vector(10);
		if (m_billModel.getFromFieldModel(true) != null)
			tableField = m_billModel.getFromFieldModel(true).getFields();
		int size = tableField.size();
		if (size == 0) return 0;
		EditField fieldItem;
		String title  = "";	
		int fieldSize = 0,fieldSize1 = 0;
		int sumHeight = 0;
		int fieldWidth = 0;
		//添加上
		addLineReportElement(countX,countY - 2,report.getColumnWidth(),0,band);
			
		// Each shown column gets a left border, a 2-unit gap, then a label of width*zoomSize+1 and
		// height 16*zoomSize+1; the next column starts 1 unit after that label.
		for (int i = 0; i < size; i ++)
		{
			fieldItem = (EditField)tableField.get(i);
			if (fieldItem.isShow() == false) continue;			
			title = BundleData.getUserString(fieldItem.getTitle());
			fieldWidth = fieldItem.getWidth();//得到配置文件中当前列头的宽度
			
			//添加左
			fieldSize = new Double(16 * zoomSize).intValue() + 1;
			addLineReportElement(countX,countY - 1,0,fieldSize,band);				
			countX += 2;
			
			//添加中	
			fieldSize = new Double(fieldWidth * zoomSize).intValue() + 1;				
			//单元格的高
			fieldSize1 = new Double(16 * zoomSize).intValue() + 1;			
			addLableReportElement(countX, countY,fieldSize, fieldSize1 , title, fieldItem.getName(), band, false, true, true);
			
			countX += fieldSize + 1;
			fieldWidth = 0;					
		}
		//添加右
		fieldSize = new Double(16 * zoomSize).intValue() + 1;
		// The right border sits at the column's right edge rather than at countX, so the frame
		// stays square even when rounded cell widths do not add up exactly.
		addLineReportElement(report.getColumnWidth() + report.getLeftMargin()+10,countY - 1,0,fieldSize,band);					
		
		//单元格的高
		fieldSize = new Double(16 * zoomSize).intValue() + 2;
		sumHeight = sumHeight + fieldSize;
		countY += fieldSize - 1;
		countX = report.getLeftMargin() + 10;
		//添加下
		addLineReportElement(report.getLeftMargin()+10,countY,report.getColumnWidth(),0,band);
			
		// This overrides any height set earlier on the same band, such as the group header
		// heights.
		band.setHeight (heightCount);
		return heightCount;
	}	
		
	//在BasePrint中增加数据集
	private boolean setDataBand(int oldHeightSize,boolean isTrue)
	{
		// Clearing first keeps repeated calls from adding duplicate fields; each model field
		// becomes one field typed by its display type.
		report.getFields().removeAllElements();	
		//1.增加数据类
		Vector vecField = m_billModel.getFields();
		int size = vecField.size();
		EditField editField;
		JRField   field;
		for (int i = 0; i < size; i ++)
		{
			editField = (EditField)vecField.get(i);
			field = new JRField(editField.getName(),EditType.getClassName(editField.getDisplayType()));
			report.addField(field);
		}
		
		// The column header band height is read before anything else changes, and setGroup uses it
		// as the starting height of the group header and footer.
		Band bandTitle = report.getBandByName("columnHeader");
		int titleHeight = bandTitle.getHeight() ;
				
		//2.先创建detailBand
// detaileBand的处理与直接报表和非直接报表没有不同
		bandTitle = report.getBandByName("detail");
		// The detail row must be built before setGroup, because the total cells in the group
		// footer take their X from these detail cells through getTotalTextField.
		setDetailBand(0,bandTitle);					
		
		//3.设置分组对象
		setGroup(titleHeight);		
		
		//非直接报表，处理页脚
		if (m_billModel.isDirectReport() == false && isTrue)
			setPageFooterBand();
			
		return true;	
	}
		
	private int setDetailBand(int sumImgHeight,Band band)
	{				
		//取返回字段对象的总宽度
		Vector tableField = new Vector(10);
		if (m_billModel.getFromFieldModel(true) != null)
			tableField = m_billModel.getFromFieldModel(true).getFields();
		if (tableField.size() == 0) return 0;		
		int size = setDetailBandItems(tableField,sumImgHeight,band);		
		return size;
	}
	
	//生成Report中的detail Band，这里尤其需要注意总计字段的生成在什么位置
	private int setDetailBand(int sumImgHeight,Band band,int type,String groupName,int groupCount,int heightCount)
	{		
		// This class only calls this with type 1, for the totals row in the group footer; that row
		// starts heightCount below the band's Y, plus 10.
		int size  = 0;	
		int countX = 0 + report.getLeftMargin() + 10;
		int countY = band.getBandYLocation() + 10 + sumImgHeight;
		
		if (type == 1) countY = heightCount + band.getBandYLocation() + 10;
		
		Vector tableField = new Vector(10);
		if (m_billModel.getFromFieldModel(true) != null)
			tableField = m_billModel.getFromFieldModel(true).getFields();		
		size = tableField.size();
		if (size == 0) return 0;
		EditField fieldItem;	
		int fieldSize = 0,fieldSize1 = 0;	
		boolean isLine = true;	
		boolean isHaveTotal = false;
		for (int i = 0; i < size; i ++)
		{
			fieldItem  = (EditField)tableField.get(i);
			if (fieldItem.isShow() == false) continue;				
			boolean isAdd = false;
			
			//添加上
			fieldSize = new Double(20 * zoomSize).intValue() + 1;
			// The first shown column always gets a left border. After that, a border is drawn only
			// for a total column in types 1 and 3, for an in-group grouped column in type 2, or
			// after a column that set isLine again.
			if (isLine || 
				((type == 1 || type == 3) && fieldItem.getTotalModel() > 0) || 
				((type == 2) && (fieldItem.getLngGroupBy() > 0) && isInGroups(groupCount,fieldItem))){					
				addLineReportElement(countX,countY,0,fieldSize + 1,band);
				isLine = false;
			}	
	
			//添加左							
			countX += 2;
			
			//添加中
			//单元格的高
			fieldSize = new Double(16 * zoomSize).intValue() + 1;	
			fieldSize1 = new Double(fieldItem.getWidth() * zoomSize).intValue() + 1;					
			if (type == 1){
				//count
				if ((fieldItem.getLngGroupBy() > 0) && isInGroups(groupCount,fieldItem) && (isHaveTotal == false)){
					isHaveTotal = true;
					// Wrapping the text in double quotes makes the expression a string literal, so
					// the cell prints fixed text.
					String title = "" + '"' + BundleData.getString("总计") + ":" + '"';
					
					addTextFieldElement(countX,countY + 1,fieldSize1,fieldSize,0,title, fieldItem.getName(), 
							fieldItem.getFormat(), EditType.getClassName(fieldItem.getDisplayType()),band, false);

					isLine = true;
					isAdd  = true;
				}	
					
				//增加总计栏位
				if (fieldItem.getTotalModel() > 0){
					//对总计字段生成相应的数据类型
					String classTemp = "";
					
					// Total model 1 is typed as Double, which matches the variable class that
					// setTotalVariables declares.
					if (fieldItem.getTotalModel() == 1)
						classTemp = "java.lang.Double";
					else
						classTemp = EditType.getClassName(fieldItem.getDisplayType());
					
					int focusTemp = getTotalTextField(fieldItem.getName());
					String keyName = m_billModel.getKeyField().getName();
					// The name must match the variable named key_field and declared in
					// setTotalVariables; otherwise the expression refers to no variable.
					String name = "$V{" + keyName +"_" + fieldItem.getName() + "}";					
					addTextFieldElement(focusTemp,countY + 1, fieldSize1, fieldSize,
							fieldItem.getAlign(),	name, fieldItem.getName(), 
							fieldItem.getFormat(),classTemp,	band, false);
					
					isLine = true;
				}									
			}
			//处理下步的X的抽象
			countX += fieldSize1 + 1;			
		}
		//添加右
		fieldSize = new Double(20 * zoomSize).intValue() + 1;	
		addLineReportElement(report.getColumnWidth() + report.getLeftMargin()+10,countY,0,fieldSize + 1,band);					
		//单元格的高
		fieldSize = new Double(20 * zoomSize).intValue() + 2;	
		//添加下
		countY += fieldSize;
		addLineReportElement(report.getLeftMargin()+10,countY,report.getColumnWidth(),0,band);
		// Returns the change in band height. Example: with zoomSize 2.0, the cell height is 42 and
		// the band becomes 43.
		heightCount = fieldSize + 1 - band.getHeight();
		band.setHeight (fieldSize + 1);
		
		return heightCount;
	}
	
	//生成体表格
	private int setDetailBandItems(Vector tableField,int sumImgHeight,Band band)
	{	
		// Builds one body row that binds each shown column to its field; getTotalTextField later
		// searches this band for these cells by name.
		int countX = 0 + report.getLeftMargin() + 10;
		int countY = band.getBandYLocation() + 10 + sumImgHeight;
		int size = tableField.size();
		EditField fieldItem;	
		int fieldSize = 0,fieldSize1 = 0,heightCount = 0;	
		TableItem tabItem  = ModelDataUtil.getTableItem(formFile);
		int nMtblY = 0;
		if (tabItem != null)
			nMtblY = tabItem.getY();
		
		for (int i = 0; i < size; i ++)
		{
			fieldItem  = (EditField)tableField.get(i);
			if (fieldItem.isShow() == false) continue;
			//添加上
			fieldSize = new Double(16 * zoomSize).intValue()+ 1;
			addLineReportElement(countX,countY+ 1,0,fieldSize,band);
			
			//添加左
			countX += 2;
			
			//添加中	
			//单元格的高
			fieldSize = new Double(16 * zoomSize).intValue() + 1;	
			fieldSize1 = new Double(fieldItem.getWidth() * zoomSize).intValue()+1;
			
			// Barcode and image columns become image elements, and all other columns become text
			// fields typed by their display type.
			if (EditType.Barcode == fieldItem.getDisplayType() || EditType.Image == fieldItem.getDisplayType())
				addImageElement(countX, countY, fieldSize1, fieldSize,band,fieldItem.getName());
			else
			addTextFieldElement(countX,countY + 2,fieldSize1, fieldSize,fieldItem.getAlign(),"$F{" + fieldItem.getName() + "}", 
								fieldItem.getName(), fieldItem.getFormat(),
								EditType.getClassName(fieldItem.getDisplayType()),
								band, false);
			//处理下步的X的抽象
			countX += fieldSize1 + 1;			
		}
		//添加右
		fieldSize = new Double(16 * zoomSize).intValue()+ 1;	
		addLineReportElement(report.getColumnWidth() + report.getLeftMargin()+10,countY + 1,0,fieldSize,band);					
		//单元格的高
		fieldSize = new Double(16 * zoomSize).intValue() + 2;	
		//添加下
		countY += fieldSize;
		addLineReportElement(report.getLeftMargin()+10,countY,report.getColumnWidth(),0,band);
		// Example: zoomSize 2.0 gives cell borders 33 tall, a bottom line at row Y + 34 and a band
		// height of 35.
		heightCount = fieldSize + 1 - band.getHeight();
		band.setHeight (fieldSize + 1);
		
		return heightCount;
	}
	
	//设置分组对象
	private void setGroup(int djsj_height)
	{
		//1.先设置变量
		setTotalVariables();
		
		//2.设置分组对象
		report.getGroups().removeAllElements();
		// One group on the key field starts a new page for each key value, so each bill prints on
		// its own page with the header repeated.
		String keyField = m_billModel.getKeyField().getName();
		Group group = new Group(report,"Group_" + keyField);
		group.setGroupExpression("$F{" + keyField + "}");
		group.setIsStartNewPage(true);	
		//设置分组的句柄Band
		group.getGroupHeader().setHeight(djsj_height);
		group.getGroupFooter().setHeight(djsj_height);		
		//设置两个Band
		setPageHeader(group.getGroupHeader());
		setTitleBand(group.getGroupHeader(),true);		
		
		// The returned height positions the totals row that setSummaryBand places in the footer.
		int tableField = setColumnHeaderBand(group.getGroupHeader());		
		setSummaryBand(group.getGroupFooter(),tableField);

		report.addGroup(group);
	}
	
	//报表的title
	private void setPageHeader(Band band)
	{
		// The title label is inset by 160 from the left margin and is 300 narrower than the
		// column, which leaves 140 free on the right.
		int countY = report.getTopMargin() + 10;
		addLableReportElement(report.getLeftMargin() + 150 + 10, countY + 5, (report.getColumnWidth () -300), 30, BundleData.getUserString(m_billModel.getTitle()), 
				BundleData.getUserString(m_billModel.getName()), band, true, false, false);
		band.setHeight (40);
	}
		
	/**
	 * Sizes the page from the form's first tab. Example: a tab width of 800 gives a report width
	 * of 820 and a column width of (820-20-20)/1 = 780. It always returns true.
	 */
	private boolean setPageSize()
	{
		//1.计算列宽的缩放比例
		getZoomSize();
		
		//3.首先设置报表的格式信息
		//中文字符集
		I18n.setCurrentLocale("CN", "zh");
		// Marking the report dirty flags the in-memory layout as changed before it is saved.
		report.setDirty (true);
		report.setWidth(formFile.getTab(0).getWidth()+20);
		report.setHeight(formFile.getTab(0).getHeight());
		report.setName(m_billModel.getName());
				
		report.setTopMargin(30);
		report.setLeftMargin(20);
		report.setRightMargin(20);
		report.setBottomMargin(30);		
		report.setColumnCount(1);
		report.setColumnWidth((report.getWidth() - report.getLeftMargin() - report.getRightMargin()) / report.getColumnCount());
		
		//2.设置报表的style
		report.setWhenNoDataType("AllSectionsNoDetail");
		report.setColumnSpacing(0);
		report.setIsSummaryNewPage(false);
		report.setIsTitleNewPage(false);
		report.setScriptletHandling(0);
				
		return true;
	}
	
	//报表的基本信息的初始化
	private void setReportInit()
	{			
		// Bands must exist before parameters and fields are added. Any exception is logged and
		// rethrown, and the constructor's catch then sets isTrue to false.
		report.setName(m_billModel.getName());
		
		try
		{
			//1.初始化Band
			//1.1.InitBand,这里的report对象就是在前面刚刚初始化过的
			InitBand();
				
			//2.增加参数
			addSystemPara(m_billModel.getVisit());
			addPara();
			
			//3.设置数据集
			boolean isTrue = setDataBand(0,true);
			
			if (isTrue == false) return;			
		}
		catch (Exception e)
		{
			Log.error("setReportInit",e);
			throw new RuntimeException(e);
		}
		
	}

	//生成总计Band
	private void setSumBand(Vector tableField,Band band)
	{
		int size = tableField.size();
		int countY = band.getBandYLocation()+band.getHeight();
		
		TableItem tabItem  = ModelDataUtil.getTableItem(formFile);
		int heightCount = 0,fieldSize = 0,nItemY=0;
		if (tabItem != null)
		{
			// The table Y terms cancel, so the upward shift is the table height minus 80.
			heightCount = tabItem.getHeight() + tabItem.getY() - tabItem.getY() - 80;
			fieldSize = tabItem.getHeight();
			// nItemY is the table's bottom edge.
			nItemY = tabItem.getY() + fieldSize;
		}
		
		EditField fieldItem;
		for (int i = 0; i < size; i ++)
		{
			fieldItem = (EditField)tableField.get(i);
			if (fieldItem.isShow() == false) continue;
			TextItem tabLabItem  = ModelDataUtil.getLabItem(fieldItem.getName(),formFile);
			FieldItem  tabFieldItem = ModelDataUtil.getField(fieldItem.getName(),formFile);
			if ((tabLabItem == null) || (tabFieldItem == null)) continue;
			// Only fields whose label and value both lie at or below the table's bottom are
			// placed. Example: table Y 100 and height 300 give a shift of 220, so a field at form
			// Y 420 lands at band Y 200.
			if ((tabLabItem.getY() < nItemY) || (tabFieldItem.getY() < nItemY)) continue;
			//添加标签
			addLableReportElement(report.getLeftMargin()+tabLabItem.getX(),tabLabItem.getY() - heightCount, tabLabItem.getWidth(), tabLabItem.getHeight(), BundleData.getUserString(fieldItem.getTitle()), 
									fieldItem.getField(), band, false,false, false);
			//添加字段
			addTextFieldElement(report.getLeftMargin()+tabFieldItem.getX(),tabFieldItem.getY() - heightCount, tabFieldItem.getWidth(), tabFieldItem.getHeight(), fieldItem.getAlign(),
									"$F{" + fieldItem.getName() + "}", fieldItem.getName(),
									fieldItem.getFormat(),EditType.getClassName(fieldItem.getDisplayType()), band, false);		
		}			
		//设置report的高
		int nTabHeight = 10;
		if (tabItem != null)
		{
			// The band height is whatever the tab has left below the table, plus 10. Example: tab
			// height 600, table height 300 and table Y 100 give 210. Without a table, the height
			// stays 10.
			nTabHeight = formFile.getTab(0).getHeight() - tabItem.getHeight() - tabItem.getY()+10;
		}
		band.setHeight (nTabHeight);
		
	}
	
	
	//生成entry Band
	private void setSummaryBand(Band band,int heightCount)
	{		
		// The totals row is built at most once, as soon as one shown column has a total model;
		// break prevents duplicate rows.
		int size = m_billModel.getColumnCount();						
		EditField fieldItem;		
		//如果表格有总计字段要求
		for (int i = 0; i < size; i ++)
		{
			fieldItem = (EditField)m_billModel.getField(i);
			if (fieldItem.isShow() == false) continue;
			if (fieldItem.getTotalModel() > 0)
			{
				setDetailBand(0,band,1,"",0,heightCount);
				break;		
			}
		}
					
		Vector remarkTotal = m_billModel.getAllTitleFields();
		// Footer fields are added even when no totals row was built.
		if (remarkTotal.size() > 0)
		//生成总栏
		setSumBand(remarkTotal,band);	
	}
	
	//设置标题结尾标识
	//if (isTitle == true) 表示设置标题
	private void setTitleBand(Band band,boolean isTitle)
	{				
		EditField fieldItem;		
		TextItem tabLabItem;
		FieldItem  tabFieldItem;
		Vector remarkTitle = m_billModel.getAllTitleFields();	
		int size = 0,nMtblY=0;
		TableItem tabItem  = ModelDataUtil.getTableItem(formFile);
		if (tabItem != null)
			nMtblY = tabItem.getY();
		if (remarkTitle != null) size = remarkTitle.size();
		for (int i = 0; i < size; i ++)
		{
			fieldItem  = (EditField)remarkTitle.get(i);
			//如果是标题创建,而当前设置的确是设置title结尾字段,那么过却
			
			if ((isTitle == true) && (fieldItem.getFieldLocal() != 2)) continue;
			//如果是sumband创建,而当前设置的确是设置title开始的字段,那么过却
			if ((isTitle == false) && (fieldItem.getFieldLocal() != 1)) continue;
			
			if (fieldItem.isShow() == false) continue;
			
			tabLabItem  = ModelDataUtil.getLabItem(fieldItem.getName(),formFile);
			tabFieldItem = ModelDataUtil.getField(fieldItem.getName(),formFile);
			if ((tabLabItem == null) || (tabFieldItem == null)) continue;
			// Only fields whose label and value both lie at or above the table's top go in the
			// header; with no table, the limit is Y 0.
			if ((tabLabItem.getY() > nMtblY) || (tabFieldItem.getY() > nMtblY)) continue;
			
			//添加标签
			addLableReportElement(report.getLeftMargin()+tabLabItem.getX(),report.getTopMargin()+tabLabItem.getY() + 10, tabLabItem.getWidth(), 
					tabLabItem.getHeight(),BundleData.getUserString(fieldItem.getTitle()) + ":", fieldItem.getField(), 
					band, false,false, false);
			//添加字段
			addTextFieldElement(report.getLeftMargin()+tabFieldItem.getX(),report.getTopMargin()+tabFieldItem.getY() + 10, tabFieldItem.getWidth(), 
					tabFieldItem.getHeight(), fieldItem.getAlign(),
					"$F{" + fieldItem.getName() + "}", fieldItem.getName(),
					fieldItem.getFormat(),EditType.getClassName(fieldItem.getDisplayType()), band, false);			
		}					
		
		int nTabHeight = 0;
		//直单表头高度采用固定值
		if (m_billModel.getBillType() == ModelConstant.BILLTYPE_NO)
		{
			// This bill type gets a fixed header height taken from the tab height; other types use
			// the table's Y, or 0 when there is no table.
			nTabHeight = formFile.getTab(0).getHeight() - report.getTopMargin() - report.getBottomMargin()-20;
		}
		else
		{
			if (tabItem != null)
			{
				int nTabBottom =  tabItem.getY();
				nTabHeight = nTabBottom;
			}
		}
		
		band.setHeight (nTabHeight);
	}
	
	
	//设置总计字段的变量,Report中总计语句的生成
	private void setTotalVariables()
	{
		//1.主健字段
		report.getVariables().removeAllElements();
		// Clearing first keeps repeated calls from adding duplicates. Each shown column with a
		// total model gets one variable named key_field.
		String keyName = m_billModel.getKeyField().getName();
		JRVariable var; 
		int size = m_billModel.getColumnCount();
		EditField fieldItem;		
		for (int i = 0; i < size; i ++)
		{
			fieldItem = (EditField)m_billModel.getField(i);
			if (fieldItem.isShow() == false) continue;
			if (fieldItem.getTotalModel() > 0)
			{
				String fieldName = fieldItem.getName();
				var = new JRVariable(fieldName,false);
				String name = keyName +"_" + fieldName;
				var.setName(name);				
				// Resetting on the key-field group makes each bill's totals start again, and the
				// name must match the group created in setGroup.
				var.setResetGroup("Group_" + keyName);
				var.setResetType("Group");
				
				if (fieldItem.getTotalModel() == 1)
					var.setClassType("java.lang.Double");
				else
					var.setClassType(EditType.getClassName(fieldItem.getDisplayType()));
				
				// ModelConstant maps the total model to the report's calculation type, and the
				// expression sums the detail field it is named after.
				var.setCalculation(ModelConstant.getReportTotal (fieldItem.getTotalModel()));
				var.setExpression("$F{" + fieldItem.getName() + "}");
				report.addVariable(var);	
			}
		}		
	}
	
}
