/*
 * Collects pending SMS requests as SmsItem objects in fields, one per loadItem call. Subclasses
 * such as MmsModel clear the list, reload it and process each item in turn.
 */
package com.braleria.thirdModel.sms;

import java.util.Date;
import java.util.Vector;

/**
 * 待发送的短信请求(at_sms_request), read by SmsDB.loadNoOutSms.
 */
public class SmsRequestModel
{
    /**
     * Shared with subclasses, which read the items by index.
     */
    protected Vector fields = new Vector(10);

    /**
     * Copies one request's values into a new SmsItem and appends it, so items keep the order in
     * which they were loaded.
     */
    public void loadItem(int idkey, String mobile, String sms, Date date, String memo, int userID,
                         String userName, boolean isErr, int idreport, int idlist, int idbill, int idedit,
                         int idsystem, String idSource, int idbutton, String imgSrc, String title,
                         int typeSource)
    {
        SmsItem item = new SmsItem();
        item.setKeyID(idkey);
        item.setModile(mobile);
        item.setSms(sms);
        item.setDate(date);
        item.setMemo(memo);
        item.setUserID(userID);
        item.setUserName(userName);
        item.setErr(isErr);
        item.setReportID(idreport);
        item.setListID(idlist);
        item.setBillID(idbill);
        item.setEditID(idedit);
        item.setSystemID(idsystem);
        item.setSourceID(idSource);
        item.setButID(idbutton);
        item.setImageSrc(imgSrc);
        item.setTitle(title);
        item.setTypeSource(typeSource);
        fields.add(item);
    }
}
