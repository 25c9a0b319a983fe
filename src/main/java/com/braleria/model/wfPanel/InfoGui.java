/*
 * Shows an information item as a 200 by 100 panel with a read-only centred title field on top and
 * a word-wrapping, editable text area in a scroll pane below. setModel copies the model's title
 * and text into the two parts. setText keeps the model and the text area in step, while getText
 * reads the text area only. setWidth and setHeight resize the panel and recompute both children
 * from the new size; setX and setY only move it.
 */
package com.braleria.model.wfPanel;

import com.braleria.model.baseGui.AJScrollPane;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.formItems.infoGuiModel;
import com.braleria.model.panel.IEditElement;
import com.braleria.model.panel.iWfItem;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * doc信息類型
 */ 
public class InfoGui extends FPanel implements IEditElement,iWfItem
{
  private infoGuiModel m_model       = null;
  private JTextField m_textLab      = null;
  private JScrollPane jsp     = null;
  
  private JTextArea m_memoText    = null;
  public InfoGui()
  {
    m_textLab              = new JTextField();
    m_memoText             = new JTextArea(2,25);
    jsp = new AJScrollPane();
    setOpaque(false);
    // Null layout: the title takes the top 20 pixels and the scroll pane the 75 below it, both 195
    // wide inside the 200-pixel panel.
    setLayout(null);
    setPreferredSize(new Dimension(200,100));
    m_textLab.setEditable(false);
    m_memoText.setEditable(true);
    m_memoText.setEnabled(true);
    m_memoText.setLineWrap(true);
    m_memoText.setWrapStyleWord(true);
    m_textLab.setBounds(2,2,195,20);
    jsp.setBounds(2,23,195,75);
    // The text area is the scroll pane's view, so long text scrolls inside the pane instead of
    // growing the panel.
    jsp.getViewport().add(m_memoText);
    m_memoText.setBounds(0,0,195,75);
    setBackground(Color.BLACK);
    add(m_textLab);
    add(jsp);
  }
  
  protected void finalize() throws Throwable
  {
    m_memoText           = null;
    m_textLab            = null;
    super.finalize();
  }
  
  public String getImageName()
  {
    return "InfoGui";
  }
  
  /*****************************************************
   * 到得初始化的物件 m_model
   * @return infoGuiModel 信息類控件的初始數據
   *****************************************************/
  public infoGuiModel getModel()
  {
    return m_model;
  }
  
  /*****************************************************
   * 到得加入到按鈕頁面的主物件,在此即標題 JTextField
   * @return 到得加入到按鈕頁面的主物件
   *****************************************************/
  public JTextField getMyCompany()
  {
    return m_textLab;
  }
  
  public int getTabIndex()
  {
    return 0;
  }
  
  public String getText()
  {
    return m_memoText.getText();
  }
  
  
  /*****************************************************
   * 設置高度,並調整標題和文本區的大小
   * @param height 高度
   *****************************************************/
  public void setHeight(int height)
  {
    setBounds(getX(),getY(),getWidth(),height);
    m_textLab.setBounds(2,2,getWidth()-5,20);
    // Children follow the new height: for height 150 the scroll pane sits at y 22 and is 125 tall,
    // with widths 5 pixels under the panel's width.
    jsp.setBounds(2,22,getWidth()-5,height-25);
    m_memoText.setBounds(0,0,getWidth()-5,height-25);
  }
  /*****************************************************
   * 設置可視的編輯對象
   * @param value infoGuiModel 信息類控件的初始化數據
   *****************************************************/
  public void setModel(infoGuiModel value)
  {
    m_model = value;
    m_textLab.setHorizontalAlignment(JTextField.CENTER);
    // value must be non-null; the title goes into the read-only field and the body text into the
    // editable area.
    m_textLab.setText(value.getTitle());
    m_memoText.setText(value.getText());
  }
  
  public void setTabIndex(int value)
  {
  }
  
  public void setText(String value)
  {
    if(null != m_model)
    {
      // The model keeps the same text as the text area, which getText reads.
      m_model.setText(value);
    }
    m_memoText.setText(value);
  }
  
  public void setWidth(int Width)
  {
    setBounds(getX(),getY(),Width,getHeight());
    m_textLab.setBounds(2,2,Width-5,20);
    // getWidth already returns Width here because setBounds ran first; for Width 300, both title
    // and scroll pane become 295 wide.
    jsp.setBounds(2,22,getWidth()-5,getHeight()-25);
    m_memoText.setBounds(0,0,getWidth()-5,getHeight()-25);
  }  
  
  public void setX(int x)
  {
    setBounds(x,getY(),getWidth(),getHeight());
  }
  
  public void setY(int Y)
  {
    setBounds(getX(),Y,getWidth(),getHeight());
  }
}
