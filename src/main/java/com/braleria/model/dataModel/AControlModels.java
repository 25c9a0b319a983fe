/*
 * Guards processes, reports and document rows against use by two users at once, on top of the lock
 * calls in AControlDB. Each lock method asks AControlDB for the lock and reads the returned user
 * name. A non-blank name means another user holds the lock, and the method throws a
 * ControlException with a localized message. The matching unlock methods pass the same keys back.
 * The process variants first reduce the call text to a procedure name with getProduceName.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.utilDB.AControlDB;
import com.braleria.model.Util.BundleData;

public class AControlModels {

    public AControlModels() {
    }

    /**
     * 从调用语句中取出过程名称
     * @param _func String
     * @return String
     */
    public static String getProduceName(String _func) {
        String produce = _func;
        _func = _func.trim();
        int index = _func.indexOf(" ");
        if (index < 0)
            index = 0;
        int index2 = _func.indexOf("(");
        produce = _func.substring(index, index2).trim();
        return produce;
    }

    public static void lockProcess(String _func, int typeDataBase) throws
            ControlException {
        // Database type 1 skips process locking entirely; unlockProcess skips it in the same way,
        // so lock and unlock stay paired.
        if (typeDataBase == 1)
            return;
        String produce = getProduceName(_func);
        String userName = AControlDB.lockProcess(produce);
        // A non-blank name from AControlDB is treated as the current holder of the lock, so the
        // caller is stopped with an exception instead of continuing.
        if (userName.trim().length() > 0) {
            String message = new StringBuffer(BundleData.getString("用户")).
                    append(userName).append(BundleData.
                                            getString("正在使用本处理,请管理员解除或稍后在使用!")).
                    toString();
            throw new ControlException(message);
        }
    }

    /**
     * 
     * @param _reportID String
     * @param _idCompany int
     * @param _userName String
     * @throws ControlException
     */
    public static void lockReport(String _reportID, int _idCompany,
                                  String _userName) throws ControlException {
        String userName = AControlDB.lockReport(_reportID, _idCompany, _userName);
        if (userName.trim().length() > 0) {
            String message = new StringBuffer(BundleData.getString("用户")).
                    append(userName).append(BundleData.
                                            getString("正在使用本报表,请管理员解除或稍后在使用!")).
                    toString();
            throw new ControlException(message);
        }
    }

    /**
     * 
     * @param _dataItemID String
     * @param _idkey int
     * @param _idCompany int
     * @param _userName String
     * @throws ControlException
     */
    public static void lockTable(String _dataItemID, int _idkey, int _idCompany,
                                 String _userName) throws ControlException {
        String userName = AControlDB.lockTable(_dataItemID, _idkey, _idCompany,
                                               _userName);
        if (userName.trim().length() > 0) {
            String message = new StringBuffer(BundleData.getString("用户")).
                    append(userName).append(BundleData.
                                            getString("正在本单据,请管理员解除或稍后在使用!")).
                    toString();
            throw new ControlException(message);
        }
    }

    /**
     *
     * @param _func String
     * @param typeDataBase int
     */
    public static void unlockProcess(String _func, int typeDataBase) {
        // Mirrors lockProcess: the same name extraction, so the unlock targets the same procedure
        // key that was locked.
        if (typeDataBase == 1)
            return;
        String produce = getProduceName(_func);
        AControlDB.unlockProcess(produce);
    }

    /**
     * 
     * @param _reportID String
     * @param _idCompany int
     * @param _userName String
     */
    public static void unlockReport(String _reportID, int _idCompany,
                                    String _userName) {
        AControlDB.unlockReport(_reportID, _idCompany, _userName);
    }

    /**
     * 
     * @param _dataItemID String
     * @param _idKey int
     * @param _idCompany int
     * @param _userName String
     */
    public static void unlockTable(String _dataItemID, int _idKey,
                                   int _idCompany,
                                   String _userName) {
        AControlDB.unlockTable(_dataItemID, _idKey, _idCompany, _userName);
    }

}
