/*
 * Loads, saves and checks one process-wide registration record: a serialized ClientFileModel that
 * wraps a ClientDef. getData() reads the record from an entry inside ArchesReport.jar and
 * getData(String) reads it from a plain file. SaveData writes the record to a temporary test.class
 * in the lib directory, and regFile then packs that file into the jar under the entry chosen by
 * setClassNames. The shared fields m_isDesign, fileName and jarName link these steps, so
 * setClassNames must run after m_isDesign is set and before any jar access. checkReg compares the
 * stored database-server and workstation identity with the current machine, and getDesignString
 * and getRunString turn the stored start date into trial-day messages.
 */
package com.braleria.model.define;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.JarUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>
 * Title: 系统注册管理（读文件和写文件）
 * </p>
 * <p>
 * Description: 系统注册文件
 * </p>
 */
public class ClientFileManage {
    /**
     * In-memory registration record. The constructor creates it with no client, loadClientFile
     * fills it, and a successful getData() replaces it.
     */
    private ClientFileModel clientFile;

    /**
     * Jar entry path that holds the serialized record, set by setClassNames; design mode and run
     * mode use different entries.
     */
    private String fileName = "";

    /**
     * Full path of ArchesReport.jar under the lib directory, set by setClassNames.
     */
    private String jarName = "";

    /**
     * Chooses the Export entry rather than ConnExport in setClassNames, and becomes the
     * need-design flag of a newly created demo client.
     */
    private boolean m_isDesign = false;

    /**
     * Trial length in days counted from the client's start date; both message methods subtract
     * elapsed days from it.
     */
    public static int m_lngDay = 700;
    /**
     * 单件实例
     */
    private static ClientFileManage m_myObject = null;

    /**
     * 构造函数
     */
    private ClientFileManage(IVisit visit) {
        // A new instance never has a model yet, so every construction builds one that holds the
        // given visit.
        if (clientFile == null) {
            clientFile = new ClientFileModel(visit);
        }
    }

    /**
     * 保存文件
     */
    private void SaveData(String fileName) {
        FileOutputStream file = null;
        ObjectOutputStream out = null;
        try {
            // Any failure while writing is printed and swallowed, so callers cannot tell whether
            // the file was written.
            file = new FileOutputStream(fileName);
            out = new ObjectOutputStream(file);
            clientFile.encrypt();
            out.writeObject(clientFile);
            out.flush();
            out.close();
            file = null;
            out = null;
        } catch (Exception IOE) {
            IOE.printStackTrace();
            file = null;
            out = null;
        } finally {
            file = null;
            out = null;
        }
    }

    /**
     * 检查设计有没有过期
     */
    private void checkOvertime() {
        // Acts only when the trial is over and the client is a design installation.
        ClientDef model = getClientFileModel().getClient();
        boolean isOverTime = model.isOverTime();
        if (isOverTime && model.isNeedDesign()) {
            String tempjarName = SystemEnv.getLibDir();
            tempjarName = tempjarName + "\\lib\\designTools.jar";
            JarUtil jar = new JarUtil(tempjarName);
            // 得到工作路径
            String path = SystemEnv.getLibDir();
            jar.setWorkDirectory(path);
            File file = new File(path);
            // 将该文件压缩进入jar
            String entryfileName = "com/braleria/design/main/AdFrame.class";
            // Packs lib\test.class into designTools.jar under the AdFrame class entry name; the
            // next block does the same for the LogIn entry using a fresh JarUtil.
            jar.addFile(file, "test.class", entryfileName);
            // 第二个文件
            jar = new JarUtil(tempjarName);
            jar.setWorkDirectory(path);
            file = new File(path);
            // 将该文件压缩进入jar
            entryfileName = "com/braleria/design/main/LogIn.class";
            jar.addFile(file, "test.class", entryfileName);
        }

    }

