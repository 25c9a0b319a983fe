/*
 * Fills a WordprocessingML XML template once per data row and writes every filled copy into one
 * output document. outWordFile2 first turns each row into a file-name key and a map of @1@, @2@, …
 * placeholder values. readFile then splits the template into the head before <w:body> (m_title)
 * and the body element itself (m_body). rgModel fills a copy of m_body for each row. The output is
 * the head, each filled body in row order, and a closing </w:wordDocument>. readFile must run
 * before rgModel because both work on the instance fields.
 */
package com.braleria.model.Util;

import com.braleria.model.billModel.EditUtil;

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

/**
 * word导出工具类
 */
public class WordExportTools {

    /**
     * Template body from <w:body> through </w:body>, set by readFile and copied by rgModel for
     * each row.
     */
    private String m_body="";

    private String m_findStart = "<w:body>";
    private String m_findEnd = "</w:body>";
    /**
     * Everything in the template before <w:body>, written once at the top of the output; m_end
     * closes the document in place of whatever followed </w:body> in the template.
     */
    private String m_title="";
    private String m_end= "</w:wordDocument>";

    public WordExportTools() {
    }

    /**
     * Static entry point; building a new instance per call keeps each export's template fields
     * separate.
     */
    public static String outWordFile(String tempFile,Vector sumData,int userID ){

        WordExportTools tools = new WordExportTools();
        return tools.outWordFile2(tempFile,sumData,userID);
    }


    public String outWordFile2(String tempFile,Vector sumData,int userID ){

        int size = sumData.size();

        if( size==0 )  return "";
        //先将参数存入 最终 的中转数据Data

        Vector  tempData = new Vector(size);

        for(int i=0; i<size; i++){
            Vector rowData = (Vector)sumData.get(i);
            // The last element of each row is left out of both the name and the placeholders. E.g.
            // row [A, B, C, D] gives len 3, name A_B_C and @1@=A, @2@=B, @3@=C, while D is unused.
            int len = rowData.size()-1;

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

            // A row whose leading cells are all null or blank, or a row with a single element (len
            // 0), aborts the whole export with an empty result.
            if(keyFileName.toString().trim().length()==0){
                return "";
            }

            Map oneMap = new HashMap(len);

            for(int j=0; j<len;j++){
                String key =  String.valueOf(j+1);
                key = new StringBuffer("@").append(key).append("@").toString();
                // String.valueOf turns a null cell into the text null here, while the name builder
                // above skips nulls.
                oneMap.put(key,String.valueOf(rowData.get(j)));
            }

            Vector mapData = new Vector(4);
            mapData.add(keyFileName.toString());//文件名
            mapData.add(oneMap);//数据

            tempData.add(mapData);
        }


        //下面 读取模板文件

        if (!readFile(tempFile)) return "";

        PrintWriter out = null;
        FileOutputStream fileOut = null;
        OutputStreamWriter writer = null;

        File file  = new File(tempFile);
        String name = file.getName();
        // The output base name is the template's file name up to its first dot, e.g. report.v2.xml
        // gives report.
        int index = name.indexOf(".");
        name = name.substring(0,index);

        //生成一个空文件
        String targetFilename = ReportExportUtil.getOutFileName(-1,name,
                userID);
        try {
            File targetFile = new File(targetFilename);
            // The stream below opens in append mode, so the old file must be deleted first or a
            // previous export's content would stay at the top.
            if (targetFile.exists()) targetFile.delete();

            fileOut = new FileOutputStream(targetFilename,
                                           true);
            writer = new OutputStreamWriter(fileOut,
                                            "UTF-8");
            out = new PrintWriter(writer);

            out.println( m_title );

            // Bodies are written in row order, giving one filled copy of the template body per
            // row.
            for(int i=0; i<size; i++){
                Vector rowData = (Vector)tempData.get(i);
                Map oneMap = (Map)rowData.get(1);
                String targetcontent = rgModel(oneMap);
                out.println( targetcontent );
            }
            out.println( m_end );
        }
        catch (IOException e) {
            // On a write failure the path is still returned, pointing at a partly written file.
            e.printStackTrace();
        }
        finally{
            try{
               out.close();
               fileOut.close();
            }catch(Exception e){}
        }

// 返回值
        return targetFilename;
    }


    private boolean readFile(String sourceFile){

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
            // A read failure leaves the content empty, which the check below turns into false.
            e.printStackTrace();
        }
        finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) {}
        }

        //开始 模板 赋值
        int spos = sourcecontent.indexOf(m_findStart);

        // Returns false when <w:body> is missing or sits at position 0, so a head must precede the
        // body.
        if(spos>0){
            m_title = sourcecontent.substring(0, spos);
            int epos = sourcecontent.indexOf(m_findEnd);
            // Adding 9, the length of </w:body>, keeps the closing tag inside m_body.
            m_body = sourcecontent.substring(spos,epos+9);
        }
        else{
            return false;
        }

        return true;
    }


    // 模板算法处理
    private String rgModel(Map tempData) {

// Substitutions reassign a local string, so m_body stays unfilled for the next row.
String targetcontent = m_body;

Iterator iterator = tempData.keySet().iterator();

// Each @n@ key is replaced with its cell text through EditUtil.ReplaceAll, visiting keys in
// HashMap order.
while (iterator.hasNext()) {
    String tempKey = (String) iterator.next();

    String newStr = String.valueOf(tempData.get(tempKey));

    targetcontent = EditUtil.ReplaceAll(targetcontent, tempKey, newStr);
}


 return targetcontent;
    }

}
