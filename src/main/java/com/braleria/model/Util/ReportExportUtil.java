/*
 * Builds the folders that exports and uploads are written to and produces report exports in them.
 * exportReport checks which template exists, chooses a Jasper run or a Word-template run, and
 * names its output through getOutFileName, which joins getExportFilePath with getFileName and an
 * extension. outWordFile turns each data row into a key name and a map of "@j@" placeholders,
 * copyFiles copies the template once per row into a per-thread folder, WordExport fills each copy,
 * and the folder is zipped into the export directory. The export and MMS paths are cached in
 * static fields after the first call, and deleteFilePath removes export files carrying a user-id
 * marker.
 */
package com.braleria.model.Util;

import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.panel.Util;
import com.braleria.model.report.transact.CrossReportDataSource;
import com.braleria.report.ioUtil.ReportDelegator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.util.FileUtils;

public class ReportExportUtil {
    /**
     * Empty means not yet resolved; once its getter sets it, later calls return the cached path
     * without checking the directory again.
     */
    private static String mmsPath = "";
    private static String reportExportPath = "";

    /**
     * copyFiles
     * @param tempDatas Vector
     * @param tempDoc String
     * @return String
     */
    private static String copyFiles(Vector tempDatas, String tempDoc) {
    	// The folder name carries the thread id (e.g. thread 17 gives ExportWords_17 under the
    	// user directory), so exports on different threads do not write into one folder.
    	String ExportPath = new StringBuffer(SystemEnv.getUserDir())
							.append("\\ExportWords_").append(Thread.currentThread().getId()).toString();
    	File reportfiles = new File(ExportPath);

        // Deleting first removes copies left by an earlier export on the same thread id; if mkdir
        // then fails, "" is returned and outWordFile gives up.
        FileUtil.deleteFolder(reportfiles);
        boolean isTrue = reportfiles.mkdir();

        if (isTrue) {
        	int size = tempDatas.size();
        	File file = new File(tempDoc);
        	String exName = file.getName();
        	for(int  i = 0 ;i < size; i++ ) {
        		Vector oneRow = (Vector)tempDatas.get(i);
        		String tempFile = String.valueOf(oneRow.get(0));
        		// The copy is named key, "_", then the template's name, e.g. key "A_B_C" with
        		// template "t.doc" gives "A_B_C_t.doc".
        		tempFile = new StringBuffer(tempFile)
					.append("_").append(
					exName).toString();
        		// The copy must lie inside ExportPath, which outWordFile zips.
        		String oneFile = new StringBuffer(
        		ExportPath).append(File.separator).append(
						tempFile).toString();
        		try {
        			FileUtils.newFileUtils().copyFile(tempDoc,oneFile);
        			// The path goes in at index 2, after the key and the map, which is where
        			// outWordFile reads it; when the copy throws, the row stays at two entries and
        			// outWordFile skips it.
        			oneRow.add(2, oneFile);
				} catch (Exception ex) {

				}
        	}
            // The folder is returned even when some copies failed.
            return ExportPath;
        } else {
            return "";
        }
    }



