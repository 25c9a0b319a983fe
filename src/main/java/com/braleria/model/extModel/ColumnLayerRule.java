/*
 * Describes a layered code format for one field: up to six layers, each with its own length, plus
 * limits on total length, layer count and single-layer length. A code fits the format when its
 * length equals the running sum of the first n layer lengths. getLayer turns a code length into
 * that n, and getCurLen, getMyLen, getNextLayerLen and getUpperLen turn n into the length of the
 * current, next or parent layer. save runs the three limit checks, adjusts m_state, writes through
 * ColumnLayerRuleDB and then calls AhColumnLayerRules.ClearLayer, while getTip builds and caches a
 * star mask from the same lengths.
 */
package com.braleria.model.extModel;

import com.braleria.DB.otherDB.ColumnLayerRuleDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.lInterface.ITreeNodeModel;

public class ColumnLayerRule
    implements ITreeNodeModel
    {

    /**
     * Resets every field, then applies the arguments through the setters. The final assignment of
     * 3 overrides the 2 that setFieldID sets when idField is 0. The condition is stored as passed
     * and may be null; getCondtion maps null or blank to a single space.
     */
    public ColumnLayerRule(int idkey, int idEdit, int idField, String FieldName, int MaxLength, int MaxLayer,
                           int SingleLayerMaxLen, boolean isAuto, int OneLength,
                           int TwoLength, int ThreeLength, int FourLength,
                           int FiveLength, int SixLength, String Memo, String name,
                           int idSystem, String Condtion)
        {
        m_idEditModel = 0;
        m_idField = 0;
        m_FieldName = "";
        m_MaxLength = 0;
        m_MaxLayer = 0;
        m_SingleLayerMaxLen = 0;
        m_isAuto = false;
        m_OneLength = 0;
        m_TwoLength = 0;
        m_ThreeLength = 0;
        m_FourLength = 0;
        m_FiveLength = 0;
        m_SixLength = 0;
        m_Memo = " ";
        m_state = 0;
        m_tip = "";
        m_typeCode = "";
        m_Name = "";
        m_idSystem = 0;
        m_Condtion = " ";
        setSystemID(idSystem);
        m_Condtion = Condtion;
        setName(name);
        setKeyID(idkey);
        setFieldID(idField);
        setField(FieldName);
        setEditID(idEdit);
        setMaxLength(MaxLength);
        setMaxLayer(MaxLayer);
        setSingleLayerMaxLen(SingleLayerMaxLen);
        setAutoCode(isAuto);
        setOneLength(OneLength);
        setTwoLength(TwoLength);
        setThreeLength(ThreeLength);
        setFourLength(FourLength);
        setFiveLength(FiveLength);
        setSixLength(SixLength);
        setMemo(Memo);
        m_state = 3;
        }

    /**
     * Leaves every length, limit and ID at 0 and m_state at 0; save later changes the state only
     * for a zero key or a zero field ID.
     */
    public ColumnLayerRule()
        {
        m_idEditModel = 0;
        m_idField = 0;
        m_FieldName = "";
        m_MaxLength = 0;
        m_MaxLayer = 0;
        m_SingleLayerMaxLen = 0;
        m_isAuto = false;
        m_OneLength = 0;
        m_TwoLength = 0;
        m_ThreeLength = 0;
        m_FourLength = 0;
        m_FiveLength = 0;
        m_SixLength = 0;
        m_Memo = " ";
        m_state = 0;
        m_tip = "";
        m_typeCode = "";
        m_Name = "";
        m_idSystem = 0;
        m_Condtion = " ";
        }

    /**
     * Accepts the code only when its trimmed length equals one of the six running sums of layer
     * lengths; it never returns false, because a mismatch throws with code 40. With lengths 2, 2,
     * 3 and the rest 0, lengths 2, 4 and 7 pass and 5 throws. If the first length is 0, an empty
     * code passes, and a null code throws NullPointerException at trim.
     */
    public boolean checkCode(String code) throws SQLStatementException
        {
        boolean istrue = false;
        code = code.trim();

        int lenLayer = m_OneLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        lenLayer += m_TwoLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        lenLayer += m_ThreeLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        lenLayer += m_FourLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        lenLayer += m_FiveLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        lenLayer += m_SixLength;
        if (code.length() == lenLayer) {
            istrue = true;
        }
        if (istrue == false) {
            throw new SQLStatementException(BundleData.
                                            getSetString("编码不正确!"), 40);
        }
        return istrue;

        }

    /**
     * Fails only when the layer lengths add up to more than m_MaxLength, so equal is allowed:
     * lengths 2, 2, 3 give 7, which fails with a maximum of 6 and passes with 7.
     */
    private void checkLayWholeLen() throws SQLStatementException
        {
        int len = m_OneLength + m_TwoLength + m_ThreeLength + m_FourLength +
            m_FiveLength + m_SixLength;
        if (len > this.m_MaxLength) {
            throw new SQLStatementException(BundleData.
                                            getSetString("定义的总长度小于了各层长度之和!"), 40);
        }
        }

    /**
     * Each later layer overwrites layer, so the message names only the highest-numbered layer that
     * is too long: with a limit of 3 and lengths 4, 2, 5, layer 3 is reported although layer 1
     * also exceeds it.
     */
    private void checkLayer() throws SQLStatementException
        {
        int layer = 0;
        if (m_OneLength > m_SingleLayerMaxLen) {
            layer = 1;
        }
        if (m_TwoLength > m_SingleLayerMaxLen) {
            layer = 2;
        }
        if (m_ThreeLength > m_SingleLayerMaxLen) {
            layer = 3;
        }
        if (m_FourLength > m_SingleLayerMaxLen) {
            layer = 4;
        }
        if (m_FiveLength > m_SingleLayerMaxLen) {
            layer = 5;
        }
        if (m_SixLength > m_SingleLayerMaxLen) {
            layer = 6;
        }
        if (layer > 0) {

            String message = new StringBuffer(BundleData.
                getSetString("定义的")).append(layer).append(
                BundleData.getSetString("数")).
                append(BundleData.getSetString("超过了单层最大长度!")).toString();

            throw new SQLStatementException(message, 40);

        }
        }

    /**
     * Takes the highest-numbered layer with a positive length as the layer count, so empty layers
     * before it still count: lengths 2, 0, 3 give 3, which fails when m_MaxLayer is 2.
     */
    private void checkLayerLen() throws SQLStatementException
        {
        int layer = 0;
        if (m_OneLength > 0) {
            layer = 1;
        }
        if (m_TwoLength > 0) {
            layer = 2;
        }
        if (m_ThreeLength > 0) {
            layer = 3;
        }
        if (m_FourLength > 0) {
            layer = 4;
        }
        if (m_FiveLength > 0) {
            layer = 5;
        }
        if (m_SixLength > 0) {
            layer = 6;
        }
        if (layer > m_MaxLayer) {
            String message = new StringBuffer(BundleData.getSetString("定义了")).append(layer).append
                (BundleData.getSetString("数,大于最大层数!")).toString();

            throw new SQLStatementException(message, 40);

        }
        }

    public String getCondtion()
        {
        if (null == m_Condtion || m_Condtion.trim().length() == 0) {
            return " ";
        }
        else {
            return m_Condtion;
        }
        }

    /**
     * Returns the length of the last layer the code reaches, as found by getLayer, and 0 when the
     * code length is not a layer boundary. With lengths 2, 2, 3, a code of length 4 gives 2 and
     * one of length 7 gives 3; getMyLen computes the same value.
     */
    public int getCurLen(String code)
        {
        int layer = getLayer(code);
        int lenLayer = 0;
        if (layer == 1) {
            lenLayer = m_OneLength;
        }
        else if (layer == 2) {
            lenLayer = m_TwoLength;
        }
        else if (layer == 3) {
            lenLayer = m_ThreeLength;
        }
        else if (layer == 4) {
            lenLayer = m_FourLength;
        }
        else if (layer == 5) {
            lenLayer = m_FiveLength;
        }
        else if (layer == 6) {
            lenLayer = m_SixLength;
        }
        return lenLayer;

        }

    public int getEditID()
        {
        return m_idEditModel;
        }

    public int getFieldID()
        {
        return m_idField;
        }

    public String getFieldName()
        {
        return m_FieldName;
        }

    public int getFiveLength()
        {
        return m_FiveLength;
        }

    public int getFourLength()
        {
        return m_FourLength;
        }

    public int getKeyID()
        {
        return m_idkey;
        }

    /**
     * Maps the untrimmed code length to the deepest layer whose running sum it equals, or 0 when
     * none matches; unlike checkCode it does not trim. Layers 2 to 6 count only when their own
     * length is positive, so with lengths 2, 2, 3, 0, 0, 0 a length of 7 gives 3, not 6. Layer 1
     * has no such test, so an empty code gives 1 when the first length is 0.
     */
    private int getLayer(String code)
        {
        int lenLayer = m_OneLength;
        int layer = 0;
        if (code.length() == lenLayer) {
            layer = 1;
        }
        lenLayer += m_TwoLength;
        if (code.length() == lenLayer && m_TwoLength > 0) {
            layer = 2;
        }
        lenLayer += m_ThreeLength;
        if (code.length() == lenLayer && m_ThreeLength > 0) {
            layer = 3;
        }
        lenLayer += m_FourLength;
        if (code.length() == lenLayer && m_FourLength > 0) {
            layer = 4;
        }
        lenLayer += m_FiveLength;
        if (code.length() == lenLayer && m_FiveLength > 0) {
            layer = 5;
        }
        lenLayer += m_SixLength;
        if (code.length() == lenLayer && m_SixLength > 0) {
            layer = 6;
        }

        return layer;
        }

    public int getMaxLayer()
        {
        return m_MaxLayer;
        }

    public int getMaxLength()
        {
        return m_MaxLength;
        }

    /**
     * Null, blank or the text null in any letter case all come back as a single space.
     */
    public String getMemo()
        {
        if (null == m_Memo || m_Memo.trim().length() == 0 ||
            m_Memo.equalsIgnoreCase("null")) {
            return " ";
        }
        else {
            return m_Memo;
        }
        }

    public int getMyLen(String code)
        {
        int layer = getLayer(code);
        int lenLayer = 0;
        if (layer == 1) {
            lenLayer = m_OneLength;
        }
        else if (layer == 2) {
            lenLayer = m_TwoLength;
        }
        else if (layer == 3) {
            lenLayer = m_ThreeLength;
        }
        else if (layer == 4) {
            lenLayer = m_FourLength;
        }
        else if (layer == 5) {
            lenLayer = m_FiveLength;
        }
        else if (layer == 6) {
            lenLayer = m_SixLength;
        }
        return lenLayer;
        }

    public String getName()
        {
        if (null == m_Name || m_Name.trim().length() == 0) {
            return " ";
        }
        else {
            return m_Name;
        }
        }

    /**
     * Returns the length of the layer after the one the code ends at. Layer 0 gives the first
     * layer's length, which covers both an empty code and a length off every boundary, and layer 6
     * gives 0. With lengths 2, 2, 3, a code of length 4 gives 3 and one of length 7 gives 0.
     */
    public int getNextLayerLen(String code)
        {
        int layer = getLayer(code);
        int lenLayer = 0;
        if (layer == 0) {
            lenLayer = m_OneLength;
        }
        else if (layer == 1) {
            lenLayer = m_TwoLength;
        }
        else if (layer == 2) {
            lenLayer = m_ThreeLength;
        }
        else if (layer == 3) {
            lenLayer = m_FourLength;
        }
        else if (layer == 4) {
            lenLayer = m_FiveLength;
        }
        else if (layer == 5) {
            lenLayer = m_SixLength;
        }
        return lenLayer;

        }

    public int getOneLength()
        {
        return m_OneLength;
        }

    public int getSingleLayerMaxLen()
        {
        return m_SingleLayerMaxLen;
        }

    public int getSixLength()
        {
        return m_SixLength;
        }

    public int getState()
        {
        return m_state;
        }

    public int getSystemID()
        {
        return m_idSystem;
        }

    public int getThreeLength()
        {
        return m_ThreeLength;
        }

    /**
     * Builds the mask once: one asterisk per position of each layer, and a space after each of the
     * six layers, so unused layers leave trailing spaces. Lengths 2, 2, 3 give "** ** ***"
     * followed by four spaces. The result stays in m_tip, and the length setters do not reset it,
     * so later length changes leave an already built tip as it was.
     */
    public String getTip()
        {
        if (m_tip.length() == 0) {
            StringBuffer maskTip = new StringBuffer();
            for (int i = 0; i < this.m_OneLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");
            for (int i = 0; i < m_TwoLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");

            for (int i = 0; i < m_ThreeLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");

            for (int i = 0; i < m_FourLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");

            for (int i = 0; i < m_FiveLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");

            for (int i = 0; i < m_SixLength; i++) {
                maskTip.append("*");
            }
            maskTip.append(" ");

            m_tip = maskTip.toString();

        }

        return m_tip;
        }

    public int getTwoLength()
        {
        return m_TwoLength;
        }

    public String getTypeCode()
        {
        return m_typeCode;
        }

    /**
     * Returns the length of the layer before the one the code ends at, not the full length of the
     * parent code; layers 0 and 1 give 0. With lengths 2, 2, 3, a code of length 7 gives 2, the
     * second layer's length.
     */
    public int getUpperLen(String code)
        {
        int layer = getLayer(code);
        int lenLayer = 0;
        if (layer == 2) {
            lenLayer = m_OneLength;
        }
        else if (layer == 3) {
            lenLayer = m_TwoLength;
        }
        else if (layer == 4) {
            lenLayer = m_ThreeLength;
        }
        else if (layer == 5) {
            lenLayer = m_FourLength;
        }
        else if (layer == 6) {
            lenLayer = m_FiveLength;
        }
        return lenLayer;

        }

    public boolean isAuto()
        {
        return m_isAuto;
        }

    public boolean isSelect()
        {
        return false;
        }

    /**
     * The three checks run before anything changes, so a rule that breaks a limit throws with its
     * state and storage untouched. A zero key sets state 0, then a zero field ID sets 2, so 2 wins
     * when both are zero; any other state is kept. AhColumnLayerRules.ClearLayer runs only after
     * saveType returns without throwing.
     */
    public void save() throws SQLStatementException
        {

        checkLayer();
        checkLayerLen();
        checkLayWholeLen();
        if (this.getKeyID() == 0) {
            this.m_state = 0;
        }
        if (this.getFieldID() == 0) {
            m_state = 2;
        }
        ColumnLayerRuleDB.saveType(this);
        AhColumnLayerRules.ClearLayer();
        }

    public void setAutoCode(boolean value)
        {
        this.m_isAuto = value;
        }

    public void setCondtion(String value)
        {
        this.m_Condtion = value;
        }

    public void setEditID(int value)
        {
        this.m_idEditModel = value;
        }

    public void setField(String value)
        {
        this.m_FieldName = value;
        }

    /**
     * A zero field ID also sets m_state to 2; any other value leaves the state unchanged.
     */
    public void setFieldID(int value)
        {
        this.m_idField = value;
        if (value == 0) {
            m_state = 2;
        }
        }

    public void setFiveLength(int value)
        {
        this.m_FiveLength = value;
        }

    public void setFourLength(int value)
        {
        this.m_FourLength = value;
        }

    public void setKeyID(int value)
        {
        this.m_idkey = value;
        }

    public void setMaxLayer(int value)
        {
        this.m_MaxLayer = value;
        }

    public void setMaxLength(int value)
        {
        this.m_MaxLength = value;
        }

    public void setMemo(String value)
        {
        this.m_Memo = value;
        }

    public void setName(String value)
        {
        this.m_Name = value;
        }

    public void setOneLength(int value)
        {
        this.m_OneLength = value;
        }

    public void setSingleLayerMaxLen(int value)
        {
        this.m_SingleLayerMaxLen = value;
        }

    public void setSixLength(int value)
        {
        this.m_SixLength = value;
        }

    public void setState(int value)
        {
        this.m_state = value;
        }

    public void setSystemID(int value)
        {
        this.m_idSystem = value;
        }

    public void setThreeLength(int value)
        {
        this.m_ThreeLength = value;
        }

    public void setTwoLength(int value)
        {
        this.m_TwoLength = value;
        }

    public void setTypeCode(String value)
        {
        this.m_typeCode = value;
        }

    public String toString()
        {
        return this.getFieldName();
        }

    /**
     * Zero makes save set the state to 0.
     */
    private int m_idkey = 0;
    private int m_idEditModel; /* 编辑类别 */
    private int m_idField; /* 字段名 */
    private String m_FieldName; /* 字段标题 */
    private int m_MaxLength; /* 编码最大长度 */
    private int m_MaxLayer; /* 最大编码层数 */
    private int m_SingleLayerMaxLen; /* 单层最大编码长度 */
    private boolean m_isAuto; /* 是否自动编码 */
    /**
     * Layer lengths one to six, in order; valid code lengths are their running sums, and a zero
     * length adds no boundary of its own.
     */
    private int m_OneLength; /* 该层编码长度 */
    private int m_TwoLength; /* 该层编码长度 */
    private int m_ThreeLength; /* 该层编码长度 */
    private int m_FourLength; /* 该层编码长度 */
    private int m_FiveLength; /* 该层编码长度 */
    private int m_SixLength; /* 该层编码长度 */
    private String m_Memo; /* 备注 */
    /**
     * The full constructor sets 3 and the empty one 0; save sets 0 or 2, setFieldID sets 2, and
     * setState takes any value.
     */
    private int m_state;
    /**
     * Cache for getTip; empty means the mask has not been built yet.
     */
    private String m_tip;
    private String m_typeCode; /* 所属类型码 */
    private String m_Name; /* 规则名称 */
    private int m_idSystem; /* 模块 */
    private String m_Condtion; /* 该编码适应条件 */

    }
