/*
 * Represents one network machine by name and fills in its IP and MAC from command output.
 * setIP(String) either takes the given IP or pings the name, then always runs nbtstat on the IP to
 * get the MAC. isCan compares the results with stored values.
 */
package com.braleria.model.define;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * <p>Title: 把要得到的机器抽象出来，有自己的名字</p>
 * <p>Description:  每台机器都有自己的名字，可以通过该名字，自动得到该机器的各种属性
 * </p>
 */
public class OWork {

  /**
   * 机器IP地址与名字
   */
  private String m_IP=" ";
  private String m_Name=" ";

  /**
   * 机器的网卡地址
   */
  private String m_mac = " ";

  /**
   * Only the name is set; IP and MAC stay a single space until setIP(String) is called.
   */
  public OWork(String name) {
    m_Name = name;
  }

  /**
   * 得到IP地址
   * @return String
   */
  public String getIP(){
    return this.m_IP;
  }
  /**
   * 取得机器地址
   * @return String
   */
  public String getMac(){
    return this.m_mac;
  }
  /**
   * 获取名字
   * @return String
   */
  public String getName(){
    return this.m_Name;
  }

  /**
   * 判断网卡地址及机器名或IP是否一致
   * @return boolean
   */
  public boolean isCan(String Mac, String Name,String ip){
    String temp=this.m_mac;
    // The MAC must match, plus either the name or the IP (case-insensitive).
    if (temp.equalsIgnoreCase(Mac) &&
        (this.m_Name.equalsIgnoreCase(Name)||m_IP.equalsIgnoreCase(ip))) {
      return true;
    }
    else {
      return false;
    }
  }


  private void setIP(){
    Process p = null;
    BufferedReader br = null;
    try {
      String command;
      //得到机器名相应的IP
      command = "ping -n 1 "+m_Name;
      p = Runtime.getRuntime().exec(command);
      br = new BufferedReader(new InputStreamReader(p.
          getInputStream()));
      String line = br.readLine();
      while (line != null) {
        String nextLine = br.readLine();
        line = line.trim();
        int index = line.indexOf("[");
        int index2 = line.indexOf("]");
        // A line with neither bracket gives -1 + -1 = -2 and is skipped.
        if (index + index2 > 0) {
          m_IP = line.substring(index + 1, index2);
          break;
        }
        line = nextLine;
      }
      br.close();
      //将ping的数据流读完后，再继续往下执行
      p.waitFor();
    }
    catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }


  /**
   * 设置机器的IP地址
   * @param ip String
   */
  public void setIP(String ip){
     // A blank argument means the IP is resolved by ping; the MAC lookup always follows.
     if (ip.trim().length()==0){
       this.setIP();
     }
     else {
       m_IP = ip;
     }
     this.setMac();
  }

  /**
   * 从机器IP得到机器的网卡地址
   */
  private void setMac() {
    Process p = null;
    BufferedReader br = null;
    try {
      String command;
      //得到IP相应的网卡地址
      command = "nbtstat -a "+m_IP;
      p = Runtime.getRuntime().exec(command);
      br = new BufferedReader(new InputStreamReader(p.
          getInputStream()));
      String line = br.readLine();
      // Empty command output makes this throw; the catch only prints it.
      line=line.trim();
      while (line != null) {
        String nextLine = br.readLine();
        line = line.trim();
        String temp = line.trim();
        if (temp.indexOf("MAC Address") > -1) {
          // The offset of 14 skips "MAC Address" (11 characters) plus the " = " separator; dashes
          // then become colons, e.g. "AA-BB-CC" gives "AA:BB:CC".
          m_mac = temp.substring(temp.indexOf("MAC Address") + 14, temp.length());
          m_mac=m_mac.replace('-',':');
          break;
        }
        line = nextLine;
      }
      br.close();
      //将命令输出读完后，再继续往下执行
      p.waitFor();
    }
    catch (Exception ex) {
     ex.printStackTrace();
    }
  }

}
