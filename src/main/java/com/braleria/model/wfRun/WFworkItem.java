/*
 * Holds one workflow work item and writes its changes through WFRunDB on a Connection the caller
 * supplies. An item is filled by key through WFRunDB.loadWorkModel, or field by field through
 * initModel, which also marks it state 3. saveEnd and saveAbort stamp an end time and a memo, and
 * save runs the completion check first. saveAssign closes this item after creating and saving a
 * running item for another user under the same activity run. Each save method logs and rethrows a
 * failure, and moves state 0 or 1 to 3 only after a successful write.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.Log;
import com.braleria.model.wfModel.WFConstanst;

import java.sql.Connection;
import java.util.Date;

public class WFworkItem{
    //主关键字
    private int m_idkey=0;
    //对应的工作流实例ID
    private int m_activityRunID=0;
   //工作项对应的当前状态ID
    private int m_currentstateid=0;
   //状态
    private int m_state;
    //工作项开始时间
    private Date m_starttime=null;
    //工作项结束时间
    private Date m_endtime=null;
    //工作人
    private String m_userName=" ";
   //工作项是否有时间限制
    private boolean m_isLimit=false;
   //计划结束时间
    private Date m_planEndTime=null;
   //相关流程执行实例
    private int m_processRunID=0;
   //是否超时
    private boolean m_isTimeOut=false;
   //超时时间
    private int m_lngTimeOut=0;
   //时间限制
    private int m_limitTime=0;
    //备注;

    private String m_memo="";
   //构造方法
    public WFworkItem() {

       // While the state is 0, setState calls are ignored. A fresh item, such as the one
       // saveAssign builds, is therefore written with state 0 and only becomes 3 afterwards.
       m_state=0;
    }
    public WFworkItem(int idkey){

      WFRunDB.loadWorkModel(this,idkey);
    }

    /**
     * Splits on "###" and hands each piece to explainField. The loop needs the separator after
     * position 0, so "a###b###c" yields a, b and c, while "###b" is passed whole as one piece.
     */
    private void explainContent(String content){
      if((content==null)||(content.trim().length()==0))
        return ;

      content=content.trim();
      String split="###";
      while(content.indexOf(split)>0){
            int index=content.indexOf(split);
            String temp=content.substring(0,index);
            content=content.substring(index+split.length());
            explainField(temp);
      }
     explainField(content);

    }

    private void explainField(String temp){

      if(temp.startsWith("fileName=")){

      }
      else  if(temp.startsWith("createor=")){

      }
    }

    public int getActivityRunID(){
        return m_activityRunID;
    }

    public String getContent(){
       StringBuffer sb = new StringBuffer() ;

        String split="###";

       return sb.toString() ;
    }

    public int getCurrentStateID(){
        return m_currentstateid;  
    }

    public Date getEndTime(){
        return m_endtime;
    }

    public int getKeyID(){
        return m_idkey;
    }

  public int getLimitTime(){
      return m_limitTime;
  }

    public String getMemo(){
        return m_memo;
    }

    public Date getPlanEndTime(){
        return m_planEndTime;
    }

    public int getProcesssRunID(){
        return  m_processRunID;
    }

  public Date getStartTime(){
      return m_starttime;
  }

    public int getState(){
        return m_state;
    }

 public int getTimeOutNum(){
         return m_lngTimeOut;
 }

 public String getUserName(){
     return m_userName;
 }

  public void initModel(int keyID,int activityRunID,int stateID,String userName,
                        Date starttime,Date endTime,int processRunID,int limitTime,String memo,String content){
      // The content is parsed before the fields are assigned. The limit flag, plan end time and
      // timeout values are not set here.
      explainContent(content);
      m_processRunID=processRunID;
      m_memo=memo;
      m_limitTime=limitTime;
      m_userName=userName;
      m_starttime=starttime;
      m_endtime=endTime;
      m_idkey=keyID;
      m_activityRunID=activityRunID;
      m_currentstateid=stateID;
      // This is assigned directly rather than through setState, so it works even when m_state is
      // 0.
      m_state=3;
  }

  public boolean isLimit(){
      return this.m_isLimit;
  }

  public boolean isTimeOut(){
  return  m_isTimeOut;
  }

  /**
   * Runs setCompleteValue before the write, so the end time and any overrun reach the database
   * together with the item.
   */
  public void save(Connection conn)  throws Exception{

      try{
          setCompleteValue();

          WFRunDB.saveWorkItem(this,conn);

          // This is reached only after the write succeeds; if the write throws, m_state keeps its
          // old value.
          if(this.getState()==1||this.getState()==0)
          m_state=3;
      }
      catch(Exception e){
        Log.error("save",e);
      throw e;
      }
  }

    //作废
    public void saveAbort(Connection conn,String user)  throws Exception{

       try{
           // Unlike save, this path skips setCompleteValue, so no overrun is recorded for an
           // aborted item.
           setCurrentStateID(WFConstanst.WORKITEM_ABORTED);

          setEndTime( new Date() ) ;
          setState(1);
          setMemo(user+"中止");
           WFRunDB.saveWorkItem(this,conn);

           if(this.getState()==1||this.getState()==0)
           m_state=3;
       }
       catch(Exception e){
         Log.error("save",e);
       throw e;
       }
   }

  //改派
  public void saveAssign(Connection conn,String assignedUser,String user)  throws Exception{

    try{
        // This item is marked completed first but written last, after the new item. If the new
        // item's save throws, this item is not written, although its state ID has already changed
        // in memory.
        setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);

       setState(1);


  WFworkItem  newworkitem=new WFworkItem();
       newworkitem.setStartTime(new Date());
       newworkitem.setLimit(this.isLimit());
      if( this.isLimit() ) {
         // The plan end is this item's m_limitTime, in minutes, from now.
         newworkitem.setPlanEndTime( WFRunFunction.getPlanEndTime(m_limitTime ));

      }
       newworkitem.setUserName(assignedUser);
       newworkitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
       newworkitem.setActivityRunID(this.getActivityRunID());
       newworkitem.save(conn);
        // The state ID is now COMPLETED, so this stamps the end time and, for a limited item,
        // records any overrun.
        setCompleteValue() ;
       setMemo(user+"改派");
        WFRunDB.saveWorkItem(this,conn);

        if(this.getState()==1||this.getState()==0)
        m_state=3;

    }
    catch(Exception e){
      Log.error("save",e);
    throw e;
    }
 }

  //完成
  public void saveEnd(Connection conn,String user)  throws Exception{

    try{
        setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);

       // Sets the end time directly and does not compute the overrun that save would.
       setEndTime( new Date() ) ;
       setState(1);
       setMemo(user+"完成");
        WFRunDB.saveWorkItem(this,conn);

        if(this.getState()==1||this.getState()==0)
        m_state=3;
    }
    catch(Exception e){
      Log.error("save",e);
    throw e;
    }
 }


   public void setActivityRunID( int value){
        m_activityRunID=value;
    }

    /**
     * Only a COMPLETED item gets a new end time. For a limited item, the overrun is the end time
     * minus the plan end time in whole seconds. An end of 10:05:30 against a plan of 10:00:00
     * gives 330000 ms, so 330, and the timeout flag and count are set. An on-time finish leaves
     * both untouched. A limited item needs a plan end time, or getTime fails on null.
     */
    private void setCompleteValue() {
      if(this.getCurrentStateID()==WFConstanst.WORKITEM_COMPLETED)
        this.setEndTime(new Date());

         if(this.isLimit()&&this.getCurrentStateID()==WFConstanst.WORKITEM_COMPLETED){
           long lngSystem=this.getEndTime().getTime()-getPlanEndTime().getTime();
            long lngInt=lngSystem/1000;

            if(lngInt>0){
              // Converts through the decimal text; a count above Integer.MAX_VALUE seconds throws
              // NumberFormatException.
              int intTime=Integer.parseInt(String.valueOf(lngInt));

              this.setTimeOut(true);
              this.setTimeOutNum(intTime);
            }
         }
     }

  public void setCurrentStateID( int value){
        m_currentstateid=value;
    }

    public void setEndTime( Date value){
        m_endtime=value;
    }

    public void setKeyID( int value){
        m_idkey=value;
    }

  public void setLimit(boolean value){
      m_isLimit=value;
 }

  public void setLimitTime( int value){
     m_limitTime=value;
 }

    public void setMemo( String value){
        m_memo=value;
    }

     public void setPlanEndTime( Date value){
        m_planEndTime=value;
    }

    public void setProcessRunID( int value){
        m_processRunID=value;
    }

  public void setStartTime( Date value){
      m_starttime=value;
  }

    public void setState(int value){

        if(m_state!=0)
        m_state=value;
    }

 public void setTimeOut(boolean value){
     m_isTimeOut=value;
 }

 public void setTimeOutNum(int value){
   m_lngTimeOut=value;
}

public void setUserName( String value){
       m_userName=value;
   }


}
