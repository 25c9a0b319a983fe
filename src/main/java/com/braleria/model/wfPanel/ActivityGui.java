/*
 * Shows one workflow activity as a 70 by 70 panel: a 48-pixel icon label above an editable,
 * centred text field. setModel stores the ActivityModel, picks and caches an icon from the model's
 * type and its item's run state, and copies the model text into the field. It has to run before
 * getImage or paintMyComponent, which both read the model. setText writes through to the model,
 * and paintMyComponent draws the same icon and text onto a supplied Graphics at the panel's own
 * position. Width and height changes are ignored, and setX and setY move the panel without
 * resizing it.
 */
package com.braleria.model.wfPanel;

import com.braleria.model.formItems.ActivityModel;
import com.braleria.model.panel.IEditElement;
import com.braleria.model.panel.IMenuElement;
import com.braleria.model.panel.iWfItem;
import com.braleria.model.panel.iconFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * doc行事曆的項目圖形化物件
 */ 
public class ActivityGui extends JPanel implements IEditElement,iWfItem,IMenuElement
{
  /**
   * Cached icon; null means getImage chooses it again, which setModel forces by clearing it.
   */
  private ImageIcon m_image = null;
  private JLabel m_iamgeLab    = null;
  private ActivityModel m_model       = null;
  private JTextField m_textLab      = null;
  public ActivityGui()
  {
    m_iamgeLab               = new JLabel();
    m_textLab              = new JTextField();
    setOpaque(false);
    // With no layout manager the two children keep the absolute bounds set below: the icon in the
    // top 48 pixels starting 10 pixels in, and the text field in a 20-pixel strip from y 50 across
    // the full 70-pixel width.
    setLayout(null);
    setPreferredSize(new Dimension(70,70));
    m_iamgeLab.setOpaque(false);
    m_textLab.setOpaque(false);
    m_textLab.setEditable(true);
    m_textLab.setEnabled(true);
    m_iamgeLab.setBounds(10,0,48,48);
    m_textLab.setBounds(0,50,70,20);
    m_textLab.setBorder(null);
    setBackground(Color.white);
    add(m_iamgeLab);
    add(m_textLab);
  }
  
  protected void finalize() throws Throwable
  {
    m_image              = null;
    m_iamgeLab           = null;
    m_textLab            = null;
    super.finalize();
  }
  
  /*****************************************************
   * 初始化圖像
   *****************************************************/
  private ImageIcon getImage()
  {
    if(null == m_image)
    {
      // Requires m_model to be set. The result is cached in m_image, so the icon is chosen once
      // per setModel and a later run-state change keeps that icon.
      int type = m_model.getType();
      String iconName = "";
      int runState = getRunState();
      // Run states 0 and 2 use the plain icons, 1 the -gray ones and 3 the -red ones; within each,
      // types 0 to 5 map to start, manual, router, sub, end and auto.
      if(runState==0)
      {
        if(type == 4)
        {
          iconName = "end_activity48";
        }
        else if(type == 2)
        {
          iconName = "router_activity48";
        }
        else if(type == 1)
        {
          iconName = "manual_activity48";
        }
        else if(type == 0)
        {
          iconName = "start_activity48";
        }
        else if(type == 3)
        {
          iconName = "sub_activity48";
        }
        else if(type == 5)
        {
          iconName = "auto_activity48";
        }
      }
      else if(runState==1)
      {
        if(type == 4)
        {
          iconName = "end_activity48-gray";
        }
        else if(type == 2)
        {
          iconName = "router_activity48-gray";
        }
        else if(type == 1)
        {
          iconName = "manual_activity48-gray";
        }
        else if(type == 0)
        {
          iconName = "start_activity48-gray";
        }
        else if(type == 3)
        {
          iconName = "sub_activity48-gray";
        }
        else if(type == 5)
        {
          iconName = "auto_activity48-gray";
        }
      }
      else if(runState==2)
      {
        if(type == 4)
        {
          iconName = "end_activity48";
        }
        else if(type == 2)
        {
          iconName = "router_activity48";
        }
        else if(type == 1)
        {
          iconName = "manual_activity48";
        }
        else if(type == 0)
        {
          iconName = "start_activity48";
        }
        else if(type == 3)
        {
          iconName = "sub_activity48";
        }
        else if(type == 5)
        {
          iconName = "auto_activity48";
        }
      }
      else if(runState==3)
      {
        if(type == 4)
        {
          iconName = "end_activity48-red";
        }
        else if(type == 2)
        {
          iconName = "router_activity48-red";
        }
        else if(type == 1)
        {
          iconName = "manual_activity48-red";
        }
        else if(type == 0)
        {
          iconName = "start_activity48-red";
        }
        else if(type == 3)
        {
          iconName = "sub_activity48-red";
        }
        else if(type == 5)
        {
          iconName = "auto_activity48-red";
        }
      }
      m_image = iconFactory.getWorkFlowImageIcon(iconName);
    }
    return m_image;
  }
  
