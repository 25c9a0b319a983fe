/*
 * Holds the fixed code tables used by the data source designer: field types, alignment, procedure
 * parameter direction, menu types, data source types, match modes and link kinds. Most tables are
 * String arrays of labels from BundleData.getSetString whose index is the numeric code. An int
 * getter reads a label by code, and a String getter searches the labels case-insensitively and
 * falls back to 0 when nothing matches. Two further methods convert between java.sql.Types codes
 * and the editor's own type codes.
 */
package com.braleria.model.baseModel;

import com.braleria.model.Util.BundleData;

public class DataSourceConstant {
	/**对应数据库中各字段类型的定义.	 */
	private static String[] typeData = { BundleData.getSetString("字符类型"),
		BundleData.getSetString("数值类型"),BundleData.getSetString("日期类型")};
	/**数字表达的类型 */
	public static final int FIELDTYPE_STRING = 0;
	public static final int FIELDTYPE_NUMBER = 1;
	public static final int FIELDTYPE_DATE = 2;

  public static String[] getTypeData()
  {
    return typeData;
  }
  
  
  /**对齐符定义.	 */
  private static String[] algins = { BundleData.getSetString("居中"),BundleData.getSetString("左对齐"),
		  BundleData.getSetString("右对齐")};
  /**
   * Alignment codes are twice the label index, so center, left and right are stored as 0, 2 and 4.
   */
  public static final int ALIGN_CENTER = 0;
  public static final int ALIGN_LEFT = 2;
  public static final int ALIGN_RIGHT = 4;
  
  public static String[] getAlgins()
  {
    return algins;
  }

  public static String getAlgin(int algin)
  {
    //数字要除以2,因为存贮的时候乘以了2
    int temp=algin/2;
    // Example: 4 / 2 = 2 selects the right-align label; an odd code such as 3 rounds down to index
    // 1, the left-align label.
    return getAlgins()[temp];
  }

  public static int getAlgin(String algin)
  {
    int size = getAlgins().length;
    for (int i = 0; i < size; i++)
    {
      // Returns the stored code, index times 2, so the third label gives 4; text that matches no
      // label gives 0, center.
      if (getAlgins()[i].equalsIgnoreCase(algin)) return i*2;
    }
    return 0;
  }
  
  /**存储过程输入输出变量表达.	 */
  private static String[] paraInOut= {"IN","OUT",""};
  public static final int INOUTTYPE_IN = 0;
  public static final int INOUTTYPE_OUT = 1;
  public static final int INOUTTYPE_EDIT = 2;
  public static String[] getParaInOut()
  {
    return paraInOut;
  }
  public static String getParaInOut(int value)
  {
	  // Codes above 2 give a single space; a negative code throws ArrayIndexOutOfBoundsException.
	  if(value > 2) return " ";
    return getParaInOut()[value];
  }
  
  public static int getParaInOut(String InOut)
  {
    int size = getParaInOut().length;
    for (int i = 0; i < size; i++)
    {
      // Text that matches no entry returns 0, so it is read as IN.
      if (getParaInOut()[i].equalsIgnoreCase(InOut)) return i;
    }
    return 0;
  }
  
  /**系统的菜单类型表示.	 */
  private static String[] typeMenu= {
	 BundleData.getSetString("子系统"),
	BundleData.getSetString("模块"),
	BundleData.getSetString("单据"),
	BundleData.getSetString("基础"), 
	BundleData.getSetString("报表"),
	BundleData.getSetString("处理"), 
	BundleData.getSetString("单信息维护"),
	BundleData.getSetString("数据导入"),
	BundleData.getSetString("外部Href")};
  /**通用菜单模型 */
  public static final int MENU_SYSTEM = 0;
  public static final int MENU_MODULE = 1;
  public static final int MENU_FUNCTION = 2;

  /**关联处理菜单 */
  public static final int MENU_BASE = 3;
  public static final int MENU_REPORT = 4;
  public static final int MENU_PROCESS = 5;
  public static final int MENU_SINGLE = 6;
  public static final int MENU_INPUT = 7;
  /**外部Href */
  public static final int MENU_OUTHREF = 8;
  
  public static int getMenuType(String algin)
  {
    int size = typeMenu.length;
    for (int i = 0; i < size; i++)
    {
      if (typeMenu[i].equalsIgnoreCase(algin)) return i;
    }
    return 0;
  }
  public static String getMenuType(int algin)
  {
    // No range check here: a code outside 0..8 throws ArrayIndexOutOfBoundsException, and the same
    // holds for getTypeDataSource(int) and getCompareModel(int).
    return typeMenu[algin];
  }
  
  /**数据源的类型表示.	 */
  ///简单在前,是因为作为默认类型
  private static String[] typeDataSource= {
	  BundleData.getSetString("一般数据源"), 
	  BundleData.getSetString("复杂数据源"), 
	  BundleData.getSetString("过程数据源")};
  /**数据源类型 0一般数据源 1复杂数据源 2过程数据源*/
  public static final int DATASOURCE_SIMPLES = 0;
  public static final int DATASOURCE_ADV = 1;
  public static final int DATASOURCE_SP = 2;

