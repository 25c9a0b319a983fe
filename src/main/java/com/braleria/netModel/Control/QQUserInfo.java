/*
 * Fills a user record from the text ControlCenter.getQQInfo returns for the given id. It parses
 * "###"-separated key=value pieces into four fields, which otherwise keep their declared defaults.
 * getContent writes the same four keys in the same format, so its output parses back to the same
 * values as long as no value contains "###".
 */
package com.braleria.netModel.Control;

public class QQUserInfo{

    private String m_QQ=" ";
    private int m_idCompanyQQ=2;
    private String m_companyQQ="";
    private String m_businessQQ="test123";
    private int m_idBusinessQQ=2;

    public QQUserInfo(String qq){

        m_QQ=qq;
        initQQ();
    }

    /**
     * Any failure, such as a non-numeric idCompany, is swallowed. Fields parsed before it keep
     * their new values, and the rest keep their defaults.
     */
    private void initQQ(){
        try{
            String content=ControlCenter.getQQInfo(this.m_QQ);
            explainContent(content);
        }
        catch(Exception e){

        }
    }

    private void explainContent(String content) throws Exception{
        if((content==null)||(content.trim().length()==0))
            return ;

        content=content.trim();
        String split="###";
        // A separator at position 0 stops the loop, so "###company=a" reaches explainField whole
        // and matches no key.
        while(content.indexOf(split)>0){
            int index=content.indexOf(split);
            String temp=content.substring(0,index);
            content=content.substring(index+split.length());
            explainField(temp);
        }
        explainField(content);

    }

    /**
     * Unknown keys are ignored, and a repeated key overwrites the earlier value.
     */
    private void explainField(String temp){

        if(temp.startsWith("company=")){
            this.m_companyQQ=temp.substring("company=".length());
        }
        else if(temp.startsWith("business=")){
            this.m_businessQQ=temp.substring("business=".length());
        }
        else if(temp.startsWith("idCompany=")){
            String str=temp.substring("idCompany=".length());
            // parseInt throws on non-numeric text, which ends the parsing of all later pieces.
            this.m_idCompanyQQ=Integer.parseInt(str);

        }
        else if(temp.startsWith("idBusiness=")){
            String str=temp.substring("idBusiness=".length());
            this.m_idBusinessQQ=Integer.parseInt(str);
        }
    }

    public int getBusinessIDQQ(){
        if(this.m_idBusinessQQ==-1){



        }
        return this.m_idBusinessQQ;
    }

    public String getBusinessQQ(){
        return this.m_businessQQ;
    }

    public int getCompanyIDQQ(){
        if(this.m_idCompanyQQ==-1){



        }
        return this.m_idCompanyQQ;
    }

    public String getCompanyQQ(){
        return this.m_companyQQ;
    }

    public String getContent(){
        StringBuffer sb = new StringBuffer();
        String split="###";

        sb.append("company=").append(m_companyQQ);
        sb.append(split).append("business=").append(m_businessQQ);
        sb.append(split).append("idCompany=").append(m_idCompanyQQ);
        sb.append(split).append("idBusiness=").append(m_idBusinessQQ) ;
        return sb.toString() ;

    }




  public void setBusinessIDQQ(int value){
        m_idBusinessQQ=value;
    }

    public void setBusinessQQ(String value){
        m_businessQQ=value;
    }

   public void setCompanyIDQQ(int value){
       m_idCompanyQQ=value;
   }

 public void setCompanyQQ(String value){
      m_companyQQ=value;
  }




}
