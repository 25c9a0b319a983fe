/*
 * Static helpers for panels: they convert a Color to and from a "#RRGGBB" string, build the
 * parameter map a report receives from the system environment, list the chart-style choices, and
 * size and place windows on the screen. The show methods call positionScreen, which packs the
 * window, limits its size to the screen and places it before it is made visible. The class also
 * holds menu-type codes and a static barcode-focus value that every caller shares.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.other.ArchesListModelItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingConstants;

/** 工具板
 *
 */

public class Util {
    public static final int TYPEMENUPROCESS=5;//流程按钮
    public static final int TYPEMENURBILL =2;//创建按钮
    public static final int TYPEMENURLIST =3;//列表菜单
    public static final int TYPEMENUREPORT=4;//报表按钮
    public static final int TYPEMENUEDIT =6;//编辑按钮
    public static final int TYPEMENUINDATA=7;

    /** 获取当前颜色(定义后背景用)<br>
     *@param color : Color 颜色对象
     *@return out : String 颜色编码<br>
     */
    public static String getColor(Color color) {
        // A null color gives black here, but the String overload turns null or blank text into
        // white, so the two do not map null to the same color.
        if (color == null) {
            return "#000000";
        }
        // Each channel (0–255) is split into a high digit (/16) and a low digit (%16), and both
        // index this table. For example, Color(255,128,0) gives F,F,8,0,0,0, which is "#FF8000".
        String nums = "0123456789ABCDEF";
        StringBuffer s = new StringBuffer("#");
        s.append(nums.charAt(color.getRed() / 16));
        s.append(nums.charAt(color.getRed() % 16));
        s.append(nums.charAt(color.getGreen() / 16));
        s.append(nums.charAt(color.getGreen() % 16));
        s.append(nums.charAt(color.getBlue() / 16));
        s.append(nums.charAt(color.getBlue() % 16));
        return s.toString();
    }

    /** 重新定义后将颜色编码定义为 Color 颜色对象<br>
     *@param color : String 颜色编码
     *@return : Color 颜色对象
     *
     */
    public static Color getColor(String color) {
        // Null or blank text gives white, not black.
        if (color == null || color.trim().length() == 0){
          return Color.white;
        }
        // The text must look like "#RRGGBB". Character 0 is skipped without a check, and pairs
        // 1–2, 3–4 and 5–6 are read as base 16, so "#FF8000" gives (255,128,0). Text shorter than
        // 7 characters throws StringIndexOutOfBoundsException, and a non-hex digit throws
        // NumberFormatException.
        Color value = new Color(Integer.parseInt(color.substring(1, 3), 16),
                        Integer.parseInt(color.substring(3, 5), 16),
                        Integer.parseInt(color.substring(5, 7), 16));

        return value;
    }

