/*
 * Turns a scanned barcode into values for a bill's fields. The constructor loads barcode rules
 * only when the bill declares barcodes, and it drops an empty rule set, so every lookup then
 * answers false or null. A rule matches an input when its field ID matches, its trimmed prefix
 * starts the input and is shorter than it, and its barcode length equals the input length. Explain
 * takes the first matching rule, cuts each part out by position, converts it by data type and
 * passes it to BillEditModel.loadBarcodeValue.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.inputData.BarCodeModel;
import com.braleria.model.inputData.BarCodeModels;
import com.braleria.model.inputData.BarcodeItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class BarcodeExplain
{
    public BarcodeExplain(BillModel value,BillEditModel billEditModel)
    {
        m_billModel=value;
       m_billEditModel=billEditModel;
       if (m_billModel.isExistBarcode()){
           m_barCodeModel=new BarCodeModels(m_billModel.getKeyID(),m_billModel.getSystemID(),value.getConnID());
           if (m_barCodeModel.getRowCount()==0)m_barCodeModel=null;
       }
    }

    public boolean Explain(int fieldID,String barcode) throws SQLStatementException{

       int idBill=m_billModel.getKeyID();
       BarCodeModel barcodeModel=getModel(fieldID,idBill,barcode);
       // Returns false and changes no field when no rule matches.
       if (barcodeModel==null) return false;
       int size=barcodeModel.getRowCount();
       BarcodeItem item = null;
       for (int i=0;i<size;i++){
                 item=barcodeModel.getField(i);
                 if (item.getStartPlace()>=0 && item.getEndPlace()>0){
                       // Positions are 1-based and inclusive: start 3 and end 6 give substring(2,
                       // 6), the third to sixth characters, and a start of 0 is read as 1. Parts
                       // with a negative start or an end of 0 or less are skipped.
                       String temp=barcode.substring(Math.max(0,item.getStartPlace()-1),item.getEndPlace());
                       setBarcodeValue(barcodeModel,item,temp);
                 }

       }
       return true;
    }

    /**
     * Strips trailing zeros but never the first character: 12300 becomes 123 and 000 becomes 0.
     */
    private String clearLeftZero(String value){
        int len=value.length();
        char ch;
        int zeroIndex=-1;
        for (int i=len-1;i>0;i--){
            ch=value.charAt(i);
            if (ch!='0') break;
            zeroIndex=i;
        }
        if (zeroIndex>=0)value=value.substring(0,zeroIndex);
        return value;
    }

    /**
     * Strips leading zeros: 00120 becomes 120, and an all-zero value becomes empty.
     */
    private String clearRightZero(String value){
        int len=value.length();
        char ch;
        int zeroIndex=-1;
        for (int i=0;i<len;i++){
            ch=value.charAt(i);
            if (ch!='0') break;
            zeroIndex=i;
        }
        if (zeroIndex>=0){zeroIndex++;value=value.substring(zeroIndex);}
        return value;
    }

    protected void finalize() throws Throwable
    {
        m_barCodeModel=null;
        m_billEditModel=null;
        m_billModel=null;
        super.finalize();
    }

    /**
     * Returns the first rule in load order that passes the match test, so when rules overlap the
     * earlier one wins.
     */
    private BarCodeModel getModel(int fieldID,int idBill,String value){
       BarCodeModel fielditem=null;
       if (m_barCodeModel==null) return fielditem;
       int size=m_barCodeModel.getRowCount();
       for (int i=0;i<size;i++){
                 fielditem=m_barCodeModel.getField(i);
                 String pre=fielditem.getPre().trim();
                 if (fielditem.getEditFieldID()==fieldID &&
                     value.length()>pre.length() && value.startsWith(pre) &&
                     fielditem.getBarcodeLen()==value.length())
                               return fielditem;
      }
      return null;
    }

    /**
     * Uses the same match test as getModel and reports whether the first matching rule starts a
     * new row, or false when none matches.
     */
    public boolean isAutoSave(int fieldID,int idBill,String value){
       BarCodeModel fielditem=null;
       boolean isField=false;
       if (m_barCodeModel==null) return isField;
       int size=m_barCodeModel.getRowCount();
       for (int i=0;i<size;i++){
            fielditem=m_barCodeModel.getField(i);
            String pre=fielditem.getPre().trim();
            if (fielditem.getEditFieldID()==fieldID &&
                value.length()>pre.length() && value.startsWith(pre) &&
                fielditem.getBarcodeLen()==value.length())
               return fielditem.isNewRowStart();
      }
      return isField;
    }

    /**
     * 计算本栏位的内容是否可以处理
     * @param fieldID int
     * @param idBill int
     * @param value String
     * @return boolean
     */
    public boolean isBarcodeField(int fieldID,int idBill,String value){
       BarCodeModel fielditem=null;
       boolean isField=false;
       if (m_barCodeModel==null) return isField;
       int size=m_barCodeModel.getRowCount();
       // Same match test as getModel; only whether any rule matches counts, not which one.
       for (int i=0;i<size;i++){
            fielditem=m_barCodeModel.getField(i);
            String pre=fielditem.getPre().trim();
            if (fielditem.getEditFieldID()==fieldID &&
                value.length()>pre.length() && value.startsWith(pre) &&
                fielditem.getBarcodeLen()==value.length())
               return true;
      }
      return isField;
    }


    /**
     * Always gives the same answer as isAutoSave.
     */
    public boolean isFill(int fieldID,String value){
        int idBill=m_billModel.getKeyID();
       BarCodeModel item= getModel(fieldID,idBill,value);
        return item!=null && item.isNewRowStart();
    }


    /**
     * Checks the rules against the bill itself: true if any rule belongs to the bill's system and
     * names a field the bill contains.
     */
    public boolean isHaveBarcodeField(){
       BarCodeModel fielditem=null;
       boolean isField=false;
       if (m_barCodeModel==null) return isField;
       int size=m_barCodeModel.getRowCount();
       int idsystem=m_billModel.getSystemID();
       for (int i=0;i<size;i++){
            fielditem=m_barCodeModel.getField(i);
            if (fielditem.getSystemID()==idsystem && m_billModel.getFieldFormID(fielditem.getEditFieldID())!=null){
                    return true;
            }
      }
      return isField;
    }

    /**
     * Matches on field ID and system only, ignoring prefix and length, so it tells whether a field
     * takes barcode input at all rather than whether a scan fits.
     */
    public boolean isInputBarcodeField(int fieldID,int idSystem)
    {
        BarCodeModel fielditem = null;
        boolean isField = false;
        if (m_barCodeModel == null)
        {
            return isField;
        }
        int size = m_barCodeModel.getRowCount();
        for (int i = 0; i < size; i++)
        {
            fielditem = m_barCodeModel.getField(i);
            if (fielditem.getEditFieldID() == fieldID && fielditem.getSystemID()==idSystem)
                return true;
        }
        return isField;
    }

    private void setBarcodeValue(BarCodeModel barcodeModel,BarcodeItem item,String strValue){
       int editFieldID=item.getEditFieldID();
       EditField field=m_billModel.getFieldFormID(editFieldID);
       int type=item.getDataType();
       Object value=null;
       // Type 0 keeps text and applies the zero model: 1 strips leading zeros, 2 trailing zeros
       // and 3 both, so 0012300 becomes 123. Any other model keeps the text unchanged.
       if (type==0){
           int zero=item.getZeroModel();
           if (zero==3) {
               strValue=clearRightZero(strValue);
               value=clearLeftZero(strValue);
          }
           else if (zero==1)  value=clearRightZero(strValue);
           else if (zero==2) value=clearLeftZero(strValue);
           else value=strValue;
       }
       else if (type==1){
           // Type 1 divides the number by ten to the rule's precision and then truncates it to an
           // Integer: 12345 with precision 2 gives 123.45 and stores 123, and unparsable text
           // stores 0.
           Double tempValue=new Double(0);
           try
           {
               tempValue=new Double(strValue);
               double prec=new Double(item.getPrecision());
               if (prec>0){
                   double tempInt=Math.pow(10,prec);
                   tempValue=new Double(tempValue.doubleValue()/tempInt);
                }
            }
            catch (Exception ex)
            {}
            value=new Integer(tempValue.intValue());
       }
       else if (type==2 || type==3){
           // Types 2 and 3 parse with the rule's format and reformat as yyyy-MM-dd or HH:mm:ss; if
           // parsing fails, the current date or time is used.
           Date tempDate=new Date();
           String format=barcodeModel.getDataFormat(item.getFormat());
           SimpleDateFormat dataFormat=new SimpleDateFormat(format);
           try
           {
             tempDate=dataFormat.parse(strValue);
           }
           catch (Exception ex)
           {}
           if (type==2){
                dataFormat=new SimpleDateFormat("yyyy-MM-dd");
           }else
               dataFormat=new SimpleDateFormat("HH:mm:ss");
            value=dataFormat.format(tempDate);
            dataFormat=null;
            tempDate=null;
       }
       m_billEditModel.loadBarcodeValue(field,value);
       // 判断关联值改变，刷新栏位默认值
       // 纳入表体录入，则刷新表体栏位默认值
       if (barcodeModel.isRepeat())
       {
           this.setLnkDefault(field);
       }
    }

    // 当成员变更时，刷新表体栏位默认值
    private void setLnkDefault(EditField editField)
    {
        // A group of 0 or less means the field is unlinked, so nothing is refreshed.
        int lnk = editField.getlngRefGroup();
        if (lnk > 0)
        {
            Vector fields = m_billModel.getBodyFields();
            int size = fields.size();
            for (int i = 0; i < size; i++)
            {
                // Each body field in the same group, the scanned field included if it is in the
                // body, takes its current value as its new default text.
                EditField field = (EditField)fields.get(i);
                if ( field.getlngRefGroup() == lnk)
                    field.setDefalut(String.valueOf(field.getValue()));
            }
        }
    }

    private BarCodeModels m_barCodeModel = null;
    private BillEditModel m_billEditModel = null;
    private BillModel m_billModel = null;
}