  /*****************************************************
   * 到得初始化的物件 m_model
   *****************************************************/
  public ActivityModel getModel()
  {
    return m_model;
  }
  
  /*****************************************************
   * 到得加入到按鈕頁面的主物件,在此即 JLabel
   * @return 到得加入到按鈕頁面的主物件
   *****************************************************/
  public JLabel getMyCompany()
  {
    return m_iamgeLab;
  }
  
  /**
   * Reads the run state from the model's item, falling back to 0, the plain icon set, when there
   * is no model or the model has no item.
   */
  private int getRunState()
  {
    if(null != m_model)
    {
      if(null != m_model.getItem())
      {
        return m_model.getItem().getRunState();
      }
    }
    return 0;
  }
  
  public int getTabIndex()
  {
    return 0;
  }
  
  public String getText()
  {
    return m_textLab.getText();
  }
  
  /*****************************************************
   * 畫控件
   *****************************************************/
  public void paintMyComponent(Graphics g)
  {
    ImageIcon iamge = getImage();
    Image miamge = iamge.getImage();
    // Clears and whitens the panel's rectangle at the panel's own x and y, so the drawing lands
    // where the panel sits only when g uses the parent's coordinates.
    g.clearRect(getX(),getY(),getWidth(),getHeight());
    g.setColor(Color.white);
    g.fillRect(getX(),getY(),getWidth(),getHeight());
    setBounds(getX(),getY(),getWidth(),getHeight());
    if(miamge != null)
    {
      Rectangle mrect = new Rectangle(getSize());
      double scaleX = getWidth() * 1.0/miamge.getWidth(null);
      double scaleY = 0;
      scaleY  = getHeight() * 1.0/miamge.getHeight(null);
      Graphics2D g2D = (Graphics2D)g;
      g2D.translate(scaleX,scaleY);
      // Stretches the icon to fill the whole panel rectangle rather than its 48-pixel label size.
      g2D.drawImage(miamge,getX(),getY(),getWidth(),getHeight(),null);
      g2D.translate(-scaleX,-scaleY);
    } 
    Graphics2D g2 = (Graphics2D)g;
    Color oldColor = g2.getColor();
    Font old = g2.getFont();
    g2.setColor(Color.black);
    g2.setFont(getFont());
    String title = getText();
    char[] titls = title.toCharArray();
    // Centring assumes every character is as wide as one sample character: for a 3-character title
    // at 12 pixels each, width is 36, and on a 70-pixel panel offsetX is (70-36)/2 = 17.
    int charWidth = g.getFontMetrics().stringWidth("\u5f00");
    int width = title.length()*charWidth;
    int offsetX = (getWidth()-width)/2;
    // The baseline sits half a font size below the vertical middle, and the text is drawn after
    // the image, so it appears on top of it.
    g.drawChars(titls,0,titls.length,getX()+offsetX,getY()+getHeight()/2+getFont().getSize()/2);
    // Restores the caller's font and colour so later painting on the same Graphics is unaffected.
    g2.setFont(old);
    g2.setColor(oldColor);
  }
  
  /*****************************************************
   * 固定大小,不改變高度
   *****************************************************/
  public void setHeight(int height)
  {
  }
  /*****************************************************
   * 設置可視的編輯對象
   * @param value 
   *****************************************************/
  public void setModel(ActivityModel value)
  {
    m_model = value;
    // Clearing the cache makes getImage pick the icon for the new model's type and run state;
    // value must be non-null because its text is read next.
    m_image = null;
    m_iamgeLab.setIcon(getImage());
    m_textLab.setHorizontalAlignment(JTextField.CENTER);
    m_textLab.setText(value.getText());
  }
  
  public void setTabIndex(int value)
  {
  }
  
  public void setText(String value)
  {
    if(null != m_model)
    {
      m_model.setText(value);
    }
    // With a model, the field shows what the model holds after the update, so both stay in step;
    // without one, it shows value directly.
    m_textLab.setText(null != m_model ? m_model.getText() : value);
  }
  
  /**
   * Width is fixed as well; callers resizing through this interface leave the panel's bounds
   * untouched.
   */
  public void setWidth(int Width)
  {
  }
  
  public void setX(int x)
  {
    // Only the position changes; width and height stay as they are.
    setBounds(x,getY(),getWidth(),getHeight());
  }
  
  public void setY(int Y)
  {
    setBounds(getX(),Y,getWidth(),getHeight());
  }
}
