/*
 * Per-session access context: client and user IDs, a Properties context, a settable IP address,
 * system init and environment objects, the user item, and company mail credentials.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.util.Properties;

public interface IVisit {
  int getClientID();
  String getCompanyMail();

  String getCompanyMailPWD();

  Properties getCtx();
  String getIPAddress();
  AhSystemInit getSystemInit();
  AUserItem getUserItem();
  MSystemEnv getEnv();

  int getUserID();
  void setIPAddress(String iPAddress);
}
