/*
 * Static drawing helpers for an element editor. draw puts a filled arrowhead at the end point of a
 * line. drawBorder and drawCorona outline an element, and drawCorona also draws a ring with eight
 * resize handles; both color their output by whether insideBand finds the element within the
 * panel's margins and size. getPenStroke turns a pen name and zoom into a Stroke. trasform applies
 * a move or resize drag to an element and returns the change it actually applied.
 */
package com.braleria.model.panel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JTree;

/** 画线功能实现
 *
 */

public class drawUtil {

    /**
     * 画线.
     * @param g : Graphics 画笔
     * @param ix : int 原始
     * @param iy : int 原始
     * @param ix2 : int  结束
     * @param iy2 : int 结束
     * @param color : Color 颜色
     */
    public static void draw(Graphics g, int ix, int iy, int ix2, int iy2, Color color) {       
        // The two base corners of the arrowhead. The apex is the end point (ix2,iy2).
        double fx1 = 0.0;  //三角形的第1点
        double fx2 = 0.0;  //三角形的第2点
        double fy1 = 0.0;  //三角形的第1点
        double fy2 = 0.0;  //三角形的第2点
        
        double x    = new Double(ix).doubleValue();    //原始x
        double x2   = new Double(ix2).doubleValue();   //结束x
        double y    = new Double(iy).doubleValue();    //原始y
        double y2   = new Double(iy2).doubleValue();   //结束y
        
        //画三角形
        //不水平线也不垂直线
        if(x != x2 && y != y2){            
            // D is the line length. With v = start minus end, each corner is end + 10·(v ±
            // perpendicular/2)/D, giving a head 10 deep and 10 wide. From (0,0) to (30,40): D=50,
            // the corners are (20,35) and (28,29), and the apex is (30,40).
            double D = Math.sqrt((y-y2)*(y-y2)+(x-x2)*(x-x2));
            if (D > 1e-10d){

                fx1 = x2+10.0*(x-x2+(y-y2)/2.0)/D;
                fy1 = y2+10.0*(y-y2-(x-x2)/2.0)/D;
                fx2 = x2+10.0*(x-x2-(y-y2)/2.0)/D;
                fy2 = y2+10.0*(y-y2+(x-x2)/2.0)/D;
            }
        }else{//水平线或者垂直线
            //结束x>=原始x
            if(x2 >= x){
                //三角形中间点x
                double tempX = x2 -12.0*(x-x2)/(y-y2+(x-x2));
                // On a horizontal or vertical line, the divisor y-y2+(x-x2) equals the signed
                // difference along that axis, so each ratio is ±1 or 0 and the head is 12 deep and
                // 8 wide. From (0,10) to (50,10): tempX=38, the corners are (38,6) and (38,14),
                // and the apex is (50,10).
                fx1 = tempX + 4.0*(y-y2)/(y-y2+(x-x2));
                fx2 = tempX - 4.0*(y-y2)/(y-y2+(x-x2));
            }else{
                //三角形中间点x
                double tempX = x2 + 12.0*(x-x2)/(y-y2+(x-x2));
                fx1 = tempX + 4.0*(y-y2)/(y-y2+(x-x2));
                fx2 = tempX - 4.0*(y-y2)/(y-y2+(x-x2));
            }
            //结束y>=原始y
            if(y2 >= y){
                //三角形中间点y
                double tempY = y2 - 12.0*(y-y2)/(y-y2+(x-x2));
                // Vertical example, from (10,0) to (10,50): tempY=38, the corners are (14,38) and
                // (6,38), and the apex is (10,50).
                fy1 = tempY - 4.0*(x-x2)/(y-y2+(x-x2));
                fy2 = tempY + 4.0*(x-x2)/(y-y2+(x-x2));
            }else{
                //三角形中间点y
                double tempY = y2 + 12.0*(y-y2)/(y-y2+(x-x2));
                fy1 = tempY - 4.0*(x-x2)/(y-y2+(x-x2));
                fy2 = tempY + 4.0*(x-x2)/(y-y2+(x-x2));
            }
        }
        // The end point is passed last as the apex.
        drawTriangle(g, fx1, fy1, fx2, fy2, x2, y2, color);
    }

