/*
 * Static helpers that gather machine identity. They list network machine names from "net view",
 * report the local machine name, check a database server's identity, and copy the local IP, MAC
 * and name into a WorkItem. Local data comes from AMyWork; remote data comes from OWork.
 */
package com.braleria.model.define;

import com.braleria.DB.DBConnect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class MachineGather {

    //网上所有机器
    private static Vector m_allMachine = null;

    /**
     * 得到所有的机器，其名称
     * @return Vector
     */
    public static Vector getAllMachines() {
        // The list is cached after a successful run. A failure clears the cache so the next call
        // retries, and the partial list is returned.
        if (m_allMachine != null) {
            return m_allMachine;
        }
        m_allMachine = new Vector(10);
        Process process = null;
        BufferedReader bufferedreader = null;
        try {

            //得到名称
            String command = "net view";
            process = Runtime.getRuntime().exec(command);
            bufferedreader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            String line = bufferedreader.readLine();
            while (line != null) {
                line = line.trim();
                String nextLine = bufferedreader.readLine();

                int i = 0;
                // Only lines containing a backslash are taken as machine entries, keeping the text
                // after the two leading backslashes. Example: "\\PC01" gives "PC01"; any trailing
                // remark stays in the string.
                if (line.indexOf("\\") > -1) {
                    i = line.indexOf("\\");
                    String machine = line.substring(i + 2);
                    m_allMachine.add(machine);
                }
                line = nextLine;
            }
            bufferedreader.close();
            //将命令输出读完后，再继续往下执行
            if (process.waitFor() != 0) {
                throw new Exception("net view exit value " + process.exitValue());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Vector result = m_allMachine;
            m_allMachine = null;
            return result;
        }
        return m_allMachine;
    }

    /**
     * 得到当前的机器名字
     * @return String
	 */
    public static String getMyMachine() {
        return AMyWork.getMyWork().getName();
    }

    /**
     * 是否是正常的数据库名字
     */
    public static boolean isCheckDB(String name, String dbMac, String ip) {
        // Checks the local workstation first. If that fails, it resolves the named machine's MAC
        // through OWork, clearing the connection host when it equals the name so that ping
        // resolves it.
        boolean isTrue = AMyWork.isCan(dbMac, name, ip);
        if (!isTrue) {
            OWork model = new OWork(name);
            String m_dbIP = DBConnect.getConnObject().getHost();
            if (m_dbIP.equalsIgnoreCase(name)) {
                m_dbIP = "";
            }
            model.setIP(m_dbIP);
            isTrue = model.isCan(dbMac, name, ip);
        }
        return isTrue;
    }

    /**
     * 设置工作站
     */
    public static void setWorkItem(WorkItem item) {
        AMyWork model = AMyWork.getMyWork();
        item.setIP(model.getIP());
        item.setMac(model.getMac());
        item.setName(model.getName());
    }

}
