/*
 * Keeps an in-memory cache of design-file records and maps lookups by bill, list, report, edit or
 * process id (always paired with a system id) to a record. It then turns that record's key and
 * name into a File through DesignFileDB, or stores files for it through FileUtilDB. A single
 * shared instance comes from getDesignFileModel. Records reach the cache through the many-argument
 * initModel, which puts each into rowVector or designFiles according to the flag set by
 * initModel(boolean). The "Design" getters create and save a record when none matches, while the
 * plain lookups only search, and several searches let records with a company id of 0 or less match
 * any company.
 */
package com.braleria.model.designFIle;

import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.report.reportModel;

import java.io.File;
import java.util.Vector;

public class AhDesignFileModel
{
  /**
   * Created on the first call to getDesignFileModel and returned on every later call.
   */
  private static AhDesignFileModel m_model = null;
  /**
   * Records added while m_isDesign is false; every lookup, getName and saveExcle scans this vector
   * from the start, so the first match in insertion order wins.
   */
  private Vector rowVector=new Vector(10);
  /**
   * Scratch reference reassigned by every scan loop and by initModel(...); after a call it holds
   * whichever element was examined last, so nothing should read it between calls.
   */
  private AhDesignFile designFile;
  /**
   * Records added while m_isDesign is true; only getAllFiles exposes them, and no lookup in this
   * class reads them.
   */
  private Vector designFiles;
  /**
   * Chooses the target vector for records added through initModel(...): true sends them to
   * designFiles, false to rowVector.
   */
  private boolean m_isDesign; 

  private AhDesignFileModel()
  { designFiles=new Vector(10);
    m_isDesign=false;
    // m_isDesign is set to false first, so any records passed back through initModel(...) during
    // this initial load land in rowVector.
    DesignFileDB.initModel(this);
  }

  /**
   * A null record does nothing; otherwise the record's key and system id go to FileUtilDB, with
   * isReport choosing report or Excel content.
   */
  public void clearReportOrExcelFile(AhDesignFile ahdesignFile,boolean isReport)
  { if(ahdesignFile!=null)
     FileUtilDB.ClearReportOrExcle(ahdesignFile.getKeyID(),ahdesignFile.getSystemID(),isReport);
  }

  /**
   * Drops the references to both vectors and the scratch record before chaining to
   * Object.finalize.
   */
  protected void finalize() throws Throwable
  { rowVector=null;
    designFiles=null;
    designFile=null;
    super.finalize();
  }

  /**
   * Returns the live designFiles vector itself, so changes a caller makes to it change the model's
   * contents.
   */
  public Vector getAllFiles(){ return this.designFiles;}


  public AhDesignFile getBillExecleDesignFile(int idBill,int idSystem,int idCompany,String name, String title,int idType)
  { AhDesignFile designFile=getExecletDesign(0,0,idBill,idSystem,idCompany,0);
    if(null==designFile){
      designFile=new AhDesignFile();
      designFile.setBillID(idBill);
      designFile.setSystemID(idSystem);
      designFile.setReport(true);
      designFile.setName(name);
      designFile.setTitle(title);
      designFile.setTypeID(idType);
      designFile.setCompanyID(idCompany);
      designFile.save();
    }
    return designFile;
  }

  public AhDesignFile getBillExecleFile(int idBill,int idSystem,int idCompany,String name, String title,int idType)
  { AhDesignFile designFile=getExecletDesignID(0,0,idBill,idSystem,idCompany,0);
    return designFile;
  }