    /**
     * 画边框.
     * @param guiObject : IEditElement
     * @param panelData : MenuDataSimple
     * @param g : Graphics2D
     */
       public static void drawBorder(IEditElement guiObject, MenuDataSimple panelData, Graphics2D g)
    {
        int x_shift_origin = 0;
        int y_shift_origin = 0;

        // A JTree element's box is moved 20 px right and down and grown by 3 px.
        Rectangle rec = new Rectangle(guiObject.getX(), guiObject.getY(),guiObject.getWidth(), guiObject.getHeight());

        if(guiObject instanceof JTree)
        {
            rec = new Rectangle(new Double(rec.getX()).intValue() + 20,
                                new Double(rec.getY()).intValue() + 20,
                                new Double(rec.getWidth()).intValue() + 3,
                                new Double(rec.getHeight()).intValue() + 3);
        }

        Point position = new Point(new Double(rec.getX()).intValue(),
                                   new Double(rec.getY()).intValue());

        // The 10 subtracted from position and from the shift cancel out in drawRect, so the
        // rectangle is drawn at the box's own corner. An element at (30,40) is drawn at (30,40).
        position.x -= 10;
        position.y -= 10;
        x_shift_origin -= 10;
        y_shift_origin -= 10;

        // Draw rectangle
        if(insideBand(guiObject, panelData))
        {
            // Gray when the element fits the panel band, red when any edge lies outside it.
            g.setColor(Color.LIGHT_GRAY);
        }
        else
        {
            g.setColor(Color.RED);
        }
        g.drawRect(position.x-x_shift_origin,
                   position.y-y_shift_origin,
                                    new Double(rec.getWidth()).intValue(),
                                    new Double(rec.getHeight()).intValue());
    }

    /**
     * 画外框.
     * @param guiObject : IEditElement
     * @param panelData : MenuDataSimple
     * @param g : Graphics2D
     * @param selected : boolean
     */
    public static void drawCorona(IEditElement guiObject, MenuDataSimple panelData, Graphics2D g, boolean selected)
    {
       int x_shift_origin = 0;
       int y_shift_origin = 0;

       Rectangle rec = new Rectangle(guiObject.getX(), guiObject.getY(), guiObject.getWidth(), guiObject.getHeight());

       if(guiObject instanceof JTree)
       {
           rec = new Rectangle(new Double(rec.getX()).intValue() + 20,
                               new Double(rec.getY()).intValue() + 20,
                               new Double(rec.getWidth()).intValue() + 3,
                               new Double(rec.getHeight()).intValue() + 3);
       }

       Point position = new Point(new Double(rec.getX()).intValue(), new Double(rec.getY()).intValue());
       int height = new Double(rec.getHeight()).intValue();
       int width = new Double(rec.getWidth()).intValue();

       position.x  -= 10;
       position.y  -= 10;
       x_shift_origin -= 10;
       y_shift_origin -= 10;

       // The outer rectangle is 5 px larger on every side. XOR with the inner rectangle leaves a 5
       // px ring filled around the element, and the inside is not painted.
       Rectangle2D r = new Rectangle2D.Double(position.x-5-x_shift_origin,
                                              position.y-5-y_shift_origin,
                                              rec.getWidth()+10,
                                              rec.getHeight()+10);

       Rectangle2D r2 = new Rectangle2D.Double(position.x-x_shift_origin,
                                              position.y-y_shift_origin,
                                              rec.getWidth(),
                                              rec.getHeight());

       g.setColor(Color.LIGHT_GRAY);
       Area area = new Area(r);
       area.exclusiveOr(new Area(r2));
       g.fill(area);

       // Handle color: red when the element is outside the band, which overrides the rest;
       // otherwise blue if selected and gray if not.
       g.setPaint(Color.BLUE);
       if(selected == false)
       {
           g.setPaint(Color.GRAY);
       }

       if(insideBand(guiObject, panelData) == false)
       {
          g.setPaint(Color.RED);
       }
       // Eight 5x5 handles sit in the ring. The left and top handles start 5 px outside the box,
       // and the right and bottom ones start on its edge. Middle handles use /2-2 to center: a
       // width of 41 gives 41/2-2=18, so the square spans 18..22 around 20.
       g.fillRect(position.x-5-x_shift_origin, position.y-5-y_shift_origin, 5, 5);                 // NW
       g.fillRect(position.x+width-x_shift_origin, position.y-5-y_shift_origin, 5, 5);                 // NE
       g.fillRect(position.x+width-x_shift_origin, position.y+height-y_shift_origin, 5, 5);  // SE
       g.fillRect(position.x-5-x_shift_origin, position.y+height-y_shift_origin, 5, 5);     // SW
       g.fillRect(position.x+width/2-2-x_shift_origin, position.y-5-y_shift_origin, 5, 5);               // N
       g.fillRect(position.x+width/2-2-x_shift_origin, position.y+height-y_shift_origin, 5, 5);// S
       g.fillRect(position.x-5-x_shift_origin, position.y+height/2-2-y_shift_origin, 5, 5);   // W
       g.fillRect(position.x+width-x_shift_origin, position.y+height/2-2-y_shift_origin, 5, 5);// E
   }

