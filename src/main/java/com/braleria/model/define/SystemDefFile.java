/*
 * Singleton that writes and reads a per-workstation info file holding a SystemDefModel. SaveData
 * names the file after the local machine, resets the start date, encrypts the model and serializes
 * it; getData reads it back into m_model and decrypts it. getModel supplies the model lazily or
 * rebuilds it, and m_model must be set through getModel or getData before SaveData.
 */
package com.braleria.model.define;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * <p>Title: 客户端文件管理</p>
 * <p>Description: 系统客户通过购买平台工具，对系统的二次开发。系统工作站注册文件的生成与读取
 * </p>
 * <p>本类仅仅提供对注册文件生成与读取功能，使用了单件模式(Singleton Pattern)。
 */
public class SystemDefFile {

  /**
   * 系统初始化数据模型
   */
  private SystemDefModel m_model=null;
  /**
   * 单件实例
   */
  private static SystemDefFile m_myObject = null;

  /**
   * 构造函数
   */
  private SystemDefFile() {
  }

  /**
   * 保存文件
   */
  public void SaveData(String fileName) {
    String maine = MachineGather.getMyMachine();
    // The result is discarded; this call fails when no model has been set.
    m_model.getWorkItem();
    // Example: directory "D:\out" on machine PC01 gives "D:\out\PC01.info"; a trailing backslash
    // is not doubled.
    if (!fileName.endsWith("\\"))
      fileName = fileName + "\\" + maine + ".info";
    else
      fileName = fileName + maine + ".info";
    FileOutputStream file = null;
    ObjectOutputStream out = null;
    try {
      file = new FileOutputStream(fileName);

      out = new ObjectOutputStream(file);
      // The start time is reset to now on every save.
      m_model.getClient().setStartDateTime(new Date());
      m_model.encrypt();

      out.writeObject(m_model);
      out.flush();
      out.close();
      file = null;
      out = null;
    }
    catch (IOException IOE) {
      IOE.printStackTrace();
      file = null;
      out = null;
    }
    finally {
      file = null;
      out = null;
    }
  }

  /**
   * 垃圾回收方法
   */
  protected void finalize() throws Throwable {
    m_model = null;
    super.finalize();
  }

  /**
   * 读取文件
   */
  public void getData(String fileName) {
    FileInputStream file = null;
    ObjectInputStream input = null;
    try {
      file = new FileInputStream(fileName);
      input = new ObjectInputStream(file);
      // On failure, m_model keeps its previous value.
      m_model = (SystemDefModel) input.readObject();
      m_model.decrypt();
      input.close();
      file = null;
      input = null;
    }
    catch (IOException IOE) {
      IOE.printStackTrace();
      file = null;
      input = null;
    }
    catch (ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
      file = null;
      input = null;
    }
    catch (Exception cnfe) {
      cnfe.printStackTrace();
      file = null;
      input = null;
    }
    finally {
      file = null;
      input = null;
    }
  }

  /**
   * 返回信息对象
   * @return SystemDefModel
   */
  public SystemDefModel getModel() {
    if (null == m_model) {
      // The default build passes false, which marks the client as needing design.
      m_model = new SystemDefModel(false);
    }
    return m_model;
  }

  /**
   * 返回信息对象
   * @return SystemDefModel
   */
  public SystemDefModel getModel(boolean value) {
      // Always replaces the current model, unlike getModel().
      m_model = new SystemDefModel(value);
    return m_model;
  }

  /**
   * 单件实现本类提供的功能
   * @return SystemDefFile
   */
  public static SystemDefFile getMyObject() {
    if (null == m_myObject) {
      m_myObject = new SystemDefFile();
    }
    return m_myObject;
  }
}
