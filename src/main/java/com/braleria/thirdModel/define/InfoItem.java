package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**注册类的内容
 */
public class InfoItem
{

    /**构造函数
     */
    public InfoItem()
    {

    }

    /**验证合理性
     * @param mess String
     * @throws Exception
     */
    public void checkField(String mess) throws Exception
    {

        String value = getInfo();

        // "S" values are mobile numbers: they must parse as digits and trim to exactly 11
        // characters. They are parsed in two pieces because 11 digits exceed int's range, whose
        // maximum 2147483647 has 10 digits.
        if ("S".equals(m_type))
        {
           try
           {
                // A value shorter than 8 characters also fails here and gets the non-digit
                // message, not the length one.
                int tempValue = Integer.parseInt(value.substring(0, 8));
                tempValue = Integer.parseInt(value.substring(8, value.trim().length()));
                if (!value.matches("[0-9]*"))
                    throw new Exception();
           }
           catch (Exception ex)
           {
               throw new Exception(new StringBuffer().append(mess).append("手机号不能出现非数字字符!").toString()) ;
           }

           if (value.trim().length() != 11)
                throw new Exception(new StringBuffer().append(mess).append("手机号长度不是11位!").toString()) ;
        }
        else if ("M".equals(m_type))
        {
            int index = value.indexOf("@");
            int dotIndex = value.indexOf(".");

            if (index < 0 || index >= (value.length() - 1) ||
                dotIndex < 0 || dotIndex >= (value.length() - 1) )
                throw new Exception(new StringBuffer().append(mess).append("邮箱地址不正确!").toString()) ;
            //第一个字符或最后一个字符如果是@

            index = value.indexOf("@", index + 1);
            //下一个找不到了
            if (index >0)
                throw new Exception(new StringBuffer().append(mess).append("邮箱地址不正确!").toString());
        }
    }

    /**获取公司ID
     * @return int
     */
    public int getCompanyID(){
        return m_idCompany ;
    }


    /**获取值
     * @return String
     */
    public String getInfo(){
        return m_info ;
    }

    /**获取ID
     * @return int
     */
    public int getKeyID(){
        return m_idkey;
    }

    /**获取备注
     * @return String
     */
    public String getMemo(){
        if (m_memo == null || m_memo.trim().length() == 0) return " ";
        else
          return m_memo ;
    }

    /**获取名称
     * @return String
     */
    public String getName()
    {
        if (null == m_Name || m_Name.trim().length() == 0) return " ";
        else
          return m_Name ;
    }

    /**获取状态
     * @return int
     */
    public int getState()
    {
        return m_state;
    }

    /**手机或邮箱
     * @return String
     */
    public String getType(){
        return m_type ;
    }

    /**注册人
     * @return int
     */
    public int getUserID(){
        return m_idUser ;
    }

    /**保存
     * @throws SQLStatementException
     */
    public void save() throws SQLStatementException
    {
        // States 0 and 1 become 3 only after saveField returns. On failure the state is untouched
        // and the exception propagates.
        try
        {
            InfoDB.saveField(this, getState());
            if (m_state == 1 || m_state == 0) m_state = 3 ;
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**设置公司ID
     * @param value int
     */
    public void setCompanyID(int value ){
        m_idCompany =value ;
    }

    /**设置手机号或邮箱地址
     * @param value String
     */
    public void setInfo(String value ){
        m_info =value ;
    }

    /**设置ID
     * @param value int
     */
    public void setKeyID(int value ){
        m_idkey =value ;
    }

    /**设置备注
     * @param value String
     */
    public void setMemo(String value ){
        m_memo =value ;
    }

    /**设置名称
     * @param value String
     */
    public void setName(String value ){
        m_Name =value ;
    }

    /**设置状态
     * @param value int
     */
    public void setState(int value)
    {
        // While the state is 0, only 3 is accepted; after that any value is.
        if (m_state != 0 || value == 3) m_state = value ;
    }

    /**设置手机或是电子邮箱
     * @param value String
     */
    public void setType(String value )
    {
        // Null or blank keeps the current type, "S" by default.
        if (null != value && value.trim().length() > 0)
        m_type =value ;
    }

    /**注册人ID
     * @param value int
     */
    public void setUserID(int value )
    {
        m_idUser =value ;
    }


    /** 构造函数
     * @param idkey int
     * @param type String
     * @param Name String
     * @param info String
     * @param memo String
     * @param idCompany int
     * @param idUser int
     */
    public InfoItem(int idkey,String type
                    , String Name, String info,
                    String memo, int idCompany, int idUser)
    {
        // Items built from all fields start at 3, so setState accepts any value on them.
        m_state = 3 ;

        m_info =info ;
        m_idUser =idUser ;
        m_idCompany = idCompany ;
        m_idkey = idkey;
        m_type =type ;
        m_Name = Name ;
        m_memo = memo ;
    }
    public String toString()
    {
        // Lists show the name; a blank name shows as a single space.
        return getName() ;
    }

    private int m_idkey =0 ;
    private String m_info =" " ; //信息
    private int m_idCompany =0 ;
    private int m_idUser =0 ;
    private String m_memo =" ";
    private String m_Name =" ";
    //类别：S 短信 M 邮箱
    private String m_type="S" ;

    private int m_state =0 ;
}