  public Vector getBillForms(int idBill,int idSystem)
  { Vector rows=new Vector(10);
    // An idBill of 0 yields an empty vector without scanning.
    if(idBill==0) return rows;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      // Form records are the non-report ones; company is not checked here.
      if(designFile.getBillID()==idBill&&!designFile.isReport()&&designFile.getSystemID()==idSystem)
        rows.add(designFile);
    }
    return rows;
  }
  public Vector getBillReports(int idBill,int idSystem,int idCompany)
  { Vector rows=new Vector(10);
    if(idBill==0) return rows;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      // Only report records with file type 0 qualify. A record with a positive company id is kept
      // only when it equals idCompany, and one with 0 or less is always kept: for idCompany 3,
      // records with company 0 and 3 are returned and one with 5 is not.
      if(designFile.getBillID()==idBill&&designFile.getSystemID()==idSystem&&designFile.isReport()&&designFile.getFileType()==0)
      { if(designFile.getCompanyID()>0)
        { if(designFile.getCompanyID()==idCompany)
           rows.add(designFile);
        }else rows.add(designFile);
      }
    }
    return rows;
  }

  public File getBodyXmlFile(int idKey,int idSystem)
  { File fileXml= DesignFileDB.getBodyXmlFile(idKey, this.getName(idKey, idSystem), idSystem);
    return fileXml;
  }

  public static AhDesignFileModel getDesignFileModel()
  { if(null==m_model) m_model=new AhDesignFileModel();
    return m_model;
  }

  private AhDesignFile getEditDesignModelID(int idEdit,int idSystem)
  { if(idEdit<1) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getEditID()==idEdit&&designFile.getSystemID()==idSystem)
         return designFile;
    }
    return null;
  }
  
 public File getEditFormXmlFile(int idEdit,int idSystem)
  { AhDesignFile designFile=getEditDesignModelID(idEdit,idSystem);
    if(designFile!=null)
      return getEditXmlFile(designFile.getKeyID(),idSystem);
      return null;
  }

  public File getEditXmlFile(int idKey,int idSystem)
  { File fileXml= DesignFileDB.getEditXmlFile(idKey,getName(idKey,idSystem),idSystem);
    return fileXml;
  }

  public File  getExcleFile(int idKey,int idSystem)
  { File fileReport= DesignFileDB.getReportExecleFile(idKey, getName(idKey,idSystem), idSystem);
    return fileReport;
  }

  private AhDesignFile getExecletDesign(int idReport,int idList,int idbill,int idSystem,int idCompany,int fileType)
  { if(idReport+idList+idbill==0) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getReportID()==idReport&&designFile.getListID()==idList&&
         designFile.getBillID()==idbill&&designFile.getSystemID()==idSystem&&
         designFile.isReport()&&designFile.getFileType()==fileType&&designFile.getCompanyID()==idCompany)
        return designFile;
    }
    return null;
  }

  private AhDesignFile getExecletDesignID(int idReport,int idList,int idbill,int idSystem,int idCompany,int fileType)
  { if(idReport+idList+idbill==0) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getReportID()==idReport&&designFile.getListID()==idList&&
         designFile.getBillID()==idbill&&designFile.getSystemID()==idSystem&&
         designFile.isReport()&&!designFile.isNullExcle()&&designFile.getFileType()==fileType)
      { if(designFile.getCompanyID()<=0) return designFile;
        else if(designFile.getCompanyID()==idCompany) return designFile;
      }
    }
    return null;
  }

  public Vector getExportFiles(IRunDataSource model,int idCompany,boolean isEdit)
  { Vector tempValue=new Vector(2);
    int idSystem=model.getSystemID();
    int idBill=0;
    int idList=0;
    int idReport=0;
    // The runtime type of model decides which id is set; a bill model uses the key of its edit
    // model. Any other type leaves all three ids at 0, so only records whose report, list and bill
    // ids are all 0 can match.
    if(model instanceof reportModel)
      idReport=((reportModel)model).getKeyID();
    else if(model instanceof AListModel) idList=((AListModel)model).getKeyID();
    else if(model instanceof BillBaseOperationModel)
         idBill=((BillBaseOperationModel)model).getEditModel().getKeyID();
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      // File type is not checked here, and the company must match exactly, so company-wide records
      // are not included.
      if(designFile.getReportID()==idReport&&designFile.getListID()==idList&&
         designFile.getBillID()==idBill&&designFile.getSystemID()==idSystem&&
         designFile.isReport())
      { if(isEdit) {if(designFile.getCompanyID()==idCompany) tempValue.add(designFile);}
        else{
            if(designFile.getCompanyID()==idCompany) tempValue.add(designFile);
        }
      }
    }
    return tempValue;
  }

  public File getJaperFile(int idKey,int idSystem)
  { File  fileReport= DesignFileDB.getReportJaperFile(idKey,getName(idKey,idSystem),idSystem);
    return fileReport;
  }

  private AhDesignFile getListDesignModelID(int idList,boolean isReport,int idSystem)
  { if(idList<1) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);

      if(designFile.getListID()==idList&&designFile.isReport()==isReport&&
       designFile.getSystemID()==idSystem) return designFile;
    }
    return null;
  }

  public AhDesignFile getListExecleDesignFile(int idList,int idSystem,int idCompany,String name,String title,int idType,int fileType)
  { AhDesignFile designFile=getExecletDesign(0,idList,0,idSystem,idCompany,fileType);
    if(null==designFile){
      designFile=new AhDesignFile();
      designFile.setListID(idList);
      designFile.setSystemID(idSystem);
      designFile.setReport(true);
      designFile.setName(name);
      designFile.setTitle(title);
      designFile.setTypeID(idType);
      designFile.setFileType(fileType);
      designFile.setCompanyID(idCompany);
      designFile.save();
    }
    return designFile;
  }


  public AhDesignFile getListExecleFile(int idList,int idSystem,int idCompany,String name,String title,int fileType)
  { AhDesignFile designFile=getExecletDesignID(0,idList,0,idSystem,idCompany,fileType);
    return designFile;
  }

  public File getListFormXmlFile(int idList,int idSystem)
  { AhDesignFile designFile=getListDesignModelID(idList,false,idSystem);
    if(designFile!=null)
      return getTitleXmlFile(designFile.getKeyID(),idSystem);
    return null;
  }

  public Vector getListReports(int idList,int idSystem,int idCompany)
  { Vector rows=new Vector(10);
    if(idList==0) return rows;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      // Same rule as getBillReports: file type 0, and positive company ids must equal idCompany.
      if(designFile.getListID()==idList&&designFile.getSystemID()==idSystem&&
         designFile.isReport()&&designFile.getFileType()==0)
      if(designFile.getCompanyID()>0)
       { if(designFile.getCompanyID()==idCompany)
         rows.add(designFile);
       }else rows.add(designFile);
    }
    return rows;
  }

  private String getName(int idKey,int idSystem)
  { int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getKeyID()==idKey&&designFile.getSystemID()==idSystem)
      return designFile.getName();
    }
    return "";
  }

  private AhDesignFile getProcessDesignModelID(int idProcess,int idSystem)
  { if(idProcess<1) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getProcessID()==idProcess&&designFile.getSystemID()==idSystem)
      return designFile;
    }
    return null;
  }

  public File getProcessFormXmlFile(int idProcess,int idSystem)
  { AhDesignFile designFile=getProcessDesignModelID(idProcess,idSystem);
    if(designFile!=null)
      return getTitleXmlFile(designFile.getKeyID(),idSystem);
    return null;
  }
  public AhDesignFile getReportDesignModelID(int idReport,boolean isReport,int idSystem,int idCompany)
  { if(idReport<1) return null;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getReportID()==idReport&&designFile.getSystemID()==idSystem&&
         designFile.isReport()==isReport) {
          if(designFile.getCompanyID()<=0) return designFile;
          else if(designFile.getCompanyID()==idCompany)
              return designFile;
      }
    }
    return null;
  }

  public  AhDesignFile getReportExcleDesign(int idReport,int idSystem,int idCompany,String name,String title,int idType)
  { AhDesignFile designFile=getExecletDesign(idReport,0,0,idSystem,idCompany,0);
    if(null==designFile){
      designFile=new AhDesignFile();
      designFile.setReportID(idReport);
      designFile.setSystemID(idSystem);
      designFile.setReport(true);
      designFile.setName(name);
      designFile.setTitle(title);
      designFile.setTypeID(idType);
      designFile.setCompanyID(idCompany);
      designFile.save();
    }
    return designFile;
  }

  public  AhDesignFile getReportExcleFile(int idReport,int idSystem,int idCompany,String name,String title,int idType)
  { AhDesignFile designFile=getExecletDesignID(idReport,0,0,idSystem,idCompany,0);
    return designFile;
  }



  public File getReportFormXmlFile(int idReport,int idSystem,int idCompany)
  { AhDesignFile designFile=getReportDesignModelID(idReport,false,idSystem,idCompany);
    if(designFile!=null)
      return getTitleXmlFile(designFile.getKeyID(),idSystem);
    return null;
  }


  public Vector getReportReports(int idReport,int idSystem,int idCompany)
  { Vector rows=new Vector(10);
    // An idReport of 0 yields an empty vector; otherwise the same company rule as getBillReports
    // applies.
    if(idReport==0) return rows;
    int size=rowVector.size();
    for(int i=0;i<size;i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getReportID()==idReport&&designFile.getSystemID()==idSystem&&
         designFile.isReport()&&designFile.getFileType()==0)
        if(designFile.getCompanyID()>0)
         {  if(designFile.getCompanyID()==idCompany)
              rows.add(designFile);
         }
         else rows.add(designFile);
    }
    return rows;
  }
  public File getReportXmlFile(int idReport,int idSystem,int idCompany)
  { AhDesignFile designFile=getReportDesignModelID(idReport,true,idSystem,idCompany);
    if(designFile!=null)
      return getXmlFile(designFile.getKeyID(),idSystem);
    return null;
  }

  private File getTitleXmlFile(int idKey,int idSystem)
  { return DesignFileDB.getTitleXmlFile(idKey, getName(idKey,idSystem), idSystem);
  }

  public File getXmlFile(int idKey,int idSystem)
  {
    return DesignFileDB.getReportXmlFile(idKey,getName(idKey,idSystem),idSystem);
  }

  /**
   * Builds one record from the given values and stores it in the vector chosen by m_isDesign. The
   * constructor takes the values in a different order than this method's parameters, for example
   * isReport and title move, so both orders must be kept in step when either changes.
   */
  public void initModel(int keyID,String name,String title,boolean isReport ,int idReport ,
                        int idList ,int idBill ,int idEdit ,int idProcess ,boolean isSystem ,
                        int idType,boolean isHaveBodyForm,boolean isDefault,boolean isActive,int pageFieldID,
                        String pageField,String billTitle,String ListTitle,String ReportTitle,
                        boolean isUserReport,int idSystem,int idOrderField,String orderFieldName,
                        int idCompany,boolean isNullExcle,String fileName,int fileType)
  { designFile=new AhDesignFile(keyID,name,idReport,idList,idBill,idEdit,idProcess,isReport,title,isSystem,
                            idType,isHaveBodyForm,isDefault,isActive,pageFieldID,pageField,billTitle,ListTitle,
                            ReportTitle,isUserReport,idSystem,idOrderField,orderFieldName,idCompany,isNullExcle,
                            fileName,fileType);
    if(!m_isDesign) rowVector.add(designFile);
    else designFiles.add(designFile);
  }

  /**
   * Empties only the vector that the flag selects and then reloads; initModel(true) clears
   * designFiles and leaves rowVector as it is.
   */
  public void initModel(boolean isDesign)
  { m_isDesign=isDesign;
    if(isDesign) designFiles.removeAllElements();
    else rowVector.removeAllElements();
    // The flag is set before the reload so records arriving during it go to the vector that was
    // just emptied.
    DesignFileDB.initModel(this);
  }

  /**
   * Removes the record from rowVector only; designFiles is left unchanged.
   */
  public void remove(AhDesignFile value)
  { rowVector.remove(value); }

  public void saveBillBodyFormXmlFile(int idBill,AhDesignFile designFile,File file,String name,String title,int idType,int idSystem)
  { if(designFile==null) {
      designFile=new AhDesignFile();
        designFile.setName(name);
        designFile.setBillID(idBill);
        designFile.setReport(false);
        designFile.setSystemID(idSystem);
        designFile.setTitle(title);
        designFile.setTypeID(idType);
        designFile.save();
    }
    saveBodyXml(file,designFile.getKeyID(),idSystem);
  }

  /**
   * Same create-then-store flow as saveBillBodyFormXmlFile, but it stores the main XML instead of
   * the body XML, also sets isSystem, and returns the record.
   */
  public AhDesignFile saveBillFormXmlFile(int idBill,AhDesignFile designFile,File file,String name,String title,int idType,boolean isSystem,int idSystem)
  {  if(designFile==null) {
      designFile=new AhDesignFile();
        designFile.setName(name);
        designFile.setBillID(idBill);
        designFile.setSystemID(idSystem);
        designFile.setReport(false);
        designFile.setIsSystem(isSystem);
        designFile.setTitle(title);
        designFile.setTypeID(idType);
        designFile.save();
    }
    saveXml(file,designFile.getKeyID(),idSystem);
    return designFile;
  }

  /**
   * Report counterpart of saveBillFormXmlFile: a new record is marked as a report before saving,
   * then the XML is stored under its key.
   */
  public AhDesignFile saveBillXmlFile(int idBill,AhDesignFile designFile,File file,String name,String title,int idType,boolean isSystem,int idSystem)
  {  if(null==designFile) {
       designFile=new AhDesignFile();
         designFile.setBillID(idBill);
         designFile.setSystemID(idSystem);
         designFile.setReport(true);
         designFile.setIsSystem(isSystem);
         designFile.setName(name);
         designFile.setTitle(title);
         designFile.setTypeID(idType);
         designFile.save();
     }
     saveXml(file,designFile.getKeyID(),idSystem);
     return designFile;
  }

  private void saveBodyXml(File file,int idKey,int idSystem)
  { FileUtilDB.saveBodyXml(file,idKey,idSystem); }

  public void saveEditFormXmlFile(int idEdit,File file,String name,String title,int idType,int idSystem)
  { AhDesignFile designFile=getEditDesignModelID(idEdit,idSystem);
    if(designFile==null) {
      designFile=new AhDesignFile();
        designFile.setEditID(idEdit);
        designFile.setSystemID(idSystem);
        designFile.setReport(false);
        designFile.setName(name);
        designFile.setTitle(title);
        designFile.setTypeID(idType);
        designFile.save();
    }
    saveXml(file,designFile.getKeyID(),idSystem);
  }

  /**
   * After storing the file, every cached record with this key and system is marked as having Excel
   * content, so getExecletDesignID can return it from then on.
   */
  public void saveExcle(File file,int idKey,int idSystem)
  { FileUtilDB.saveExcle(file,idKey,idSystem);
    for(int i=0;i<rowVector.size();i++)
    { designFile=(AhDesignFile)rowVector.get(i);
      if(designFile.getKeyID()==idKey&&designFile.getSystemID()==idSystem) designFile.setNullExcle(false);
    }
  }

  public void saveJasper(File file,int idKey,int idSystem){ FileUtilDB.saveJasper(file,idKey,idSystem); }
  
  public void saveListFormXmlFile(int idList,File file,String name,String title,int idType,int idSystem)
  { AhDesignFile designFile=getListDesignModelID(idList,false,idSystem);
    if(designFile==null) {
        designFile=new AhDesignFile();
          designFile.setListID(idList);
          designFile.setSystemID(idSystem);
          designFile.setReport(false);
          designFile.setName(name);
          designFile.setTitle(title);
          designFile.setTypeID(idType);
          designFile.save();
      }
      saveXml(file,designFile.getKeyID(),idSystem);
  }

  public AhDesignFile saveListXmlFile(int idList,AhDesignFile designFile,File file,String name,String title,int idType,boolean isSystem,int idSystem)
  { if(null==designFile) {
        designFile=new AhDesignFile();
          designFile.setListID(idList);
          designFile.setSystemID(idSystem);
          designFile.setReport(true);
          designFile.setName(name);
          designFile.setTitle(title);
          designFile.setTypeID(idType);
          designFile.setIsSystem(isSystem);
          designFile.save();
      }
      if(null!=file)  saveXml(file,designFile.getKeyID(),idSystem);
      return designFile;
  }

  public void saveProcessFormXmlFile(int idProcess,File file,String name,String title,int idType,int idSystem)
  { AhDesignFile designFile=getProcessDesignModelID(idProcess,idSystem);
    if(designFile==null)  {
          designFile=new AhDesignFile();
            designFile.setProcessID(idProcess);
            designFile.setSystemID(idSystem);
            designFile.setReport(false);
            designFile.setName(name);
            designFile.setTitle(title);
            designFile.setTypeID(idType);
            designFile.save();
       }
     saveXml(file,designFile.getKeyID(),idSystem);
  }

  public void saveReportFormXmlFile(int idReport,File file,String name,String title,int idType,int idSystem,int idCompany)
  { AhDesignFile designFile=getReportDesignModelID(idReport,false,idSystem,idCompany);
    if(designFile==null) {
        designFile=new AhDesignFile();
          designFile.setReportID(idReport);
          designFile.setSystemID(idSystem);
          designFile.setReport(false);
          designFile.setName(name);
          designFile.setTitle(title);
          designFile.setTypeID(idType);
          designFile.setCompanyID(idCompany);
          designFile.save();
      }
      saveXml(file,designFile.getKeyID(),idSystem);
  }

  public AhDesignFile saveReportXmlFile(int idReport,AhDesignFile designFile,File file,String name,String title,int idType,int idSystem)
  {  if(null==designFile) {
           designFile=new AhDesignFile();
            designFile.setReportID(idReport);
            designFile.setSystemID(idSystem);
            designFile.setReport(true);
            designFile.setName(name);
            designFile.setTitle(title);
            designFile.setTypeID(idType);
            designFile.save();
    }
    if(null!=file)  saveXml(file,designFile.getKeyID(),idSystem);
       return designFile;
  }

  /**
   * Every XML save in this class goes through here to FileUtilDB with the record key and system
   * id.
   */
  private void saveXml(File file,int idKey,int idSystem)
  { FileUtilDB.saveXml(file,idKey,idSystem); }
}
