/*
 * Static helpers that turn a list of MainListItem records into a menu layout. initFormXml builds a
 * new tab 0 with one MenuImageItem per record, placed on a grid. readObjectToPanel walks a loaded
 * tab, creating a MenuGuiElement for each image item and collecting the line items. It then places
 * the records that no image item covered. An image item is tied to its record when the image name
 * matches the record's type code, ignoring case.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.LineItem;
import com.braleria.model.formItems.MenuImageItem;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.TrunLineItem;
import com.braleria.model.mainModel.MainListItem;

import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;

public class MenuDataUtil {

  /**
   * 添加菜单控件
   * 
   * @param motion
   * @param fields
   * @param isRun
   * @return
   */
  public static MenuGuiElement addMenuInPanel(MenuImageItem motion, Vector fields, boolean isRun) {

    // Exceptions during setup are logged and the element is still returned, possibly with only
    // some properties set.
    MenuGuiElement temp = new MenuGuiElement();
    try {

      // The model is linked to its record before the component reads it, so later title and icon
      // edits on the element reach that record.
      setItemModel(motion, fields);

      temp.setModel(motion);

      temp.setBounds(motion.getX(), motion.getY(), motion.getWidth(), motion.getHeight());
      temp.setName(motion.getName());
      temp.setEnabled(motion.isEnable());
      // 读取文件
      temp.setBackImage(motion.getImageFile());
      // setText3 shows the stored text without writing it back to the record's title.
      temp.setText3(motion.getText());

      temp.setRun(isRun);

    } catch (Exception ex) {
      Log.error("addImageInPanel", ex);
    }
    return temp;

  }

  public static String getGuiImagePath() {
    String tempDir = SystemEnv.getUserDir();
    return tempDir + "/" + "UpLoadPath/guiImage/";
  }

  public static String getMenuIConPath() {
    String path = "/UpLoadPath/MenuModel/menu";

    String s = SystemEnv.getUserDir() + path;
    File reportfiles = new File(s);
    // Creates the menu folder on first use; mkdir makes only the last level, so its parent folders
    // must already exist.
    if (!reportfiles.exists() || !reportfiles.isDirectory()) {
      reportfiles.mkdir();
    }
    return s;
  }

  public static String getMenuImagePath() {
    String path = "UpLoadPath/MenuModel/image/";

    // A relative path; MenuGuiElement.setBackImage resolves it against the working directory, or
    // else under the user directory.
    return path;
  }

  /**
   * 初始化显示
   */
  @SuppressWarnings("unchecked")
  public static void initFormXml(Vector dataItems, FormFile formitems2, MenuDataSimple formPanel) {

    PanelItem tab = null;

    try {
      tab = new PanelItem();
      tab.setTabNo(0);

      formitems2.addTabObject(tab);

      // With is_add false only the stored MenuImageItem entries are made here; the components are
      // created later by readObjectToPanel.
      setEditForm(dataItems, formPanel, tab, false);

      tab = null;

    } catch (Exception ex) {
      Log.error("initFormXml", ex);
    } finally {
      tab = null;
    }
  }

  /**
   * 从公文中读取控件的简单数据
   * 
   * @param formPanel
   * @param tab2
   * @param dataItems
   *          MainListItem item
   * @param isRun
   *          是否在运行模式
   */
  @SuppressWarnings("unchecked")
  public static void readObjectToPanel(MenuDataSimple formPanel, PanelItem tab2, Vector dataItems,
                                       boolean isRun) {

    // 读取控件，生成相应控件
    Vector temps = tab2.getObjects();
    int size = temps.size();

    Vector inPanel = new Vector(2);

    formPanel.getLines().removeAllElements();

    for (int i = 0; i < size; i++) {

      Object itemobj = temps.get(i);

      JComponent field = null;

      // Each image item gets a component, and the record it links to is remembered so that
      // setNoInPanel skips it; straight and turning lines both go to the page's line list.
      if (itemobj instanceof MenuImageItem) {

        field = addMenuInPanel((MenuImageItem) itemobj, dataItems, isRun);
        MenuGuiElement temp = (MenuGuiElement) field;
        inPanel.add(temp.getModel().getItem());
      } else if (itemobj instanceof TrunLineItem) {
        // 转线
        formPanel.getLines().add(itemobj);
      } else if (itemobj instanceof LineItem) {
        // 直线
        formPanel.getLines().add(itemobj);
      }

      // Only image items produce a component, so only they are registered by name.
      if (null != field) {
        // 加入控件和名字
        formPanel.insertGuiObject(field.getName(), field);
      }

    }

    // Records that no stored image item covered, for example one whose type code matches no image
    // name, are placed and shown now.
    setNoInPanel(inPanel, dataItems, tab2, formPanel);

  }

  /**
   * 重新加入所有的模块项目，
   * 
   * @param dataItems
   * @param formPanel
   * @param tab
   * @param is_add
   */
  @SuppressWarnings("unchecked")
  private static void setEditForm(Vector dataItems, MenuDataSimple formPanel, PanelItem tab,
                                  boolean is_add) {
    int size = dataItems.size();
    int width, height;
    int index = 0;
    int tempX = 0, tempY = 0;

    int tempIndex = 0;

    // Size and position start at zero on each pass, so every record gets a 120 by 50 box, laid out
    // from (20,20) with boxes 150 apart. After a box is placed at x, the row wraps when x+130
    // exceeds the page width minus 120. On the default 760 page the boxes sit at x 20, 170, 320,
    // 470 and 620, and the next row starts at (20,85).
    for (int i = 0; i < size; i++) {

      MainListItem itemmodel = (MainListItem) dataItems.get(i);

      int x = 0;
      int y = 0;
      width = 0;
      height = 0;

      index = 0;
      tempIndex++;
      if (x == 0 && y == 0 && (width == 0 || height == 0)) {
        if (width == 0) {
          width = 120;
        }
        if (height == 0) {
          height = 50;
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
          tempY = 20;
        }
        y = tempY;
        // 超出面板宽度时换行
        if (tempX + 10 + width > formPanel.getWidth() - 120) {
          tempX = 20;
          tempY += 65;
        } else {
          tempX = tempX + 30 + width;
        }

      }

      // 加入
      MenuImageItem imageEdit = new MenuImageItem();
      imageEdit.setMainListItem(itemmodel);

      imageEdit.setName(itemmodel.getTypeCode());
      imageEdit.setText(itemmodel.getTitle());
      imageEdit.setFieldGroup(0);
      imageEdit.setHeight(height);
      imageEdit.setWidth(width);
      imageEdit.setX(x);
      imageEdit.setY(y);
      StringBuffer iamgeFile = new StringBuffer();
      String path = MenuDataUtil.getMenuImagePath();
      // System records get System.png and module records get Module.png; any other record gets
      // Function.png unless its operation type selects the report, base, process or single icon.
      if (itemmodel.isSystem()) {
        iamgeFile = new StringBuffer(path);
        iamgeFile.append("System.png");
      } else if (itemmodel.isType()) {
        iamgeFile = new StringBuffer(path);
        iamgeFile.append("Module.png");

      } else {
        iamgeFile = new StringBuffer(path);
        iamgeFile.append("Function.png");
        int typeMenu = itemmodel.getTypeOperation();
        if (typeMenu == DataSourceConstant.MENU_REPORT) {
          iamgeFile = new StringBuffer(path);
          iamgeFile.append("Report.png");
        } else if (typeMenu == DataSourceConstant.MENU_BASE) {
          iamgeFile = new StringBuffer(path);
          iamgeFile.append("Base.png");
        } else if (typeMenu == DataSourceConstant.MENU_PROCESS) {
          iamgeFile = new StringBuffer(path);
          iamgeFile.append("process.png");
        } else if (typeMenu == DataSourceConstant.MENU_SINGLE) {
          iamgeFile = new StringBuffer(path);
          iamgeFile.append("single.png");
        }

      }

      String userDir = System.getProperty("user.dir");

      userDir = userDir + "/" + iamgeFile;

      imageEdit.setImageFile(iamgeFile.toString());
      // With is_add the component is also created in run mode and registered, because the page is
      // already being shown.
      if (is_add) {
        MenuGuiElement field = addMenuInPanel(imageEdit, dataItems, true);
        formPanel.insertGuiObject(field.getName(), field);

      }

      // The item is added to the tab in both modes so that it is stored with the layout.
      tab.addObject(imageEdit);

    }

  }

  @SuppressWarnings("unchecked")
  private static void setItemModel(MenuImageItem motion, Vector fields) {

    if (null == fields) {
      return;
    }

    String itemName = motion.getName();

    int size = fields.size();

    for (int i = 0; i < size; i++) {
      MainListItem itemmodel = (MainListItem) fields.get(i);
      // The first record whose type code matches the name, ignoring case, wins; its geometry is
      // overwritten from the stored image item so that both agree.
      if (itemmodel.getTypeCode().equalsIgnoreCase(itemName)) {

        motion.setMainListItem(itemmodel);

        itemmodel.setX(motion.getX());
        itemmodel.setY(motion.getY());
        itemmodel.setWidth(motion.getWidth());
        itemmodel.setHeight(motion.getHeight());

        break;
      }
    }

  }

  /**
   * 重新加入所有的模块项目，
   * 
   * @param inPanel
   * @param dataItems
   * @param tab
   * @param formPanel
   */
  @SuppressWarnings("unchecked")
  private static void setNoInPanel(Vector inPanel, Vector dataItems, PanelItem tab,
                                   MenuDataSimple formPanel) {

    int size = dataItems.size();

    Vector temps = new Vector(2);

    for (int i = 0; i < size; i++) {

      Object obj = dataItems.get(i);

      // contains uses equals, so a record counts as placed when it equals the record bound to any
      // image item.
      if (!inPanel.contains(obj)) {
        temps.add(obj);
      }

    }

    try {
      // New boxes are placed again from (20,20), without regard to positions already stored in the
      // tab.
      setEditForm(temps, formPanel, tab, true);
      tab = null;
    } catch (Exception ex) {
      Log.error("initFormXml", ex);
    } finally {
      tab = null;
    }

  }

}