    /**
     * 画三角形.
     * @param g : Graphics 画笔
     * @param x1 : double
     * @param y1 : double
     * @param x2 : double
     * @param y2 : double
     * @param x3 : double
     * @param y3 : double
     * @param c : Color 颜色
     */
    private static void drawTriangle(Graphics g, double x1, double y1, double x2, double y2, double x3, double y3, Color c) {
        // Double.intValue truncates each vertex toward zero. The outline is drawn, then filled.
        Polygon filledPolygon = new Polygon();
        //1 顶点
        filledPolygon.addPoint(new Double(x1).intValue(), new Double(y1).intValue());

        //2 顶点
        filledPolygon.addPoint(new Double(x2).intValue(), new Double(y2).intValue());

        //3 顶点
        filledPolygon.addPoint(new Double(x3).intValue(), new Double(y3).intValue());

        g.setColor(c);
        g.drawPolygon(filledPolygon);
        g.fillPolygon(filledPolygon);
    }

    /**
     * 设置画笔宽度.
     * @param pen : 画线笔
     * @param zoom_factor : 缩放比例
     * @return BasicStroke 画笔类型
     */
    public static Stroke getPenStroke(String pen, double zoom_factor)
    {
        // Null or "None" returns no stroke, and the caller has to handle that null. Names are
        // matched case-sensitively. An unknown name gets the same 1-point stroke as "Thin".
        if(pen == null || pen.equals("None"))
        {
            return null;
        }
        else if(pen.equals("Dotted"))
        {
            // Only the width scales with zoom; the dash pattern stays 5 on, 3 off. At zoom 2 the
            // line is 2 px wide with the same dashes.
            return new BasicStroke((float)(1.0*zoom_factor), BasicStroke.CAP_BUTT,
                                   BasicStroke.JOIN_BEVEL, 0.0f, new float[]{5,3}, 0.0f);
        }
        else if(pen.equals("2Point"))
        {
            // At zoom 1.5 the width is 3.0f.
            return new BasicStroke((float)(2.0*zoom_factor));
        }
        else if(pen.equals("3Point"))
        {
            return new BasicStroke((float)(3.0*zoom_factor));
        }
        else if(pen.equals("4Point"))
        {
            return new BasicStroke((float)(4.0*zoom_factor));
        }
        else if(pen.equals("Thin"))
        {
            return new BasicStroke((float)(1.0*zoom_factor));
        }
        else
        {
            return new BasicStroke((float)(1.0*zoom_factor));
        }
    }

    /**
     * 是否区域内选择？
     * @param guiObject : IEditElement
     * @param panelData : MenuDataSimple
     * @return boolean true/false
     */
    private static boolean insideBand(IEditElement guiObject, MenuDataSimple panelData)
    {
        // Positions are measured from the top and left margins, and the element must fit within
        // the panel's width and height; touching an edge counts as inside. With top margin 20,
        // left margin 10 and a panel 200 wide by 100 high, an element at (15,30) sized 50x60 has
        // offsets 5 and 10 and far edges 55 and 70, so it is inside. The element's own bounds are
        // used, not the JTree-adjusted box.
        int yband = panelData.getTopMargin();
        // Y is out
        if((guiObject.getY()-yband) < 0) { return false; }
        // X is out
        if((guiObject.getX() - panelData.getLeftMargin()) < 0) { return false; }
        // Height
        if((guiObject.getY()-yband+guiObject.getHeight()) > panelData.getHeight()) {return false;}
        // Width
        if((guiObject.getX() - panelData.getLeftMargin()+guiObject.getWidth()) > panelData.getWidth()) {return false; }

        return true;
    }

