/*
 * Converts between workflow definition items (ActivityItem, ConnItem) and the panel editor's GUI
 * objects, keeping one PanelItem stored as tab 0 of a FormFile. initFormXml lays out fresh
 * workflow items into that tab. readObjectToPanel and readObjectToPanelGui rebuild ActivityGui and
 * InfoGui components and the line list from a stored PanelItem, binding each stored model back to
 * its workflow item by case-insensitive name. saveObjectToXml goes the other way, rewriting tab 0
 * from the editor's lines vector and its named component map.
 */
package com.braleria.model.wfPanel;

import com.braleria.model.Util.Log;
import com.braleria.model.formItems.ActivityModel;
import com.braleria.model.formItems.ConnLineGuiModel;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.infoGuiModel;
import com.braleria.model.panel.IEditElement;
import com.braleria.model.panel.MenuData;
import com.braleria.model.panel.MenuDataSimple;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.WorkFlowItem;

import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * <p>
 * Title: WFDataUtil.java
 * </p>
 * <p>
 * Description: eFrame gui xml data util
 * </p>
 * 
 */
public class WFDataUtil {

	/**
	 * construct
	 */
	public WFDataUtil() {

	}
	/**
	 * 
	 * @param item
	 *            ActivityModel
	 * @param fields
	 *            Vector
	 * @return ActivityGui
	 */
	public static ActivityGui addActivityInPanel(ActivityModel item, Vector fields) {
		// The stored model is bound to the first ActivityItem whose name matches
		// case-insensitively; with no match it keeps whatever model it already had. On any
		// exception the error is logged and the partly set up component is still returned.
		ActivityGui field = new ActivityGui();
		try {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				Object obj = fields.get(i);
				if (obj instanceof ActivityItem) {
					ActivityItem aitem = (ActivityItem) obj;
					if (aitem.getName().equalsIgnoreCase(item.getName())) {
						item.setModel(aitem);
						break;
					}
				}
			}
			field.setModel(item);
			field.setBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
			field.setName(item.getName());
			field.setText(item.getText());
		} catch (Exception ex) {
			Log.error("addImageInPanel", ex);
		}
		return field;
	}
	/**
	 * 
	 * @return InfoGui
	 */
	public static InfoGui addInfoInPanel(infoGuiModel item) {
		InfoGui field = new InfoGui();
		try {
			field.setModel(item);
			field.setBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
			field.setName(item.getName());
		} catch (Exception ex) {
			Log.error("addImageInPanel", ex);
		}
		return field;
	}
	/**
	 * init item Location
	 * 
	 * @param items
	 *            Vector
	 * @param formitems
	 *            FormFile
	 * @param formPanel
	 *            MenuData
	 */
	public static void initFormXml(Vector items, FormFile formitems, MenuData formPanel) {
		// Adds tab 0 to formitems before filling it, so saveObjectToXml later finds the same
		// PanelItem through getTab(0).
		PanelItem panelItem = null;
		try {
			panelItem = new PanelItem();
			panelItem.setTabNo(0);
			formitems.addTabObject(panelItem);
			// set editFile with all data
			setEditForm(items, formPanel, panelItem, false);
		} catch (Exception ex) {
			Log.error("initFormXml", ex);
		} finally {
			panelItem = null;
		}
	}
	/**
	 * read object item from the xml model
	 * 
	 * @param editModel
	 *            MenuDataSimple
	 * @param panelItem
	 *            PanelItem
	 * @param fields
	 *            Vector model
	 * @param isRun
	 *            boolean
	 * @param item
	 *            WorkFlowItem
	 */
	public static void readObjectToPanel(MenuDataSimple editModel, PanelItem panelItem, Vector fields, boolean isRun,
			WorkFlowItem item) {
		// Lines are kept in editModel's lines vector rather than as components; clearing it first
		// stops a repeated read from listing each line twice.
		Vector objs = panelItem.getObjects();
		editModel.getLines().removeAllElements();
		int size = objs.size();
		for (int i = 0; i < size; i++) {
			Object obj = objs.get(i);
			JComponent comp = null;
			if (obj instanceof ActivityModel) {
				comp = addActivityInPanel((ActivityModel) obj, fields);
			} else if (obj instanceof ConnLineGuiModel) {
				editModel.getLines().add(obj);
				setLine((ConnLineGuiModel) obj, fields);

			} else if (obj instanceof infoGuiModel) {
				// Info boxes are bound to the workflow item itself rather than matched by name in
				// fields.
				infoGuiModel iteminfo = (infoGuiModel) obj;
				iteminfo.setModel(item);
				comp = addInfoInPanel(iteminfo);
			}
			if (null != comp) {
				editModel.insertGuiObject(comp.getName(), comp);
			}
		}

	}

	/**
	 * read object item from the xml model
	 * 
	 * @param editModel
	 *            MenuDataSimple
	 * @param panelItem
	 *            PanelItem
	 * @param fields
	 *            Vector model
	 * @param width
	 *            int
	 * @param height
	 *            int
	 * @param isFile
	 *            boolean
	 */
	public static void readObjectToPanelGui(MenuDataSimple editModel, PanelItem panelItem, Vector fields, int width,
			int height, boolean isFile) {
		Vector objs = panelItem.getObjects();
		// Unlike readObjectToPanel, the lines vector is not cleared here, so lines are appended to
		// any already present.
		panelItem.setInitValue(width, height);

		int size = objs.size();
		for (int i = 0; i < size; i++) {
			Object obj = objs.get(i);
			JComponent comp = null;
			if (obj instanceof ActivityModel) {
				comp = addActivityInPanel((ActivityModel) obj, fields);
			} else if (obj instanceof ConnLineGuiModel) {
				if (isFile) {
					ConnLineGuiModel line = (ConnLineGuiModel) obj;
					// For file input each line's y and y2 are moved up by 10 before the line is
					// listed.
					line.setY(line.getY() - 10);
					line.setY2(line.getY2() - 10);
				}
				editModel.getLines().add(obj);
				setLine((ConnLineGuiModel) obj, fields);
			}
			if (null != comp) {
				editModel.insertGuiObject(comp.getName(), comp);
			}
		}

	}
	private static ActivityModel saveActivityElement(ActivityGui field, PanelItem panelItem) {
		// Bounds are copied back into the GUI's own model object, with x and y shifted back by 10,
		// and that model is appended to panelItem.
		ActivityModel item = field.getModel();
		item.setFieldGroup(1);
		item.setHeight(new Double(field.getBounds().getHeight()).intValue());
		item.setWidth(new Double(field.getBounds().getWidth()).intValue());
		item.setX(new Double(field.getBounds().getX()).intValue() - 10);
		item.setY(new Double(field.getBounds().getY()).intValue() - 10);
		item.setName(field.getName());
		item.setText(field.getText());
		panelItem.addObject(item);
		return item;
	}
	/**
	 * 
	 * @param field
	 *            InfoGui
	 */
	private static void saveInfoElement(InfoGui field, PanelItem panelItem) {
		infoGuiModel item = field.getModel();
		item.setFieldGroup(1);
		item.setHeight(new Double(field.getBounds().getHeight()).intValue());
		item.setWidth(new Double(field.getBounds().getWidth()).intValue());
		item.setX(new Double(field.getBounds().getX()).intValue() - 10);
		item.setY(new Double(field.getBounds().getY()).intValue() - 10);
		item.setName(field.getName());
		item.setText(field.getText());
		panelItem.addObject(item);
	}
	/**
	 * save the items from gui to Vector
	 * 
	 * @param editModel
	 *            MenuData
	 * @param formitems
	 *            FormFile
	 * @return Vector
	 */
	public static Vector saveObjectToXml(MenuData editModel, FormFile formitems) {
		// Tab 0's object list is emptied and refilled: all lines first, then components in the
		// editor's name order.
		Vector names = editModel.getGuiObjectNameVector();
		Map elements = editModel.getGuiObjectMap();
		Vector items = new Vector(2);
		int size = names.size();
		PanelItem panelItem = formitems.getTab(0);
		panelItem.setWidth(editModel.getWidth());
		panelItem.setHeight(editModel.getHeight());
		panelItem.getObjects().removeAllElements();
		Vector lines = editModel.getLines();
		int count = lines.size();
		for (int i = 0; i < count; i++) {
			ConnLineGuiModel obj = (ConnLineGuiModel) lines.get(i);
			items.add(obj);
			panelItem.addObject(obj);
		}
		for (int i = 0; i < size; i++) {
			String name = String.valueOf(names.get(i));
			IEditElement element = (IEditElement) elements.get(name);
			if (element instanceof ActivityGui) {
				ActivityModel item = saveActivityElement((ActivityGui) element, panelItem);
				// The returned vector holds the lines and activity models; info models go only
				// into panelItem.
				items.add(item);
			} else if (element instanceof InfoGui) {
				saveInfoElement((InfoGui) element, panelItem);
			}
		}
		names = null;
		elements = null;
		return items;
	}
	/**
	 * set all items default location in Gui
	 * 
	 * @param items
	 *            Vector
	 * @param formPanel
	 *            MenuData
	 * @param panelItem
	 *            PanelItem
	 * @param isInsert
	 *            boolean
	 */
	private static void setEditForm(Vector items, MenuData formPanel, PanelItem panelItem, boolean isInsert) {
		int size = items.size();
		int tempX = 0, tempY = 0, tempIndex = 0;
		// Items flow left to right in 48x70 cells. Example with panel width 800, so a limit of
		// 600: x goes 20, 138, 256, 374, 492, 610 at y 60. At x 610, 610+10+48 exceeds 600, so the
		// next item restarts at x 20, y 145.
		for (int i = 0; i < size; i++) {
			int x = 0, y = 0, width = 0, height = 0, index = 0;
			tempIndex++;
			if (x == 0 && y == 0 && (width == 0 || height == 0)) {
				if (width == 0) {
					width = 48;
				}
				if (height == 0) {
					height = 70;
				}
				if (index == 0) {
					index = tempIndex;
				}
				x = tempX;
				if (x == 0) {
					x = 20;
					tempX = x;
				}
				if (tempY == 0) {
					tempY = 60;
				}
				y = tempY;
				if (tempX + 10 + width > formPanel.getWidth() - 200) {
					tempX = 20;
					tempY += 85;
				} else {
					tempX = tempX + 70 + width;
				}
			}
			Object obj = items.get(i);
			if (obj instanceof ConnItem) {
				ConnItem connItem = (ConnItem) obj;
				ConnLineGuiModel lineModel = new ConnLineGuiModel();
				lineModel.setModel(connItem);
				lineModel.setFieldGroup(0);
				lineModel.setHeight(height);
				lineModel.setWidth(width);
				lineModel.setX(x);
				lineModel.setY(y);
				panelItem.addObject(lineModel);

			} else {
				// Every item that is not a ConnItem is cast to ActivityItem, so items must hold
				// only these two types. From initFormXml a ClassCastException ends the loop and is
				// only logged.
				ActivityItem actiItem = (ActivityItem) obj;
				ActivityModel guiModel = new ActivityModel();
				guiModel.setModel(actiItem);
				guiModel.setFieldGroup(0);
				guiModel.setHeight(height);
				guiModel.setWidth(width);
				guiModel.setX(x);
				guiModel.setY(y);
				if (isInsert) {
					// With isInsert the component is also placed on the form straight away;
					// initFormXml passes false, so it only records models.
					ActivityGui comp = addActivityInPanel(guiModel, items);
					formPanel.insertGuiObject(comp.getName(), comp);
				}
				panelItem.addObject(guiModel);
			}
		}

	}
	/**
	 * 
	 * @param item
	 *            ConnLineGuiModel
	 * @param fields
	 *            Vector items
	 */
	private static void setLine(ConnLineGuiModel item, Vector fields) {
		// Binds the line to the first ConnItem with a case-insensitive name match. A default
		// connection has its second text set to an asterisk.
		try {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				Object obj = fields.get(i);
				if (obj instanceof ConnItem) {
					ConnItem aitem = (ConnItem) obj;
					if (aitem.getName().equalsIgnoreCase(item.getName())) {
						item.setModel(aitem);
						break;
					}
				}
			}
			String title = " ";
			if (item.isDefault()) {
				title = "*";
				item.setText2(title);
			}
		} catch (Exception ex) {
			Log.error("addLineInPanel", ex);
		}

	}

}
