/*
 * Loads and saves form definitions as XML files named after the form with an .editXml extension,
 * kept in an EditXml folder inside the xmlModel folder under the user directory. readXmlFile
 * parses such a file with the Xerces DOM parser, then traverse walks every node depth-first: it
 * copies the root EditXml element's attributes into a new FormModel, and readField turns each
 * EditField element into a row. saveXMLFile goes the other way: writeXMLObjects prints the root
 * attributes, and saveField prints one element per field, using the attribute names the readers
 * look up. Both paths share the static m_formModel and m_file, so each read or save replaces what
 * the previous call left there.
 */
package com.braleria.model.xmlModel;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.TreeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All methods are static and work only on the static fields below. No method reads instance state,
 * so callers use the class without creating an object.
 */
public class FormXml {
	/**
	 * Used by saveXMLFile twice: as the charset of the writer, after mapping it to a Java charset
	 * name, and as the encoding named in the XML declaration. saveXMLFile resets it to UTF-8 when
	 * it is blank.
	 */
	private static String encoding = "UTF-8";
	
	/**
	 * Holds the file of the last read or save. Each call to readXmlFile or saveXMLFile overwrites
	 * it before use.
	 */
	private static File m_file = null;

	/**
	 * Holds the model being filled by traverse and readField during a read, or the model being
	 * printed by writeXMLObjects during a save. readField and writeXMLObjects dereference it
	 * without a check, so they work only after readXmlFile or saveXMLFile has assigned it.
	 */
	private static FormModel m_formModel = null;

