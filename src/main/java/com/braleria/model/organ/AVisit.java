/*
 * Implements IVisit with fixed results: 0 for the client and user IDs, an empty IP address and
 * null for every other getter. setIPAddress discards its argument, so nothing set on this visit
 * can be read back.
 */
package com.braleria.model.organ;

import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.util.Properties;

public class AVisit  implements IVisit
{
  
  public int getClientID(){
    return 0;
  }

  public Properties getCtx()
  {
    return null;
  }

  public MSystemEnv getEnv()
  {
    return null;
  }

  public String getIPAddress()
  {
    return "";
  }

  public AhSystemInit getSystemInit()
  {
    return null;
  }

  public int getUserID()
  {
    return 0;
  }

  public AUserItem getUserItem()
  {
    return null;
  }

  public void setIPAddress(String value)
  {
    
  }

  public String getCompanyMail()
  {
    return null;
  }

  public String getCompanyMailPWD()
  {
    return null;
  }
}
