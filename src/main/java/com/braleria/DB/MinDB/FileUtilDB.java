/*
 * Static helpers that store files in, and read them back from, BLOB columns of ah_table, ah_type,
 * as_system, AH_DesignFile, AU_attachment, at_message, au_image and aw_def_process. Each save
 * method builds SQL for the database kind reported by CommPro. For DATABASE_SQL this is one update
 * with a ? placeholder, passed to PO_LOB.saveFile(file, sql); otherwise it is a SELECT ... FOR
 * UPDATE of the column plus an update setting that column to empty_blob(), both passed to
 * PO_LOB.saveFile(file, sql, insertNull). The read methods hand a select to PO_LOB.getFile or to
 * FileDataUtil.getWorkFlowFile and return the File that comes back, while plain statements go
 * through DataUtil.execSql with their exceptions swallowed.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.ReportExportUtil;

import java.io.File;

public class FileUtilDB {
  public FileUtilDB() {
  }

  /**
   * Applied to every table name placed inside a quoted literal below; doubles single quotes, so
   * a'b becomes a''b, and null stays null.
   */
  private static String escapeLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * By default empties BODYXMLFILE, sets strMemo to a single space and sets fillRow to 0; with
   * isReport it empties JASPERFILE and XMLFILE instead. Both forms match on IDDESIGNFILE and
   * IDSYSTEM, and any failure is silently ignored.
   */
  public static void ClearReportOrExcle(int idKey, int idSystem,
                                        boolean isReport) {
    String updateNull = new StringBuffer(
        "UPDATE ah_designfile SET BODYXMLFILE=null,strMemo=' ',fillRow=0 ").append(
        " WHERE IDDESIGNFILE=").append(idKey).append(" AND IDSYSTEM=").append(
        idSystem).toString();
    if (isReport)
      updateNull = new StringBuffer(
          "UPDATE ah_designfile SET JASPERFILE=null,XMLFILE=null ").append(
          " WHERE IDDESIGNFILE=").append(idKey).append(" AND IDSYSTEM=").append(
          idSystem).toString();
    try {
      DataUtil.execSql(updateNull, "");
    }
    catch (Exception ex) {
    }
  }

  /**
   * Deletes the ah_table row whose TABLENAME equals the given name as written, with no upper() as
   * the readers use; errors are ignored.
   */
  public static void deleteTableFile(String tableName) {
    String sql2 = new StringBuffer("delete ah_table where tableName='").append(escapeLiteral(tableName)).append("'").
        toString();
    try {
      DataUtil.execSql(sql2, "");
    }
    catch (Exception ex) {
    }
  }

  /**
   * Both queries match the table name case-insensitively. UPDATETIME is read first through
   * DataUtil.getTime, then the name, the FKGUIDATA query and that time go to
   * FileDataUtil.getWorkFlowFile, which produces the returned File.
   */
  public static File getFile_ah_table(String tableName) {
    String sql = new StringBuffer("SELECT FKGUIDATA from ah_table ").append(" WHERE upper(TABLENAME)=upper('"
        ).append(escapeLiteral(tableName)).append("')").
        toString();
    String sql2 = new StringBuffer("SELECT  UPDATETIME from ah_table ").append(" WHERE upper(TABLENAME)=upper('"
        ).
        append(escapeLiteral(tableName)).append("')").toString();
    long time = DataUtil.getTime(sql2);
    File file = FileDataUtil.getWorkFlowFile(tableName, sql, time);
    return file;
  }

  /**
   * idtype 0 reads as_system.menudata for the system, and any other idtype reads ah_type.menudata
   * for that system and type. The local name is title_idSystem_idtype, with _0 in place of the
   * type when idtype is not positive, and with title replaced by root when idSystem is 0. For
   * example, title menu, system 3, type 7 gives menu_3_7, and system 0, type 0 gives root_0_0.
   */
  public static File getFile_ah_type(int idSystem, int idtype,
                                     String title) {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT menudata from as_system ").
        append(" WHERE idsystem=").append(idSystem);
    if (idtype != 0)
      strSQL = new StringBuffer("SELECT menudata from ah_type ").
          append(" WHERE idsystem=").append(idSystem).
          append(" and idtype=").append(idtype);
    if (idSystem == 0)
      title = "root";
    StringBuffer title2 = new StringBuffer(title).append("_").append(idSystem).
        append("_0");
    if (idtype > 0)
      title2 = new StringBuffer(title).append("_").append(idSystem).append("_").
          append(idtype);
    File file = new File(FileDataUtil.getNewMenuFileName(title2.toString()));
    file = PO_LOB.getFile(file.getAbsolutePath(), strSQL.toString(), null);
    // If PO_LOB returns null, the same path is checked on disk instead; null is returned unless a
    // file exists there.
    if (file == null)
      file = new File(FileDataUtil.getNewMenuFileName(title2.toString()));
    if (!file.exists())
      file = null;
    title2 = null;
    strSQL = null;
    return file;
  }

  /**
   * 读取文件
   * @param idkey int，关键字
   * @param fileName String
   * @return File
   */
  public static File getFile_at_message(int idkey, String fileName) {
    // The file path is the upload path for at_message.fileData followed by "/" and fileName; null
    // is returned when PO_LOB yields nothing or the file is absent.
    String sql = new StringBuffer("SELECT fileData from at_message ").
        append(" WHERE message_id=").append(idkey).toString();
    StringBuffer path = new StringBuffer(ReportExportUtil.getUpLoadFilePath(
        "at_message", "fileData"));
    path.append("/").append(fileName);
    File file = new File(path.toString());
    file = PO_LOB.getFile(file.getAbsolutePath(), sql, null);
    if (file == null || !file.exists())
      file = null;
    sql = null;
    return file;
  }

  /**
   * Same pattern as getFile_ah_table, keyed on idprocess: UPDATETIME is fetched, then name, the
   * dataProcess query and that time go to FileDataUtil.getWorkFlowFile.
   */
  public static File getFile_aw_def_process(int idkey, String name) {
    String sql = new StringBuffer("SELECT dataProcess from aw_def_process ").
        append(" WHERE idprocess=").
        append(idkey).toString();
    String sql2 = new StringBuffer("SELECT  UPDATETIME from aw_def_process ").
        append(" WHERE idprocess=").
        append(idkey).toString();
    long time = DataUtil.getTime(sql2);
    File file = FileDataUtil.getWorkFlowFile(name, sql, time);
    return file;
  }

  /**
   * Returns the LOB statement for one row without running it. With column fileblob, table
   * AU_attachment, key idattachment and value 12, DATABASE_SQL gives " update AU_attachment set
   * fileblob =?  where idattachment=12", and any other kind gives " SELECT fileblob from
   * AU_attachment where idattachment=12 for UPDATE".
   */
  public static String getSQL2(String column, String tableName, String keyName,
                               int keyValue) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      StringBuffer sql = new StringBuffer(" update ").append(tableName).append(
          " set ").append(column).append(" =? ").
          append(" where ").append(keyName).append("=").append(keyValue);
      return sql.toString();
    }
    else {
      StringBuffer sql = new StringBuffer(" SELECT ").append(column).append(
          " from ").
          append(tableName).append(" where ").
          append(keyName).append("=").append(keyValue).
          append(" for UPDATE");
      return sql.toString();
    }
  }

  /**
   * Stores file in AU_attachment.fileblob for the given idattachment, using the placeholder update
   * or the empty_blob()/FOR UPDATE pair depending on CommPro.getTypeDataBase().
   */
  public static void saveAttachmentFile(File file,
                                        int AttachmentID) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update AU_attachment set fileblob=?").
          append(" where idattachment=").append(AttachmentID).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT fileblob from AU_attachment  ").
          append(" WHERE idattachment=").
          append(AttachmentID).append("  FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update AU_attachment set fileblob=empty_blob()").
          append(" where idattachment= ").append(AttachmentID).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes bodyXmlFile of the design row keyed by idDesignFile and idSystem, and sets isChange to
   * 'Y' on both paths.
   */
  public static void saveBodyXml(File file, int idKey, int idSystem) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update AH_DesignFile set bodyXmlFile=?,isChange='Y'").
          append(" where idDesignFile=").append(idKey).append("and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT bodyXmlFile from AH_DesignFile ").
          append("WHERE idDesignFile=").
          append(idKey).append(" and idSystem=").append(idSystem).
          append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update AH_DesignFile set bodyXmlFile=empty_blob(),isChange='Y'").
          append("where idDesignFile=").append(idKey).append(" and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes BODYXMLFILE, the same column saveBodyXml writes; the DATABASE_SQL update sets only that
   * column, while the other path's empty_blob() update also sets isChange to 'Y'.
   */
  public static void saveExcle(File file, int idKey, int idSystem) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update AH_DesignFile set BODYXMLFILE=?").
          append(" where idDesignFile=").append(idKey).append("and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT BODYXMLFILE from AH_DesignFile ").
          append("WHERE idDesignFile=").
          append(idKey).append(" and idSystem=").append(idSystem).
          append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update AH_DesignFile set BODYXMLFILE=empty_blob(),isChange='Y'").
          append("where idDesignFile=").append(idKey).append(" and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Picks the row the same way getFile_ah_type does: idtype 0 targets as_system by idsystem, and
   * any other value targets ah_type by idsystem and idtype. The two StringBuffers are filled only
   * on the non-DATABASE_SQL path.
   */
  public static void saveFile_ah_Type(File file, int idSystem,
                                      int idtype) {
    StringBuffer strSQL = new StringBuffer();
    StringBuffer insertNull = new StringBuffer();
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update as_system set menudata=?").
          append(" where idsystem=").append(idSystem).toString();
      if (idtype != 0)
        sql = new StringBuffer().append(" update ah_type set menudata=?").
            append(" where idsystem=").append(idSystem).
            append(" and idtype=").append(idtype).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      if (idtype != 0) {
        strSQL = new StringBuffer("SELECT menudata from ah_type ").
            append(" WHERE idsystem=").append(idSystem).
            append(" and idtype=").append(idtype).append(" FOR UPDATE");
        insertNull = new StringBuffer(" update ah_type set menudata=empty_blob()").
            append(" WHERE idsystem=").
            append(idSystem).append(" and idtype=").append(idtype);
      }
      else {
        strSQL = new StringBuffer("SELECT menudata from as_system ").
            append(" WHERE idsystem=").append(idSystem).append(" FOR UPDATE");
        insertNull = new StringBuffer(
            " update as_system set menudata=empty_blob()").
            append(" where idsystem=").append(idSystem);
      }
      PO_LOB.saveFile(file, strSQL.toString(), insertNull.
                      toString());
    }
  }

  /**
   * First makes sure an ah_table row exists. The upper-cased name is looked up with ExistExpress,
   * and if it is absent a row holding only TABLENAME is inserted, with any insert error ignored,
   * so the FKGUIDATA write below has a row to act on.
   */
  public static void saveFile_ah_table(File file,
                                       String tableName) {
    String sql2 = new StringBuffer(
        "select TABLENAME from ah_table where upper(TABLENAME)='").append(
        escapeLiteral(tableName.toUpperCase())).append("'").toString();
    boolean isExist = DataUtil.ExistExpress(sql2, "");
    if (!isExist) {
      sql2 = new StringBuffer("insert into ah_table(TABLENAME) values('").
          append(escapeLiteral(tableName)).append("')").toString();
      try {
        DataUtil.execSql(sql2, "");
      }
      catch (Exception ex) {
      }
    }
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update ah_table set FKGUIDATA=?").
          append(" where TABLENAME='").append(escapeLiteral(tableName)).append("'").toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      // These statements match upper(TABLENAME), as the existence check does, whereas the
      // DATABASE_SQL update compares TABLENAME as given.
      String sql = new StringBuffer("SELECT FKGUIDATA from ah_table ").append(
          " WHERE upper(TABLENAME)=upper('").append(escapeLiteral(tableName)).append("')").
          append(" FOR UPDATE").
          toString();
      String insertNull = new StringBuffer(
          " update ah_table set FKGUIDATA=empty_blob()").
          append(" where upper(TABLENAME)=upper('").append(escapeLiteral(tableName)).append("')").
          toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes at_message.fileData for message_id, the column getFile_at_message reads back.
   */
  public static void saveFile_at_message(File file, int idkey) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update at_message set fileData=?").
          append(" where message_id=").append(idkey).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT fileData from at_message ").
          append(" WHERE message_id=").
          append(idkey).append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update at_message set fileData=empty_blob()").
          append(" where message_id=").
          append(idkey).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes au_image.binarydata for the row with the given idimage.
   */
  public static void saveFile_au_image(File file, int idKey) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update au_image set binarydata=?").
          append(" where idimage=").append(idKey).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer().append(
          " select binarydata from au_image ").
          append(" where idimage=").append(idKey).append(" for update").
          toString();
      String insertNull = new StringBuffer(
          " update au_image set binarydata=empty_blob()").
          append(" where idimage=").append(idKey).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes dataProcess for idprocess, the column getFile_aw_def_process reads back.
   */
  public static void saveFile_aw_def_process(File file, int idKey) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update aw_def_process set dataProcess=?").
          append(" where idprocess=").append(idKey).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT dataProcess from aw_def_process ").
          append(" WHERE idprocess=").
          append(idKey).append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update aw_def_process set dataProcess=empty_blob()").
          append(" where idprocess=").
          append(idKey).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes JasperFile and sets isChange to 'Y'; ClearReportOrExcle with isReport empties this
   * column again.
   */
  public static void saveJasper(File file, int idKey, int idSystem) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update AH_DesignFile set JasperFile=?,isChange='Y'").
          append(" where idDesignFile=").append(idKey).append("and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT JasperFile from AH_DesignFile ").
          append("WHERE idDesignFile=").
          append(idKey).append(" and idSystem=").append(idSystem).
          append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update AH_DesignFile set JasperFile=empty_blob(),isChange='Y'").
          append("where idDesignFile=").append(idKey).append(" and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Writes xmlFile with isChange set to 'Y'; ClearReportOrExcle with isReport also empties this
   * column.
   */
  public static void saveXml(File file, int idKey, int idSystem) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update AH_DesignFile set xmlFile=?,isChange='Y'").
          append(" where idDesignFile=").append(idKey).append(
          "and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT xmlFile from AH_DesignFile ").
          append("WHERE idDesignFile= ").append(
          idKey).append("and idSystem=").
          append(idSystem).append(" FOR UPDATE").toString();
      String insertNull = new StringBuffer(
          " update AH_DesignFile set xmlFile=empty_blob(),isChange='Y'").
          append(" where idDesignFile=")
          .append(idKey).append(" and idSystem=").
          append(idSystem).toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }

  /**
   * Performs the same FKGUIDATA write as saveFile_ah_table but skips the existence check and
   * insert, so it depends on a matching ah_table row already being there.
   */
  public static void setFile_ah_table(File file,
                                      String tableName) {
    if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
      String sql = new StringBuffer().append(
          " update ah_table set FKGUIDATA=?").
          append(" where TABLENAME='").append(escapeLiteral(tableName)).append("'").toString();
      PO_LOB.saveFile(file, sql);
    }
    else {
      String sql = new StringBuffer("SELECT FKGUIDATA from ah_table ").append(
          " WHERE upper(TABLENAME)=upper('").append(escapeLiteral(tableName)).append("')").
          append(" FOR UPDATE").
          toString();
      String insertNull = new StringBuffer(
          " update ah_table set FKGUIDATA=empty_blob()").
          append(" where upper(TABLENAME)=upper('").append(escapeLiteral(tableName)).append("')").
          toString();
      PO_LOB.saveFile(file, sql, insertNull);
    }
  }
}
