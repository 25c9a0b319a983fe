/*
 * Presents the business-process settings center as a bill type list. Its name and title come from
 * the same localized bundle string. initBillAll turns each bill type row into an AType node
 * appended to the inherited rowVector, and the node's code is the given type code followed by the
 * key padded to four digits.
 */
package com.braleria.model.businessCtl;

import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.AType;
import com.braleria.model.billModel.TypeBillAll;

/**
 * 业务流程单据主类型类
 */


public class BusinessTypeBill extends TypeBillAll
{
    public BusinessTypeBill()
    {
        super(false);
    }

    /**
     * 得到类名称
     * @return String
     */
    public String getName()
    {
        // getName and getTitle look up the same bundle key, so this type's name and title match.
        return BundleData.getSetString("业务流程设置中心");
    }

    /**
     * 重写基类的函数，得到类型标题
     *
     * @return String
     */

    public String getTitle()
    {
        return BundleData.getSetString("业务流程设置中心");
    }

    /**
     * 添加一个单据类型行
     */
    public void initBillAll(int idkey, String name, String title,
                            int parentID, String typeCode, int idToolbar,
                            int typeDataSource, String wholeSQL, String memo,
                            int billType, int idTable, String tableName,
                            int idBodyTable, String bodyTableName,
                            boolean isFillNullRow, String formWhere,
                            boolean isSaveLog, boolean isRepeatLoadData,
                            int refID, String refName, String BatchAddCondition,
                            boolean isReportUserConnect, int idMenu,
                            int idSystem, int idSystemRef, int idDataSystem,
                            boolean isCheckForce, String userCondition,
                            boolean isZeroFillNull, boolean isShowBatch,
                            int pageSize, String extendCondtion,
                            String tableTitle, String bodyTableTitle,
                            boolean isHaveFilter)
    {
        AType vecItem = new AType();

        int upperLen = 0;

        String temp = typeCode;

        if(temp != null && temp.length() > 2)
        {
            upperLen = temp.length() - 2;
        }

        // 主键左补零成四位编码
        String keyText = String.valueOf(idkey);
        // Left-pads the key with zeros to four characters: idkey 7 gives "0007" and 1234 stays
        // "1234". A key of five or more characters makes the substring end negative and throws
        // StringIndexOutOfBoundsException.
        StringBuffer out = new StringBuffer("0000".substring(0, 4 - keyText.length()));
        out.append(keyText);

        // typeCode must be non-null, since its length is read here. The upper length is the full
        // type-code length, so for "AB" it is 2.
        vecItem.setUpperLen(temp.length());
        vecItem.setMemo(memo);
        vecItem.setSystemID(0);
        vecItem.setSystem(typeCode);

        // The full type code is the given code plus the padded key, so "AB" and 7 give "AB0007",
        // while setMyCode below keeps only "0007".
        vecItem.setTypeCode(new StringBuffer(temp).append(out.toString()).toString());

        vecItem.setMyCode(out.toString());

        vecItem.setName(title);
        vecItem.setKeyID(idkey);
        // setSystemID is called a second time here, now with idSystem, after the earlier call with
        // 0.
        vecItem.setSystemID(idSystem);
        // Every node added by this method is flagged as having children.
        vecItem.setIsHaveSub(true);

        // Appends to the inherited rowVector, so rows keep the order in which initBillAll is
        // called.
        rowVector.add(vecItem);
    }
}
