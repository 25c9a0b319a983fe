/*
 * Produces one filled Word document per data row from a text template and bundles them into a zip;
 * separately, it converts a .doc file by driving a Word instance. outWordFile builds @n@
 * placeholder maps and file names per row. copyFiles recreates a per-thread export folder and
 * appends each row's target path. readFile loads the template as UTF-8, rgModel writes one
 * substituted copy per row, and the folder is then zipped to a name from ReportExportUtil.
 * changeDocToXml is not part of that path and needs a host where the Word.Application COM object
 * exists.
 */
package com.braleria.model.Util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class WordExportUtil{

    /**
     * Opens the file in a hidden Word instance through JACOB and saves it under the same base name
     * with .xml. It then replaces the .doc with that file renamed back to .doc, so the returned
     * path holds the resaved content. E.g. r.doc is saved as r.xml, then moved to r.doc.
     */
    public static String changeDocToXml(String inputFIle)
    {
          // The base is everything before the first .doc, so a.docx also maps to a.xml and a
          // returned path of a.doc.
          int pos = inputFIle.indexOf(".doc");
          String base = inputFIle.substring(0,pos);
          String outPutFile = base+".xml";
          // InitSTA must be paired with Release on the same thread; the finally block does this
          // and quits Word even if opening or saving throws.
          ComThread.InitSTA();
          ActiveXComponent ax = new ActiveXComponent("Word.Application");
          try {
              ax.setProperty("Visible", new Variant(false));

              Dispatch documents = ax.getProperty("Documents").toDispatch();
              // Open's positional arguments are the path, ConfirmConversions=false and
              // ReadOnly=true.
              Dispatch document = Dispatch.invoke(
                  documents, "Open", Dispatch.Method,
                  new Object[] {
                  inputFIle, new Variant(false),
                  new Variant(true)},
                  new int[1]).toDispatch();

              //另存为xml格式
              Dispatch.invoke(document,"SaveAs",Dispatch.Method,new Object[] {
                              outPutFile,new Variant(11)},new int[1]);

              // Closes without saving again, since SaveAs has already written the output.
              Dispatch.call(document, "Close", new Variant(false));
          }
          catch (Exception e) {
              e.printStackTrace();
          }
          finally{
              ax.invoke("Quit", new Variant[] { });
              ComThread.Release();
          }

          File xmlFile = new File(outPutFile);
          String newPath = inputFIle.substring(0,pos)+".doc";
          File docFile = new File(newPath);


          // The existing .doc is deleted first because File.renameTo does not reliably replace an
          // existing target.
          if(docFile.exists()){
              docFile.delete();
          }

          xmlFile.renameTo(docFile);



          return newPath;
      }

// 为每组数据生成一个目标文件路径
    private static String copyFiles( Vector tempData ){

// The folder is named by thread id under the user directory, e.g. thread 42 gives ExportWords_42,
// so exports on different threads use different folders.
String ExportPath = new StringBuffer(SystemEnv.getUserDir())
                .append("\\ExportWords_").append(Thread.currentThread().getId())
                .toString();

// 建立一个目录
File reportfiles = new File(ExportPath);
// Every call deletes this thread's ExportWords folder and its earlier files before recreating it.
FileUtil.deleteFolder(reportfiles);
// If mkdir fails the method returns an empty string, which makes outWordFile stop.
boolean isCreated = reportfiles.mkdir();

if (isCreated) {
    int size = tempData.size();
String extStr = ".doc";

    for(int i=0; i<size; i++){
        Vector oneData = (Vector)tempData.get(i);

      String tempFile = String.valueOf(oneData.get(0));//获得文件名
      tempFile = new StringBuffer(tempFile)
          .append(extStr).toString();
      // The file must lie inside ExportPath, which outWordFile zips.
      String oneFile = new StringBuffer(ExportPath)
          .append(File.separator).append(tempFile).toString();
        try {
            // The path goes in at index 2, after the name and the map, where outWordFile reads it.
            // Rows with the same name get the same path, and because rgModel appends, their
            // contents end up one after another in one file.
            oneData.add(2,oneFile);
        }
        catch (Exception ex1) {
        }
    }

    return ExportPath;
}


return "";
    }



    public static String outWordFile( String tempFile,Vector sumData,int userID ){
        int size = sumData.size();

        if( size==0 )  return "";
        //先将参数存入 最终 的中转数据Data

        Vector  tempData = new Vector(size);

        for(int i=0; i<size; i++){
            Vector rowData = (Vector)sumData.get(i);
            // Unlike WordExportTools, every element of a row is used: row [A, B, C, D] gives file
            // A_B_C.doc with @1@=A through @4@=D.
            int len = rowData.size();

            StringBuffer keyFileName = new StringBuffer();
            if(len>=3){
                if(rowData.get(0)!=null) keyFileName.append(rowData.get(0).toString().trim());
                keyFileName.append("_");
                if(rowData.get(1)!=null) keyFileName.append(rowData.get(1).toString().trim());
                keyFileName.append("_");
                if(rowData.get(2)!=null) keyFileName.append(rowData.get(2).toString().trim());
            }
            else if(len==2){
                if(rowData.get(0)!=null) keyFileName.append(rowData.get(0).toString().trim());
                keyFileName.append("_");
                if(rowData.get(1)!=null) keyFileName.append(rowData.get(1).toString().trim());
            }
            else if(len==1){
                if(rowData.get(0)!=null) keyFileName.append(rowData.get(0).toString().trim());
            }

            // A blank name, including one from an empty row, aborts the whole export before any
            // folder or file is created.
            if(keyFileName.toString().trim().length()==0){
                return "";
            }

            Map oneMap = new HashMap(len);

            for(int j=0; j<len;j++){
                String key =  String.valueOf(j+1);
                key = new StringBuffer("@").append(key).append("@").toString();
                // A null cell becomes the text null in the document, though the name builder skips
                // it.
                oneMap.put(key,String.valueOf(rowData.get(j)));
            }

            Vector mapData = new Vector(4);
            mapData.add(keyFileName.toString());//文件名
            mapData.add(oneMap);//数据

            tempData.add(mapData);
        }


        // 生成目标文件夹及每组数据的文件路径
        String path = copyFiles(tempData);
        if(path.trim().length()==0) return "";


        //下面 读取模板文件

        String sourceContext = readFile(tempFile );
        // An unreadable or empty template stops the export here, leaving the freshly created
        // folder empty.
        if(sourceContext.length()==0) return "";


        // Each row is written to its own path from copyFiles, using the one template text read
        // above.
        for(int i=0; i<size; i++){
            Vector oneData = (Vector)tempData.get(i);
            String fileName = String.valueOf(oneData.get(2));//文件路径和文件名
            Map oneMap = (Map)oneData.get(1);//数据

            rgModel( sourceContext, fileName,oneMap );
        }

        //压缩成一个文件
        String  outFileName = ReportExportUtil.getOutFileName(-1,"ExportWord",
                userID);

                try {
                    // The whole folder is zipped into one output file. A zip failure returns "".
                    FileUtil.zip(path, outFileName);
                }
                catch (Exception ex1) {
                    return "";
                }

// 返回值
        return outFileName;
    }


    private static String readFile(String sourceFile){

        String sourcecontent = "";
        InputStream input = null;
        try {
            input = new FileInputStream(sourceFile);
            InputStreamReader reader = new InputStreamReader(input,
                "UTF-8");
            // Reads the template as UTF-8 in chunks of up to 1M chars, appending each chunk to the
            // running text.
            int len = 1024 * 1024;
            char[] buffer = new char[len];
            if (input == null) {
                System.out.println("源模板文件不存在");
            }
            int readLen = 0;
            while ( (readLen = reader.read(buffer, 0, len)) != -1) {
                String line = new String(buffer, 0, readLen);
                sourcecontent = new StringBuffer(sourcecontent).append(line).
                    toString();
            }
        }
        catch (Exception e) {
            // A failure such as a missing file is printed, and the text read so far is returned,
            // which is empty if nothing was read.
            e.printStackTrace();
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                }
            }
        }

        return sourcecontent;
    }


    // 模板算法处理
    private static void rgModel(String sourcecontent, String targetFilename, Map tempData) {

    // String.replace substitutes every literal occurrence of a key. Keys come in HashMap order, so
    // a cell value containing another key such as @2@ is replaced again only when that key is
    // visited later.
    String targetcontent = sourcecontent;

    Iterator iterator = tempData.keySet().iterator();

    while (iterator.hasNext()) {
        String tempKey = (String) iterator.next();

        String newStr = String.valueOf(tempData.get(tempKey));

        targetcontent = targetcontent.replace(tempKey,newStr);
    }
    //开始写入一个新文件

    PrintWriter out = null;
    FileOutputStream fileOut = null;
    OutputStreamWriter writer = null;
    try {
        // Append mode relies on copyFiles having emptied the folder; a repeated file name adds a
        // second filled copy after the first.
        fileOut = new FileOutputStream(targetFilename, true);
        writer = new OutputStreamWriter(fileOut, "UTF-8");
        out = new PrintWriter(writer);
        if ( targetcontent.equals("") || targetcontent == "") {
            out.println(sourcecontent);
        }
        else {
          out.println(targetcontent);
        }
        out.close();
        fileOut.close();
    }
    catch (IOException e) {
          e.printStackTrace();
    }

    }

}
