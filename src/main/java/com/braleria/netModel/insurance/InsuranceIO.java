/*
 * Reads one insurance policy from TMS_INSURANCE_POLICY, joined with its BA_MILEAGE row, and writes
 * it as a PACKET REQUEST XML file. It then sends the file to the insurer through UploadInsurBill
 * and records the outcome on the policy row. loadBillData drives the sequence: it stores the
 * policy key in m_idBill, which the SQL of both loadBill and updateBill uses, and writes and
 * uploads only when loadBill found a row. loadBill fills the string fields that writerFile and
 * writerBody later print, so those calls must follow a successful load on the same instance.
 */
package com.braleria.netModel.insurance;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.comm.SeverFilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InsuranceIO {
    private String POLICY_NO ; //保险单号
    private String CONTRACT_NO; //近似合同编号

    private String CARRIY_BILL_NO; //货运单号
    /**
     * Loaded from BA_MILEAGE.SHORTNAME of the joined row.
     */
    private String MILES; //车型
    private String SEND_UNITS; //发货单位
    private String SEND_UNITS_TEL; //发货单位电话
    private String RECEIVE_UNITS; //收货单位
    private String RECEIVE_UNITS_TEL; //收货单位电话

    private String DESTINATION;  //目的地
    private String LICENSE_NO;  //车牌号
    private String CARGO_NAME;   //货物名称
    private String CARGO_WEIGHT; //货物重量
    private String DIRVER_NAME;  //驾驶员姓名
    private String DIRVER_LICENSE_NO; //驾驶证号
    private String DIRVER_TEL;      //驾驶员手机号
    private String CARGO_VALUE; //货物价值

    /**
     * These four are filled from query columns 17 to 20: INSURANCE_COMPANY, B.VEHICLE_NUM, STRMEMO
     * and ISCHECK, in that order.
     */
    private String INSRNCED_DESCRIPTION;
    private String DISC;
    private String COMMENT;
    private String POLICY_STATUS;
    
    /**
     * Key of the policy to process; it is 0 until loadBillData sets it, and both loadBill and
     * updateBill read it.
     */
    private int m_idBill=0;
    /**
     * Starting every field at "" matters only for output written before a load. After loadBill, a
     * SQL NULL column makes getString return null, and PrintWriter.print then writes the text null
     * into that element.
     */
    public InsuranceIO() {
      
        POLICY_NO="";
        CONTRACT_NO="";

        CARRIY_BILL_NO="";
        MILES="";
        SEND_UNITS="";
        SEND_UNITS_TEL="";
        RECEIVE_UNITS="";
        RECEIVE_UNITS_TEL="";
        
        DESTINATION="";
        LICENSE_NO="";
        CARGO_NAME="";
        CARGO_WEIGHT="";
        DIRVER_NAME="";
        DIRVER_LICENSE_NO="";
        DIRVER_TEL="";
        CARGO_VALUE="";
        
        INSRNCED_DESCRIPTION="";
        DISC="";
        COMMENT="";
        POLICY_STATUS="";
    }

    /**
     * 设置测试的值
     */
    private void initControlModel(QQOutModel model){
    	// Fills the command model with fixed literal values that do not depend on the loaded
    	// policy; the recipients are one comma-separated string of four names.
    	model.setFromQQ("FromQQ");
        model.setMD5Value("MD5Value");
        model.setObjectKeyID(234);
        model.setOperation("发送");
        model.setSourceTitle("配载单");
        model.setSystemID(3);
        model.setToQQs("Toqqs,Toqqs2,Toqqs4,Toqqs6");
        model.setType("Bill");
        model.setUserDefine("userDefine");
        model.setUserDefine1("userDefine1");
        model.setUserDefine2("userDefine2");
        model.setUserDefine3("userDefine3");
        model.setUserDefine4("userDefine4");
        model.setUserDefine5("userDefine5");
        model.setUserDefine6("userDefine6");
        model.setUserDefine7("userDefine7");
        model.setUserDefine8("userDefine8");
        model.setUserDefine9("userDefine9");
    }
    
    /**
     * 从数据库中读取当前保险单的数据
     */
    private boolean loadBill(){
    	 boolean loaded=false;
    	ResultSet rs = null;
    PreparedStatement pstmt = null;
    StringBuffer sql=new StringBuffer();
    // The inner join means a policy whose MILEAGE has no matching BA_MILEAGE_ID returns no row, so
    // loadBill reports false and nothing is written or sent.
    sql.append("SELECT INSURANCE_NO,INSURANCE_PROLICY_NO,CARODDNUM,B.SHORTNAME AS MILLEAGE_NAME,CONSIGNOR,CONSIGNOR_MOBILE,CONSIGNEE,CONSIGNEE_MOBILE,GOODS_TO,VEHICLE_NO,GOODS_NAME,GOODS_WEIGHT_NUM,MAIN_DRIVE,MAIN_DRIVE_DRIVENO,MAIN_DRIVE_MOBILE,TOTAL_VALUE,INSURANCE_COMPANY,B.VEHICLE_NUM AS MILEAGE_NUM,STRMEMO,ISCHECK FROM TMS_INSURANCE_POLICY A JOIN BA_MILEAGE B ON A.MILEAGE = B.BA_MILEAGE_ID Where INSURANCE_POLICY_ID=");
    sql.append(this.m_idBill);
    
   try {
    Connection conn=DBConnect.getConn();
    pstmt = conn.prepareStatement(sql.toString());
    rs = pstmt.executeQuery();
    if (rs != null ) {
    	// Only the first returned row is read.
    	if(rs.next()){
     POLICY_NO=rs.getString(1);  //保险单号
     CONTRACT_NO=rs.getString(2);  //近似合同编号

     CARRIY_BILL_NO=rs.getString(3);  //货运单号
     MILES=rs.getString(4);  //车型
     SEND_UNITS=rs.getString(5);  //发货单位
     SEND_UNITS_TEL=rs.getString(6);  //发货单位电话
     RECEIVE_UNITS=rs.getString(7);  //收货单位
     RECEIVE_UNITS_TEL=rs.getString(8);  //收货单位电话

     DESTINATION=rs.getString(9);  //目的地
     LICENSE_NO=rs.getString(10);  //车牌号
     CARGO_NAME=rs.getString(11);  //货物名称
     CARGO_WEIGHT=rs.getString(12);  //货物重量
     DIRVER_NAME=rs.getString(13);  //驾驶员姓名
     DIRVER_LICENSE_NO=rs.getString(14);  //驾驶证号
     DIRVER_TEL=rs.getString(15);  //驾驶员手机号
     CARGO_VALUE=rs.getString(16);  //货物价值
        
     INSRNCED_DESCRIPTION=rs.getString(17); 
     DISC=rs.getString(18);
     COMMENT=rs.getString(19);
     POLICY_STATUS=rs.getString(20);
  loaded=true; 
    	}
    }
   } catch (SQLException e) {
    System.out.println(sql.toString());
    e.printStackTrace();
   }finally{
    DBUtil.closeRS(pstmt,rs,true);
   }
  return loaded;
    }
    
    /**
     * 根据当前的保险单取出数据，生成文件并上传
     */
    public void loadBillData(int idBill){
        m_idBill=idBill;
        boolean isLoad=loadBill();
        if(isLoad){
        	String fileName=SeverFilePath.getUpLoadFileName(String.valueOf(idBill), "xml");
            writerFile(fileName);
            uploadFile(fileName);
		}
        
    }
    
    
    /**
     * 原样返回字符串
     * @param str
     * @return
     */
    public static String toUTF_8(String str){
        return str;
    }
    
    /**
     * 更新（是否成功）信息
     */
    private void updateBill(String error){
    	String sql="UPDATE TMS_INSURANCE_POLICY SET ISSUCCESS = '是' where INSURANCE_POLICY_ID="+this.m_idBill;
    	boolean hasError=error.trim().length()>0;
    	if(hasError){
    		sql=new StringBuffer().append("UPDATE TMS_INSURANCE_POLICY SET ISSUCCESS = '否',ERROR_MESSAGE=?")
    		.append(" where INSURANCE_POLICY_ID=").append(this.m_idBill).toString();
    	}
        PreparedStatement pstmt=null;
        Connection conn=DBConnect.getConn();
        try {
			pstmt=conn.prepareStatement(sql);
			if(hasError){
				pstmt.setString(1,error);
			}
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println(sql.toString());
			// Update errors are printed and swallowed, so a failed status write leaves the row
			// unchanged.
			e.printStackTrace();
		}finally{
			DBUtil.closeRS(pstmt,null,true);
		}
        
    }
    /**
     * The file goes to the insurer through UploadInsurBill, whose answer marks the policy
     * successful or failed; returns an empty string.
     */
    private String uploadFile(String fileName){
    	QQOutModel controlModel=new QQOutModel();
        controlModel.setSourceFileName(fileName);
        controlModel.setCommand("UPFILE");//上传文件
        this.initControlModel(controlModel);
        // Upload blocks until the file is sent or the connection fails, and its result string
        // decides which status updateBill writes.
        updateBill(new UploadInsurBill().Upload(fileName));
        return "";
    }
    
    /**
     * Prints each value as one child element of BASE_PART in a fixed order, with the values
     * inserted as they are. POLICY_STATUS is not a parameter, so its element is printed from the
     * instance field.
     */
    private void writerBody(PrintWriter pw,String POLICY_NO ,    //保险单号
    String CONTRACT_NO ,  //近似合同编号

    String CARRIY_BILL_NO ,  //货运单号
    String MILES ,  //车型
    String SEND_UNITS ,  //发货单位
    String SEND_UNITS_TEL ,  //发货单位电话
    String RECEIVE_UNITS , //收货单位
    String RECEIVE_UNITS_TEL ,  //收货单位电话

    String DESTINATION  ,   //目的地
    String LICENSE_NO  ,    //车牌号
    String CARGO_NAME ,    //货物名称
    String CARGO_WEIGHT  , //货物重量
    String DIRVER_NAME  ,   //驾驶员姓名
    String DIRVER_LICENSE_NO , //驾驶证号
    String DIRVER_TEL  ,    //驾驶员手机号
    String CARGO_VALUE  , //货物价值

    String INSRNCED_DESCRIPTION ,
    String DISC ,
    String COMMENT)
    {
        pw.print("\t\t\t <POLICY_NO>");
        pw.print(toUTF_8(POLICY_NO));
        pw.println("</POLICY_NO>");
        pw.print("\t\t\t <CONTRACT_NO>");
        pw.print(toUTF_8(CONTRACT_NO));
        pw.println("</CONTRACT_NO>");

        pw.print("\t\t\t <CARRIY_BILL_NO>");
        pw.print(toUTF_8(CARRIY_BILL_NO));
        pw.println("</CARRIY_BILL_NO>");
        pw.print("\t\t\t <MILES>");
        pw.print(toUTF_8(MILES));
        pw.println("</MILES>");
        pw.print("\t\t\t <SEND_UNITS>");
        pw.print(toUTF_8(SEND_UNITS));
        pw.println("</SEND_UNITS>");
        pw.print("\t\t\t <SEND_UNITS_TEL>");
        pw.print(toUTF_8(SEND_UNITS_TEL));
        pw.println("</SEND_UNITS_TEL>");
        pw.print("\t\t\t <RECEIVE_UNITS>");
        pw.print(toUTF_8(RECEIVE_UNITS));
        pw.println("</RECEIVE_UNITS>");
        pw.print("\t\t\t <RECEIVE_UNITS_TEL>");
        pw.print(toUTF_8(RECEIVE_UNITS_TEL));
        pw.println("</RECEIVE_UNITS_TEL>");

        pw.print("\t\t\t <DESTINATION>");
        pw.print(toUTF_8(DESTINATION));
        pw.println("</DESTINATION>");
        pw.print("\t\t\t <LICENSE_NO>");
        pw.print(toUTF_8(LICENSE_NO));
        pw.println("</LICENSE_NO>");
        pw.print("\t\t\t <CARGO_NAME>");
        pw.print(toUTF_8(CARGO_NAME));
        pw.println("</CARGO_NAME>");
        pw.print("\t\t\t <CARGO_WEIGHT>");
        pw.print(toUTF_8(CARGO_WEIGHT));
        pw.println("</CARGO_WEIGHT>");
        pw.print("\t\t\t <DIRVER_NAME>");
        pw.print(toUTF_8(DIRVER_NAME));
        pw.println("</DIRVER_NAME>");
        pw.print("\t\t\t <DIRVER_LICENSE_NO>");
        pw.print(toUTF_8(DIRVER_LICENSE_NO));
        pw.println("</DIRVER_LICENSE_NO>");
        pw.print("\t\t\t <DIRVER_TEL>");
        pw.print(toUTF_8(DIRVER_TEL));
        pw.println("</DIRVER_TEL>");
        pw.print("\t\t\t <CARGO_VALUE>");
        pw.print(toUTF_8(CARGO_VALUE));
        pw.println("</CARGO_VALUE>");
        pw.print("\t\t\t <INSRNCED_DESCRIPTION>");
        pw.print(toUTF_8(INSRNCED_DESCRIPTION));
        pw.println("</INSRNCED_DESCRIPTION>");
        pw.print("\t\t\t <DISC>");
        pw.print(toUTF_8(DISC));
        pw.println("</DISC>");
        pw.print("\t\t\t <COMMENT>");
        pw.print(toUTF_8(COMMENT));
        pw.println("</COMMENT>");
        pw.print("\t\t\t <POLICY_STATUS>");
        pw.print(toUTF_8(POLICY_STATUS));
        pw.println("</POLICY_STATUS>");

       
    }
    /**
     * Writes nothing, so the HEAD element is empty.
     */
    private void writerHead(PrintWriter pw){
    	
    }
    /**
     * Produces a PACKET element of type REQUEST holding an empty HEAD and a BODY whose BASE_PART
     * carries the policy elements. Because encoding starts as "", the bytes are written as UTF-8,
     * while the declaration names no encoding. An existing file of the same name is truncated.
     */
    private void writerFile(String fileName)
    {
        File file = new File(fileName);
        
        PrintWriter pw = null;
        String encoding="";

        try
        {
            String fileencoding = "UTF-8";
            if (encoding != null && !encoding.trim().equals("")) {
                fileencoding = encoding;
                if (fileencoding.equalsIgnoreCase("UTF-8")) {
                    fileencoding = "UTF8";
                }
            } else {
                encoding = "UTF-8";
            }
            // 文件不存在，则创建
            if (!file.exists()) {
                file.createNewFile();
            }
            String aFilename = file.getAbsolutePath();
            pw = new PrintWriter(
                new OutputStreamWriter(
                    new FileOutputStream(aFilename),
                    fileencoding));
            // 打印XML头
            pw.println("<?xml version=\"1.0\"?>");
            pw.println("<PACKET type=\"REQUEST\" version=\"1.0\">");
            pw.println("\t <HEAD>");
            this.writerHead(pw);
            pw.println("\t </HEAD>");
            pw.println("\t <BODY>");
            pw.println("\t\t <BASE_PART>");
            this.writerBody(pw,POLICY_NO,CONTRACT_NO,CARRIY_BILL_NO,MILES,SEND_UNITS,SEND_UNITS_TEL,RECEIVE_UNITS,RECEIVE_UNITS_TEL,DESTINATION,LICENSE_NO,CARGO_NAME,CARGO_WEIGHT,
        	    DIRVER_NAME,DIRVER_LICENSE_NO,DIRVER_TEL,CARGO_VALUE,INSRNCED_DESCRIPTION,DISC,COMMENT);
            pw.println("\t\t </BASE_PART>");
            pw.println("\t </BODY>");
            
            pw.println("</PACKET>");
            pw.flush();
            // PrintWriter does not throw on write errors, so the error flag after flush is the
            // only check.
            if (pw.checkError()) {
                throw new Exception("Failed to write policy file: " + aFilename);
            }
            pw.close();
            pw = null;
        } catch (Exception ex)
        {
            // Wrapping in RuntimeException makes loadBillData stop before uploadFile, so a failed
            // write leaves the policy's status unchanged.
            throw new RuntimeException(ex);
        } finally
        {
            if (pw != null) {
                pw.close();
            }
            pw = null;
        }
    }

}
