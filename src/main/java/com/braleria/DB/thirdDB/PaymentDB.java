/*
 * Keeps payment records in ax_gatheringRecord, reads them back by bill type and number, and
 * credits points to an account once a payment completes. NewItem inserts a record but does not set
 * the item key. loadPaymentItem fills the item, including the key, which updateItem then needs to
 * find the row. When the payment succeeded and isFill is set, updateItem also adds the amount to
 * the account. isHaveAmount checks the points balance through MinDBUtil. Each method takes its own
 * connection from DBConnect and logs SQL errors instead of throwing them.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.payment.PaymentItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class PaymentDB {
	/**
	 * Inserts a new payment record under a key from getKeyNextNo. The key is not copied onto the
	 * item.
	 */
	public static void NewItem(PaymentItem item)
	{
		Connection conn = DBConnect.getConn();
		int idkey = DataUtil.getKeyNextNo("ax_gatheringRecord", conn, -1, -1);
		
		StringBuffer sqlBuffer=new StringBuffer();
		// The amount and company ids are inlined, and the success and fill flags are inlined as
		// quoted text. Six text parameters are bound in order: typebill, billNo, pmode,
		// resultmessage, ipaddress and memo.
		sqlBuffer.append(" insert into ax_gatheringRecord(idGatheringRecord,typebill")
		.append(",billNo,billAmount,pmode,resultmessage,isSucess,idCompany,idUser")
		.append(",ipaddress,idCompanyTo,isFill,memo) values (")
		.append(idkey)
		.append(",?") // typebill
		.append(",?") // billNo
		.append(",").append(item.getAmount())
		.append(",?") // pmode
		.append(",?") // resultmessage
		.append(",'").append(DBUtil.getStringBoolean(item.isSucess())).append("'")
		.append(",").append(item.getCompanyID())
		.append(",").append(item.getUserID())
		.append(",?") // ipaddress
		.append(",").append(item.getIDCompanyTo())
		.append(",'").append(DBUtil.getStringBoolean(item.isFill())).append("'")
		.append(",?") // memo
		.append(")");
		
		
		String strSQL=sqlBuffer.toString();
		
		PreparedStatement pstmt = null;
		try {		
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(item.getTypeBill()));
			pstmt.setString(2, String.valueOf(item.getBillNo()));
			pstmt.setString(3, String.valueOf(item.getPmode()));
			pstmt.setString(4, String.valueOf(item.getMessage()));
			pstmt.setString(5, String.valueOf(item.getIPAddress()));
			pstmt.setString(6, String.valueOf(item.getMemo()));
			pstmt.executeUpdate();				
		
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			Log.error("NewItem",e);
		} finally {			
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}
	/**
	 * Builds an expression testing whether the company's point_active is at least the consume
	 * type's price plus the summed points of both incomplete and complete consume records. The
	 * function from MinDBUtil.getIsNull(-1) turns an empty sum into 0. Example: 100 active points,
	 * price 30, incomplete 20 and complete 40 gives 100 >= 90, so true.
	 */
	public static boolean isHaveAmount(int idCompany,int type) {
		String value = new StringBuffer("(")
        .append("select point_active from ax_account where account=").append(idCompany).append(")")
        .append(">=(select price from ax_consumetype where idConsumeType=").append(type).append(")")
        .append("+(select ").append(MinDBUtil.getIsNull(-1)).append("(sum(point),0) from ax_consume_record where iscomplete='N'")
        .append(" and idcompany=").append(idCompany).append(")")
        .append("+(select ").append(MinDBUtil.getIsNull(-1)).append("(sum(point),0) from ax_consume_record where iscomplete='Y'")
        .append(" and idcompany=").append(idCompany).append(")").toString();
		boolean isTrue=false;
		try {
			// If evaluating the expression throws, the error is logged and the method returns
			// false.
			isTrue = MinDBUtil.exeLogicExpress(value, "");
		} catch (Exception ex) {
			Log.error("isHaveAmount",ex);
		}
		value=null;
		return isTrue;
	}
	
	
	/**
	 * 加载账单项（账单类型，订单编号，是否完成，付款方式等内容）
	 * @param item
	 */
	public static void loadPaymentItem(PaymentItem item)
	{
		// Matches records by typebill and billNo, both bound as text.
		String strSQL = new StringBuffer("select a.idGatheringRecord,a.paymentDate,a.typebill")
		.append(",a.billNo,a.billAmount,a.pmode,a.resultmessage,a.isSucess")
		.append(",a.idCompany,a.iduser,a.ipaddress,a.idCompanyTo,a.memo")
		.append(" from ax_gatheringRecord a ")
		.append(" where a.typebill=?")
		.append(" and a.billNo=?").toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(item.getTypeBill()));
			pstmt.setString(2, String.valueOf(item.getBillNo()));
			rs = pstmt.executeQuery();

			int idkey = 0;
			String typeBill=null,BillNo = null,message=null,pMode=null,ynValue=null;
			java.util.Date paymentDate = null;
			double amount=0;
			boolean isSucess=false;
			int idCompany=0,iduser=0,idCompanyTo=0;
			String ipaddr=null,memo=null;
			
			// Calls initItem once for each matching row, so with several matches the item ends up
			// with the last row's values. With no match the item is left untouched.
			while (rs.next()) {
				idkey=rs.getInt(1);
				Timestamp paymentTs = rs.getTimestamp(2);
				// A null paymentDate column stays null instead of becoming a Date.
				paymentDate = paymentTs == null ? null : new java.util.Date(paymentTs.getTime());
				typeBill=rs.getString(3);
				BillNo=rs.getString(4);
				amount=rs.getDouble(5);
				pMode=rs.getString(6);
				message=rs.getString(7);
				ynValue=rs.getString(8);
				isSucess=DBUtil.getBoolean(ynValue);
				idCompany=rs.getInt(9);
				iduser=rs.getInt(10);
				ipaddr=rs.getString(11);
				idCompanyTo=rs.getInt(12);
				memo=rs.getString(13);	
				
				item.initItem(idkey, paymentDate, typeBill, BillNo, amount, message, pMode, isSucess, idCompany, iduser, ipaddr, idCompanyTo, memo);
			}
		} catch (SQLException sqle) {
			Log.error("loadPaymentItem",sqle);
		} finally {
			strSQL=null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Updates the record at the item key with READLYAMOUNT, pmode, resultmessage, the success flag
	 * and the current time as paymentDate.
	 */
	public static void updateItem(PaymentItem item)
	{
		String strSQL = new StringBuffer(" update ax_gatheringRecord set ")
	    .append(" READLYAMOUNT=").append(item.getReadlyAccount())
		.append(",pmode=?")
		.append(",resultmessage=?")
		.append(",isSucess='").append(DBUtil.getStringBoolean(item.isSucess())).append("'")
		.append(",paymentDate=?")
		.append(" where idGatheringRecord=").append(item.getKeyID()).toString();
		
		// Adds getAmount (not READLYAMOUNT) to point_active of the getIDCompanyTo account, and
		// stores the record key and activation date on that account.
		String strSQL2 = new StringBuffer(" update ax_account set ")
	    .append(" point_active=point_active+").append(item.getAmount())
		.append(", idGatheringrecord=").append(item.getKeyID())
		.append(",date_active=?")
		.append(" where account=").append(item.getIDCompanyTo()).toString();
			
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(item.getPmode()));
			pstmt.setString(2, String.valueOf(item.getMessage()));
			java.util.Date date = new java.util.Date();
			pstmt.setTimestamp(3, new Timestamp(date.getTime())); //保存时间
			pstmt.executeUpdate();
			pstmt.close();
			
			// Credits the account only when the item is both successful and marked fill. The same
			// date fills paymentDate and date_active. If the first update throws, the credit never
			// runs.
			if(item.isSucess()&&item.isFill())
			{
				pstmt = conn.prepareStatement(strSQL2);
				pstmt.setTimestamp(1, new Timestamp(date.getTime())); //保存时间
				pstmt.executeUpdate();
				pstmt.close();	
			}	
						
		} catch (SQLException e) {
			Log.error("updateItem",e);
		    DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			strSQL2 = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}
}
