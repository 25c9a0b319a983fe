/*
 * A bill form field built on EditField. It adds a save-before-action flag and a check group
 * number, always marks itself as a bill field, and reports zero width unless selected and shown.
 * save and saveDefault write the field through BillDB.saveField and then move state 0 or 1 to 3.
 * cloneMe copies inherited state and these extra values into a new instance, and setWidth prints
 * some width changes to standard output.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.BillDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.inputData.BarCodeModels;

public class BillEditField
	extends EditField
{
    private boolean m_isSaveBeforeAction;
    private int m_lngCheckGroup = 0;
    /**
     * Everything except isWebEdit, isDesign, isSaveBeforeAction and lngCheckGroup goes to the
     * superclass; this body handles those four.
     */
    public   BillEditField(int idKey, int idBill, String name, String title,
                           boolean isshow,
                           int lngshoworder, boolean isfix,
                           int width, String forma, int ailgn, int idtypefield,
                           int lngorder, boolean isdesc,
                           String fieldname, int lngtotal,boolean iskey,
                           String  valeExpress, int lngOtherTotal, int lngFieldLocal, String extChar, String ColumName,String Maxvalue, String Minvalue,String DefalutValue,String Message,int Decimes,boolean isForbid,boolean isLnkMaskKey,
        int TableIndex,String lists,int RefType,int idRef,String condition,String RefFieldName,boolean isOnlyRead,int fieldLenght,int idGroupField,String visibleLogic,String EnableLogic,String memo,String vFormat,String refObject,int lngRefGroup,
        String maxExpress,String minExpress,boolean isUnique,String UniqueCondition, boolean isNum,
        String  RefFieldBatch,boolean isCanSetDefault,int   idSystem,int       idSystemRef,int idReffieldID,boolean      isAutoRepeat,boolean isFontColor, String colorCondition,boolean   IsWholeRow,int lngCheckGroup,
        boolean isCanAdvFind,boolean isCheckAddRef, boolean isSaveBeforeAction, int lngRowNum, int lngColNum, int lngRowWidth, int lngColWidth,int treeeID,int idSystemTree,String GroupTitle,boolean isWebEdit,boolean isRefEdit,boolean isDesign,
                           boolean isInputLoad,  String table, String column, String content)
  {
        super(idKey,idBill,   name,   title,
            isshow,
        lngshoworder, isfix,
         width,   forma,   ailgn,   idtypefield,
        lngorder,       isdesc,
        fieldname,  lngtotal, iskey,
         valeExpress,   lngOtherTotal, lngFieldLocal,   extChar,   ColumName,  Maxvalue,   Minvalue, DefalutValue,Message,
         Decimes  , isForbid,  isLnkMaskKey,
        TableIndex, lists,RefType, idRef, condition, RefFieldName, isOnlyRead, fieldLenght, idGroupField, visibleLogic,EnableLogic,memo,vFormat,refObject,lngRefGroup,
        maxExpress,  minExpress, isUnique, UniqueCondition, isNum,
        isCanSetDefault,   idSystem,idSystemRef,idReffieldID,isAutoRepeat,isFontColor, colorCondition, IsWholeRow,isCanAdvFind,
        isCheckAddRef, lngRowNum,   lngColNum,  lngRowWidth,lngColWidth,treeeID,idSystemTree,GroupTitle,isRefEdit,RefFieldBatch,isInputLoad,table,column,content      );
      m_isSaveBeforeAction = false;
      m_isSaveBeforeAction = isSaveBeforeAction;
      m_lngCheckGroup= lngCheckGroup;
      setWebEdit(isWebEdit);
      // Outside design mode a field local value of 3 becomes 0; in design mode it is left as is.
      if (isDesign==false)
      {

          if(this.getFieldLocal()==3)
          {
              this.setFieldLocal(0);
          }
      }
      this.setBill(true);
  }

public BillEditField cloneMe() {
      // The copy starts from the no-argument constructor and is filled by cloneMeToNew;
      // RefFieldBatch, web edit and the bill flag are then set explicitly.
      BillEditField newField = new BillEditField();
      super.cloneMeToNew(newField);
      newField.m_isSaveBeforeAction = m_isSaveBeforeAction;
      newField.setRefFieldBatch(this.getRefFieldBatch());
      newField.m_lngCheckGroup = m_lngCheckGroup;
      newField.setWebEdit(this.isWebEdit());
      newField.setBill(true);

    return newField;
  }

    public int getLngCheckGroup()
    {
        return  m_lngCheckGroup  ;
    };
    public BillEditField() {
        this.m_isSaveBeforeAction = false;
    }

    @Override
	public int getWidth() {
        // Unselected or hidden fields report width 0, while the stored width stays as it was for
        // when they are shown again.
        if (isSelect() && isShow() ) {
            return super.getWidth();
        }
        else {
            return 0;
        }
    }

    public boolean isBarCode() {

        return BarCodeModels.isBarcodeField(this.getKeyID(), this.getSystemID());
    }

    public boolean isSaveBeforeAction() {
          return m_isSaveBeforeAction;
     }

 	//保存
  public void save() throws
      SQLStatementException {
    try {
         BillDB.saveField(this);
      // States 0 and 1 become 3 once the save returns, any other state is kept, and if saveField
      // throws the state is not changed.
      if (this.getState()== 1    || this.getState() == 0) {
             super.setState(3);
      }
    }
    catch (SQLStatementException e) {
      throw e;
    }
  };


  //保存
  public void saveDefault() throws
      SQLStatementException {
    try {
        // Does nothing when the field may not set a default; getValue() must be non-null, since
        // its text becomes the default.
        if (!this.isCanSetDefault()) {
            return;
        }
        this.setDefalut(getValue().toString());
        // State 1 is set before saving so the check after saveField moves it to 3.
        this.setState(1);
        BillDB.saveField(this);
      if (this.getState()== 1    || this.getState() == 0) {
             super.setState(3);
      }
    }
    catch (SQLStatementException e) {
      throw e;
    }
  };



  public void setLngCheckGroup(int value)
        {
             m_lngCheckGroup = value;
        };
  public void setSaveBeforeAction(boolean value)
  {
      m_isSaveBeforeAction=value;
  }
  @Override
public void setWidth(int value) {
      // A width of 80 set to 120 prints the title with both widths. Changing from 0 or from 50, or
      // setting the same value, prints nothing. The width is stored in every case.
      if(super.getWidth()>0 &&  super.getWidth()!=value   && super.getWidth() !=50)
      {
          String temp="";
          StringBuffer t=new StringBuffer(getTitle());
          t.append("宽度改变从").append(super.getWidth()).append("到").append(value);
          temp=t.toString();
          System.out.println(temp);
      }
    super.setWidth(value);
  }



}