    /** 组合参数供报表使用
     *@param map : Map 参数集合
     *@param visit : IVisit 项目对象
     *@return out Map 报表参数
     */
    public static Map getParamters(Map map,IVisit visit) {
        // The caller's map is filled in place and returned, not copied. Only a null argument gets
        // a new HashMap.
        Map m_map = map;
        if (null == m_map){
            m_map = new HashMap(10);
        }
        //系统数据
        Object[] sysParams = SystemEnv.getMySystemEnv(visit).getSystemMapReport().keySet().toArray();
        Map systemMap = SystemEnv.getMySystemEnv(visit).getSystemMapReport();
        int size = sysParams.length;
        // Known ##NAME## keys are matched regardless of case and renamed to sys_NAME. Every other
        // key keeps its name.
        for(int i = 0; i < size;i ++){
            String keyName = String.valueOf(sysParams[i]);
            String key2 = keyName;
            if (key2.equalsIgnoreCase("##USERID##")) {
                keyName = "sys_USERID";
            } else if (key2.equalsIgnoreCase("##USERNAME##")) {
                keyName = "sys_USERNAME";
            } else if (key2.equalsIgnoreCase("##TYPEGROUP##")) {
                keyName = "sys_TYPEGROUP";
            } else if (key2.equalsIgnoreCase("##EMPLOYEEID##")) {
                keyName = "sys_EMPLOYEEID";
            } else if (key2.equalsIgnoreCase("##LNGLEVEL##")){
                keyName = "sys_LNGLEVEL";
            } else if (key2.equalsIgnoreCase("##LNGGROUP##")){
                keyName = "sys_LNGGROUP";
            } else if (key2.equalsIgnoreCase("##LANGUAGE##")){
                keyName = "sys_LANGUAGE";
            } else if (key2.equalsIgnoreCase("##IDCOMPANY##")) {
                keyName = "sys_IDCOMPANY";
            } else if (key2.equalsIgnoreCase("##IDBUSINESS##")) {
                keyName = "sys_IDBUSINESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_NAME##")) {
                keyName = "sys_COMPANY_NAME";
            } else if (key2.equalsIgnoreCase("##COMPANY_ADDRESS##")) {
                keyName = "sys_COMPANY_ADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_FAX##")) {
                keyName = "sys_COMPANY_FAX";
            } else if (key2.equalsIgnoreCase("##COMPANY_POSTADDRESS##")) {
                keyName = "sys_COMPANY_POSTADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_SHORT##")) {
                keyName = "sys_COMPANY_SHORT";
            } else if (key2.equalsIgnoreCase("##COMPANY_TEL##")) {
                keyName = "sys_COMPANY_TEL";
            }
            // The value is looked up with the original key. String.valueOf turns a null value into
            // the text "null".
            String value = String.valueOf(systemMap.get(key2));
            // An entry the caller already supplied is kept. A key that still starts with "#" is
            // not one of the known names and is dropped: ##USERID## becomes sys_USERID, but
            // ##FOO## is skipped.
            if (m_map.containsKey(keyName) || keyName.startsWith("#")){
              continue;
            }
            // Upper-case SYS_ and MY_ prefixes are lowered, and the rest of the key keeps its
            // case. For example, SYS_DEPT becomes sys_DEPT and MY_CODE becomes my_CODE.
            if (keyName.startsWith("SYS_")){
                keyName = (new StringBuffer("sys_")).append(keyName.substring(4)).toString();
            }
            if (keyName.startsWith("MY_")){
                keyName = (new StringBuffer("my_")).append(keyName.substring(3)).toString();
            }
            m_map.put(keyName, value);

        }
        sysParams = null;
        return m_map;
    }

    /**
     * 图形类型Vector
     * @return Vector
     */
    public static Vector getTypeImage(){
        // Capacity 2 is only the starting size; the Vector grows to hold all nine entries. Each
        // entry pairs a numeric style id with a label that BundleData looks up by the given key,
        // and the list keeps the order written here.
        Vector style = new Vector(2);
        style.add(new ArchesListModelItem(new Integer(0),BundleData.getString("柱状")));
        style.add(new ArchesListModelItem(new Integer(9),BundleData.getString("柱状3D")));
        style.add(new ArchesListModelItem(new Integer(4),BundleData.getString("饼状")));
        style.add(new ArchesListModelItem(new Integer(13),BundleData.getString("饼状3D")));
        style.add(new ArchesListModelItem(new Integer(3),BundleData.getString("折线型")));
        style.add(new ArchesListModelItem(new Integer(11),BundleData.getString("折线型3D")));
        style.add(new ArchesListModelItem(new Integer(16),BundleData.getString("累加柱状")));
        style.add(new ArchesListModelItem(new Integer(2),BundleData.getString("面积")));
        style.add(new ArchesListModelItem(new Integer(10),BundleData.getString("面积3D")));
        return style;
    }


    /**
       窗体居中显示
     */
    public static void positionCenterScreen(Window window) {
        positionScreen(window, SwingConstants.CENTER);
    }

    /**
       窗体显示定位
       @param window所指定的窗体
       @param position 指定显示位置
     */
    public static void positionScreen(Window window, int position) {
        // The window is packed first so that getSize returns its preferred size. The window must
        // not be null; unlike showCenterScreen, this method does not check.
        window.pack();
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension wSize = window.getSize();
        // Width is capped at 97% of the screen width, truncated to an int, and height at the full
        // screen height. On a 1920x1080 screen, a 2000x600 window becomes 1862x600 and is centered
        // at (29,240).
        int maxWidth = (int) (sSize.width*0.97);
        int maxHeight = sSize.height ;
        if (wSize.height >= maxHeight){
          wSize.height = maxHeight;
        }
        if (wSize.width > maxWidth){
          wSize.width = maxWidth;
        }
        window.setSize(wSize);
        int x = (sSize.width - wSize.width) / 2;
        int y = (sSize.height - wSize.height) / 2;

        // A position other than the eight compass constants below keeps the centered coordinates.
        // NORTH and SOUTH keep the centered x, and EAST and WEST keep the centered y.
        if (position != SwingConstants.CENTER) {
            if (position == SwingConstants.NORTH_WEST) {
                x = 0; y = 0;
            }
            else if (position == SwingConstants.NORTH) {
                y = 0;
            }
            else if (position == SwingConstants.NORTH_EAST) {
                x = sSize.width - wSize.width; y = 0;
            }

            else if (position == SwingConstants.WEST) {
                x = 0;
            }
            else if (position == SwingConstants.EAST) {
                x = sSize.width - wSize.width;
            }
            else if (position == SwingConstants.SOUTH_WEST) {
                x = 0; y = sSize.height - wSize.height;
            }
            else if (position == SwingConstants.SOUTH) {
                y = sSize.height - wSize.height;
            }
            else if (position == SwingConstants.SOUTH_EAST) {
                x = sSize.width - wSize.width;
                y = sSize.height - wSize.height;
            }
        }
        window.setLocation(x, y);
    }

    /**
       窗体居中显示
       @param window所指定的窗体
     */
    public static void showCenterScreen(Window window) {
        // A null window is ignored. Any other window is placed, shown and brought to the front.
        if (null != window){
            positionCenterScreen(window);
            window.setVisible(true);
            window.toFront();
        }
    }

    /**

     * 指定显示方位
     * @param window Window指定的窗体
     * @param position 指定方位
     */
    public static void showScreen(Window window, int position) {
        // There is no null check here, so a null window throws NullPointerException inside
        // positionScreen.
        positionScreen(window, position);
        window.setVisible(true);
        window.toFront();
    }

	//当前可见的textfeild 1 代表单头，2代表单身，-999代表选择
	public static int barcodeFocus = -999;
}
