/*
 * A Swing label that draws one menu entry of the layout editor: a background image stretched to
 * its bounds and grayed when disabled, an optional centered title, and outside run mode a
 * file-count badge. Once setModel is called, most properties go to the MenuImageItem model and its
 * MainListItem record. The local fields are used only while no model is set. setBackImage loads
 * the picture and decides whether it is drawn. paintComponent draws onto the component itself, and
 * paintMyComponent draws the same content at the component's position.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.formItems.MenuImageItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class MenuGuiElement extends labelElement implements IEditElement, IMenuElement {

  /**
   * Returned by getIconName only while no model is set.
   */
  private String m_iconName = null;

  private Image m_image = null;

  private String m_imageName = null;

  /**
   * True only when setBackImage found the image file; the image is drawn only then.
   */
  private boolean m_isHaveFile;

  private boolean m_isRun;

  private boolean m_isShowTitle;

  private MenuImageItem m_model;

  private int m_tabIndex;
  // 标题
  private String m_text;

  /**
   * 按指定位置和大小创建菜单控件
   * 
   * @param x
   * @param y
   * @param width
   * @param height
   */
  public MenuGuiElement(int x, int y, int width, int height) {
    this();

    // A zero width or height falls back to a 100 by 100 box.
    if (0 == width || 0 == height) {
      width = 100;
      height = 100;
    }

    setBounds(x, y, width, height);
    // This goes through setText, so the placeholder title is stored only while titles are shown.
    this.setText("Image");

    this.setOpaque(false);
  }

  public MenuGuiElement() {

    m_iconName = null;
    m_tabIndex = 0;
    m_text = "";
    m_model = null;
    m_isRun = false;
    m_isHaveFile = false;
    m_isShowTitle = true;
    // Until setBackImage runs, the image is the default ant icon from iconFactory, but nothing is
    // drawn until a file has been found.
    m_image = iconFactory.getUserFileImageIcon("ant").getImage();

  }

  @Override
  protected void finalize() throws Throwable {
    m_image = null;
    super.finalize();
  }

  public String getHref() {
    // Needs a model with a record, as do the href, short-title, icon and menu-type setters.
    return m_model.getItem().getHref();
  }

  public String getIconName() {

    if (null != m_model) {
      return m_model.getItem().getIconName(); // 可加图标
    }
    return m_iconName;
  }

  private static String getImageFileName(int menuStyle) {
    // Styles below 2 give null, so setTypeMenu keeps the current image; any other style that
    // matches no constant gets Function.png.
    if (menuStyle < 2) {
      return null;
    }

    StringBuffer iamgeFile = new StringBuffer(MenuDataUtil.getMenuImagePath());
    iamgeFile.append("Function.png");

    if (menuStyle == DataSourceConstant.MENU_REPORT) {
      iamgeFile = new StringBuffer(MenuDataUtil.getMenuImagePath());
      iamgeFile.append("Report.png");
    } else if (menuStyle == DataSourceConstant.MENU_BASE) {
      iamgeFile = new StringBuffer(MenuDataUtil.getMenuImagePath());
      iamgeFile.append("Base.png");
    } else if (menuStyle == DataSourceConstant.MENU_PROCESS) {
      iamgeFile = new StringBuffer(MenuDataUtil.getMenuImagePath());
      iamgeFile.append("process.png");
    } else if (menuStyle == DataSourceConstant.MENU_SINGLE) {
      iamgeFile = new StringBuffer(MenuDataUtil.getMenuImagePath());
      iamgeFile.append("single.png");
    }

    return iamgeFile.toString();

  }

  public String getImageName() {
    return this.m_imageName;
  }

  public MenuImageItem getModel() {
    return this.m_model;
  }

  public String getShortTitle() {
    return m_model.getItem().getShortTitle();
  }

  public int getTabIndex() {
    return m_tabIndex;
  }

  @Override
  public String getText() {
    // A hidden title reads as an empty string, which makes paintMyComponent skip the text;
    // getText2 returns the stored text either way.
    if (isShowTitle()) {
      return m_text;
    }

    return "";

  }

  public String getText2() {
    return m_text;
  }

  // 将图片转为灰度后绘制
  private void grayImage(int scaleX, int scaleY, Graphics2D g2D2, Rectangle r, int x1, int y1,
                         int width1, int height1) {
    // Draws the image into an ARGB buffer the size of the component, converts that buffer to gray
    // in place, then copies it to the target rectangle.
    ColorConvertOp cco = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
    AffineTransform tx = new AffineTransform();
    tx.scale(scaleX, scaleY);
    BufferedImage outImg = new BufferedImage(this.getWidth(), this.getHeight(),
                                             BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = outImg.createGraphics();
    g2d.drawImage(m_image, r.x, r.y, r.width, r.height, null);
    g2d.dispose();
    cco.filter(outImg, outImg);
    g2D2.drawImage(outImg, x1, y1, width1, height1, null);

  }

  /**
   * 是否显示标题
   * 
   * @return
   */
  public boolean isShowTitle() {
    // When a model is set, its flag overrides the local one.
    if (null != m_model) {
      return m_model.isShowTitle();
    }
    return m_isShowTitle;
  }

  @Override
  protected void paintComponent(Graphics g) {

    // Without a found file nothing is cleared or drawn here, which leaves only the badge and the
    // label's own painting.
    if (m_isHaveFile) {

      g.clearRect(getX(), getY(), getWidth(), getHeight());

      if (m_image != null) {
        Rectangle r = new Rectangle(this.getSize());

        // Each scale is component size over image size; for example, a 120 by 50 box with a 60 by
        // 25 image gives 2.0 both ways.
        double scaleX = this.getWidth() * 1.0d / (double) m_image.getWidth(null);
        double scaleY = this.getHeight() * 1.0d / (double) m_image.getHeight(null);
        Graphics2D g2D = (Graphics2D) g;

        if (!isEnabled()) {
          // The gray path takes the truncated scale plus one, which is 3 in the example above.
          int sx = new Double(scaleX).intValue() + 1;
          int sy = new Double(scaleY).intValue() + 1;

          grayImage(sx, sy, g2D, r, r.x, r.y, r.width, r.height);
        } else {
          // The shift by the scale values is undone right after drawing, so the badge and the
          // label drawn later use the normal origin.
          g2D.translate(scaleX, scaleY);
          // render with basic scaling
          g2D.drawImage(m_image, r.x, r.y, r.width, r.height, null);
          g2D.translate(-scaleX, -scaleY);
        }

      }

    }

    // 文件数量
    if (null != getModel()) {
      // 如果在运行状态不显示文件数量信息
      if (!m_isRun && null != getModel().getItem()) {
        // Draws file=N near the top right. Its width is estimated as length times the width of f:
        // file=12 with f 4 pixels wide takes 28 pixels.
        int count = getModel().getItem().getFileCount();
        if (count > 0) {

          Graphics2D g2 = (Graphics2D) g;

          Font old = g2.getFont();

          g2.setFont(new Font("宋体", Font.PLAIN, 12));

          String title = new StringBuffer("file").append("=").append(count).toString();
          char[] titls = title.toCharArray();

          int w = g.getFontMetrics().stringWidth("f");
          int width = title.length() * w;

          g.drawChars(titls, 0, titls.length, this.getWidth() - width, 10);

          g2.setFont(old);

        }
      }

    }

    // The label's own painting runs last, on top of the image and the badge.
    super.paintComponent(g);

  }

  public void paintMyComponent(Graphics g) {

    // Drawing is offset by getX and getY, so the Graphics is taken to use the parent's
    // coordinates; the area is filled white first.
    if (m_isHaveFile) {
      g.clearRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());

      g.setColor(Color.white);

      g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());

      this.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
      if (m_image != null) {
        Rectangle r = new Rectangle(this.getSize());

        double scaleX = this.getWidth() * 1.0d / (double) m_image.getWidth(null);
        double scaleY = 0;
        scaleY = this.getHeight() * 1.0d / (double) m_image.getHeight(null);
        Graphics2D g2D = (Graphics2D) g;

        if (!isEnabled()) {
          int sx = new Double(scaleX).intValue() + 1;
          int sy = new Double(scaleY).intValue() + 1;
          grayImage(sx, sy, g2D, r, this.getX(), this.getY(), this.getWidth(), this.getHeight());

        } else {
          g2D.translate(scaleX, scaleY);
          // render with basic scaling
          g2D.drawImage(m_image, this.getX(), this.getY(), this.getWidth(), this.getHeight(), null);
          g2D.translate(-scaleX, -scaleY);
        }

      }
    }

    String title = this.getText();
    char[] titls = title.toCharArray();

    // An empty or hidden title ends painting after the image.
    if (titls.length == 0) {

      return;
    }

    Graphics2D g2 = (Graphics2D) g;

    Color oldColor = g2.getColor();

    Font old = g2.getFont();

    g2.setColor(Color.black);

    g2.setFont(this.getFont());

    // The text width is estimated as length times the width of the first character. A 120 wide box
    // showing Sales, with S 8 pixels wide, gives width 40 and offset 40. The baseline sits half a
    // font size below the middle.
    int w = g.getFontMetrics().stringWidth(String.valueOf(titls[0]));
    int width = title.length() * w;

    int offsetX = (this.getWidth() - width) / 2;

    g.drawChars(titls, 0, titls.length, this.getX() + offsetX, this.getY() + this.getHeight() / 2
                                                             + this.getFont().getSize() / 2);

    // 恢复字题和颜色
    g2.setFont(old);
    g2.setColor(oldColor);

  }

  public void setBackImage(String imagePath) {

    String tempDir = SystemEnv.getUserDir();
    // A path under the user directory is stored relative to it, separator included; with user dir
    // /app, /app/UpLoadPath/x.png becomes UpLoadPath/x.png.
    if (imagePath.startsWith(tempDir)) {
      imagePath = imagePath.substring(tempDir.length() + 1);
    }

    m_imageName = imagePath;

    // The path must not be null. A blank path clears the image but leaves the found-file flag as
    // it was.
    if (imagePath.trim().length() == 0) {
      m_image = null;
      return;
    }

    File file = new File(imagePath);
    // A relative path that is not found from the working directory is tried again under the user
    // directory.
    if (!file.exists()) {
      imagePath = tempDir + "/" + imagePath;
      file = new File(imagePath);
    }

    m_isHaveFile = file.exists();

    // The icon is loaded even when no file was found; the flag still stops it from being painted.
    ImageIcon temp = new ImageIcon(imagePath);
    if (temp != null) {
      m_image = temp.getImage();
    }

  }

  public void setHref(String value) {
    m_model.getItem().setHref(value);
  }

  public void setIconName(String value) {
    m_iconName = value;
    // 模型图标
    m_model.getItem().setIconName(value);
  }

  public void setModel(MenuImageItem value) {
    this.m_model = value;
  }

  /**
   * 在运行状态
   * 
   * @param value
   */
  public void setRun(boolean value) {
    this.m_isRun = value;
  }

  public void setShortTitle(String value) {
    m_model.getItem().setShortTitle(value);
  }

  /**
   * 是否显示标题
   * 
   * @param value
   */
  public void setShowTitle(boolean value) {
    // Both the model and the local flag change, so isShowTitle gives the same answer with or
    // without a model.
    if (null != m_model) {
      m_model.setShowTitle(value);
    }
    m_isShowTitle = value;
  }

  public void setTabIndex(int value) {
    this.m_tabIndex = value;
  }

  public void setText(String value) {
    // While titles are hidden the call is ignored entirely: it neither stores the text nor renames
    // the record.
    if (isShowTitle()) {
      m_text = value;

      if (null != m_model && null != m_model.getItem()) {
        m_model.getItem().setTitle(value);
      }

    }
  }

  /**
   * Unlike setText, this always stores the text and renames the record, and it also centers the
   * label.
   */
  public void setText2(String value) {

    // 保存公有值实体
    m_text = value;

    if (null != m_model && null != m_model.getItem()) {
      m_model.getItem().setTitle(value);
    }

    this.setHorizontalAlignment(SwingConstants.CENTER);

  }

  public void setText3(String value) {

    // 显示但不改变公有值实体
    m_text = value;
    this.setHorizontalAlignment(SwingConstants.CENTER);

  }

  public void setTypeMenu(int value) {
    // 模型菜单形式

    m_model.getItem().setTypeOperation(value);
    // Changing the menu type also enables the element, so a grayed image is drawn in color again.
    this.setEnabled(true);

    String iamgeFile = MenuGuiElement.getImageFileName(value);
    if (null != iamgeFile) {
      this.setBackImage(iamgeFile);
    }

  }

}