	/**
	 * Runs only if an instance is ever created and collected. The fields it clears are static, so
	 * clearing them also affects every other caller of this class.
	 */
	protected void finalize() throws Throwable
	{
	  m_file = null;
	  m_formModel = null;
	  super.finalize();
	}
	/**
	 * 获取配制页面配置信息存放路径
	 * @return The reportPath value
	 */
	private static String getEditXmlDir() {
		// 检测路径是否存在，否则创建
		String reportPath = new StringBuffer(
				getXmlFilePath()).append(
				"\\EditXml").toString();
		// The path is always built from getXmlFilePath, which has already created or chosen the
		// parent folder. A single mkdir, which makes only the last level, is therefore enough
		// here.
		File reportfiles = new File(reportPath);
		if (!reportfiles.exists() || !reportfiles.isDirectory()) {
			// The result of mkdir is not checked. The path is returned whether or not the folder
			// now exists.
			reportfiles.mkdir();
		}
		return reportPath;
	}
	/**
	 * 获取配制表单定义的具体名称，比如 ‘用户.editXml’
	 * @return The RealReportPath value
	 */
	private static String getEditXmlFile(String editName) {
		String reportPath = getEditXmlDir();
		// For example, with a user directory of C:\app and a form named Orders, this gives
		// C:\app\xmlModel\EditXml\Orders.editXml. The name is inserted exactly as given, and a
		// null name appends the text null.
		String fileName = new StringBuffer(reportPath).append("\\").append(editName)
				.append(".editXml").toString();
		return fileName;
	}
	/**
	 * 获取配制文件路径
	 * @return The RealReportPath value
	 */
	public static String getXmlFilePath()
	{
		// Separators are written as backslashes, so the path has the Windows layout. For example,
		// C:\app becomes C:\app\xmlModel.
		String uploadPath = new StringBuffer(
				SystemEnv.getUserDir()).append("\\").append("xmlModel").toString();
		
		// 检测路径是否存在，否则创建
		boolean isTrue = false;
		
		File reportfiles = new File(uploadPath);
		if (!reportfiles.exists() || !reportfiles.isDirectory())
		{
			// When the folder is missing and cannot be created, the user directory itself is used
			// instead. In that case, the EditXml folder is made directly under it.
			isTrue = reportfiles.mkdir();
			if (!isTrue)
				uploadPath = SystemEnv.getUserDir();
		}
		
		return uploadPath;
	}
	/**
	 * 读取XML文件的属性
	 */
	private static void readField(NamedNodeMap nnm)
	{
		Object obj = null;
		String s = null;
		// A new field is built for each EditField element. Any attribute missing from the element
		// leaves that property at the EditField default.
		EditField field = new EditField();
		if (nnm.getNamedItem("idKey") != null)
		{
			obj = nnm.getNamedItem("idKey").getNodeValue();
			s = obj.toString();
			// Integer.parseInt throws NumberFormatException for text such as an empty string or
			// 12.5. The exception leaves this method before addRow, passes through traverse and
			// readXmlFile, and stops the whole read.
			field.setKeyID(Integer.parseInt(s));
		}
		
		if (nnm.getNamedItem("idEdit") != null)
		{
			obj = nnm.getNamedItem("idEdit").getNodeValue();
			s = obj.toString();
			field.setParentID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("name") != null)
		{
			obj = nnm.getNamedItem("name").getNodeValue();
			s = obj.toString();
			field.setName(s);
		}
		if (nnm.getNamedItem("title") != null)
		{
			obj = nnm.getNamedItem("title").getNodeValue();
			s = obj.toString();
			field.setTitle(s);
		}
		if (nnm.getNamedItem("isshow") != null)
		{
			obj = nnm.getNamedItem("isshow").getNodeValue();
			s = obj.toString();
			// Only the text true, in any letter case, gives true. For example, TRUE gives true,
			// while yes, 1 or an empty value all give false.
			field.setShow(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("lngshoworder") != null)
		{
			obj = nnm.getNamedItem("lngshoworder").getNodeValue();
			s = obj.toString();
			field.setShowOrder(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("isfix") != null)
		{
			obj = nnm.getNamedItem("isfix").getNodeValue();
			s = obj.toString();
			field.setFix(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("width") != null)
		{
			obj = nnm.getNamedItem("width").getNodeValue();
			s = obj.toString();
			field.setWidth(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("format") != null)
		{
			obj = nnm.getNamedItem("format").getNodeValue();
			s = obj.toString();
			field.setFormat(s);
		}
		// The attribute key is spelled ailgn, exactly as saveField writes it. The two must stay
		// identical for the value to survive a save and reload.
		if (nnm.getNamedItem("ailgn") != null)
		{
			obj = nnm.getNamedItem("ailgn").getNodeValue();
			s = obj.toString();
			field.setAilgn(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idtypefield") != null)
		{
			obj = nnm.getNamedItem("idtypefield").getNodeValue();
			s = obj.toString();
			field.setDisplayType(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("lngorder") != null)
		{
			obj = nnm.getNamedItem("lngorder").getNodeValue();
			s = obj.toString();
			field.setLngOrder(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("isdesc") != null)
		{
			obj = nnm.getNamedItem("isdesc").getNodeValue();
			s = obj.toString();
			field.setDesc(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("fieldname") != null)
		{
			obj = nnm.getNamedItem("fieldname").getNodeValue();
			s = obj.toString();
			field.setField(s);
		}
		if (nnm.getNamedItem("lngtotal") != null)
		{
			obj = nnm.getNamedItem("lngtotal").getNodeValue();
			s = obj.toString();
			field.setTotalModel(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("iskey") != null)
		{
			obj = nnm.getNamedItem("iskey").getNodeValue();
			s = obj.toString();
			field.setIsKey(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("valeExpress") != null)
		{
			obj = nnm.getNamedItem("valeExpress").getNodeValue();
			s = obj.toString();
			field.setValueExpress(s);
		}
		if (nnm.getNamedItem("lngOtherTotal") != null)
		{
			obj = nnm.getNamedItem("lngOtherTotal").getNodeValue();
			s = obj.toString();
			field.setOtherTotal(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("lngFieldLocal") != null)
		{
			obj = nnm.getNamedItem("lngFieldLocal").getNodeValue();
			s = obj.toString();
			field.setFieldLocal(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("extChar") != null)
		{
			obj = nnm.getNamedItem("extChar").getNodeValue();
			s = obj.toString();
			field.setExChar(s);
		}
		if (nnm.getNamedItem("EditColumnName") != null)
		{
			obj = nnm.getNamedItem("EditColumnName").getNodeValue();
			s = obj.toString();
			field.setEditColumName(s);
		}
		if (nnm.getNamedItem("Maxvalue") != null)
		{
			obj = nnm.getNamedItem("Maxvalue").getNodeValue();
			s = obj.toString();
			field.setMaxValue(s);
		}
		if (nnm.getNamedItem("DefalutValue") != null)
		{
			obj = nnm.getNamedItem("DefalutValue").getNodeValue();
			s = obj.toString();
			field.setDefalut(s);
		}
		if (nnm.getNamedItem("Message") != null)
		{
			obj = nnm.getNamedItem("Message").getNodeValue();
			s = obj.toString();
			field.setMessageHelp(s);
		}
		if (nnm.getNamedItem("Decimes") != null)
		{
			obj = nnm.getNamedItem("Decimes").getNodeValue();
			s = obj.toString();
			field.setDecimes(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("isForbid") != null)
		{
			obj = nnm.getNamedItem("isForbid").getNodeValue();
			s = obj.toString();
			field.setForbid(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("isLnkMaskKey") != null)
		{
			obj = nnm.getNamedItem("isLnkMaskKey").getNodeValue();
			s = obj.toString();
			field.setIsLnkMastKey(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("TableIndex") != null)
		{
			obj = nnm.getNamedItem("TableIndex").getNodeValue();
			s = obj.toString();
			field.setTabIndex(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("lists") != null)
		{
			obj = nnm.getNamedItem("lists").getNodeValue();
			s = obj.toString();
			field.setLists(s);
		}
		if (nnm.getNamedItem("RefType") != null)
		{
			obj = nnm.getNamedItem("RefType").getNodeValue();
			s = obj.toString();
			field.setRefType(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idRef") != null)
		{
			obj = nnm.getNamedItem("idRef").getNodeValue();
			s = obj.toString();
			field.setRefID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("condition") != null)
		{
			obj = nnm.getNamedItem("condition").getNodeValue();
			s = obj.toString();
			field.setCondition(s);
		}
		if (nnm.getNamedItem("RefFieldName") != null)
		{
			obj = nnm.getNamedItem("RefFieldName").getNodeValue();
			s = obj.toString();
			field.setRefFieldName(s);
		}
		if (nnm.getNamedItem("isOnlyRead") != null)
		{
			obj = nnm.getNamedItem("isOnlyRead").getNodeValue();
			s = obj.toString();
			field.setReadOnly(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("fieldLenght") != null)
		{
			obj = nnm.getNamedItem("fieldLenght").getNodeValue();
			s = obj.toString();
			field.setFieldLength(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idGroupField") != null)
		{
			obj = nnm.getNamedItem("idGroupField").getNodeValue();
			s = obj.toString();
			field.setGroupFieldID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("visibleLogic") != null)
		{
			obj = nnm.getNamedItem("visibleLogic").getNodeValue();
			s = obj.toString();
			field.setVisibleLogic(s);
		}
		if (nnm.getNamedItem("EnableLogic") != null)
		{
			obj = nnm.getNamedItem("EnableLogic").getNodeValue();
			s = obj.toString();
			field.setEnableLogic(s);
		}
		if (nnm.getNamedItem("memo") != null)
		{
			obj = nnm.getNamedItem("memo").getNodeValue();
			s = obj.toString();
			field.setMemo(s);
		}
		if (nnm.getNamedItem("vFormat") != null)
		{
			obj = nnm.getNamedItem("vFormat").getNodeValue();
			s = obj.toString();
			field.setVFormat(s);
		}
		if (nnm.getNamedItem("refObject") != null)
		{
			obj = nnm.getNamedItem("refObject").getNodeValue();
			s = obj.toString();
			field.setRefObject(s);
		}
		if (nnm.getNamedItem("lngRefGroup") != null)
		{
			obj = nnm.getNamedItem("lngRefGroup").getNodeValue();
			s = obj.toString();
			field.setLngRefGroup(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("maxExpress") != null)
		{
			obj = nnm.getNamedItem("maxExpress").getNodeValue();
			s = obj.toString();
			field.setMaxExpress(s);
		}
		if (nnm.getNamedItem("minExpress") != null)
		{
			obj = nnm.getNamedItem("minExpress").getNodeValue();
			s = obj.toString();
			field.setMinExpress(s);
		}
		if (nnm.getNamedItem("isUnique") != null)
		{
			obj = nnm.getNamedItem("isUnique").getNodeValue();
			s = obj.toString();
			field.setUnique(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("UniqueCondition") != null)
		{
			obj = nnm.getNamedItem("UniqueCondition").getNodeValue();
			s = obj.toString();
			field.setUniqueCondition(s);
		}
		if (nnm.getNamedItem("isNum") != null)
		{
			obj = nnm.getNamedItem("isNum").getNodeValue();
			s = obj.toString();
			field.setIsNum(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("isCanSetDefault") != null)
		{
			obj = nnm.getNamedItem("isCanSetDefault").getNodeValue();
			s = obj.toString();
			field.setCanSetDefault(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("idSystem") != null)
		{
			obj = nnm.getNamedItem("idSystem").getNodeValue();
			s = obj.toString();
			field.setSystemID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idSystemRef") != null)
		{
			obj = nnm.getNamedItem("idSystemRef").getNodeValue();
			s = obj.toString();
			field.setSystemIDRef(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idReffieldID") != null)
		{
			obj = nnm.getNamedItem("idReffieldID").getNodeValue();
			s = obj.toString();
			field.setRefFeildID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("isAutoRepeat") != null)
		{
			obj = nnm.getNamedItem("isAutoRepeat").getNodeValue();
			s = obj.toString();
			field.setAutoRepeat(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("isFontColor") != null)
		{
			obj = nnm.getNamedItem("isFontColor").getNodeValue();
			s = obj.toString();
			field.setFontColor(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("colorCondition") != null)
		{
			obj = nnm.getNamedItem("colorCondition").getNodeValue();
			s = obj.toString();
			field.setColorCondition(s);
		}
		if (nnm.getNamedItem("isWholeRow") != null)
		{
			obj = nnm.getNamedItem("isWholeRow").getNodeValue();
			s = obj.toString();
			field.setWholeRow(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("isCanAdvFind") != null)
		{
			obj = nnm.getNamedItem("isCanAdvFind").getNodeValue();
			s = obj.toString();
			field.setCanAdvFind(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("isCheckAddRef") != null)
		{
			obj = nnm.getNamedItem("isCheckAddRef").getNodeValue();
			s = obj.toString();
			field.setCheckAddRef(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("lngRowNum") != null)
		{
			obj = nnm.getNamedItem("lngRowNum").getNodeValue();
			s = obj.toString();
			field.setLngColNum(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("lngRowWidth") != null)
		{
			obj = nnm.getNamedItem("lngRowWidth").getNodeValue();
			s = obj.toString();
			field.setLngRowWidth(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("treeeID") != null)
		{
			obj = nnm.getNamedItem("treeeID").getNodeValue();
			s = obj.toString();
			field.setTreeID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("idSystemTree") != null)
		{
			obj = nnm.getNamedItem("idSystemTree").getNodeValue();
			s = obj.toString();
			field.setSystemTreeID(Integer.parseInt(s));
		}
		if (nnm.getNamedItem("GroupTitle") != null)
		{
			obj = nnm.getNamedItem("GroupTitle").getNodeValue();
			s = obj.toString();
			field.setGroupTitle(s);
		}
		if (nnm.getNamedItem("isRefEdit") != null)
		{
			obj = nnm.getNamedItem("isRefEdit").getNodeValue();
			s = obj.toString();
			field.setRefEdit(s.equalsIgnoreCase("true")==true);
		}
		if (nnm.getNamedItem("RefFieldBatch") != null)
		{
			obj = nnm.getNamedItem("RefFieldBatch").getNodeValue();
			s = obj.toString();
			field.setRefFieldBatch(s);
		}
		// Rows are added in document order, because traverse visits children in order. This
		// matches the order in which writeXMLObjects wrote them.
		m_formModel.addRow(field);
	}
	/**
	 * 通过表单名称读取XML表单信息
	 * @param name 表单名称
	 */
	public static FormModel readXmlFile(String name) throws Exception {

		// The form name decides the file, as in getEditXmlFile. Calling this method also creates
		// the xmlModel and EditXml folders if they are missing.
		String fileName = getEditXmlFile(name);
		
		m_file = new File(fileName);

		// A missing file is not an error: the method returns null, and the caller has to check for
		// it before using the model.
		if (!m_file.exists() == true)
			return null;

		try {
			DOMParser parser = new DOMParser();
			// 不加载外部实体和外部DTD
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// When the resolver returns a null InputSource, the parser falls back to its default
			// handling for that entity. The features set above keep external entities and external
			// DTDs from being loaded.
			parser.setEntityResolver(new EntityResolver(){
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
					InputSource inputSource = null;
					if (systemId != null) {
						String dtd = null;
						ClassLoader classLoader = this.getClass().getClassLoader();								
						URL url = null;
						if (classLoader != null) {
				
				            url = classLoader.getResource(dtd);
				            if (url == null) classLoader = this.getClass().getClassLoader();
						}
						InputStream is = classLoader.getResourceAsStream(dtd);
						if (is != null) {
							InputStreamReader isr = new InputStreamReader(is);
							inputSource = new InputSource(isr);
						}
					}
					return inputSource;
				
				}
			
			});
			String f = "" ;
			if(m_file != null && m_file.toURI() != null)
			{
				// File.toURI gives an absolute file URI, for example
				// file:/C:/app/xmlModel/EditXml/Orders.editXml, with spaces encoded as %20. The
				// parser accepts this as a system id.
				f= m_file.toURI().toString() ;
	
				parser.parse(f);
				
				Document document = parser.getDocument();
				// The model is created only after parse has succeeded. It must exist before
				// traverse, because readField and the root branch write into it.
				m_formModel = new FormModel();
				traverse(document.getDocumentElement());
				// This call comes only after traverse has finished, so every row from the file is
				// already in the model when it runs.
				m_formModel.setExpressNeed();
			}
			
		} catch(IOException e)
		{
			// Exceptions are rethrown unchanged. An unreadable file reaches the caller as an
			// IOException, malformed XML as a SAXException, and a bad number as a
			// NumberFormatException.
			throw e ;
		}
		catch (Exception e) {
			throw e ;
		}
		// The returned object is the shared static model. A later read or save reassigns the
		// field, but the reference already returned to the caller stays the same object.
		return m_formModel;
	}
	/**
	 * 保存到XML中
	 */
	private static void saveField(EditField field,PrintWriter pw)
	{
		// Writes one self-closing EditField element whose attribute names mirror the keys in
		// readField. Text values are escaped for XML attributes. A null String is written as the
		// four characters null and reads back as that text, not as null.
		pw.print(new StringBuffer("\t<EditField idKey=\"").append(field.getKeyID()).append("\" ").toString());
		pw.print(new StringBuffer("idEdit=\"").append(field.getParentID()).append("\" ").toString());
		pw.print(new StringBuffer("name=\"").append(escapeAttr(field.getName())).append("\" ").toString());
		pw.print(new StringBuffer("title=\"").append(escapeAttr(field.getTitle())).append("\" ").toString());
		pw.print(new StringBuffer("isshow=\"").append(field.isShow()).append("\" ").toString());
		pw.print(new StringBuffer("lngshoworder=\"").append(field.getShowOrder()).append("\" ").toString());
		pw.print(new StringBuffer("isfix=\"").append(field.isFix()).append("\" ").toString());
		pw.print(new StringBuffer("width=\"").append(field.getWidth()).append("\" ").toString());
		pw.print(new StringBuffer("format=\"").append(escapeAttr(field.getFormat())).append("\" ").toString());
		pw.print(new StringBuffer("ailgn=\"").append(field.getAlign()).append("\" ").toString());
		pw.print(new StringBuffer("idtypefield=\"").append(field.getDisplayType()).append("\" ").toString());
		pw.print(new StringBuffer("lngorder=\"").append(field.getLngOrder()).append("\" ").toString());
		pw.print(new StringBuffer("isdesc=\"").append(field.isDesc()).append("\" ").toString());
		pw.print(new StringBuffer("fieldname=\"").append(escapeAttr(field.getField())).append("\" ").toString());
		pw.print(new StringBuffer("lngtotal=\"").append(field.getTotalModel()).append("\" ").toString());
		pw.print(new StringBuffer("iskey=\"").append(field.isKey()).append("\" ").toString());
		pw.print(new StringBuffer("valeExpress=\"").append(escapeAttr(field.getValueExpress())).append("\" ").toString());
		pw.print(new StringBuffer("lngOtherTotal=\"").append(field.getOtherTotal()).append("\" ").toString());
		pw.print(new StringBuffer("lngFieldLocal=\"").append(field.getFieldLocal()).append("\" ").toString());
		pw.print(new StringBuffer("extChar=\"").append(escapeAttr(field.getExChar())).append("\" ").toString());
		pw.print(new StringBuffer("EditColumnName=\"").append(escapeAttr(field.getEditColumName())).append("\" ").toString());
		pw.print(new StringBuffer("Maxvalue=\"").append(escapeAttr(field.getMaxValue())).append("\" ").toString());
		pw.print(new StringBuffer("DefalutValue=\"").append(escapeAttr(field.getDefault())).append("\" ").toString());
		pw.print(new StringBuffer("Message=\"").append(escapeAttr(field.getMessageHelp())).append("\" ").toString());
		pw.print(new StringBuffer("Decimes=\"").append(field.getDecimes()).append("\" ").toString());
		pw.print(new StringBuffer("isForbid=\"").append(field.isForbid()).append("\" ").toString());
		pw.print(new StringBuffer("isLnkMaskKey=\"").append(field.isLnkMaskKey()).append("\" ").toString());
		pw.print(new StringBuffer("TableIndex=\"").append(field.getTabIndex()).append("\" ").toString());
		pw.print(new StringBuffer("lists=\"").append(escapeAttr(field.getLists())).append("\" ").toString());
		pw.print(new StringBuffer("RefType=\"").append(field.getRefType()).append("\" ").toString());
		pw.print(new StringBuffer("idRef=\"").append(field.getRefID()).append("\" ").toString());
		pw.print(new StringBuffer("condition=\"").append(escapeAttr(field.getCondition())).append("\" ").toString());
		pw.print(new StringBuffer("RefFieldName=\"").append(escapeAttr(field.getRefFieldName())).append("\" ").toString());
		pw.print(new StringBuffer("isOnlyRead=\"").append(field.isReadOnly()).append("\" ").toString());
		pw.print(new StringBuffer("fieldLenght=\"").append(field.getFieldLength()).append("\" ").toString());
		pw.print(new StringBuffer("idGroupField=\"").append(field.getGroupFieldID()).append("\" ").toString());
		pw.print(new StringBuffer("visibleLogic=\"").append(escapeAttr(field.getVisibleLogic())).append("\" ").toString());
		pw.print(new StringBuffer("EnableLogic=\"").append(escapeAttr(field.getEnableLogic())).append("\" ").toString());
		pw.print(new StringBuffer("memo=\"").append(escapeAttr(field.getMemo())).append("\" ").toString());
		pw.print(new StringBuffer("vFormat=\"").append(escapeAttr(field.getVFormat())).append("\" ").toString());
		pw.print(new StringBuffer("refObject=\"").append(escapeAttr(field.getRefObject())).append("\" ").toString());
		pw.print(new StringBuffer("lngRefGroup=\"").append(field.getlngRefGroup()).append("\" ").toString());
		pw.print(new StringBuffer("maxExpress=\"").append(escapeAttr(field.getMaxExpress())).append("\" ").toString());
		pw.print(new StringBuffer("minExpress=\"").append(escapeAttr(field.getMinExpress())).append("\" ").toString());
		pw.print(new StringBuffer("isUnique=\"").append(field.isUnique()).append("\" ").toString());
		pw.print(new StringBuffer("UniqueCondition=\"").append(escapeAttr(field.getUniqueCondition())).append("\" ").toString());
		pw.print(new StringBuffer("isNum=\"").append(field.isNum()).append("\" ").toString());
		pw.print(new StringBuffer("isCanSetDefault=\"").append(field.isCanSetDefault()).append("\" ").toString());
		pw.print(new StringBuffer("idSystem=\"").append(field.getSystemID()).append("\" ").toString());
		pw.print(new StringBuffer("idSystemRef=\"").append(field.getSystemIDRef()).append("\" ").toString());
		pw.print(new StringBuffer("idReffieldID=\"").append(field.getRefFieldID()).append("\" ").toString());
		pw.print(new StringBuffer("isAutoRepeat=\"").append(field.isAutoRepeat()).append("\" ").toString());
		pw.print(new StringBuffer("isFontColor=\"").append(field.isFontColor()).append("\" ").toString());
		pw.print(new StringBuffer("colorCondition=\"").append(escapeAttr(field.getColorCondition())).append("\" ").toString());
		pw.print(new StringBuffer("isWholeRow=\"").append(field.isWholeRow()).append("\" ").toString());
		pw.print(new StringBuffer("isCanAdvFind=\"").append(field.isCanAdvFind()).append("\" ").toString());
		pw.print(new StringBuffer("isCheckAddRef=\"").append(field.isCheckAddRef()).append("\" ").toString());
		pw.print(new StringBuffer("lngRowNum=\"").append(field.getLngRowNum()).append("\" ").toString());
		pw.print(new StringBuffer("lngRowWidth=\"").append(field.getLngRowWidth()).append("\" ").toString());
		pw.print(new StringBuffer("treeeID=\"").append(field.getTreeID()).append("\" ").toString());
		pw.print(new StringBuffer("idSystemTree=\"").append(field.getSystemTreeID()).append("\" ").toString());
		pw.print(new StringBuffer("GroupTitle=\"").append(escapeAttr(field.getGroupTitle())).append("\" ").toString());
		pw.print(new StringBuffer("isRefEdit=\"").append(field.isRefEdit()).append("\" ").toString());
		pw.print(new StringBuffer("RefFieldBatch=\"").append(escapeAttr(field.getRefFieldBatch())).append("\" ").toString());
		pw.println("/>");
	}
	/**
	 * 保存XML表单到文件
	 * @param value FormModel 对象的值
	 */
	public static void saveXMLFile(FormModel value) {
		// This assignment must come before writeXMLObjects, which reads only the static field and
		// not the parameter.
		m_formModel = value;
		// The file name comes from the model's own name. Saving a model after renaming it
		// therefore writes a new file, and the old file is left in place.
		String fileName = getEditXmlFile(value
				.getName());			
		m_file = new File(fileName);

		PrintWriter pw = null;

		try {
			String fileencoding = "UTF-8" ;
			if(encoding != null && !encoding.trim().equals(""))
			{
				fileencoding =  encoding;
				// The writer needs a Java charset name, so UTF-8 is mapped to UTF8. The XML
				// declaration still prints the standard name, UTF-8. Any other value is passed to
				// both unchanged.
				if (fileencoding.equalsIgnoreCase("UTF-8"))
					fileencoding = "UTF8";
			}
			else
				encoding = "UTF-8";
			if (!m_file.exists())
			{
				m_file.createNewFile();
			}
			String aFilename = m_file.getAbsolutePath();
			// FileOutputStream truncates an existing file, so each save replaces the whole
			// document rather than appending to it.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(aFilename),fileencoding));
			pw.print("<?xml version=\"1.0\"");
			if (encoding != null && encoding.length() > 0)
			{
				// With the default setting, the first line reads <?xml version="1.0"
				// encoding="UTF-8"  ?>.
				pw.print(new StringBuffer(" encoding=\"").append(encoding).append("\" "));
			}

			pw.println(" ?>");
			// The root start tag is left open here. writeXMLObjects adds the attributes and closes
			// it with its last line.
			pw.println("<EditXml" );
			writeXMLObjects(pw);
			pw.println("</EditXml>");

			pw.flush();
			// PrintWriter does not throw on write errors. checkError is the only signal that
			// something failed, so it is tested before close.
			if (pw.checkError())
				throw new Exception("write failed: " + aFilename);
			pw.close();

			pw = null;
		} catch (Exception ex) {
			// Any exception ends the save here and is passed on, so a caller knows the file was
			// not fully written.
			if (pw != null)
				pw.close();
			pw = null;
			// Wrapping the exception in a RuntimeException lets the method declare no checked
			// exceptions. The original exception stays available as the cause.
			throw new RuntimeException(ex);
		}
	}
	private static String escapeAttr(Object value)
	{
		// Taking an Object lets any getter result pass through the same path. Numbers and booleans
		// are appended directly elsewhere and never come through here.
		return TreeItem.escapeXml(String.valueOf(value));
	}
	/**
	 * 遍历XML节点
	 */
	private static void traverse(Node node)
	{
		// Element names are compared case-sensitively, so an element named editxml or editField
		// matches no branch. Its children are still visited below.
		if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("EditXml"))
		{
			NamedNodeMap nnm = node.getAttributes();
			Object obj = null;
			String s = null;
			// The root uses the key idkey in lower case, while EditField elements use idKey. Each
			// key must match the case that writeXMLObjects or saveField writes.
			if (nnm.getNamedItem("idkey") != null)
			{
				obj = nnm.getNamedItem("idkey").getNodeValue();
				s = obj.toString();
				m_formModel.setKeyID(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("name") != null)
			{
				obj = nnm.getNamedItem("name").getNodeValue();
				s = obj.toString();
				m_formModel.setName(s);
			}
			if (nnm.getNamedItem("title") != null)
			{
				obj = nnm.getNamedItem("title").getNodeValue();
				s = obj.toString();
				m_formModel.setTitle(s);
			}
			
			if (nnm.getNamedItem("parentID") != null)
			{
				obj = nnm.getNamedItem("parentID").getNodeValue();
				s = obj.toString();
				m_formModel.setParentID(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("typeCode") != null)
			{
				obj = nnm.getNamedItem("typeCode").getNodeValue();
				s = obj.toString();
				m_formModel.setTypeCode(s);
			}
			if (nnm.getNamedItem("typeDataSource") != null)
			{
				obj = nnm.getNamedItem("typeDataSource").getNodeValue();
				s = obj.toString();
				m_formModel.setTypeDataSource(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("wholeSQL") != null)
			{
				obj = nnm.getNamedItem("wholeSQL").getNodeValue();
				s = obj.toString();
				m_formModel.setWholeSQL(s);
			}
			if (nnm.getNamedItem("memo") != null)
			{
				obj = nnm.getNamedItem("memo").getNodeValue();
				s = obj.toString();
				m_formModel.setMemo(s);
			}
			if (nnm.getNamedItem("tableName") != null)
			{
				obj = nnm.getNamedItem("tableName").getNodeValue();
				s = obj.toString();
				m_formModel.setTableName(s);
			}
			if (nnm.getNamedItem("typeEdit") != null)
			{
				obj = nnm.getNamedItem("typeEdit").getNodeValue();
				s = obj.toString();
				m_formModel.setTypeEdit(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("formWhere") != null)
			{
				obj = nnm.getNamedItem("formWhere").getNodeValue();
				s = obj.toString();
				m_formModel.setFormWhere(s);
			}
			if (nnm.getNamedItem("isSaveLog") != null)
			{
				obj = nnm.getNamedItem("isSaveLog").getNodeValue();
				s = obj.toString();
				m_formModel.setSaveLog(s.equalsIgnoreCase("true")==true);
			}
			if (nnm.getNamedItem("isRepeatLoadData") != null)
			{
				obj = nnm.getNamedItem("isRepeatLoadData").getNodeValue();
				s = obj.toString();
				m_formModel.setRepeatLoadData(s.equalsIgnoreCase("true")==true);
			}
			if (nnm.getNamedItem("idSystem") != null)
			{
				obj = nnm.getNamedItem("idSystem").getNodeValue();
				s = obj.toString();
				m_formModel.setSystemID(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("isCheckForce") != null)
			{
				obj = nnm.getNamedItem("isCheckForce").getNodeValue();
				s = obj.toString();
				m_formModel.setCheckForce(s.equalsIgnoreCase("true")==true);
			}
			if (nnm.getNamedItem("strCondition") != null)
			{
				obj = nnm.getNamedItem("strCondition").getNodeValue();
				s = obj.toString();
				m_formModel.setCondition(s);
			}
			if (nnm.getNamedItem("idMenu") != null)
			{
				obj = nnm.getNamedItem("idMenu").getNodeValue();
				s = obj.toString();
				m_formModel.setMenuID(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("refID") != null)
			{
				obj = nnm.getNamedItem("refID").getNodeValue();
				s = obj.toString();
				m_formModel.setRefID(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("idSystemRef") != null)
			{
				obj = nnm.getNamedItem("idSystemRef").getNodeValue();
				s = obj.toString();
				m_formModel.setSystemIDRef(Integer.parseInt(s));
			}
			if (nnm.getNamedItem("refName") != null)
			{
				obj = nnm.getNamedItem("refName").getNodeValue();
				s = obj.toString();
				m_formModel.setRefName(s);
			}
			
			if (nnm.getNamedItem("BatchAddCondition") != null)
			{
				obj = nnm.getNamedItem("BatchAddCondition").getNodeValue();
				s = obj.toString();
				m_formModel.setBatchAddCondition(s);
			}
			if (nnm.getNamedItem("isSystemParaEdit") != null)
			{
				obj = nnm.getNamedItem("isSystemParaEdit").getNodeValue();
				s = obj.toString();
				m_formModel.setSystemParaEdit(s.equalsIgnoreCase("true")==true);
			}
		}
		else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("EditField"))
		{
			NamedNodeMap nnm = node.getAttributes();
			readField(nnm);
		}
		else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("EditAction"))
		{
		}
		else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("DataRule"))
		{
		}
		else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("CodeRule"))
		{
		}
		// Recursion goes on into the children even after a branch has handled a node. This finds
		// EditField elements at any depth below the root, in document order. The stack depth
		// equals the nesting depth of the XML.
		NodeList children = node.getChildNodes();
		if (children != null)
		{
			for (int i = 0; i < children.getLength(); i++)
			{
				traverse(children.item(i));

			}
		}
	}
	/**
	 * 生成xml内容
	 * @param pw
	 */
    private static void writeXMLObjects(PrintWriter pw){
		// Each root attribute is printed on its own line after a tab, with its value in double
		// quotes. The names must match the keys that traverse looks up. Only the text values pass
		// through escapeAttr.
		pw.println(new StringBuffer("\t idkey=\"").append(m_formModel.getKeyID()).append("\"").toString());
		pw.println(new StringBuffer("\t name=\"").append(escapeAttr(m_formModel.getName())).append("\"").toString());
		pw.println(new StringBuffer("\t title=\"").append(escapeAttr(m_formModel.getTitle())).append("\"").toString());
		pw.println(new StringBuffer("\t parentID=\"").append(m_formModel.getParentID()).append("\"").toString());
		pw.println(new StringBuffer("\t typeCode=\"").append(escapeAttr(m_formModel.getTypeCode())).append("\"").toString());
		pw.println(new StringBuffer("\t typeDataSource=\"").append(m_formModel.getTypeDataSource()).append("\"").toString());
		pw.println(new StringBuffer("\t wholeSQL=\"").append(escapeAttr(m_formModel.getWholeSQL())).append("\"").toString());
		pw.println(new StringBuffer("\t memo=\"").append(escapeAttr(m_formModel.getMemo())).append("\"").toString());
		pw.println(new StringBuffer("\t tableName=\"").append(escapeAttr(m_formModel.getTableName())).append("\"").toString());
		pw.println(new StringBuffer("\t typeEdit=\"").append(m_formModel.getTypeEdit()).append("\"").toString());
		pw.println(new StringBuffer("\t formWhere=\"").append(escapeAttr(m_formModel.getFormWhere())).append("\"").toString());
		pw.println(new StringBuffer("\t isSaveLog=\"").append(m_formModel.isSaveLog()).append("\"").toString());
		pw.println(new StringBuffer("\t isRepeatLoadData=\"").append(m_formModel.isRepeatLoadData()).append("\"").toString());
		pw.println(new StringBuffer("\t idSystem=\"").append(m_formModel.getSystemID()).append("\"").toString());
		pw.println(new StringBuffer("\t isCheckForce=\"").append(m_formModel.isCheckForce()).append("\"").toString());
		pw.println(new StringBuffer("\t strCondition=\"").append(escapeAttr(m_formModel.getCondition())).append("\"").toString());
		pw.println(new StringBuffer("\t idMenu=\"").append(m_formModel.getMenuID()).append("\"").toString());
		pw.println(new StringBuffer("\t refID=\"").append(m_formModel.getRefID()).append("\"").toString());
		pw.println(new StringBuffer("\t idSystemRef=\"").append(m_formModel.getSystemIDRef()).append("\"").toString());
		pw.println(new StringBuffer("\t refName=\"").append(escapeAttr(m_formModel.getRefName())).append("\"").toString());
		pw.println(new StringBuffer("\t BatchAddCondition=\"").append(escapeAttr(m_formModel.getBatchAddCondition())).append("\"").toString());
		// The last attribute ends with "> instead of ", which closes the root start tag opened by
		// saveXMLFile before the field elements follow.
		pw.println(new StringBuffer("\t isSystemParaEdit=\"").append(m_formModel.isSystemParaEdit()).append("\">").toString());
		

		// getFields must not return null here. The vector order becomes the element order in the
		// file, which readField later reproduces through addRow.
		Vector<EditField> fields = m_formModel.getFields();
		int size = fields.size() ;
		for(int i=0;i<size;i++)
		{
			EditField field = fields.get(i);
			saveField(field, pw);
		}
    }
}
