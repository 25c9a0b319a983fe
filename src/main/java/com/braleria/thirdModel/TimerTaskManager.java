/*
 * Runs periodic background housekeeping from one process-wide instance on a java.util.Timer
 * thread. Each tick calls myrun, which counts ticks and runs the SMS/MMS step on every fifth tick.
 * On the tenth tick it clears DataUtil's map and every IClearMap registered with addMap, then
 * resets the count. The workflow timing step runs at the end of a tick when this server is the
 * workflow server.
 */
package com.braleria.thirdModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.thirdDB.ThirdDB;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.panel.IClearMap;
import com.braleria.model.wfRun.WFTimeFunction;
import com.braleria.thirdModel.sms.MmsModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TimerTaskManager
{
    public void Timer_start()
    {
        // The first run comes after 180000 ms and later runs every 60000 ms. Each call schedules
        // one more task on the same timer.
        timer.scheduleAtFixedRate(new TimerTask()
        {
          public void run()
          {
              myrun();
          }
        }, 180000, 60000); //180 秒开始执行，1分钟定时器 循环
    }

    /**
     * Registrations are kept in a static list for the life of the class and are never removed, so
     * an object added twice is cleared twice.
     */
    public static void addMap(IClearMap value)
    {
        dataMap.add(value);
    }

    private static void clearMap()
    {
        DataUtil.clearMap();
        int size = dataMap.size();
        for (int i = 0; i < size; i++)
        {
            IClearMap value = (IClearMap) dataMap.get(i);
            value.clearMap();
        }
    }


    /**
     * Creates the single instance on the first call. The constructor is private, so this is the
     * only way to get one.
     */
    public static TimerTaskManager getMyObject()
    {
        if (null == myObject)
        {
            myObject = new TimerTaskManager();
        }
        return myObject;
    }

    private void myCardrun()
    {
        // All four settings must hold, and && stops at the first false, so ThirdDB is asked about
        // pending SMS requests only when the earlier checks pass.
        if (PLAFFile.isSameTimeServer() && PLAFFile.isMMS() &&
            PLAFFile.getUrlWWW().trim().length() > 0 &&
            ThirdDB.isHaveSmsRequest())
        {
            MmsModel mmsModel = new MmsModel();
            mmsModel.exeAction();
            mmsModel = null;
        }
        System.gc();
    }

    private TimerTaskManager()
    {
        m_count = 0 ;
    }

    final void myrun()
    {
        m_count++;
        // At one tick per minute this runs about every five minutes. Ticks 5 and 10 both reach it
        // before the tenth-tick block.
        if (m_count % 5 == 0)
            myCardrun();

        if (m_count == 10)
        {
            clearMap();

            if(PLAFFile.isDebug() > 1) Misc.saveMemoryLog("runtime:") ;
            // When runExit() is false, the method returns before resetting m_count and before the
            // workflow step. m_count then grows past 10, so this block is not entered again.
            if(! PLAFFile.runExit()) return ;

            m_count = 0;
        }

        if (PLAFFile.isSameWorkFlowServer())
            WFTimeFunction.runTimeWF();
    }



    private final Timer timer = new Timer();
    private int m_count ;
    private static Vector dataMap = new Vector(10);
    private static TimerTaskManager myObject = null;
}
