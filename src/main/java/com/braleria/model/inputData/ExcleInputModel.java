package com.braleria.model.inputData;

import com.braleria.DB.editDB.FileImportDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 作    用：excle表格数据导入的表模型
 */

public class ExcleInputModel extends ATableModel {
	private Excle2Model m_model = null;
	private Vector m_falseVector;
	private Vector m_trueVector;

	public ExcleInputModel(Excle2Model excelModel) {
		super();
		m_falseVector = new Vector(10);
		m_trueVector  = new Vector(10);
		m_model = excelModel;
	}

	/**
	 * 把文件放到新建的目录下
	 * @param file
	 * @param backDir
	 */
	private void changeFile(File file,String backDir){
		/** 新建文件名 **/
		String strNewFileName = new StringBuffer(backDir).append(File.separator).append(file.getName()).toString();
		File fileNew = new File(strNewFileName);
		try {
			File dirBack = new File(backDir);
			if(! dirBack.exists())		dirBack.mkdirs();
			
			/**拷贝文件**/
			FileUtil.copy(file,fileNew);
			
			/** 删除原文件 **/
			file.delete();
		}catch(Exception e){
			Log.error("changeFile",e);
		}
	}

	static Class stringClass;
	/**
	 * Method classForName.
	 * @param className
	 * @return Class
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	/**
	 * 解析表格内容
	 */
	public void exeExplain() {
		m_falseVector.clear();
		m_trueVector.clear();
		File fileDir = new File(m_model.getFileUrl());
		// If the path is not a directory, nothing is read and the table is reset to empty.
		if(fileDir.isDirectory()){
			File[] files = fileDir.listFiles();
			int n = files.length;
			for(int i=0;i<n;i++){
				readExcel(files[i],m_model.getBarcodeLen());
			}
		}
		// The table shows only the failed rows. Successful rows are reported only through
		// getTrueCount.
		super.setData(m_falseVector);// 初始化数据
		fireTableDataChanged();
	}

	/**
	 * finalize method comment.
	 * @exception java.lang.Throwable The exception description.
	 */
	protected void finalize() throws java.lang.Throwable {
		m_model         = null;
		m_falseVector   = null;
		m_trueVector    = null;
		
		super.finalize();
	}

	public Class getColumnClass(int iCol) {
		if (iCol == 0) {
			// Every column, the error column included, reports String. The class is looked up once
			// and cached.
			return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		}
		return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		int n = 1;
		// One column per field, plus a last column that holds the error message.
		if (null != m_model) n = m_model.getRowCount() + 1;  //最后一列为错误信息;
		return n;
	}

	/**
	 * Returns the name of the column at <code>columnIndex</code>. This is used
	 * to initialize the table's column header name. Note: this name does
	 * not need to be unique among columns.
	 *
	 * @param columnIndex  the index of the column
	 * @return the name of the column
	 */
	public String getColumnName(int columnIndex) {
		if (columnIndex < m_model.getRowCount()) {
			BarcodeItem itemField = m_model.getField(columnIndex);
			String columnTitle = itemField.getColumTitle();
			if (columnTitle.trim().length()==0) columnTitle = itemField.getName();
			return columnTitle;
		}else{
			return BundleData.getSetString("错误消息");
		}
	}
	
	/**
	 * 提供错误行数
	 * @return
	 */
	public int getFalseCount(){
		return m_falseVector.size();
	}
	
	/**
	 * 错误数据集合;
	 * @return
	 */
	public Vector getFalseVector(){
		return m_falseVector;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (null != m_falseVector) return m_falseVector.size();
		else							   return 0;
	}
	
	public ITableColumn getTableColumn(int TableColumn) {
		return null;
	}
	
	/**
	 * 提供正确行数
	 * @return
	 */
	public int getTrueCount(){
		return m_trueVector.size();
	}
	
	public int getWidth(int tableColumn) {
		return 120;
	}

	/**
	 * 根据传入参数读文件，把指定列的所有值作为一行保存;
	 * @param nCol
	 */
	private void readExcel(File file, int nCol) {
		InputStream is = null;
		/**基于来源接口;nCol-1;*/
		nCol = nCol - 1;
		try {
			/**建立文件流**/
			is = new FileInputStream(file);  //字节;
			HSSFWorkbook rwbold = new HSSFWorkbook(is);

			/**读取旧Excel表中第一个Sheet 页**/
			HSSFSheet stold = rwbold.getSheetAt(0);

			/**获取旧Excel表的行数
			 * 	(function getLastRowNum is offset by 0	(0,1),
			 * 	so  Max    row is ( (function getLastRowNum) +  1 ) )
			 * **/
			int n = stold.getLastRowNum();

			// All values of the one column in a file become a single row, saved once per file.
			Vector newRow = new Vector(2);
			// Row 0 is skipped as the header. getLastRowNum is the index of the last row, so <=
			// includes it.
			for(int i=1; i<=n; i++){
				/**求取旧Excel所有工作表中目前要取行的固定值**/
				HSSFRow oldrow = stold.getRow(i);
				HSSFCell cell0 = null == oldrow ? null : oldrow.getCell((short)nCol) ;

				String cellText = "";
				if (null != cell0 && null != cell0.getStringCellValue())
					cellText = cell0.getStringCellValue().trim();
				newRow.add(cellText);
			}
			/**对数据进行保存**/
			saveTrueData(newRow);
		}catch(Exception e){
			Log.error("readExcel",e);
			Vector errRow = new Vector(1);
			errRow.add(e.getLocalizedMessage());
			m_falseVector.add(errRow);
		}finally{
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException ie) {
				}	
			}
			// Runs in finally, so the file is moved to the backup directory even when reading
			// failed. A failed read saves no row.
			changeFile(file,m_model.getBackUpFileUrl());   //把文件换个目录
		}
	}

	/**
	 * 对读出的数据保存;
	 * @param newRow
	 */
	private void saveTrueData(Vector newRow){
		boolean isTrue = true;
		try{
			isTrue = FileImportDB.saveLineData(newRow,m_model);
		}catch(Exception e){
			Log.error("saveTrueData",e);
			// The exception text is appended as the row's last value, the one shown under the
			// error column.
			newRow.add(e.getLocalizedMessage());
			isTrue = false;
		}
		if(!isTrue){
			m_falseVector.add(newRow);
		}else{
			m_trueVector.add(newRow);
		}
	}
	
}