    /**
     * 检查设计工具或者报表，是否注册
     */
    public void checkReg(String fileName) throws Exception {
        // getData returns null when the file cannot be read; an empty ClientDef then stands in, so
        // the comparison below still runs.
        ClientFileModel model = this.getData(fileName);
        if (model == null) {
            model = new ClientFileModel(null);
            ClientDef client = new ClientDef();
            model.setClient(client);
        }
        // 检查注册文件的服务器和本机的服务器是否一至
        // 获得数据库服务器的名字
        String m_dbName = MinDBUtil.getServerName();
        String m_dbAddress = "";
        String m_dbIP = DBConnect.getConnObject().getHost();
        // When the server name equals the connection host, the host is a name rather than an
        // address, so the IP is cleared and looked up by ping instead.
        if (m_dbName.equalsIgnoreCase(m_dbIP)) {
            m_dbIP = "";
        }
        // 我的机器相关信息
        AMyWork mywork = AMyWork.getMyWork();

        // If the database runs on this machine, its MAC and IP come from local data; otherwise
        // OWork resolves them through ping and nbtstat.
        if (mywork.getName().equalsIgnoreCase(m_dbName)) {
            m_dbAddress = mywork.getMac();
            m_dbIP = mywork.getIP();
        } else {
            OWork dbWork = new OWork(m_dbName);
            if (m_dbIP.trim().length() == 0) {
                dbWork.setIP("");
                m_dbIP = dbWork.getIP();
            } else {
                dbWork.setIP(m_dbIP);
            }
            m_dbAddress = dbWork.getMac();
        }
        ClientDef temp = model.getClient();
        WorkItem item = temp.getWorkItem();
        // Run-only records must match the server's MAC, and the IP or the name. Example: MAC
        // equal, IP different, name equal passes; MAC different always fails.
        if (!temp.isNeedDesign()
                && (!item.getDBMac().equalsIgnoreCase(m_dbAddress) || (!item
                        .getDBip().equalsIgnoreCase(m_dbIP) && !item.getDBName()
                        .equalsIgnoreCase(m_dbName)))) {
            throw new Exception("连接的数据库服务器不对！");
        } else if (temp.isNeedDesign() && temp.isHaveDesign()) {
            Vector works = temp.getWorks();
            int size = works.size();
            // 如果有设计工作站
            AMyWork mwork = AMyWork.getMyWork();
            boolean isHave = false;
            for (int i = 0; i < size; i++) {
                item = (WorkItem) works.get(i);
                boolean isCheck = mwork.checkMac(item.getMac());
                if (isCheck
                        && (mwork.getIP().equalsIgnoreCase(item.getIP()) || mwork
                                .getName().equalsIgnoreCase(item.getName()))) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                throw new Exception("本工作站与注册机器不一致！");
            }
        }
    }

    /**
     * 保存系统注册文件
     * 
     * @param fileDir
     *            文件目录
     */
    public void createClientFile(String fileDir, ClientDef client) {
        clientFile.setClient(client);
        // Appends the short name and .areg, adding a separator only when missing. Example:
        // "C:\reg" with short name "abc" gives "C:\reg\abc.areg".
        if (fileDir.endsWith("\\")) {
            fileDir = fileDir + client.getShortName() + ".areg";
        } else {
            fileDir = fileDir + "\\" + client.getShortName() + ".areg";
        }
        this.SaveData(fileDir);
    }

    /**
     * 如果找不到注册文件，新建
     */
    private void createClientFile() {
        // Builds a demo client that starts now and writes it to lib\test.class, ready for regFile
        // to pack into the jar.
        ClientDef client = new ClientDef();
        client.setName("演示");
        client.setShortName("演示");
        client.setStartDateTime(new Date());
        clientFile.setClient(client);
        client.setNeedDesign(m_isDesign);
        String testFileName = SystemEnv.getLibDir() + "\\test.class";
        this.SaveData(testFileName);
    }

    /**
     * 垃圾回收
     */
    protected void finalize() throws Throwable {
        this.clientFile = null;
        super.finalize();
    }

    /**
     * 得到clientFile
     * 
     * @return ClientFileModel
     */
    public ClientFileModel getClientFileModel() {
        return this.clientFile;
    }

