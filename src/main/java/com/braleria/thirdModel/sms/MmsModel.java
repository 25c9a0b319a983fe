package com.braleria.thirdModel.sms;

import com.braleria.DB.thirdDB.SmsDB;

/**
 * 短信发送: dispatches the queued requests (TimerTaskManager).
 */
public class MmsModel extends SmsRequestModel
{
    public void exeAction()
    {
        fields.clear();
        SmsDB.loadNoOutSms(this);
    }
}
