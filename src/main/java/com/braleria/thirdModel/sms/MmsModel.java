package com.braleria.thirdModel.sms;

import com.braleria.DB.DBConnect;
import com.braleria.DB.thirdDB.SmsDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.PLAFFile;
import com.braleria.netModel.comm.SeverFilePath;

import java.sql.Connection;

/**
 * 短信发送: hands the queued requests (at_sms_request) to the SMS gateway through its outbox
 * (MSG_Outbox). A request with a picture goes as a multimedia message, its picture fetched from the
 * web site (URLWWW) first. A sent request is archived, a failed one marked as an error.
 */
public class MmsModel extends SmsRequestModel
{
    public void exeAction()
    {
        fields.clear();
        SmsDB.loadNoOutSms(this);
        Connection conn = DBConnect.getConn();
        int size = fields.size();
        for (int i = 0; i < size; i++)
        {
            SmsItem item = (SmsItem) fields.get(i);
            try
            {
                String imgSrc = item.getImageSrc().trim();
                if (imgSrc.length() > 0)
                {
                    String fileName = SeverFilePath.getDownLoadFileName(String.valueOf(item.getKeyID()),
                            imgSrc.substring(imgSrc.lastIndexOf('.') + 1));
                    DownLoadFile down = new DownLoadFile();
                    if (!down.createFile(PLAFFile.getUrlWWW().trim() + imgSrc, fileName))
                        throw new Exception(down.getMessage());
                    item.setSmilFile(fileName);
                }
                SmsDB.saveMMS(item.getSmilFile(), item.getModile(), item.getSms(), item.getSourceID(),
                        item.getTypeSource());
                item.saveClose(conn);
            }
            catch (Exception ex)
            {
                Log.error("exeAction", ex);
                item.saveErr(conn, ex.toString());
            }
        }
        DBConnect.getConnObject().freeConnection(conn);
    }
}
