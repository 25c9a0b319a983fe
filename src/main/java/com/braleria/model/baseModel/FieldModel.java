/*
 * Holds the description and current value of one data-source field: its display type, title and
 * name, layout and order positions, visibility and edit flags, range limits, format and linked
 * IDs. The constructors chain into one that resets every field to a default and then applies its
 * arguments through the setters. The getters replace blank strings with a single space, and the
 * name and title fall back to the field string. setValue converts incoming values according to the
 * display type, so the display type must be set before any value; when a context Properties is
 * attached, setValue also writes a flag named ISCLOSED into it. cloneField builds a new instance
 * from a subset of the properties, while cloneMe copies a wider set onto an instance the caller
 * supplies.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Properties;

@SuppressWarnings("serial")
public class FieldModel implements IDataSourceField, Serializable {
    /**
     * Key ID, read and written by getKeyID/setKeyID; both clone methods copy it.
     */
    private int m_idkey = 0;
	private int m_parentID = 0;
	private boolean m_isVisible;
	private String m_table;
	private String m_tableAlias;
    private Object m_tempObj;
	
    /**
     * Record state; cloneMe copies it but cloneField does not.
     */
    private int m_state = 0;

    private boolean m_isKey;
    private int m_lngShowDisplay;
    private int m_lngOrder;
    private boolean m_isDesc;
    private boolean m_isShow;
    private boolean m_isFix;
    private int m_lngOtherTotal;
    private int m_lngFieldLocal;
    private int m_inOutType;
    private int m_lngPara;
    private boolean m_isTreeDisp;
    private boolean isLayer;
    private boolean m_isEnable;
    private int m_idSystem;
    private int m_idAdvSystem;
    private int m_idAdvRef;
    private int m_idAdvRefField;
    private int m_fieldLenght;
    private int m_Decimes;
    private boolean m_isCanAdvFind;
    private int m_lngRowNum;
    private int m_lngColNum;
    private int m_lngRowWidth;
    private int m_lngColWidth;
    private int lnkLngDisplay;
    private int m_lngNeed;
    private int m_tabIndex;
    private IVisit m_visit;

    /**
     * Title and name both start as a single space; getTitle and getName treat blank as absent and
     * return the field string instead.
     */
    private String m_title ; 
    private String m_name ;

    private String m_fieldName ;
    private String m_visibleLogic ;

    /**
     * Range limits kept as strings; the getters hide blank values, the literal "null", and "0" on
     * date types.
     */
    private String m_Maxvalue ; 
    private String  m_Minvalue ; 

    private String m_colorCondition ; 
    /**
     * Starts at -1 in the constructors and is exposed as getMathModel/setMathModel.
     */
    private int m_matchMode ;

    /**
     * Display type, default 10; setDisplayType ignores 0, so this field never becomes 0 through
     * the setter.
     */
    private int m_typeField = 10;

    /**
     * Current value, stored in the form setValue converts it to for the display type.
     */
    private Object value = null;
    private String m_format ;
    private String m_valueExpress ;

    private boolean m_isEdit = true;
    /**
     * Boolean object read by isFieldShow; setShow replaces it, and setVisible(Boolean) sets it
     * apart from m_isVisible.
     */
    protected Boolean m_isVisibleValue ;   
       
    private boolean m_isInputLoad = false;
    
    private String m_columnName ;
    
    /**
     * Default width 50; getWidth reports 0 for a hidden field and 100 when this is 0.
     */
    private int m_width=50;
    private int m_ailgn=2;
    private int m_typeMonthDay=0;
    private boolean m_isCrossTitle = false;
    private boolean m_isFontColor =false;
    public boolean isFontColor() {
		return m_isFontColor;
	}
	public void setFontColor(boolean ffontColor) {
		m_isFontColor = ffontColor;
	}
	private boolean m_isWholeRow =false;
	private boolean m_isForbid =false; 
	
    /**
     * Constant false; no field backs it.
     */
    public boolean isNewPage() {
		return false;
	}
    public boolean isForbid() {
		return m_isForbid;
	}
	public void setForbid(boolean fisForbid) {
		m_isForbid = fisForbid;
	}
	/**
	 * Constant true; no field backs it.
	 */
	public boolean isShowGroupTotal() {
			return true;
	}
	public boolean isWholeRow() {
		return m_isWholeRow;
	}
	public void setWholeRow(boolean fisWholeRow) {
		m_isWholeRow = fisWholeRow;
	}
      /**
       * Resets every property to its default and then applies the arguments through the setters.
       * Passing 0 as ftypeField keeps the default 10, because setDisplayType ignores 0. fieldName
       * must not be null, because setName trims it.
       */
      public FieldModel(int ftypeField,String ftitle,
            String fieldName,String field,int ailgn,boolean fshow,int lngShowDisplay)
    {
        super();
        m_isCrossTitle = false;
        m_typeField = 10;
        m_width=50; 
        m_ailgn=2; 
        m_isKey=false ; 
        m_lngShowDisplay=0; 
        m_lngOrder=0; 
        m_isDesc=false; 
        m_isShow=true ; 
        m_isFix=false; ;
        m_isEdit=true ;
        m_lngOtherTotal=0; 
        m_lngFieldLocal=0; 
        m_inOutType=0;;
        m_lngPara=0; 
        m_isTreeDisp=false ;;
        isLayer=false;
        m_isEnable=false ; 
        m_idSystem=0; 
        m_idAdvSystem=0;
        m_idAdvRef=0; 
        m_idAdvRefField=0;
        m_isVisible=false ;
        m_isFontColor=false;
        m_isWholeRow =false; 
        m_fieldLenght=0; 
        m_Decimes=0; 
        // The field initializer for m_ctx at its declaration runs before this body, so this
        // assignment and that initializer agree on null.
        m_ctx=null;;
        m_typeMonthDay=0; 
        m_isCanAdvFind=true ; 
        m_lngRowNum=0; 
        m_lngColNum=1; ; 
        m_lngRowWidth=1; 
        m_lngColWidth=1; 
        lnkLngDisplay=0; 
        m_lngNeed=0;
        m_tabIndex=0;
        m_refModel = null;  
        m_visit = null;;
        m_tempObj = null;      

        m_tableAlias = "" ;
    	
        m_title = " ";
        m_name = " ";

        m_fieldName = " ";
        m_visibleLogic = "";
        m_isVisibleValue = true;
    	    	
        m_Maxvalue = " ";
        m_Minvalue =  " ";

        m_colorCondition =""; 
        m_format = " ";
        
        m_valueExpress = " ";

        value = null;
           
  
        m_isInputLoad = false;
        
        m_columnName = " ";
        m_table ="";
        m_matchMode = -1;
    	
    	m_isForbid = false;    	
        // The display type is applied first, so later calls that depend on it see the final type.
        setDisplayType(ftypeField);
        setTitle(ftitle);
        setName(fieldName);
        setField(field);        
        setAilgn(ailgn);
        setShowOrder(lngShowDisplay);
        // setShow also sets m_isVisible and m_isVisibleValue to the same flag.
        setShow(fshow);;
    }
    /**
     * Context that setValue writes the "#ISCLOSED#" entry into; it stays null unless setCtx is
     * called.
     */
    protected Properties m_ctx =null;
    public FieldModel(int ftypeField,String ftitle,
            String Name,String field,int width,int ailgn,String format,
            int lngShowDisplay,int lngOrder,boolean isDesc,boolean isShow,boolean isFix,boolean isFontColor ,String fcolorCondition,
            boolean isWholeRow,boolean isCanAdvFind, String fTable, String fcolumnName)
    {
        // The delegate sets width and format, and its own delegate sets show=true and show order
        // 1; both of these are then overwritten here by setShowOrder and setShow.
        this( ftypeField, ftitle,
                Name,field,width,ailgn,format);
        setCanAdvFind(isCanAdvFind);
        setWholeRow(isWholeRow);
        setFontColor(isFontColor);;
        setColorCondition(fcolorCondition);
        setShowOrder(lngShowDisplay);
        setLngOrder(lngOrder);
        setDesc( isDesc);;
        setShow(isShow);
        setFix(isFix);       
        setTable(fTable);
        setColumnName(fcolumnName);
    }
    /**
     * Same as the constructor above, except that table and column name keep their defaults ("" and
     * " ").
     */
    public FieldModel(int ftypeField,String ftitle,
            String Name,String field,int width,int ailgn,String format,
            int lngShowDisplay,int lngOrder,boolean isDesc,boolean isShow,boolean isFix,boolean isFontColor ,String fcolorCondition,
            boolean isWholeRow,boolean isCanAdvFind )
    {
    	this( ftypeField, ftitle,
                Name,field,width,ailgn,format);
        setCanAdvFind(isCanAdvFind);
        setWholeRow(isWholeRow);
        setFontColor(isFontColor);;
        setColorCondition(fcolorCondition);
        setShowOrder(lngShowDisplay);
        setLngOrder(lngOrder);
        setDesc( isDesc);;
        setShow(isShow);
        setFix(isFix); 	}  
    /**
     * Gives the same defaults as the first constructor but applies no arguments; cloneField starts
     * from this.
     */
    public FieldModel()
    {
        super();
        m_isCrossTitle = false;
        m_typeField = 10;
        m_width=50; 
        m_ailgn=2; 
        m_isKey=false ; 
        m_lngShowDisplay=0; 
        m_lngOrder=0; 
        m_isDesc=false; 
        m_isShow=true ; 
        m_isFix=false; ;
        m_isEdit=true ;
        m_lngOtherTotal=0; 
        m_lngFieldLocal=0; 
        m_inOutType=0;;
        m_lngPara=0; 
        m_isTreeDisp=false ;;
        isLayer=false;
        m_isEnable=false ; 
        m_idSystem=0; 
        m_idAdvSystem=0;
        m_idAdvRef=0; 
        m_idAdvRefField=0;
        m_isVisible=false ;
        m_isFontColor=false;
        m_isWholeRow =false; 
        m_fieldLenght=0; 
        m_Decimes=0; 
        m_ctx=null;;
        m_typeMonthDay=0; 
        m_isCanAdvFind=true ; 
        m_lngRowNum=0; 
        m_lngColNum=1; ; 
        m_lngRowWidth=1; 
        m_lngColWidth=1; 
        lnkLngDisplay=0; 
        m_lngNeed=0;
        m_tabIndex=0;
        m_refModel = null;  
        m_visit = null;;
        m_tempObj = null;      

        m_tableAlias = "" ;
    	
        m_title = " ";
        m_name = " ";

        m_fieldName = " ";
        m_visibleLogic = "";
        m_isVisibleValue =true ;
    	    	
        m_Maxvalue = " ";
        m_Minvalue = " ";

        m_colorCondition =""; 
        m_format = " ";
        
        m_valueExpress = " ";

        value = null;
           
  
        m_isInputLoad = false;
        
        m_columnName = " ";
        m_table ="";
        m_matchMode = -1;
    	
    	m_isForbid = false;    	
    }  
    /**
     * Fixes show to true and show order to 1 and then applies width and format; a null format is
     * kept as null, and getFormat later replaces it with a default.
     */
    public FieldModel(int ftypeField,String ftitle,
            String Name,String field,int width,int ailgn,String format
            )
    {
    	this(ftypeField,ftitle,
                Name,field,ailgn,true,1);
        setWidth(width);
        setFormat(format);
    }    

    /**
     * Copies values through the getters, so blanks come back substituted. For example, a blank
     * name makes getName return the field, and that field string becomes the clone's name.
     * getFormat may also write a default pattern into this instance. The value object is passed by
     * reference to setValue, which runs after setDisplayType so the conversion uses the copied
     * type. Table, column name, state, the advanced IDs, limits and flags such as edit and enable
     * are not copied and keep the defaults of the no-argument constructor.
     */
    public IDataSourceField cloneField() {
    	FieldModel newElement = new FieldModel();
    	
        newElement.setInputLoad(this.isInputLoad());
        newElement.setAilgn(this.getAlign());
        newElement.setSystemID(this.getSystemID());
        newElement.setCrossTitle(this.isCrossTitle());
        newElement.setDesc(this.isDesc());
        newElement.setDisplayType(this.getDisplayType());
        newElement.setField(this.getField());
        newElement.setFix(this.isFix());
        newElement.setFormat(this.getFormat());
        newElement.setKeyID(this.getKeyID());
        newElement.setLngGroupBy(this.getLngGroupBy());
        newElement.setLngOrder(this.getLngOrder());
        newElement.setName(this.getName());
        newElement.setParentID(this.getParentID());
        newElement.setShow(this.isShow());
        newElement.setShowOrder(this.getShowOrder());
        newElement.setTableAlias(this.getTableAlias()); 
        newElement.setTitle(this.getTitle());
        // Reads m_width directly rather than getWidth, so a hidden field keeps its real width
        // instead of 0.
        newElement.setWidth(this.m_width);
        newElement.setTotalModel(this.getTotalModel());
        newElement.setValue(this.getValue());
    	
    	return newElement;
    }

    
    /**
     * Copies onto an existing target, which keeps its own context and visit. The order of the
     * setters matters. setEdit also sets enable, so setEnable must come after it to restore the
     * source's enable flag. setShow overwrites m_isVisible, so setVisible comes later to restore
     * isVisible(), which is visible AND show. m_isVisibleValue ends up equal to show rather than
     * being copied. As in cloneField, blank strings arrive as " " through the getters, and a "0"
     * limit on a date type becomes " ".
     */
    public void cloneMe(FieldModel newElement) {
       	  
      newElement.setTable(this.getTable());
      newElement.setColumnName(this.getColumnName());
      newElement.setInputLoad(this.isInputLoad());
      newElement.setState(this.getState());
      newElement.setAilgn(this.getAlign());
      newElement.setSystemID(this.getSystemID());
      newElement.setCrossTitle(this.isCrossTitle());
      newElement.setDesc(this.isDesc());
      newElement.setDisplayType(this.getDisplayType());
      newElement.setField(this.getField());
      newElement.setFix(this.isFix());
      newElement.setFormat(this.getFormat());
      newElement.setKeyID(this.getKeyID());
      newElement.setAdvRefFieldID(this.getAdvRefFieldID());
      newElement.setAdvRefID(this.getAdvRefID());
      newElement.setAdvSystemID(this.getAdvSystemID());
      newElement.setCanAdvFind(this.isCanAdvFind());
      newElement.setColorCondition(this.getColorCondition());
      newElement.setDecimes(this.getDecimes());
      newElement.setEdit(this.isEdit());
      newElement.setEnable(this.isEnable());
      newElement.setFieldLength(this.getFieldLength());
      newElement.setFieldLocal(this.getFieldLocal());
      newElement.setFontColor(this.isFontColor());
      newElement.setInOutType(this.getInOutType());
      newElement.setIsKey(this.isKey());
      newElement.setLngGroupBy(this.getLngGroupBy());
      newElement.setLngOrder(this.getLngOrder());
      newElement.setName(this.getName());
      newElement.setParentID(this.getParentID());
      newElement.setShow(this.isShow());
      newElement.setShowOrder(this.getShowOrder());
      newElement.setTableAlias(this.getTableAlias()); 
      newElement.setTitle(this.getTitle());
      newElement.setWidth(this.m_width);
      newElement.setTotalModel(this.getTotalModel());
      newElement.setOtherTotal(this.getOtherTotal());
      // Runs after setDisplayType, so the value is converted using the copied type; if the target
      // has a context, a field named ISCLOSED also updates that context.
      newElement.setValue(this.getValue());
      newElement.setLayer(this.isLayer());
      newElement.setLngColNum(this.getLngColNum());
      newElement.setTitle(this.getTitle());
      newElement.setTreeDisp(this.isTreeDisp());
      newElement.setValueExpress(this.getValueExpress());
      newElement.setVisibleLogic(this.getVisibleLogic());
      newElement.setVisible(this.isVisible());
      newElement.setWholeRow(this.isWholeRow());
      
      newElement.setLngColWidth(this.getLngColWidth());
      newElement.setLngPara(this.getLngPara());
      newElement.setLngRowNum(this.getLngRowNum());
      newElement.setLngRowWidth(this.getLngRowWidth());
      newElement.setLnkLngDisplay(this.getLnkLngDisplay());
      newElement.setMaxValue(this.getMaxValue());      
      newElement.setMinValue(this.getMinValue());      
      newElement.setMonthDay(this.getMonthDay());
      newElement.setNeed(this.getNeed());      
      newElement.setSystemID(this.getSystemID());
      newElement.setTabIndex(this.getTabIndex());
      newElement.setMathModel(this.getMathModel());      
  	
      
	}
    /**
     * Drops the references to the linked model, visit and temporary object after the superclass
     * finalizer has run.
     */
    protected void finalize() throws Throwable {
    	
    	super.finalize();
    	m_refModel = null;  
        m_visit = null;
        m_tempObj = null;      
    }

    public int getAdvRefFieldID() {

        return m_idAdvRefField;
    }

    public int getAdvRefID() {

        return m_idAdvRef;
    }

    public int getAdvSystemID() {

        return m_idAdvSystem;
    }

    public int getAlign() {
        return m_ailgn;
    }

    /**
     * Returns a single space for a null or whitespace-only condition, so callers never receive
     * null.
     */
    public String getColorCondition() {
        if(null != m_colorCondition && m_colorCondition.trim().length() != 0 )
            return m_colorCondition;
        return " " ;
    }


    /**
     * Maps the display type to a Java class through EditType.
     */
    public Class getColumnClass() {
         return EditType.getClass(getDisplayType(), false);
     }
    public String getColumnName() {
        return m_columnName;
    }

    public int getDecimes() {
        return m_Decimes;
    }

    public int getDisplayType() {
        return m_typeField;
    }

    public String getField() {
        if(null != m_fieldName && m_fieldName.trim().length() !=0)
            return m_fieldName;
        return " " ;
    }

    public int getFieldLength() {
        return m_fieldLenght;
    }

    public int getFieldLocal() {
        return m_lngFieldLocal;
    }

    /**
     * Fills in a default pattern lazily and stores it, so the default is kept from then on. For
     * example, a blank format on a time type becomes "HH:mm:ss". isTime is tested before isDate,
     * so a type for which both hold gets the time pattern. A type with no default stores " ", and
     * the check on the next line returns " " for that case.
     */
    public String getFormat() {
        if(null == m_format || m_format.trim().length() == 0){
            if(EditType.isTime(getDisplayType())){
                m_format = "HH:mm:ss";
           }else if(EditType.isDate(getDisplayType())){
                m_format = "yyyy-MM-dd";
            }else if(EditType.DateTime == getDisplayType()){
                m_format = "yyyy-MM-dd HH:mm:ss";
            }else {
                m_format = " ";
            }
        }
        if(m_format.trim().length() == 0) return " ";
        return m_format;
    }

    public int getInOutType() {
        return m_inOutType;
    }

    public int getKeyID() {
        return m_idkey;
    }

    public int getLngColNum() {
            return m_lngColNum;
    }

    public int getLngColWidth() {
        return m_lngColWidth;}

    /**
     * Constant 0; setLngGroupBy stores nothing, so group-by is never kept.
     */
    public int getLngGroupBy() {
        return 0;
    }

    public int getLngOrder() {
        return m_lngOrder;
    }

    public int getLngPara() {
        return m_lngPara;

    }

    public int getLngRowNum() {
        return m_lngRowNum;

    }

    public int getLngRowWidth() {
        return m_lngRowWidth;

    }

    public int getLnkLngDisplay() {
        return lnkLngDisplay;

    }

    public int getMathModel() {
        return m_matchMode;

    }

    /**
     * For example, "NULL" or "  " returns " ", and "0" on a date type returns " ", while "0" on a
     * numeric type is returned as "0". The value is returned untrimmed.
     */
    public String getMaxValue() {
        if( null != m_Maxvalue && m_Maxvalue.trim().length() != 0 &&
                !m_Maxvalue.equalsIgnoreCase("null") ){
            if(m_Maxvalue.trim().equalsIgnoreCase("0") && EditType.isDateType(getDisplayType()) )
                return " " ;
            return m_Maxvalue;
        }
        return " ";
    }

    public String getMinValue() {
        if( null != m_Minvalue && m_Minvalue.trim().length() != 0 &&
                !m_Minvalue.equalsIgnoreCase("null")){
            if(m_Minvalue.trim().equalsIgnoreCase("0")&& EditType.isDateType(getDisplayType()) )
                return " " ;
            return m_Minvalue;
        }
        return " ";
    }

    public int getMonthDay() {
        return m_typeMonthDay;

    }

    /**
     * Falls back from name to field, and then to a single space when both are blank.
     */
    public String getName() {
        if(m_name != null && m_name.trim().length() != 0)
            return m_name;
        return getField();    }

    public int getNeed() {
        return m_lngNeed;

    }
    public int getOtherTotal() {
        return m_lngOtherTotal;
    }

    public int getParentID() {
        return m_parentID;
    }


    private Object m_refModel;
    public Object getRefModel() {
        return m_refModel;
    }

    public int getShowOrder() {
        return m_lngShowDisplay;
    }

    public int getState() {
        return m_state;
    }

    public int getSystemID() {
        return m_idSystem;
    }

    public int getTabIndex() {
        return m_tabIndex;
    }



    public String getTable() {
        return m_table;
    }
    public String getTableAlias() {
        return m_tableAlias;
    }

    public Object getTempObj() {
        return m_tempObj;
    }

    /**
     * Same fallback as getName: title, then field, then " ".
     */
    public String getTitle() {
        if(null != m_title && m_title.trim().length() != 0)
            return m_title;
        return getField();
    }

    /**
     * Constant 0; setTotalModel stores nothing.
     */
    public int getTotalModel() {
        return 0;
    }

    public Object getValue() {
        return value;
    }

    public String getValueExpress() {
        if(null != m_valueExpress && m_valueExpress.trim().length() != 0)
            return m_valueExpress;
        return " ";
    }

    /**
     * A null value, or one whose text is blank, returns " " before any branch runs. Date types are
     * formatted by EditType.getDateDisplayValue with the pattern from getFormat, which may first
     * store a default pattern. Every other type is turned into text with toString or
     * String.valueOf.
     */
    public String getValueString() {
        Object m_value = getValue();
        String value = null;
        if(null == m_value || String.valueOf(m_value).trim().length() == 0)
            return " " ;
        if(EditType.isNumericType(getDisplayType())){
            value =m_value.toString() ;
        }else if(EditType.isString(getDisplayType())){
            value = String.valueOf(m_value);
        }else if(EditType.isDateType(getDisplayType())){
          value = EditType.getDateDisplayValue(getDisplayType(),getValue(),getFormat());
        }else if(EditType.isBoolean(getDisplayType())){
            value = String.valueOf(m_value);
        }
        else
            value = String.valueOf(m_value);

        // A branch that produces blank text is also turned into " ".
        if(null != value && value.trim().length() != 0  )
            return value;
        return " " ;
    }
    public String getVisibleLogic() {
        if(null != m_visibleLogic && m_visibleLogic.trim().length() != 0)
            return m_visibleLogic;
        return " ";}
    public IVisit getVisit() {
        return m_visit;
    }
    /**
     * For example, a hidden field returns 0 whatever its width, a shown field with width 0 returns
     * 100, and a shown field with width 80 returns 80.
     */
    public int getWidth() {
        if(!isShow()) return 0;
        if(m_width==0) return 100;
        else
        return m_width;}
    public boolean isCanAdvFind() {
        return m_isCanAdvFind;
    }
    public boolean isCrossData() {
        return false;
    }
    public boolean isCrossTitle() {
        return m_isCrossTitle;
    }
    public boolean isDesc() {
        return m_isDesc;

    }
    public boolean isEdit() {

          return  m_isEdit;
    }
    public boolean isEnable() {
        return m_isEnable;
    }
    public boolean isFieldShow() {
        return m_isVisibleValue;
    }
    public boolean isFix() {
        return m_isFix;
    }
    /**
     * True only when the display type equals EditType.HREF.
     */
    public boolean isHref() {
        if(getDisplayType() ==EditType.HREF)
            return true;
        return false;    }
    public boolean isInputLoad() {
        return m_isInputLoad;

    }
    public boolean isKey() {
        return m_isKey;

    }
    public boolean isLayer() {
        return isLayer;
    }
    public boolean isReadOnly() {
        return false;
    }
    public boolean isShow() {
        return m_isShow;
    }
    public boolean isTreeDisp() {
        return m_isTreeDisp;
    }
    /**
     * Uses the non-short-circuit AND; the result is true only when both the visible flag and the
     * show flag are set.
     */
    public boolean isVisible() {
        return m_isVisible & m_isShow;

    }
    /**
     * Does nothing and throws nothing; the throws clause lets subclasses persist and signal SQL
     * failures.
     */
    public void save() throws SQLStatementException {
    }
    public void setAdvRefFieldID(int columnAdvRefFieldID) {
        this.m_idAdvRefField = columnAdvRefFieldID;	}
    public void setAdvRefID(int columnAdvRefID) {
        this.m_idAdvRef = columnAdvRefID;	}
    public void setAdvSystemID(int columnAdvSystemID) {
        this.m_idAdvSystem = columnAdvSystemID;	}
    public void setAilgn(int fAilgn) {
        this.m_ailgn = fAilgn;	}
    public void setCanAdvFind(boolean m_isCanAdvFind) {
        this.m_isCanAdvFind = m_isCanAdvFind;}
    public void setColorCondition(String columnColorCondition) {
        this.m_colorCondition = columnColorCondition;
    }
    public void setColumnName(String columnName) {
        m_columnName = columnName;    }
    public void setCrossTitle(boolean fisCrossTitle) {
        this.m_isCrossTitle = fisCrossTitle;}
    public void setCtx(Properties ctx) {
        this.m_ctx = ctx;
    }
    public void setDecimes(int columnDecimes) {
        this.m_Decimes = columnDecimes;
    }
    public void setDesc(boolean fisDesc) {
        this.m_isDesc = fisDesc;
    }
    
    /**
     * A zero argument is ignored and the current type is kept.
     */
    public void setDisplayType(int fDisplayType) {
    	if(fDisplayType==0) return;
        this.m_typeField = fDisplayType;
    }
    /**
     * Also sets the enable flag to the same value, so a later setEnable is needed to give enable a
     * different value.
     */
    public void setEdit(boolean m_isEdit) {
        this.m_isEdit = m_isEdit;
        this.m_isEnable = m_isEdit;
    }

    public void setEnable(boolean m_isEnable) {
        this.m_isEnable = m_isEnable;
    }

    public void setField(String m_fieldName) {
        this.m_fieldName = m_fieldName;
    }

    public void setFieldLength(int columnFieldLenght) {
        this.m_fieldLenght = columnFieldLenght;
    }

    public void setFieldLocal(int lngFieldLocal) {
        this.m_lngFieldLocal = lngFieldLocal;
    }

    public void setFix(boolean fisFix) {
        this.m_isFix = fisFix;
    }

    public void setFormat(String format) {
        this.m_format = format;
    }

    public void setInOutType(int fInOutType) {
        this.m_inOutType = fInOutType;
    }

    public void setInputLoad(boolean m_isInputLoad) {
        this.m_isInputLoad = m_isInputLoad;

    }

    public void setIsKey(boolean fisKey) {
        this.m_isKey = fisKey;
    }

    public void setKeyID(int fkeyID) {
        this.m_idkey = fkeyID;
    }

    public void setLayer(boolean fLayer) {
        this.isLayer = fLayer;
    }

    public void setLngColNum(int lngColNum) {
        this.m_lngColNum = lngColNum;

    }

    public void setLngColWidth(int lngColWidth) {
        this.m_lngColWidth = lngColWidth;

    }

    public void setLngGroupBy(int lngGroupBy) {

    }

    public void setLngOrder(int m_lngOrder) {
        this.m_lngOrder = m_lngOrder;

    }

    public void setLngPara(int lngPara) {
        this.m_lngPara = lngPara;

    }

    public void setLngRowNum(int lngRowNum) {
        this.m_lngRowNum = lngRowNum;

    }

    public void setLngRowWidth(int lngRowWidth) {
        this.m_lngRowWidth = lngRowWidth;

    }

    public void setLnkLngDisplay(int m_lnkLngDisplay) {
        this.lnkLngDisplay = m_lnkLngDisplay;

    }

    public void setMathModel(int mathModel) {
        this.m_matchMode = mathModel;

    }

    public void setMaxValue(String m_Maxvalue) {
        this.m_Maxvalue = m_Maxvalue;
    }

    public void setMinValue(String m_Minvalue) {
        this.m_Minvalue = m_Minvalue;
    }

    public void setMonthDay(int type) {
        this.m_typeMonthDay = type;


    }
    /**
     * Trims the name before storing it, so a null argument throws NullPointerException.
     */
    public void setName(String fName) {
        this.m_name = fName.trim();
    }

    public void setNeed(int lngNeed) {
        this.m_lngNeed = lngNeed;

    }
    public void setOtherTotal(int dblOtherTotal) {
        this.m_lngOtherTotal = dblOtherTotal;
    }

    public void setParentID(int m_parentID) {
        this.m_parentID = m_parentID;
    }
    public void setRefModel(Object refModel) {
        this.m_refModel = refModel;
    }
    /**
     * Sets all three visibility flags at once; call setVisible afterwards to give m_isVisible or
     * m_isVisibleValue a different value.
     */
    public void setShow(boolean fShow) {
        this.m_isShow = fShow;
        this.m_isVisible = fShow;
        this.m_isVisibleValue = new Boolean(fShow);
        }
    public void setShowOrder(int lngShowDisplay) {
        this.m_lngShowDisplay = lngShowDisplay;
    }
    public void setState(int m_state) {
        this.m_state = m_state;
    }
    public void setSystemID(int fSystemID) {
        this.m_idSystem = fSystemID;}
    public void setTabIndex(int tabIndex) {
        this.m_tabIndex = tabIndex;
    }
    public void setTable(String m_table) {
        this.m_table = m_table;}

    public void setTableAlias(String tableAlias) {
        this.m_tableAlias = tableAlias;
    }

    public void setTempObj(Object m_tempObj) {
        this.m_tempObj = m_tempObj;
    }

    public void setTitle(String m_title) {
        this.m_title = m_title;
    }
    
    public void setTotalModel(int totalModel) {

    }
    public void setTreeDisp(boolean ftreeDisp) {
        this.m_isTreeDisp = ftreeDisp;

    }
    /**
     * Converts the incoming value by the current display type, so setDisplayType must be called
     * first. For Boolean types, a String "Y" or "true" (in any case) becomes TRUE and any other
     * String becomes FALSE, while other objects, including null, are stored as they are.
     */
    public void setValue(Object value2) {
    	if (EditType.isBoolean(getDisplayType())) {
    		if (value2 instanceof String ) {
    			if (value2!=null && (value2.toString().equalsIgnoreCase("Y")||value2.toString().equalsIgnoreCase("true"))) {
        			this.value =Boolean.TRUE;
        		} else {
        			this.value =Boolean.FALSE;
        		}
    		} else {
    			this.value = value2;
    		}
    		
    	} else if (EditType.isNumericType(getDisplayType())) {
    		try {
    			if (value2!=null) {
    				if (getDisplayType()==EditType.Integer) {
    					// The Integer type truncates toward zero: "12.9" stores 12 and "-3.7"
    					// stores -3.
    					this.value = new Integer((int)(new Double(value2.toString()).doubleValue()));
    				} else {
    					this.value= new Double(value2.toString());
    				}
    			} else {
    				this.value = null;
    			}
    		} catch(Exception ex) { 
    			if (getDisplayType()==EditType.Integer) {
    				this.value = new Integer(0);
    			} else {
    				this.value = new Double(0.0d);
    			}
		    }
    	} else if (EditType.isDate(getDisplayType())) {
    		// A String is parsed with the fixed "yyyy-MM-dd" pattern, whatever getFormat returns.
    		// If parsing throws, for example on a blank String, the value is cleared to null.
    		try {
	    		if (value2 instanceof String ) {
	    			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
	    			this.value = dataFormat.parse(String.valueOf(value2));
	    		} else {
	    			this.value = value2;
	    		}
    		} catch (Exception ex) {
    			this.value = null;
    		}
    	} else {
    		// Types that are none of Boolean, numeric or date store the value unchanged.
    		this.value = value2;
    	}
    	// mirror the closed flag into the context
    	if (this.value!=null && m_ctx!=null && this.value instanceof Boolean) {
    		// The name is matched through getName without regard to case, so a field with a blank
    		// name whose field string is "isClosed" also matches. TRUE writes Integer 1 under
    		// "#ISCLOSED#" and FALSE writes 0.
    		if (getName().equalsIgnoreCase("ISCLOSED")) {
    			boolean isValue = ((Boolean)this.value).booleanValue();
    			if (isValue) {
    				m_ctx.put("#ISCLOSED#",new Integer(1));
    			} else {
    				m_ctx.put("#ISCLOSED#", new Integer(0));
    			}
    		}    		
    	}
    }
    public void setValueExpress(String string) {
        this.m_valueExpress = string;
    }
    /**
     * Changes only m_isVisible; isVisible still returns false while show is off.
     */
    public void setVisible(boolean fvisible) {
        m_isVisible = fvisible;
    }  
    /**
     * Changes only the flag that isFieldShow reads, leaving isVisible unaffected.
     */
    public void setVisible(Boolean fvisible) {
        m_isVisibleValue = fvisible;
    }
    public void setVisibleLogic(String string) {
        m_visibleLogic = string;
    }
    public void setVisit(IVisit visit) {
        this.m_visit = visit;
    }

    public void setWidth(int fWidth) {
        m_width = fWidth;
    }
    /**
     * Returns getName, so a field with a blank name prints as its field string or as " ".
     */
    public String toString() {
        return getName();
    }   
}