    /**
    * 按变换类型移动或缩放元素
    * @param delta point 修改的点
    * @param type int
    * @param guiObject IEditElement bean
    * @return Point 实际变化量
    */
   public static Point trasform(Point delta, int type, IEditElement guiObject) {
       // A null delta returns null and leaves the element unchanged.
       if (delta == null) {return null;}
       // The result is a copy, so the caller's delta is untouched. An unknown type changes nothing
       // and returns this copy as it is.
       Point result = new Point(delta);
       int old_x = 0;
       int old_y = 0;
       // A move applies the whole delta with no bounds.
       if (type == TransformationType.TRANSFORMATION_MOVE) {
           guiObject.setX(guiObject.getX() + delta.x);
           guiObject.setY(guiObject.getY() + delta.y);
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_E) {
           old_x = guiObject.getWidth();
           // East grows the width by dx and clamps it at 0. For width 30 and dx -50, the width
           // becomes 0 and result.x is -30.
           guiObject.setWidth(guiObject.getWidth() + delta.x);
           if (guiObject.getWidth() < 0) { guiObject.setWidth(0); }
           result.x = guiObject.getWidth() - old_x;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_W) {
           old_x = guiObject.getWidth();
           // West keeps the right edge fixed. d is capped at the width, so dragging right can
           // shrink the element to zero but no further, while a negative d grows it. For x 100,
           // width 30 and dx 50: d=30, width 0, x 130.
           int d = Math.min(delta.x, guiObject.getWidth());
           guiObject.setWidth(guiObject.getWidth() - d);
           guiObject.setX(guiObject.getX() + d);
           result.x = d;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_N) {
           // North does the same with y and height, keeping the bottom edge fixed.
           int d = Math.min(delta.y, guiObject.getHeight());
           guiObject.setHeight(guiObject.getHeight() - d);
           guiObject.setY(guiObject.getY() + d);
           result.y = d;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_S) {
           old_y = guiObject.getHeight();
           guiObject.setHeight(guiObject.getHeight() + delta.y);
           if (guiObject.getHeight() < 0) { guiObject.setHeight(0); }
           result.y = guiObject.getHeight() - old_y;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_SE) {
           // Southeast applies the south rule, then the east rule.
           old_y = guiObject.getHeight();
           old_x = guiObject.getWidth();
           guiObject.setHeight(guiObject.getHeight() + delta.y);
           if (guiObject.getHeight() < 0) { guiObject.setHeight(0); }
           guiObject.setWidth(guiObject.getWidth() + delta.x);
          if (guiObject.getWidth() < 0) { guiObject.setWidth(0); }
           result.x = guiObject.getWidth() - old_x;
           result.y = guiObject.getHeight() - old_y;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_SW) {
           // Southwest clamps the height as south does and moves x as west does.
           old_y = guiObject.getHeight();
           guiObject.setHeight(guiObject.getHeight() + delta.y);
           if (guiObject.getHeight() < 0) {guiObject.setHeight(0);}
           int d = Math.min(delta.x, guiObject.getWidth());
           guiObject.setWidth(guiObject.getWidth() - d);
           guiObject.setX(guiObject.getX() + d);
           result.x = d;
           result.y = guiObject.getHeight() - old_y;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_NE) {
           // Northeast moves y as north does and clamps the width as east does.
           old_x = guiObject.getWidth();
           int d = Math.min(delta.y, guiObject.getHeight());
           guiObject.setHeight(guiObject.getHeight() - d);
           guiObject.setY(guiObject.getY() + d);
           guiObject.setWidth(guiObject.getWidth() + delta.x);
           if (guiObject.getWidth() < 0) { guiObject.setWidth(0); }
           result.x = guiObject.getWidth() - old_x;
           result.y = d;
       }
       else if (type == TransformationType.TRANSFORMATION_RESIZE_NW) {
           // Northwest applies north, then west. d is reused for the second step after result.y
           // has been set.
           int d = Math.min(delta.y, guiObject.getHeight());
           guiObject.setHeight(guiObject.getHeight() - d);
           guiObject.setY(guiObject.getY() + d);
           result.y = d;
           d = Math.min(delta.x, guiObject.getWidth());
           guiObject.setWidth(guiObject.getWidth() - d);
           guiObject.setX(guiObject.getX() + d);
           result.x = d;
       }
       return result;
   }

}
