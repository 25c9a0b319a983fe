/*
 * Reads and writes attachment records in the AU_attachment table, taking a connection from
 * DBConnect on each call. loadAttachmentList selects the rows that match a model's bill, form,
 * system and key IDs and passes each row to the model. saveAttachmentModel chooses insert, update
 * or delete from the item's state and binds the text columns as parameters. getAttachmentFile
 * hands a query for the file's blob to FileDataUtil. Keys for new rows come from
 * DataUtil.getKeyNextNo and are written back to the item only after the insert succeeds.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extOther.AttachmentItem;
import com.braleria.model.extOther.AttachmentModel;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AttachmentDB
{
	/**
	 * 取回附件文件
	 * @param AttachmentID int:附件ID
	 * @param fileName String:文件名称
	 * @return File:附件
	 */
	public static File getAttachmentFile(int AttachmentID, String fileName)
	{
		// The query is passed to FileDataUtil.getFile together with the ID, the file name, an
		// empty string and zero, and that method builds the File and binds the two placeholders.
		String sql = new StringBuffer("SELECT fileblob from AU_attachment ").
					 append("WHERE idattachment=? and idattachment=?").toString();
		return FileDataUtil.getFile(AttachmentID, fileName, sql, "", 0);
	}

	/**
	 * 读表
	 * @param model AttachmentModel
	 */
	public static void loadAttachmentList(AttachmentModel model)
	{
		//查询语句
		String strSQL = new StringBuffer("select idattachment,idSystem,idbill,idForm,KeyID,fileUrl").
						append(",filename,filesize,code,title,keywords,memo,LNGORDER,TYPEFILEID ").
						append(" from AU_attachment ").
						append(" where  idbill=").append(model.getBillID()).
						append("    and idForm=").append(model.getFormID()).
						append("    and idSystem=").append(model.getSystemID()).
						append("    and KeyID=").append(model.getRefKeyID()).toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			Connection conn = DBConnect.getConn();
			// The numeric filters are appended straight into the SQL text, so this statement has
			// no parameters to bind before it runs.
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			// Columns are read by position, so these indexes must match the order of the select
			// list; getInt returns 0 for a SQL NULL and getString returns null.
			int idkey, idSystem, idBill, idForm, refKeyID, fileSize, lngOrder, typeFile;
			String fileUrl, fileName, code, title, Keywords, memo;
			while(rs.next())
			{
				idkey = rs.getInt(1);
				idSystem = rs.getInt(2);
				idBill = rs.getInt(3);
				idForm = rs.getInt(4);
				refKeyID = rs.getInt(5);
				fileUrl = rs.getString(6);
				fileName = rs.getString(7);
				fileSize = rs.getInt(8);
				code = rs.getString(9);
				title = rs.getString(10);
				Keywords = rs.getString(11);
				memo = rs.getString(12);
				lngOrder = rs.getInt(13);
				typeFile = rs.getInt(14);
				// Each row is passed to the model as it is read, so an empty result adds nothing
				// to the model.
				model.initFieldModel(idkey, idSystem, idBill, idForm, refKeyID,
									 fileUrl, fileName, fileSize, code, title, Keywords,
									 memo, lngOrder, typeFile);
			}
		}
		catch (SQLException sqle)
		{
			// A failed query is only logged, so the caller gets back a model holding whatever rows
			// were added before the error, and no exception.
			Log.error("loadAttachmentList", sqle);
		}
		finally
		{
			strSQL = null;
			// This runs on success and on failure, so the statement and result set are released
			// either way.
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * 保存字段
	 * @param model AttachmentItem
	 */
	public static void saveAttachmentModel(AttachmentItem model) throws SQLStatementException
	{
		// An empty SQL string means no statement applies; it stays empty for any state other than
		// 0, 1 or 2, and then nothing is executed.
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		// A connection is fetched only for states up to 2; a higher state leaves conn null, and
		// that is never used because no SQL is built for such a state.
		if(model.getState() <= 2)
			conn = DBConnect.getConn();

		//插入
		if(model.getState() == 0)
		{
			// The new key is drawn from DataUtil before the insert and written into the SQL text
			// as a literal.
			idkey = DataUtil.getKeyNextNo("AU_attachment", conn, -1, -1);
			strSQL = new StringBuffer(" insert into AU_attachment(idattachment,idSystem,idbill").
					 append(",idForm,KeyID,filename,fileUrl,filesize,title,code,keywords").
					 append(",memo,LNGORDER, TYPEFILEID) values (").
					 append(idkey).
					 append(",").append(model.getSystemID()).
					 append(",").append(model.getBillID()).
					 append(",").append(model.getFormID()).
					 append(",").append(model.getRefKeyID()).
					 append(",?").
					 append(",?").
					 append(",").append(model.getFileSize()).
					 append(",?").
					 append(",?").
					 append(",?").
					 append(",?").
					 append(",").append(model.getLngOrder()).
					 append(",").append(model.getFileType()).
					 append(" )").toString();
		}
		else if(model.getState() == 1)//更新
		{
			strSQL = new StringBuffer(" update AU_attachment set ").
					 append(" idSystem=").append(model.getSystemID()).
					 append(" ,idbill=").append(model.getBillID()).
					 append(",idForm=").append(model.getFormID()).
					 append(",KeyID=").append(model.getRefKeyID()).
					 append(",fileUrl=?").
					 append(",filename=?").
					 append(",filesize=").append(model.getFileSize()).
					 append(",Code=?").
					 append(",title=?").
					 append(",keywords=?").
					 append(",memo=?").
					 append(",LNGORDER=").append(model.getLngOrder()).
					 append(",TYPEFILEID=").append(model.getFileType()).
					 append(" where idattachment=").append(model.getKeyID()).toString();
		}
		else if(model.getState() == 2)//删除
		{
			// The extra idattachment>0 condition means that a key of 0 or below deletes no row.
			strSQL = new StringBuffer(" delete AU_attachment where idattachment>0 and ").
					 append("idattachment=").append(model.getKeyID()).toString();
		}
		//执行SQL
		if(strSQL.trim().length() > 0)
		{
			PreparedStatement pstmt = null;
			try
			{
				pstmt = conn.prepareStatement(strSQL);
				// Parameters follow the placeholder order, which differs between the two
				// statements: for the insert it is filename, fileUrl, title, code, keywords, memo,
				// and for the update it is fileUrl, filename, Code, title, keywords, memo.
				if(model.getState() == 0)
				{
					// trim() is called on the file name, the URL and the memo, so none of them may
					// be null; a NullPointerException is not a SQLException and leaves the method
					// without being wrapped.
					pstmt.setString(1, model.getFileName().trim());
					pstmt.setString(2, model.getFileUrl().trim());
					pstmt.setString(3, model.getTitle());
					pstmt.setString(4, model.getCode());
					pstmt.setString(5, model.getKeywords());
					pstmt.setString(6, model.getMemo().trim());
				}
				else if(model.getState() == 1)
				{
					pstmt.setString(1, model.getFileUrl().trim());
					pstmt.setString(2, model.getFileName());
					pstmt.setString(3, model.getCode());
					pstmt.setString(4, model.getTitle());
					pstmt.setString(5, model.getKeywords());
					pstmt.setString(6, model.getMemo());
				}
				pstmt.executeUpdate();
				pstmt.close();
				// The key is stored on the item only after executeUpdate returns, so a failed
				// insert leaves the item's key unchanged.
				if(model.getState() == 0)
					model.setKeyID(idkey);
			}
			catch (SQLException e)
			{
				// Every error is rethrown with its message and vendor code, whatever the code.
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}
			finally
			{
				strSQL = null;
				// This runs after the explicit close above, and it also runs on failure, when that
				// close was skipped.
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