    /**
     * 从文件中得到数据
     */
    private ClientFileModel getData(String fileName) {
        // Returns null on any failure. On success, decrypt and initClient run before the record is
        // handed out.
        ClientFileModel loaded = null;
        FileInputStream file = null;
        ObjectInputStream input = null;
        try {
            file = new FileInputStream(fileName);
            input = new ObjectInputStream(file);
            loaded = (ClientFileModel) input.readObject();
            loaded.decrypt();
            loaded.getClient().initClient();
            input.close();
            file = null;
            input = null;
        } catch (IOException IOE) {
            IOE.printStackTrace();
            file = null;
            input = null;
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            file = null;
            input = null;
        } catch (Exception cnfe) {
            cnfe.printStackTrace();
            file = null;
            input = null;

        } finally {
            file = null;
            input = null;

        }
        return loaded;
    }

    /**
     * 从Jar文件中得到数据
     */
    private boolean getData() {
        // Reads from jarName and fileName, so setClassNames must have run first. clientFile
        // changes only when every step succeeds, and any exception yields false.
        boolean isTrue = false;
        ObjectInputStream input = null;
        try {
            JarFile jarFile = new JarFile(jarName);
            JarEntry entry = jarFile.getJarEntry(fileName);
            InputStream file = jarFile.getInputStream(entry);
            input = new ObjectInputStream(file);
            clientFile = (ClientFileModel) input.readObject();
            clientFile.decrypt();
            clientFile.getClient().initClient();
            input.close();
            isTrue = true;
            jarFile.close();
            input = null;
        } catch (Exception cnfe) {
            Log.error("Need Create new Reg File");
            input = null;
        } finally {

            input = null;
        }
        return isTrue;
    }