  public static String[] getTypeDataSource()
  {
    return typeDataSource;
  }
  public static String getTypeDataSource(int value)
  {
    return typeDataSource[value];
  }
  public static int getTypeDataSource(String name)
  {
    int size = typeDataSource.length;
    for (int i = 0; i < size; i++)
    {
      if (typeDataSource[i].equalsIgnoreCase(name)) return i;
    }
    return 0;
  }

	/**比较的类型 */
	public static final int COMPAREMODEL_EQU = 0;
	public static final int COMPAREMODEL_LEFT = 1;
	public static final int COMPAREMODEL_RIGHT = 2;
	public static final int COMPAREMODEL_IN = 3;

	
  private static String[] CompareModel={BundleData.getSetString("完全匹配"),
	  BundleData.getSetString("左匹配"),
	  BundleData.getSetString("右匹配"),
	  BundleData.getSetString("包含匹配")};
  public static String[] getCompareModel()
  {
	return CompareModel;
  }
  public static String getCompareModel(int value)
  {
	  return CompareModel[value];
  }
  public static int getCompareModel(String value)
  {
	int size = CompareModel.length;
	for (int i = 0; i < size; i++)
	{
		if (CompareModel[i].equalsIgnoreCase(value)) return i;
	}
	return 0;
  }

    //1 单据列表
    //2 报表列表
    //3 单据
    //4 编辑
    //5 处理
    //6 外部Href
  public static int HREF_List = 1;
  public static int HREF_REPORT = 2;
  public static int HREF_BILL = 3;
  public static int HREF_EDIT = 4;
  public static int HREF_PROCESS = 5;
  public static int HREF_outHref = 6;

  /**
   * Maps a JDBC column type, with its width and scale, to an edit type code. Order matters: any
   * width above 50 gives 13 before the type is looked at, and numeric types with scale 0 give 21
   * before the later checks that give 22. Example: DECIMAL (3) with width 10 and scale 2 gives 22,
   * the same with scale 0 gives 21, VARCHAR with width 100 gives 13, and an unlisted type gives
   * 10.
   */
  public static int changeDataBaseTypeToEditType(int OacleType, int width, int scale) 
  {
	  int length=width;
	  if(length>50) return 13;
	  
  	if (scale == 0 
  			&& (OacleType == 3// DECIMAL
					|| OacleType == 8//DOUBLE
					|| OacleType == 6//FLOAT
					|| OacleType == 5//SMALLINT
					|| OacleType == 7//REAL
					|| OacleType == 2// NUMERIC
          || OacleType == 4
      )) {
        return 21;
      }
      
      if(OacleType == 16)   //Types.BOOLEAN
      { 
        return 40;
      }
      
      //字符型匹配为文字型
      if(OacleType == 1)    //Types.CHAR  
      { 
        return 10;
       }
      
      if(OacleType == 91)    //Types.DATE   
      { 
        return 31;
       }
      
      // Reached only with a non-zero scale, since scale 0 was handled above; DECIMAL, DOUBLE,
      // FLOAT, NUMERIC and REAL then give 22, while INTEGER and SMALLINT give 21 either way.
      if(OacleType == 3)    //Types.DECIMAL
      { 
        return 22;
       }
	  if(OacleType == 8)    //Types.DOUBLE  
	  { 
	    return 22;
	   }
	  if(OacleType == 6)    //Types.FLOAT  
	  { 
	    return 22;
	   }

	  if(OacleType == 4)    //Types.INTEGER
	  { 
	    return 21;
	   }
      
      if(OacleType == 2)    //Types.NUMERIC  
      { 
        return 22;
       }
      
      if(OacleType == 7)    //Types.REAL  
      { 
        return 22;
       }

      if(OacleType == 5)    //Types.SMALLINT  
      { 
        return 21;
       }
      
      if(OacleType == 92)    //Types.TIME  
      { 
        return 32;
       }
      
      if(OacleType == 93)    //Types.TIMESTAMP  
      { 
        return 31;
       }
      
      if(OacleType == 12)    //Types.VARCHAR
      { 
        return 10;
       }

    return 10;
  }
  
  /**
   * 吧EDit 的类型换成数据库类型
   * @param editType
   * @return
   */
  public static int changeEditTypeToDataBaseType(int editType)
  {
	  // Reverse mapping: 10 to 13 and 18 give VARCHAR, 19 gives CLOB, 21 to 23 give NUMERIC, 31
	  // gives DATE from the first match, 32 gives TIME, 102 gives TIMESTAMP, and every other code,
	  // 40 included, gives VARCHAR.
	  if (editType == 10) return java.sql.Types.VARCHAR;
	  if (editType == 11) return java.sql.Types.VARCHAR;
	  if (editType == 12) return java.sql.Types.VARCHAR;
	  if (editType == 13) return java.sql.Types.VARCHAR;
	  if (editType == 18) return java.sql.Types.VARCHAR;
	  if (editType == 19) return java.sql.Types.CLOB;
	  if (editType == 21) return java.sql.Types.NUMERIC;
	  if (editType == 22) return java.sql.Types.NUMERIC;
	  if (editType == 23) return java.sql.Types.NUMERIC;
	  if (editType ==31) return java.sql.Types.DATE;
	  if (editType == 32) return java.sql.Types.TIME;
	  if (editType == 31) return java.sql.Types.TIMESTAMP;
	  if (editType == 102) return java.sql.Types.TIMESTAMP;
	  return java.sql.Types.VARCHAR;
  }

}
