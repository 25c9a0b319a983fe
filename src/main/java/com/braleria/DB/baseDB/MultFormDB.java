/*
 * Reads and writes multi-form tab rows in AH_MULTIFORM and the field links between lists in
 * Ah_MultlLnk. Each loader builds its select text with the ids appended, runs it on the connection
 * from DBConnect.getConn(), hands every row to a callback on the model, and closes statement and
 * result set in finally. Both saveModel overloads dispatch on the item's state: 0 inserts under a
 * new key from DataUtil.getSystemKeyNextNo, 1 updates by key and system, 2 deletes, and any other
 * value runs nothing. Loaders log SQL errors and return; savers pass them on as
 * SQLStatementException.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListMultLnkModel;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MultFormDB
{   /**
	 * 加载所有Mult
	 * @param model
	 */
	public static void loadAllMult(AListmultlModel model) 
	{
		// The inner join to ah_list matches on both list id and list system, so a tab whose target
		// list is missing from ah_list is not returned; the list title comes from that join. The
		// where clause filters on the model's list and system ids, and ordering by TabNo makes
		// initAll see tabs in tab order.
		StringBuffer strSQL=new StringBuffer("select a.idTab,a.idListSource,a.TabNo,a.title,a.idList")
		 .append(",b.title,a.iconName,a.memo,a.idSystem,a.idSystemList,a.content ")
		 .append(" from AH_MULTIFORM a ")
		 .append(" join ah_list b on a.idlist=b.idlist and a.idSystemList=b.idSystem")
		 .append(" where idListSource=")
		 .append(model.getListID() )
		 .append("     and a.idSystem=")
		 .append(model.getSystemID() )
		 .append(" order by a.TabNo ");

		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 java.sql.Connection conn=DBConnect.getConn();

		// A SQL error is logged and swallowed, so the model keeps any rows added before the
		// failure and the caller is not told.
		try
		{
           pstmt = conn.prepareStatement(strSQL.toString() );
    	   rs = pstmt.executeQuery();
		   while(rs.next() )
		   {     
			   int idKey  = rs.getInt(1);
			   int idParent  = rs.getInt(2);
			   int TabNo  = rs.getInt(3);
			   
		       String title = rs.getString(4);
			   int idList  = rs.getInt(5);;
			   String listTitle = rs.getString(6);
			   String iconName  = rs.getString(7);
			   String memo  = rs.getString(8);
			   int idSystem= rs.getInt(9);
			   int idSystemList= rs.getInt(10);
			   String content  = rs.getString(11);
			   
			   // Argument order differs from column order: iconName, column 7, is passed before
			   // idList and listTitle, columns 5 and 6.
			   model.initAll(idKey, idParent,TabNo, title, iconName, idList, listTitle, memo, idSystem,
					   idSystemList,content);
		    }
       }
	   catch (SQLException sqle)
           { Log.error("loadAllList",sqle); }
       finally
          {   DBUtil.closeRS(pstmt,rs,true);
              strSQL=null; }
	}
	
	/**
	 * 加载所有查询字段
	 * @param model
	 * @param idList
	 * @param idSystem
	 */
	public static void loadFindFields(AListMultLnkModel model,int idList,int idSystem) 
	{
		// Returns the find values of the find definition that list idList points to, linking
		// ah_list.idFind to ah_findvalue.idFind within the same system.
		StringBuffer strSQL=new StringBuffer("select a.idFindValue,a.name from ah_findvalue a")
		 .append(" join ah_list b on a.idFind=b.idFind and a.idSystem=b.idSystem")
		 .append(" where b.idList=")
		 .append(idList)
		 .append(" and b.idSystem=")
		 .append(idSystem);

		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 java.sql.Connection conn=DBConnect.getConn();

		// As in loadAllMult, errors are only logged, under the same label, and the method returns
		// normally.
		try
		{
           pstmt = conn.prepareStatement(strSQL.toString() );
    	   rs = pstmt.executeQuery();
		   while(rs.next() )
		   {     int idKey  = rs.getInt(1);
		         String name = rs.getString(2);
		         // The caller's idList and idSystem are passed along with each row, since the
		         // query does not select them.
		         model.loadFindField(idKey,name,idList,idSystem);   
		    }
       }
	   catch (SQLException sqle)
           { Log.error("loadAllList",sqle); }
       finally
          {   DBUtil.closeRS(pstmt,rs,true);
              strSQL=null; }
	}

	/**
	 * 加载列表的所有字段
	 * @param model
	 * @param idSystem
	 * @param idList
	 */
	public static void loadMultFields(AListMultLnkModel model,int idSystem,int idList) 
	{
		// The parameter order here is idSystem then idList, the reverse of loadFindFields. No
		// order by is given, so the database decides the order in which loadAllField receives the
		// fields.
		StringBuffer strSQL=new StringBuffer("select idListField,title ")
		 .append(" from ah_listfield where idList=")
		 .append(idList)
		 .append(" and idSystem=")
		 .append(idSystem);

		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 java.sql.Connection conn=DBConnect.getConn();

		try
		{
           pstmt = conn.prepareStatement(strSQL.toString() );
    	   rs = pstmt.executeQuery();
		   while(rs.next() )
		   {     int idKey  = rs.getInt(1);
		         String name = rs.getString(2);
		         model.loadAllField(idKey,name,idList,idSystem);   
		    }
       }
	   catch (SQLException sqle)
           { Log.error("loadAllList",sqle); }
       finally
          {   DBUtil.closeRS(pstmt,rs,true);
              strSQL=null; }
	}
	
	/**
	 * 加载所有多明细连接
	 * @param model
	 */
	public static void loadMultLnk(AListMultLnkModel model) 
	{
		// Each link row is joined five times: c gives the target list title, d the source field
		// name in the source system, e the target field name and f the find value name in the
		// target system, and g the title of the idlistFrom list. All are inner joins, so a link
		// with any lookup missing is left out. Rows are limited to the model's source list and
		// system and its target list and system.
		StringBuffer strSQL=new StringBuffer("select a.idTabLnk,a.idList,a.idListField,d.name")
		 .append(",a.idListTrage,c.title,a.idListFieldTraget,e.name")
		 .append(",a.idFindValue,f.name,a.idSystem,a.idSystemTo,g.title")
		 .append(",a.idlistFrom,a.content")
		 .append(" from ah_multlLnk a")
		 .append(" join ah_list c on a.idListTrage=c.idList and a.idSystemTo=c.idSystem")
		 .append(" join ah_listField d on a.idListField=d.idListField  and a.idSystem=d.idSystem")
		 .append(" join ah_listField e on a.idListFieldTraget=e.idListField and a.idSystemTo=e.idSystem")
		 .append(" join ah_findvalue f on a.idFindValue=f.idFindValue and a.idSystemTo=f.idSystem")
		 .append(" join ah_list g on a.idlistFrom=g.idList and a.idSystem=g.idSystem")
		 .append(" where a.idList=")
		 .append(model.getListID() )
		 .append(" and a.idsystem=")
		 .append(model.getSystemID() )
		 .append(" and a.idListTrage=")
		 .append(model.getListTo() )
		 .append(" and a.idsystemTo=")
		 .append(model.getSystemTo() )
		 .append(" order by a.idSystem,a.idList,g.title,c.title,d.name");

		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 java.sql.Connection conn=DBConnect.getConn();

		try
		{
           pstmt = conn.prepareStatement(strSQL.toString() );
    	   rs = pstmt.executeQuery();
		   while(rs.next() )
		   {     int idKey  = rs.getInt(1);
			   
		         int idList  = rs.getInt(2);;
				 int idListFieldSource  = rs.getInt(3);
				 String listFieldNameSource = rs.getString(4);
		         int idTargetList  = rs.getInt(5);;
				 String TargetListTitle = rs.getString(6);
				 int idListFieldTo  = rs.getInt(7);
				 String listFieldNameTo = rs.getString(8);

				 int idFindField  = rs.getInt(9);
				 String FindField = rs.getString(10);

				 int idSystem  = rs.getInt(11);
			     int idSystemTo  = rs.getInt(12);
				 String sourceListTitle= rs.getString(13);
		         int idListFrom  = rs.getInt(14);
				 String content  = rs.getString(15);
		         
		         // Arguments are regrouped from column order: the target list id (column 5) and
		         // the two titles (columns 13 and 6) follow the source list id, then come the
		         // source and target field pairs, the find value, both systems, idlistFrom and
		         // content.
		         model.initItemAll(idKey, idList, idTargetList,sourceListTitle,TargetListTitle,
		        		 idListFieldSource,listFieldNameSource,idListFieldTo,listFieldNameTo,
		        		 idFindField,FindField,idSystem,idSystemTo,idListFrom,content);   
		       
		    }
       }
	   catch (SQLException sqle)
           { Log.error("loadAllList",sqle); }
       finally
          {   DBUtil.closeRS(pstmt,rs,true);
              strSQL=null; }
	}
	   /**
	    * 保存model
	    * @param model
	    * @throws SQLStatementException 
	    */
	    public static void saveModel(AListMultLnkItem model) throws SQLStatementException
	    {     StringBuffer strSQL=new StringBuffer();
	          
	          int idkey=0;
	          java.sql.Connection conn=null;
	          // Only states 0 to 2 get a connection. A saved item in state 3 builds no SQL, so the
	          // block at the end is skipped and the call does nothing.
	          if (model.getState()<=2)
	             conn=DBConnect.getConn(); 

	          // Insert: the key comes from DataUtil.getSystemKeyNextNo for this table in the
	          // item's system; all ids are appended to the text and only content is bound, as the
	          // single placeholder.
	          if (model.getState()==0)
            {  idkey=DataUtil.getSystemKeyNextNo("Ah_MultlLnk",
	        		     model.getSystemID(),conn,-1,-1);
	           strSQL.append(" insert into Ah_MultlLnk(idTabLnk,idList,idListField")
	           .append(",idListTrage,idListFieldTraget,idFindValue,idSystem")
	           .append(",idSystemTo,idListFrom,content) values (")
	           .append(idkey).append(",") .append(model.getListID() )
	           .append(",").append(model.getListFieldID())
	           .append(",") .append(model.getTargetListID() )
	           .append(",").append(model.getListFieldIDTo() )
	           .append(",") .append(model.getFindFieldID() )
	           .append(",") .append(model.getSystemID() )
	           .append(",") .append(model.getSystemIDTo() )
	           .append(",") .append(model.getListFromID() )
	           .append(",?)");
            }
	          else
	          if (model.getState()==1)
	             strSQL.append(" update Ah_MultlLnk set ")
	             .append(" idList=")
	             .append(model.getListID())
	             .append(",idFindValue=")
	             .append(model.getFindFieldID())
	             .append(",idListField=")
	             .append(model.getListFieldID())
	             .append(",idListTrage=")
	             .append(model.getTargetListID())
	             .append(",idListFieldTraget=")
	             .append(model.getListFieldIDTo())
	             .append(",idSystemTo=")
	             .append(model.getSystemIDTo())
	             .append(",idListFrom=")
	             .append(model.getListFromID())
	             .append(",content=?")
	             .append(" where idTabLnk=")
	             .append(model.getKeyID())
	             .append(" and idSystem=")
	             .append(model.getSystemID());
	          else
	          if (model.getState()==2)
	             strSQL.append(" delete Ah_MultlLnk where idTabLnk=")
	             .append(model.getKeyID())
	             .append(" and idTabLnk>0")
	             .append(" and idSystem=")
	             .append(model.getSystemID());	
	          // The update and delete texts above match on idTabLnk and idSystem; the update
	          // rewrites every other column, and the delete also requires idTabLnk>0, so an item
	          // whose key is still 0 removes nothing. The length check skips the statement when no
	          // state branch matched.
	          if (strSQL.length()>0)
	          {  PreparedStatement pstmt=null;
                 try
	            {   pstmt=conn.prepareStatement(strSQL.toString());
		            // Only the insert and update texts contain a placeholder, so a delete binds
		            // nothing.
		            if (model.getState()==0 || model.getState()==1)
	                   pstmt.setString(1,model.getContent()); 
	               pstmt.executeUpdate(); 

	              // Key and state change only after executeUpdate succeeds: a new item takes the
	              // generated key, and an insert or update moves to state 3 so a later call skips
	              // it; a delete keeps state 2.
	              if(model.getState()==0)
		           model.setKeyID(idkey);

		           if(model.getState()==1 || model.getState()==0)
		           model.setState(3);
	           }	 
       	       catch(SQLException e)
		          {   DataUtil.clearPK(e,conn);
                         throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		          } 
               finally
		         {   DBUtil.closeRS(pstmt,null,true);
                     strSQL=null;
	              }		
	            }
	        }
		
		 /**
		    * 保存model
		    * @param model
		    * @throws SQLStatementException 
		    */
		    public static void saveModel(AListmultItem model) throws SQLStatementException
		    {     StringBuffer strSQL=new StringBuffer();

		          int idkey=0;
		          java.sql.Connection conn=null;
		          // Same state dispatch as the link saver: only states 0 to 2 fetch a connection
		          // and build SQL.
		          if (model.getState()<=2)
		             conn=DBConnect.getConn(); 

		          // Insert into AH_MULTIFORM under a key from DataUtil.getSystemKeyNextNo; ids and
		          // TabNo are appended to the text while title, iconName, memo and content are the
		          // four placeholders.
		          if (model.getState()==0)
	            {  idkey=DataUtil.getSystemKeyNextNo("AH_MULTIFORM",
		        		     model.getSystemID(),conn,-1,-1);
		           strSQL.append(" insert into AH_MULTIFORM(idTab,idListSource,TabNo,title,idList")
		           .append(",iconName,memo,idSystem,idSystemList,content) values (")
		           .append(idkey).append(",") .append(model.getParentID() )
		           .append(",").append(model.getTabNo())
		           .append(",?")
		           .append(",") .append(model.getListTargetID() )
		           .append(",?")
		           .append(",?")
		           .append(",") .append(model.getSystemID() )
		           .append(",") .append(model.getSystemIDList() )
		           .append(",?)");
	            }
		          else
		          if (model.getState()==1)
		             strSQL.append(" update AH_MULTIFORM set idListSource=")
		             .append(model.getParentID())
		             .append(",TabNo=")
		             .append(model.getTabNo())
		             .append(",title=?")
		             .append(",idList=")
		             .append(model.getListTargetID())
		             .append(",iconName=?")
		             .append(",memo=?")
		             .append(",idSystemList=")
		             .append(model.getSystemIDList())
		             .append(",content=?")
		             .append(" where idTab=")
		             .append(model.getKeyID())
		             .append(" and idSystem=")
		             .append(model.getSystemID());
		          else
		          if (model.getState()==2)
		             {     strSQL.append(" delete AH_MULTIFORM where idTab>0 and idTab=")
		                 .append(model.getKeyID())
		                 .append(" and idSystem=")
		                 .append(model.getSystemID());
		             // Deleting a tab first removes, through its own DBUtil.executeUpdate call,
		             // every link in the same system whose source or target list is this tab's
		             // target list, with the same idTabLnk>0 guard; the tab row itself is deleted
		             // afterwards by the prepared statement below.
		             StringBuffer strSQL2=new StringBuffer(" delete Ah_MultlLnk where (idList=")
		                .append(model.getListTargetID()).append(" or idListTrage=") .append(model.getListTargetID() )
		                  .append(" ) and idTabLnk>0 and idSystem=")
		                  .append(model.getSystemID());
		                DBUtil.executeUpdate(strSQL2.toString() ,"");	
		                strSQL2=null;
		             }
		          if (strSQL.length()>0)
		          {  PreparedStatement pstmt=null;
	                 try
		            {   pstmt=conn.prepareStatement(strSQL.toString());
			            // The insert and update texts both list their placeholders as title,
			            // iconName, memo, content, so one set of bindings serves both; the delete
			            // has none.
			            if (model.getState()==0 || model.getState()==1)
			            {  // title, iconName, memo, content
			               // String.valueOf turns a null title, icon name or memo into the text
			               // "null", whereas content is bound exactly as returned.
			               pstmt.setString(1,String.valueOf(model.getTitle()));
			               pstmt.setString(2,String.valueOf(model.getIconName()));
			               pstmt.setString(3,String.valueOf(model.getMemo()));
		                   pstmt.setString(4,model.getContent()); 
			            }
		               pstmt.executeUpdate(); 

		              // Only the key is written back; unlike the link saver, the state is not
		              // moved to 3 here.
		              if(model.getState()==0)
			           model.setKeyID(idkey);

			          
		           }	 
           	       catch(SQLException e)
			          {   DataUtil.clearPK(e,conn);
	                         throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			          } 
	               finally
			         {   DBUtil.closeRS(pstmt,null,true);
	                     strSQL=null;
		              }		
		            }
		        }
}