    /**
     * 得到demo 字符串
     * 
     * @return String
     */
    public String getDesignString() {
        // Returns an empty string unless design is needed and there is either no design
        // workstation or the trial is over.
        String temp = "";
        boolean isNeed = clientFile.getClient().isNeedDesign();
        if (isNeed) {
            boolean isHave = clientFile.getClient().isHaveDesign();
            boolean isOvertime = clientFile.getClient().isOverTime();
            if (!isHave || isOvertime) {

                Date date = clientFile.getClient().getStartDateTime();
                // A positive company type ID moves the start date 275 days later, which lengthens
                // the trial by that much.
                if (clientFile.getClient().getCompanyTypeID() > 0) {
                    date = new Date(date.getTime() + 275l * 24l * 60l * 60l
                            * 1000l);
                }
                // The current date comes from the database server, not the local clock.
                Date newdate = MinDBUtil.getDate();
                long lngTime = newdate.getTime() - date.getTime();
                // Integer division drops partial days.
                long dates = lngTime / (24l * 60l * 60l * 1000l);
                dates = m_lngDay - dates;

                // Example: with 700 trial days and a start 650 days ago, 50 remain, giving
                // "还有50天". At 710 days ago the value is -10, shown as "超期10天". Nothing is shown
                // while 60 or more days remain.
                if (dates < 60) {
                    temp = "平台工具试用版本，还有" + dates + "天";
                    if (dates < 0) {
                        dates = -dates;
                        temp = "平台工具试用版本，超期" + dates + "天";
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 得到文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 得到JAR文件的名字
     */
    public String getJarName() {
        return this.jarName;
    }

    /**
     * 单件实现
     * 
     * @return ClientFileManage
     */
    public static ClientFileManage getMyObject(IVisit visit) {
        // The visit passed on the first call is the one kept; later arguments are ignored.
        if (null == m_myObject) {
            m_myObject = new ClientFileManage(visit);
        }
        return m_myObject;
    }

    /**
     * 得到运行时显示信息
     * 
     * @return String
     */
    public String getRunString() {
        String temp = "";
        // 如果不是项目，则直接返回值
        boolean isProject = clientFile.getClient().isProject();
        int camp = clientFile.getClient().getCompanyTypeID();
        // Only project clients with company type ID 0 get a message; the arithmetic matches
        // getDesignString without the 275-day shift.
        if (isProject && 0 == camp) {
            Date date = clientFile.getClient().getStartDateTime();
            Date newdate = MinDBUtil.getDate();
            long lngTime = newdate.getTime() - date.getTime();
            long dates = lngTime / (24l * 60l * 60l * 1000l);
            dates = m_lngDay - dates;
            if (dates < 60) {
                temp = "试用版本，还有" + dates + "天";
                if (dates < 0) {
                    dates = -dates;
                    temp = "试用版本，超期" + dates + "天";
                }
            }
        }
        return temp;
    }

    /**
     * 是否可以运行cs模式
     * 
     * @return boolean
     */
    private boolean isCanRunCS(String fileName) {
        // CS mode is allowed when the record read from the file is not a project.
        ClientFileModel model = this.getData(fileName);
        boolean isCanRunCS = !model.getClient().isProject();
        return isCanRunCS;
    }

    /**
     * 初始化客户端
     */
    public void loadClientFile(boolean isDesign) {
        // Removes any leftover temporary file before loading.
        String testFileName = SystemEnv.getLibDir() + "\\test.class";
        File testFile = new File(testFileName);
        testFile.delete();
        m_isDesign = isDesign;
        // A client already loaded ends the call, so repeated calls do not re-read the jar.
        if (clientFile.getClient() != null) {
            return;
        } else {
            // Runs after m_isDesign is assigned so that the entry matching the mode is read.
            setClassNames();
            boolean isHave = getData();
            if (!isHave) {
                // If the jar entry is missing or unreadable, a demo record is written and packed
                // into the jar.
                this.createClientFile();
                try {
                    this.regFile(testFileName, m_isDesign);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册一个文件
     * 
     * @param sourceFileName
     *            String
     */
    public void regFile(String sourceFileName, boolean isDesign)
            throws Exception {
        // Sets the mode and refreshes fileName and jarName before touching the jar.
        m_isDesign = isDesign;
        this.setClassNames();
        String testFileName = SystemEnv.getLibDir() + "\\test.class";
        // Copies the source into lib\test.class unless it already is that file (case-insensitive
        // path compare).
        if (!sourceFileName.equalsIgnoreCase(testFileName)) {
            File fileSource = new File(sourceFileName);
            File fileTo = new File(testFileName);
            FileUtil.copy(fileSource, fileTo);
        }
        // In design mode, a non-project record is also stored under the ConnExport entry so that
        // run mode finds it.
        if (isDesign) {
            boolean isCan = this.isCanRunCS(testFileName);
            if (isCan) {
                JarUtil jar = new JarUtil(jarName);
                // 得到工作路径
                String path = SystemEnv.getLibDir();
                jar.setWorkDirectory(path);
                File file = new File(path);
                // 将该文件压缩进入jar
                String entryName = "com/braleria/report/ioUtil/ConnExport/test.class";

                jar.addFile(file, "test.class", entryName);
            }
        }

        // Always stores the record under fileName, then deletes the temporary file.
        JarUtil jar = new JarUtil(jarName);
        // 得到工作路径
        String path = SystemEnv.getLibDir();
        jar.setWorkDirectory(path);
        File file = new File(path);
        // 将该文件压缩进入jar
        jar.addFile(file, "test.class", fileName);

        File testFile = new File(testFileName);
        testFile.delete();

    }

    /**
     * 保存初始化时间和结束时间
     */
    public void saveLogTime() {
        // Stamps the last time, writes it to the temporary file, runs the overtime check, then
        // registers in design mode. This leaves m_isDesign set to true.
        clientFile.saveTime();
        String testFileName = SystemEnv.getLibDir() + "\\test.class";
        this.SaveData(testFileName);
        try {
            // checkOvertime must run before regFile, because regFile deletes test.class.
            checkOvertime();
            this.regFile(testFileName, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置类包
     */
    private void setClassNames() {
        // The run-mode entry is the default; design mode switches to the Export entry.
        fileName = "com/braleria/report/ioUtil/ConnExport/test.class";
        if (m_isDesign) {
            fileName = "com/braleria/report/ioUtil/Export/test.class";
        }
        jarName = SystemEnv.getLibDir();
        jarName = jarName + "\\lib\\ArchesReport.jar";
    }
}
