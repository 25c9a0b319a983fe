/*
 * Static helpers that keep a parsed form layout in step with a field model and look items up in
 * it. A FormFile holds tabs, and each tab holds a Vector of layout items. changePanelData walks
 * the field model and, for each field, either adds a field item plus its label through addField
 * and addFieldInPanel, or strips both through delField. Every lookup relies on a label being named
 * "lab_" plus its field's name. Names are matched without regard to case throughout.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormFieldModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.ImageItem;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.formItems.TextItem;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;

public class ModelDataUtil {
	
	/**
	 * Adds the field only when no FieldItem of the same name exists on any tab. It goes on the tab
	 * picked by the field's group ID, with y stepping 30 per key ID modulo 5: key ID 7 gives 10 +
	 * 2*30 = 70, and key IDs that differ by 5 share a row. A null tab or item list ends the method
	 * without adding anything.
	 */
	protected static void addField(FormFile formitems, EditField field){
		int size = formitems.getTabs().size();
		boolean isHave = false;
		PanelItem panelItem ;
		for(int i=0; i<size; i++){
			panelItem = formitems.getTab(i);
			if(null == panelItem) return;
			Vector objects = panelItem.getObjects();
			if(null == objects) return;
			int count = objects.size();
			Object obj;
			for (int j = 0; j < count; j++) {
				obj = objects.get(j);
				if (obj instanceof FieldItem) {
					FieldItem item = (FieldItem) obj;
					if (item.getName().equalsIgnoreCase(field.getName())) {
						isHave = true;
						break;
					}
					// Reset after a non-matching field item, so only the break on a match leaves
					// this true for the checks below.
					isHave = false;
				}
			}
			if(isHave) break;
		}
		
		if(!isHave){
			panelItem = formitems.getTabNo(field.getGroupFieldID());
			addFieldInPanel(field, panelItem, 25, 90, 10, 10 + (field.getKeyID() % 5) * 30, 70, 0);
		}
	}
	
	protected static JComponent addFieldInFindPanel(FieldItem item, JComponent comp){
		if(null == comp) return null;
		comp.setBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
		comp.setName(item.getName());
		
		return comp;
	}
	
	/**
	 * Appends the field, shifted right by labWidth, and then its "lab_" label at the raw x, both
	 * with the panel's tab number as field group. For x 10 and labWidth 70 the label spans 10 to
	 * 80 and the field starts at 80. The field's own tab index wins when positive; otherwise the
	 * given default is used.
	 */
	protected static void addFieldInPanel(EditField fieldItem, PanelItem panelItem, int height, int width, int x, int y, int labWidth, int tabIndex){
		FieldItem textField = new FieldItem();
		textField.setName(fieldItem.getName());
		textField.setTitle(BundleData.getUserString(fieldItem.getTitle()));
		textField.setHeight(height);
		textField.setWidth(width);
		textField.setX(x + labWidth);
		textField.setY(y);
		if (fieldItem.getTabIndex() > 0) {
			textField.setTabIndex(fieldItem.getTabIndex());
		}else {
			textField.setTabIndex(tabIndex);
		}
		textField.setAilgn(4);
		textField.setFieldGroup(panelItem.getTabNo());
		panelItem.addObject(textField);
		
		TextItem lab = new TextItem();
		lab.setHeight(height);
		lab.setName(new StringBuffer("lab_").append(fieldItem.getName()).toString());
		lab.setFieldGroup(panelItem.getTabNo());
		lab.setTitle(BundleData.getUserString(fieldItem.getTitle()));
		lab.setAilgn(4);
		lab.setWidth(labWidth);
		lab.setX(x);
		lab.setY(y);
		panelItem.addObject(lab);
	}
	
	/**
	 * A field that is both selected and shown is added if absent; any other field has its item and
	 * label removed. An exception is logged and ends the pass, and fields handled before it stay
	 * changed.
	 */
	public static void changePanelData(FormFieldModel fieldModel, FormFile formitems){
		try {
			int size = fieldModel.getFields().size();
			for(int i=0; i<size; i++){
				EditField field = fieldModel.getField2(i);
				String name = field.getName();
				if(field.isSelect() && field.isShow()){
					addField(formitems, field);
				}else {
					delField(formitems, field);
				}
			}
		} catch (Exception ex) {
			Log.error("changePanelData", ex);
		}
	}
	
	/**
	 * Walks a clone of each tab's item Vector, so the count and indexes stay fixed while matching
	 * field items and "lab_" labels are removed from the panel. A null tab stops the scan, and
	 * later tabs are left untouched.
	 */
	protected static void delField(FormFile formitems, EditField field) {
		PanelItem panelItem = null;
		Vector objects = null;
		int size = formitems.getTabs().size();
		boolean isHave = false;
		for(int i=0; i<size; i++){
			panelItem = formitems.getTab(i);
			if(null == panelItem) return;
			objects = (Vector)panelItem.getObjects().clone();
			int count = objects.size();
			Object obj;
			String temp;
			for (int j = 0; j < count; j++) {
				obj = objects.get(j);
				if(obj instanceof FieldItem){
					FieldItem item = (FieldItem)obj;
					if(item.getName().equalsIgnoreCase(field.getName())){
						panelItem.delObject(item);
					}
				}else if (obj instanceof TextItem) {
					TextItem item = (TextItem) obj;
					temp = new StringBuffer("lab_").append(field.getName()).toString();
					if (item.getName().equalsIgnoreCase(temp)) {
						panelItem.delObject(item);
					}
				}
			}
		}
		panelItem = null;objects = null;
	}
	
	private static EditField getField(Vector fields, String name){
		EditField field = null;
		int size = fields.size();
		for(int i=0; i<size; i++){
			field = (EditField)fields.get(i);
			if(field.getName().equalsIgnoreCase(name)) return field;
		}
		
		return null;
	}
	
	/**
	 * Searches the first tab only, so a field placed on a later tab yields null.
	 */
	public static FieldItem getField(String name, FormFile formfile){
		Vector objs = formfile.getTab(0).getObjects();
		int size = objs.size();
		for(int i=0; i<size; i++){
			Object obj = objs.get(i);
			if (obj instanceof FieldItem) {
				FieldItem item = (FieldItem) obj;
				if(item.getName().equalsIgnoreCase(name)){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Marks each edit field selected exactly when the table item has a column of the same name,
	 * then returns the same Vector. With no table item, an empty Vector, or a first element that
	 * is not an EditField, the Vector comes back untouched; only the first element's type is
	 * checked.
	 */
	public static Vector getFields(Vector fields, FormFile formFile){
		int size = fields.size();
		TableItem item = getTableItem(formFile);
		if(item == null || size == 0) return fields;
		Object itemfield = fields.get(0);
		if (!(itemfield instanceof EditField)) return fields; 

		EditField field;
		for(int i=0; i<size; i++){
			field = (EditField)fields.get(i);
			if(item.getCol(field.getName()) != null){
				field.setSelect(true);
			}else field.setSelect(false);
		}
		
		return fields;
	}
	
	/**
	 * Returns the first image item in tab order and then item order. It returns null when parsing
	 * fails, when nothing matches, or when a null tab or item list is met.
	 */
	public static ImageItem getImageItem(FormModel formModel){
		File file = null;
		file = formModel.getFormFile();
		FormFile formFile = setFormXmlData(file);
		if(null == formFile) return null;
		Vector tabs = formFile.getTabs();
		int count = tabs.size();
		for (int index = 0; index < count; index++) {
			PanelItem panelItem = formFile.getTab(index);
			if(null == panelItem) return null;
			Vector objs = panelItem.getObjects();
			if(null == objs) return null;
			ImageItem item = null;
			int size = objs.size();
			for(int i=0; i<size; i++){
				Object obj = objs.get(i);
				if (obj instanceof ImageItem) {
					item = (ImageItem) obj;
					return item;
				}
			}
		}
		
		return null;
	}
	/**
	 * For a BillModel, a field with field-local 0 reads the body form file and any other value
	 * reads the main form file; other models always use the main file. The result is null unless
	 * the display type is an image, and otherwise it is the first image item named like the field.
	 */
	public static ImageItem getImageItem(EditField editfield, FormModel formModel){
		File file = null;
		if (formModel instanceof BillModel) {
			if (editfield.getFieldLocal() == 0) {
				file = ((BillModel)formModel).getBodyFormFile();
			}else {
				file = formModel.getFormFile();
			}
		}else {
			file = formModel.getFormFile();
		}
		FormFile formFile = setFormXmlData(file);
		if(null == formFile) return null;
		if (!EditType.isImage(editfield.getDisplayType())) {
			return null;
		}
		Vector tabs = formFile.getTabs();
		int count = tabs.size();
		for (int index = 0; index < count; index++) {
			PanelItem panelItem = formFile.getTab(index);
			if(null == panelItem) return null;
			String name = editfield.getName();
			Vector objs = panelItem.getObjects();
			ImageItem item = null;
			int size = objs.size();
			for(int i=0; i<size; i++){
				Object obj = objs.get(i);
				if (obj instanceof ImageItem) {
					item = (ImageItem) obj;
					if(item.getName().equalsIgnoreCase(name)){
						return item;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Adds the "lab_" prefix to find the label that addFieldInPanel pairs with a field, searching
	 * the first tab only.
	 */
	public static TextItem getLabItem(String name, FormFile formfile){
		Vector objs = formfile.getTab(0).getObjects();
		name = new StringBuffer("lab_").append(name).toString();
		int size = objs.size();
		for(int i=0; i<size; i++){
			Object obj = objs.get(i);
			if (obj instanceof TextItem) {
				TextItem item = (TextItem) obj;
				if(item.getName().equalsIgnoreCase(name)){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * A parse failure or a null tab or item list gives an empty string, while a layout with no
	 * text item at all gives null.
	 */
	public static String getLabText(FormModel billModel){
		File file = null;
		file = billModel.getFormFile();
		FormFile formFile = setFormXmlData(file);
		if(null == formFile) return "";
		Vector tabs = formFile.getTabs();
		int count = tabs.size();
		for (int index = 0; index < count; index++) {
			PanelItem panelItem = formFile.getTab(index);
			if(null == panelItem) return "";
			Vector objs = panelItem.getObjects();
			if(null == objs) return "";
			TextItem item = null;
			int size = objs.size();
			for(int i=0; i<size; i++){
				Object obj = objs.get(i);
				if (obj instanceof TextItem) {
					item = (TextItem) obj;
					return item.getTitle();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Looks on the first tab only and returns the first table item there, or null if there is
	 * none.
	 */
	public static TableItem getTableItem(FormFile formfile){
		if(null == formfile) return null;
		PanelItem panelItem = formfile.getTab(0);
		if(null == panelItem) return null;
		Vector objs = panelItem.getObjects();
		if(null == objs) return null;
		TableItem item = null;
		int size = objs.size();
		for(int i=0; i<size; i++){
			Object obj = objs.get(i);
			if (obj instanceof TableItem) {
				item = (TableItem) obj;
				break;
			}
		}
		panelItem = null;
		objs = null;

		return item;
	}
	
	public static void initTable(Component tabView, FormFile formfile){
		TableItem item = ModelDataUtil.getTableItem(formfile);
		if(item != null){
			tabView.setBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
		}
	}

	/**
	 * Image fields always count as shown, as does a missing tab or item list. Otherwise the result
	 * is true only when the tab has a field item of the same name.
	 */
	public static boolean isShowComp(EditField editfield, FormFile formfile, int index){
		if (EditType.isImage(editfield.getDisplayType())) {
			return true;
		}
		PanelItem panelItem = formfile.getTab(index);
		if(null == panelItem) return true;

		Vector objs = panelItem.getObjects();
		if(null == objs) return true;
		FieldItem item = null;
		int size = objs.size();
		for(int i=0; i<size; i++){
			Object obj = objs.get(i);
			if(obj instanceof FieldItem){
				item = (FieldItem)obj;
				if(item.getName().equalsIgnoreCase(editfield.getName())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Any exception while reading the XML is logged and becomes a null result, which the callers
	 * here check before use.
	 */
	public static FormFile setFormXmlData(File file){
		
		try {
			FormFile formitems = new FormFile();
			formitems.setFile(file);
			formitems.readXmlFile();
			
			return formitems;
		}catch(Exception ex){
			Log.error("setFormXmlData", ex);
		}
		return null;
	}

	/**
	 * Copies each layout field item's tab index onto the edit field of the same name and skips
	 * items with no match. It returns true only when the tab or its item list is missing.
	 */
	public static boolean setTableIndex(Vector fields, FormFile formfile, int index){

		PanelItem panelItem = formfile.getTab(index);
		if(null == panelItem) return true;
		
		Vector objs = panelItem.getObjects();
		if(null == objs) return true;
		FieldItem item = null;
		int size = objs.size();
		for(int i=0; i<size; i++){
			Object obj = objs.get(i);
			if(obj instanceof FieldItem){
				item = (FieldItem)obj;
				EditField field = getField(fields, item.getName());
				if(field != null){
					field.setTabIndex(item.getTabIndex());
				}
			}
		}

		return false;
	}
}
