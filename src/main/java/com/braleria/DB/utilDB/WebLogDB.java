/*
 * Keeps web access statistics in the database: one row per page request in au_weblog, plus hit
 * counters in au_webpagelog per page and URL code, in au_webEditLog per edit form record and in
 * au_webListLog per list and condition. Each counter method reads the stored lngcount, adds one,
 * then updates the row or inserts a new one keyed by DataUtil.getKeyNextNo, and writes the key and
 * count back into the passed item. The page-request method hands out au_weblog keys from a
 * reserved block held in two static fields, which is why it is synchronized. SQL errors are logged
 * and passed to DataUtil.clearPK instead of being thrown.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.weblog.WebEditLog;
import com.braleria.model.weblog.WebListLog;
import com.braleria.model.weblog.WebPageLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class WebLogDB {
	/**
	 * Offset of the last au_weblog key used within the current reserved block.
	 */
	private static int m_count =0;
	/**
	 * First key of the reserved au_weblog block; 0 means no block is reserved yet.
	 */
	private static int m_idkeyFrom=0;

	/**
	 * {idsystem, id} of the list (ah_list by name) or the edit form (ah_edit by strName) of that
	 * name; 0 and 0 when there is none.
	 */
	public static int[] getLogIDs(String name, boolean isList) {
		// Stays {0, 0} when no row matches or the query fails.
		int[] ids = new int[2];
		String strSQL = isList ? new StringBuffer("select idsystem,idList from ah_list").append(" where name=?").toString()
				: new StringBuffer("select idsystem,idEdit from ah_edit").append(" where strName=?").toString();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, name);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ids[0] = rs.getInt(1);
				ids[1] = rs.getInt(2);
			}
		} catch (SQLException e) {
			Log.error("getLogIDs", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return ids;
	}

	public synchronized static void saveWebEditLog(WebEditLog item) {
		int count=0;
		Connection conn = DBConnect.getConn();
		String strSQL2 = "select lngcount from au_webEditLog where idsystem="+ item.getSystemID() +" and idedit="+ 
				item.getEditID() +" and idkeyvalue="+ item.getKeyValue();
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		String strSQL3="";
		try {
			pstmt = conn.prepareStatement(strSQL2);
			rs = pstmt.executeQuery();
			if (rs.next()){
				count= rs.getInt(1);
			} 
			// With no row, count stays 0 and becomes 1, taking the insert branch; a stored 4
			// becomes 5 and is updated.
			count++;
			if (count>1) {
				strSQL3= " update au_webEditLog set lngcount="
					+count+ " where idsystem="+ item.getSystemID() +" and idedit="+ 
					item.getEditID() +" and idkeyvalue="+ item.getKeyValue();
			}else{
				// A key is drawn only on the first hit, so on the update path the item's key ID is
				// left as it was.
				int idkey = DataUtil.getKeyNextNo("au_webEditLog",conn,-1,-1);
				strSQL3=" insert into au_webEditLog(idkey,idsystem,idedit,idkeyvalue,title) values("
					+idkey+","+item.getSystemID()+","+item.getEditID()+","+item.getKeyValue()+",?)";
				item.setKeyID(idkey);
			}
			
			// The item gets the new count before the statement runs, so after a failed write it
			// holds a count that was not stored.
			item.setLngCount(count);
			pstmt = conn.prepareStatement(strSQL3);
			// Only the insert has a placeholder, for the title.
			if(count<=1) pstmt.setString(1, item.getTitle());
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e){
		    Log.error("saveWebEditLog",e);
		    DataUtil.clearPK(e, conn);
		    return ;
		}finally{
			strSQL2=null;
			strSQL3=null;
			DBUtil.closeRS(pstmt,rs, true);
		
		}	
	}
	
	public static void saveWebListLog(WebListLog item) {
		int count=0;
		boolean isHave=false;
		Connection conn = DBConnect.getConn();
		String strSQL2 = "select lngcount from au_webListLog where idsystem="+ item.getSystemID() +" and idList="+ 
				item.getListID();
		// An empty condition is matched as any stored condition shorter than 2 characters rather
		// than by binding an empty string.
		if(item.getCondition().trim().length()==0){
			strSQL2=strSQL2+" and length(condition)<2" ;
		}
		else{
			isHave=true;
			strSQL2=strSQL2+" and condition=?";
		}
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		String strSQL3="";
		try {
			pstmt = conn.prepareStatement(strSQL2);
			if(isHave) pstmt.setString(1, item.getCondition());
			rs = pstmt.executeQuery();
			if (rs.next()){
				count= rs.getInt(1);
			} 
			count++;
			// Reset so it records whether the second statement needs the condition bound at
			// parameter 1.
			isHave=false;
			if (count>1) {
				strSQL3= " update au_webListLog set lngcount="
					+count+ " where idsystem="+ item.getSystemID() +" and idList="+ 
					item.getListID();
				if(item.getCondition().trim().length()==0){
					strSQL3=strSQL3+" and length(condition)<2" ;
				}
				else{
					isHave=true;
					strSQL3=strSQL3+" and condition=?";
				}
			}else{
				// The insert always binds the condition at 1 and the title at 2, even when the
				// condition is blank.
				isHave=true;
				
				int idkey = DataUtil.getKeyNextNo("au_webListLog",conn,-1,-1);
				strSQL3=" insert into au_webListLog(idkey,idsystem,idList,condition,title) values("
					+idkey+","+item.getSystemID()+","+item.getListID()+",?,?)";
				item.setKeyID(idkey);
			}
			
			item.setLngCount(count);
			pstmt = conn.prepareStatement(strSQL3);
			if(isHave) pstmt.setString(1, item.getCondition());
			if(count<=1) pstmt.setString(2, item.getTitle());
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e){
		    Log.error("saveWebListLog",e);
		    DataUtil.clearPK(e, conn);
		    return ;
		}finally{
			strSQL3=null;
			strSQL2=null;
			DBUtil.closeRS(pstmt,rs, true);
		
		}	
	}

	public synchronized static void saveWebLog(WebPageLog item){

		Connection conn = DBConnect.getConn();
		
		m_count++;
		// Trace: on the first call the block start is 0, so a block is reserved, m_count is reset
		// and the key is start+0; later calls use start+1, start+2 and so on; when m_count reaches
		// 200 a new block is fetched, so offsets 0 to 199 of each block of 500 are used.
		if(0==m_idkeyFrom || m_count>=200){
			m_idkeyFrom = DataUtil.getKeyNextNo("au_weblog",500,conn,-1,-1);   //500条记录为一段，减少索要主键标识id的次数，提高时间效率
			m_count=0;
		}
		// Read under the method's lock, so concurrent calls cannot receive the same key.
		int idkey=m_idkeyFrom+m_count;
	
		int count=0;
		
		String strsql="insert into au_weblog(idkey,ippath,pathstr,pagename,iptoaddress) " +
				" values("+idkey+",?,?,?,?)";
		
		// The URL code choice shifts the bind positions: pageName is always 1, urlCode is 2 only
		// when non-blank.
		boolean hasUrlCode = item.getUrlCode().trim().length()>0;
		String strSQL2 = "select lngcount from au_webpagelog where pageName=?";
		if(hasUrlCode)
			strSQL2=strSQL2+" and urlCode=?";
		else strSQL2=strSQL2+ " and length(urlCode)<2";
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		String strSQL3="";
		
		// The key is set before the insert runs, so the item carries it even if the insert fails.
		item.setKeyID(idkey);
	
		try {
			pstmt = conn.prepareStatement(strsql);
			pstmt.setString(1, item.getIPAddr());
			pstmt.setString(2, item.getPath());
			pstmt.setString(3, item.getPageName());
			pstmt.setString(4, item.getIPToAddress());
			pstmt.executeUpdate();
			pstmt.close();
			
			
			pstmt = conn.prepareStatement(strSQL2);
			pstmt.setString(1, item.getPageName());
			if(hasUrlCode) pstmt.setString(2, item.getUrlCode());
			rs = pstmt.executeQuery();
			if (rs.next()){
				count= rs.getInt(1);
			} 
			count++;
			// Y or N is inlined into the insert text, not bound.
			String isList="Y";
			if(!item.isList())isList="N";

			
			if (count>1) {//更新
				strSQL3= " update au_webpagelog set lngcount="
					+count+",lastDatetime=? where pageName=?";
				if(hasUrlCode)
					strSQL3=strSQL3+" and urlCode=?";
				else strSQL3=strSQL3+ " and length(urlCode)<2";
			}else{
				int idkey2 = DataUtil.getKeyNextNo("au_webpagelog",conn,-1,-1);
				strSQL3=" insert into au_webpagelog(idkey,pageName,urlCode,isList) values("
					+idkey2+",?,?,'"+isList+"')";
				item.setPageLogID(idkey2);
			}
			
			item.setLngCount(count);
			pstmt = conn.prepareStatement(strSQL3);
			// The two statements bind in different orders: the update takes timestamp, pageName
			// and optional urlCode; the insert takes pageName and urlCode, the latter even when
			// blank.
			if(count>1){
				Date date = new Date();
				pstmt.setTimestamp(1, new Timestamp(date.getTime()));
				pstmt.setString(2, item.getPageName());
				if(hasUrlCode) pstmt.setString(3, item.getUrlCode());
			}else{
				pstmt.setString(1, item.getPageName());
				pstmt.setString(2, item.getUrlCode());
			}
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e){
			//重置内存索引标识id,当中有可能有主键值被浪费
			m_count=0;
			m_idkeyFrom=0;
			
		    Log.error("saveWebLog",e);
		    // The statements are logged because the key values are inlined in their text.
		    Log.error(strsql);
		    Log.error(strSQL2);
		    Log.error(strSQL3);
		    DataUtil.clearPK(e, conn);
		}finally{
			strSQL2=null;
			strSQL3=null;
			strsql=null;
			DBUtil.closeRS(pstmt,rs, true);
		
		}	
	
	}
	
	/**
	 * Sets the title and memo of au_weblog row idkey, then the title of au_webpagelog row
	 * idPageLog; if the first update fails, the second is not run.
	 */
	public static void saveWebLog(int idkey,int idPageLog,String title,String memo){
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt=null;
		String strSQL3= " update au_weblog set title=?"
		+ ", strMemo=? where idkey="+ idkey ;
		String strSQL2=" update au_webpagelog set title=?"
		+ " where idkey="+ idPageLog ;

		try {
			pstmt = conn.prepareStatement(strSQL3);
			pstmt.setString(1, title);
			pstmt.setString(2, memo);
			pstmt.executeUpdate();
			pstmt.close();
			
			pstmt = conn.prepareStatement(strSQL2);
			pstmt.setString(1, title);
			pstmt.executeUpdate();
			pstmt.close();

		} catch (SQLException e){
		    Log.error("saveWebLog",e);
		    DataUtil.clearPK(e, conn);
		    return ;
		}finally{
			strSQL2=null;
			strSQL3=null;
			// There is no result set here, so only the statement is passed.
			DBUtil.closeRS(pstmt,null, true);
		
		}	

	}
	
	
	
}