    /**
     * deleteFilePath
     * @param useridFile String
     */
    public static void deleteFilePath(String useridFile) {
        // Any exception in the whole body is swallowed, so a missing or unreadable directory
        // simply deletes nothing.
        try {
            String path = getExportFilePath();
            int userid = 0;
            try {
                // Text that is not a number leaves userid at 0, so the marker becomes "_0.".
                userid = Integer.parseInt(useridFile);
            } catch (Exception ex2) {
            }

            String userIdText = String.valueOf(userid);
            // This mirrors getFileName: id 5 gives marker "_5.", id -5 gives "__5.", matching
            // names such as Sales_5.xls and Sales__5.xls.
            if (userid < 0) {
                userid *= -1;
                userIdText = new StringBuffer("_").append(userid).toString();
            }

            String useridstr = new StringBuffer("_").append(userIdText).append(".").
                               toString();

            File file = new File(path);
            if (file.isDirectory()) {
                String[] fileList = file.list();
                String strFile = "";
                int size = fileList.length;
                for (int i = 0; i < size; i++) {
                    strFile = fileList[i];
                    // A match must start after position 0, so a file name that begins with the
                    // marker is kept.
                    if (strFile.indexOf(useridstr) > 0) {
                        String filePath = new StringBuffer(path).append("\\").
                                      append(strFile).toString();
                        File file1 = new File(filePath);
                        file1.delete();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * exportReport
     * @param dataSource IRunDataSource
     * @param type int
     * @param userid int
     * @return String
     * @throws Exception
     */
    public static String exportReport(IRunDataSource dataSource, int type,
                                      int userid, boolean isHave) throws Exception {


        // Every type except DOCFILE needs a Jasper file. DOCFILE needs a Word template (.doc or
        // .xml), so with isHave false it always throws.
        File file = null;
        // Holds the Excel or Word template, only looked up when isHave is true and the type is XLS
        // or DOC.
        File exclefile = null;

        // More than 255 fields switch an XLS request to CSV, and the file extension follows this
        // changed type.
        if (dataSource.getFields().size() > 255 &&
            type == ReportDelegator.XLSFILE) {
            type = ReportDelegator.CSVFILE;
        }

        //判断是否有报表文件
        if (isHave &&
            (type == ReportDelegator.XLSFILE ||
             type == ReportDelegator.DOCFILE)) {
            //判断对应Excel或Word是否存在
            exclefile = dataSource.getExcleFile();
        }

        // A DOC export needs a .doc or .xml template; every other type needs the Jasper file, and
        // a missing one throws before any data is read.
        if (type == ReportDelegator.DOCFILE) {
            if (exclefile == null || !exclefile.exists() || !(exclefile.getName().endsWith(".doc") || exclefile.getName().endsWith(".xml"))) {
                throw new Exception(BundleData.getString("Word文档模板不存在"));
            }
        } else {
            //判断对应Jasper文件是否存在
            file = dataSource.getJaperFile();
            if (file == null || !file.exists()) {
                throw new Exception(BundleData.getString("对应的报表文件不存在"));
            }
        }

        String outFileName = "";

        // Whenever the checks above did not throw, one of the two files exists, so this block
        // runs.
        if ( (file != null && file.exists()) ||
            (exclefile != null && exclefile.exists())) {

            Map mapParamter = null;
            ITransactDataSource datasource = null;
            Vector dataVector2 = null;
            Vector cols = null;
            Vector titles = null;
            try {
                datasource = dataSource.getTransactDataSource();
                // The print vector is used by default; an XLS export takes all data instead.
                dataVector2 = datasource.getPrintDataVector();
                if (type == ReportDelegator.XLSFILE) {
                    dataVector2 = datasource.getAllDataVector();
                }

                // An empty data set throws rather than writing an empty file.
                if (dataVector2.size() == 0) {
                    throw new Exception(BundleData.getString("无数据,不用显示!"));
                }
               cols = datasource.getColumns(true);
                String group = datasource.getGroupName();
                titles = datasource.getTitles(true);

                Vector titlesAll = new Vector(1);
                Vector fields = datasource.getFields();
                boolean isCross = false;
                if(datasource instanceof CrossReportDataSource) {
                	isCross = true;
                }
                // For bill models the fields come from the edit model instead of the data source.
                if (datasource instanceof BillBaseOperationModel) {
                	BillBaseOperationModel billmodel = (BillBaseOperationModel)datasource;
                	fields = billmodel.getEditModel().getFields();
                }

                // A non-bill threeModelDataSource already supplies titles as a set of rows; any
                // other source has its titles wrapped as the single entry of titlesAll.
                if (datasource instanceof threeModelDataSource && !(datasource instanceof BillBaseOperationModel)) {
                	titlesAll = titles;
                } else {
                	titlesAll.add(titles);
                }

                // Computed before the branch; the Word-template route below replaces it with the
                // path WordExportTools returns.
                outFileName = getOutFileName(type,dataSource.getName(),userid);
                mapParamter = Util.getParamters(datasource.getParamters(),datasource.getVisit());
                //Excel与Word文档模板导出
                if ((dataSource.getTypeReport() == ModelConstant.REPORTTYPE_COMPLEX ||
                	dataSource.isReportUserConnect()) && type != ReportDelegator.DOCFILE) {
                    // Complex reports and user-connection reports fill the Jasper file from the
                    // live connection; the else branch feeds the in-memory data vector instead.
                    ReportDelegator.ReportExport(file.getAbsolutePath(),
                                                 mapParamter,
                                                 datasource.getCurConnect(),
                                                 null, outFileName);
                } else {
                	String fileName = "";
                	if(null != exclefile) {
                		fileName = exclefile.getAbsolutePath();
                	}

                	// The route is chosen by the template's extension, not by type, so an XLS
                	// request with a .doc template also goes to the Word export.
                	if(fileName.endsWith(".doc") || fileName.endsWith(".xml")) {
                		outFileName = WordExportTools.outWordFile(fileName,dataVector2,userid);
                	} else {
                     ReportDelegator.ReportExportWeb(
                        file.getAbsolutePath(), mapParamter, dataVector2,
                            cols, group,
                            0, titlesAll, outFileName,
                            type,fields,
                            fileName,isCross,!datasource.isComplexTitle());
                	}
                }
            } catch (Exception ex) {
                // The exception is printed and rethrown; the finally block only clears the locals.
                ex.printStackTrace();
                throw ex;
            } finally {
                datasource = null;
                mapParamter = null;
                dataVector2 = null;
                cols = null;
                titles = null;
                file = null;
            }
        }
        return outFileName;
    }


    /**
     * getExportFilePath
     * @return String
     */
    public static String getExportFilePath() {
        // On the first call the path is <userDir>\ExportFiles; if the folder cannot be created,
        // the user directory itself is cached and used from then on.
        if (reportExportPath.trim().length() == 0) {
            reportExportPath = new StringBuffer(SystemEnv.getUserDir()).append(
                    "\\ExportFiles").
                               toString();

            boolean isTrue = false;

            File reportfiles = new File(reportExportPath);
            if (!reportfiles.exists() || !reportfiles.isDirectory()) {
                isTrue = reportfiles.mkdir();
                if (!isTrue) {
                    reportExportPath = SystemEnv.getUserDir();
                }
            }

        }
        return reportExportPath;

    }



    /**
     * getFileName
     * @param name String
     * @param userid int
     * @return String
     */
    public static String getFileName(String name, int userid) {

        // Example: name "Sales" with id 7 gives "Sales_7" and with id -7 gives "Sales__7"; for
        // Integer.MIN_VALUE the negation overflows and the text keeps its minus sign.
        String userIdText = String.valueOf(userid);
        if (userid < 0) {
            userid *= -1;
            userIdText = new StringBuffer("_").append(userid).toString();
        }
        return new StringBuffer(name).append("_").append(userIdText).
                          toString();
    }

    /**
     * getMMSFilePath
     * @return String
     */
    public static String getMMSFilePath() {
        // The MMS folder lies under the upload folder, which getUploadFilePath creates first;
        // failure to create it caches the user directory instead.
        if (mmsPath.trim().length() == 0) {
            mmsPath = new StringBuffer(getUploadFilePath()).append("\\MMSFiles").
                      toString();

            boolean isTrue = false;

            File reportfiles = new File(mmsPath);
            if (!reportfiles.exists() || !reportfiles.isDirectory()) {
                isTrue = reportfiles.mkdir();
                if (!isTrue) {
                    mmsPath = SystemEnv.getUserDir();
                }
            }

        }
        return mmsPath;

    }

    /**
     * getOutFileName
     * @param type int
     * @param name String
     * @param userid int
     * @return String
     */
    public static String getOutFileName(int type, String name, int userid) {
        String path = getExportFilePath();
        String fileName = new StringBuffer(path).append("\\").append(
                getFileName(name, userid)).toString();

        String extName = "";
        // Example: XLSFILE, "Sales", id 7 gives <exportDir>\Sales_7.xls; any type not listed,
        // including -1, gets "doc".
        if (type == ReportDelegator.TXTFILE) {
            extName = "Txt";
        } else if (type == ReportDelegator.XLSFILE) {
            extName = "xls";
        } else if (type == ReportDelegator.CSVFILE) {
            extName = "csv";
        } else if (type == ReportDelegator.PDFFILE) {
            extName = "pdf";
        } else if (type == ReportDelegator.HTMLFILE) {
            extName = "htm";
        } else if (type == ReportDelegator.XMLFILE) {
            extName = "xml";
        } else if (type == ReportDelegator.JPGFILE) {
            extName = "jpg";
        } else {
            extName = "doc";
        }
        fileName = new StringBuffer(fileName).append(".").append(extName).toString();
        return fileName;
    }

    /**
     * getUpLoadDataPath
     * @return String
     */
    public static String getUpLoadDataPath() {
        // Unlike the export path this is not cached, so the folder is checked, and created if
        // needed, on every call.
        String uploadPath = getUploadFilePath();
        String uploadFilePath = new StringBuffer(uploadPath).append(
                "\\UpLoadInput").toString();

        boolean isTrue = false;

        File reportfiles = new File(uploadFilePath);
        if (!reportfiles.exists() || !reportfiles.isDirectory()) {
            isTrue = reportfiles.mkdir();
            if (!isTrue) {
                uploadFilePath = SystemEnv.getUserDir();
            }
        }
        return uploadFilePath;
    }

    /**
     * getUpLoadFilePath
     * @param tableName String
     * @param fieldName String
     * @return String
     */
    public static String getUpLoadFilePath(String tableName, String fieldName) {
        // Example: table "T" and field "F" give <uploadDir>\T_F; a failed mkdir returns the user
        // directory instead.
        String uploadPath = getUploadFilePath();
        String uploadFilePath = new StringBuffer(uploadPath).append(
                "\\").
                                append(tableName).append("_").
                                append(fieldName).toString();

        boolean isTrue = false;

        File reportfiles = new File(uploadFilePath);
        if (!reportfiles.exists() || !reportfiles.isDirectory()) {
            isTrue = reportfiles.mkdir();
            if (!isTrue) {
                uploadFilePath = SystemEnv.getUserDir();
            }
        }
        return uploadFilePath;
    }


    /**
     * getUploadFilePath
     * @return String
     */
    public static String getUploadFilePath() {
        // Falls back to the user directory when UpLoadPath cannot be created, so callers always
        // receive an existing-or-base path.
        String uploadPath = new StringBuffer(SystemEnv.getUserDir()).append(
                "\\UpLoadPath").toString();
        boolean isTrue = false;

        File reportfiles = new File(uploadPath);
        if (!reportfiles.exists() || !reportfiles.isDirectory()) {
            isTrue = reportfiles.mkdir();
            if (!isTrue) {
                uploadPath = SystemEnv.getUserDir();
            }
        }
        return uploadPath;
    }



    /**
     * 输出Word文件
     * @param tempFile String
     * @param datas Vector
     * @return String
     */
    public static String outWordFile(String tempFile, Vector datas, int userID) {
    	int size = datas.size();

        Vector fileRows = new Vector(size);
    	for(int i = 0 ; i < size; i++ ) {
    		Vector row = (Vector) datas.get(i);
    		int count = row.size();
    		// The key joins the first up to three values, each trimmed, with "_": row ["A ", " B",
    		// "C", "D"] gives "A_B_C"; a null value adds nothing but its separator stays, so
    		// [null, "B"] gives "_B".
    		StringBuffer keyFileName = new StringBuffer();
    		if (count >= 3) {
    			if( row.get(0) != null) {
                    keyFileName.append(row.get(0).toString().trim());
    			}
    			keyFileName.append("_");

    			if (row.get(1) != null) {
                    keyFileName.append(row.get(1).toString().trim());
    			}

    			keyFileName.append("_");
    			if ( row.get(2) != null) {
                    keyFileName.append(row.get(2).toString().trim());
    			}
    		} else if (count == 2 ) {
    			if( row.get(0) != null) {
                    keyFileName.append(row.get(0).toString().trim());
    			}
    			keyFileName.append("_");

    			if (row.get(1) != null) {
                    keyFileName.append(row.get(1).toString().trim());
    			}
    		} else if(count == 1) {
    			if( row.get(0) != null) {
                    keyFileName.append(row.get(0).toString().trim());
    			}
    		}

    		// A row whose key is blank (an empty row, or one null or blank value) ends the whole
    		// export with "".
    		if (keyFileName.toString().trim().length() == 0) {
    			return "";
    		} else {
    			// Every value of the row, not just the key values, becomes a placeholder "@0@",
    			// "@1@", ...; String.valueOf turns a null value into "null".
    			Map ontMap = new HashMap(count);
    			for(int j = 0; j < count; j++) {
    			  String key = new StringBuffer("@").append(j).append("@").toString();
	  		      ontMap.put(
			            key,
			           String.valueOf(row.get(j)));
    			}

    			// Rows hold the key and the map here; copyFiles adds the copy's path as the third
    			// entry.
    			Vector oneRow = new Vector(4);
    			oneRow.add(keyFileName.toString());
    			oneRow.add(ontMap);
    			fileRows.add(oneRow);
    		}
    	}

    	String path = ReportExportUtil.copyFiles(fileRows,tempFile);
    	if ( path.trim().length() == 0) {
    		return "";
    	}

    	WordExport export = new WordExport();
    	// size still equals fileRows.size(), because every input row was either added or caused an
    	// early return.
    	for (int i = 0; i < size; i++) {
    		Vector oneRow = (Vector) fileRows.get(i);
    		if (oneRow.size() < 3) {
    			continue;
    		}
    		String fileName = String.valueOf(oneRow.get(2));
            Map dataMap = (Map) oneRow.get(1);
            export.saveDoc(fileName ,dataMap);
    	}

    	// Type -1 falls to the "doc" extension, so the zip is written as
    	// <exportDir>\ExportWord_<id>.doc.
    	String outFileName = ReportExportUtil.getOutFileName(-1, "ExportWord",userID);
    	try {
			// A zip failure returns "".
			FileUtil.zip(path, outFileName);
		} catch (Exception ex) {
			return "";
		}

    	return outFileName;
    }
}
