package com.braleria.model.dataModel;

/**
 * 功能：控制策略异常类
 */
public class ControlException
    extends Exception {
  /**
   * 功能：构造子。
   * @param s java.lang.String
   */
  public ControlException(String s) {
    // The text is kept as the exception message.
    super(s);
  }
}
