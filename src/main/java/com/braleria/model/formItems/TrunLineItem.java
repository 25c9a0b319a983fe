/*
 * Models a connector that bends through corner points 2, 3 and 4 between a start and an end point,
 * with direction codes 1 to 4 for how it leaves the start and enters the end. The six-argument
 * constructor lays out the corners from the endpoints and those codes. isInSelect hit-tests one
 * segment, and move shifts the corners along with LineItem's move. readXML and writeXML round-trip
 * coordinates and directions under a Line2 element, and readXML recomputes both alignment codes
 * from the directions because writeXML does not store them.
 */
package com.braleria.model.formItems;

import java.awt.Point;
import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 处理作为流程图元素带转折的连接线的类。
 */
public class TrunLineItem extends LineItem
{
	private int m_end_dir;// 末尾方向

	/**
	 * Left alignment code; setAlign sets it to 0 in every branch, so only setLeftAilgn gives it
	 * another value.
	 */
	private int m_leftAilgn;

	private int m_start_dir;// 起始方向

	/**
	 * Top alignment code, which is 0, 1 or 3 after setAlign; the six-argument constructor leaves
	 * it at 0.
	 */
	private int m_topAilgn;

	// 转向点坐标-2
	private int m_x2 = 0;

	// 转向点坐标-3
	private int m_x3 = 0;

	// 转向点坐标-4，默认与3点坐标一致
	private int m_x4 = 0;

	// 转向点坐标-2
	private int m_y2 = 0;

	// 转向点坐标-3
	private int m_y3 = 0;

	// 转向点坐标-4，默认与3点坐标一致
	private int m_y4 = 0;

	/**
     * 创建<code>TrunLineItem</code>对象。
     * @param sx - 开始点x坐标
     * @param sy - 开始点y坐标
     * @param ex - 结束点x坐标
     * @param ey - 结束点y坐标
     * @param dir - 起始方向
     * @param end_dir - 末端方向
     */
	public TrunLineItem(int sx, int sy, int ex, int ey, int dir, int end_dir)
	{
		super();

		m_x3 = 0;
		m_y3 = 0;
		m_x4 = 0;
		m_y4 = 0;
		m_start_dir = 0;
		m_end_dir = 0;
		m_leftAilgn = 0;
		m_topAilgn = 0;

		m_start_dir = dir;
		m_end_dir = end_dir;

		m_start_x = sx;
		m_start_y = sy;

		m_end_x = ex;
		m_end_y = ey;

		// Default layout for any direction pair not handled below: a path through the middle x,
		// with point 4 equal to point 3. For example, sx=0, sy=0, ex=100, ey=50 gives (50,0),
		// (50,50), (50,50). Integer division truncates toward zero, so sx=0, ex=-5 gives x=-2.
		m_x2 = sx + (ex - sx) / 2;
		m_y2 = sy;

		m_x3 = sx + (ex - sx) / 2;
		m_y3 = ey;

		m_x4 = m_x3;
		m_y4 = m_y3;

		// Start direction 4 puts point 2 at sy+10. For end direction 1 or 3 the path crosses to 20
		// before (1) or after (3) ex, then goes to ey. For example, sx=0, sy=0, ex=100, ey=50 with
		// end 1 gives (0,10), (80,10), (80,50).
		if (dir == 4)
		{
			if (end_dir == 1 || end_dir == 3)
			{
				m_x2 = sx;

				if (end_dir == 1)
					m_x3 = ex - 20;
				else
					m_x3 = ex + 20;

				m_y2 = sy + 10;
				m_y3 = m_y2;

				m_x4 = m_x3;
				m_y4 = ey;

			}
			else if (end_dir == 2)
			{
				// End direction 2 runs along the start x to ey-20, then crosses to ex: (sx,
				// sy+10), (sx, ey-20), (ex, ey-20).
				m_x2 = m_start_x;
				m_y2 = sy + 10;

				m_x3 = m_start_x;
				m_y3 = ey - 20;

				m_x4 = ex;
				m_y4 = ey - 20;
			}

		}
		else if (dir == 2)
		{
			// Start direction 2 mirrors direction 4 with point 2 at sy-10. End direction 4 instead
			// goes to ey+20, giving (sx, sy-10), (sx, ey+20), (ex, ey+20).
			if (end_dir == 1 || end_dir == 3)
			{
				m_x2 = sx;
				m_y2 = sy - 10;

				if (end_dir == 1)
					m_x3 = ex - 20;
				else
					m_x3 = ex + 20;
				m_y3 = m_y2;

				m_y4 = ey;
				m_x4 = m_x3;
			}
			else if (end_dir == 4)
			{

				m_x2 = sx;
				m_y2 = sy - 10;

				m_x3 = sx;
				m_y3 = ey + 20;

				m_x4 = ex;
				m_y4 = ey + 20;
			}

		}
		else if (dir == 1)
		{
			// Start direction 1 places corners 2 and 3 at sx-10, while point 2 keeps sy from the
			// default layout. For end 2 the multiplier m is -1, putting points 3 and 4 at ey-20;
			// for end 4 they go to ey+20. For example, sx=100, sy=0, ex=0, ey=50 with end 2 gives
			// (90,0), (90,30), (0,30).
			if (end_dir == 2 || end_dir == 4)
			{
				m_x2 = sx - 10;
				m_x3 = sx - 10;
				m_x4 = ex;

				int m = 1;
				if (end_dir == 2)
					m = -1;

				m_y3 = ey + 20 * m;
				m_y4 = ey + 20 * m;
			}
			else if (end_dir == 3)
			{
				// End direction 3 gives (sx-10, sy), (sx-10, ey), (ex+20, ey).
				m_x2 = sx - 10;
				m_x3 = sx - 10;
				m_y3 = ey;
				m_x4 = ex + 20;
				m_y4 = ey;
			}

		}
		else if (dir == 3)
		{
			if (end_dir == 2 || end_dir == 4)
			{
				// Start direction 3 mirrors direction 1 with corners at sx+10, and the same
				// multiplier picks ey-20 or ey+20.
				m_x2 = sx + 10;
				m_x3 = m_x2;
				m_x4 = ex;

				int m = 1;
				if (end_dir == 2)
					m = -1;

				m_y3 = ey + 20 * m;
				m_y4 = ey + 20 * m;
			}
			else if (end_dir == 1)
			{
				// End direction 1 keeps the default y values, giving (sx+10, sy), (sx+10, ey),
				// (ex-20, ey).
				m_x2 = sx + 10;
				m_x3 = m_x2;
				m_x4 = ex - 20;
				m_y4 = ey;
			}
		}
	}

    /**
     * 创建<code>TrunLineItem</code>对象。
     */
	public TrunLineItem()
	{
		m_x3 = 0;
		m_y3 = 0;
		m_x4 = 0;
		m_y4 = 0;
		m_start_dir = 0;
		m_end_dir = 0;
		m_leftAilgn = 0;
		m_topAilgn = 0;
	}

    /**
     * 获取结束点x坐标。
     * @return 返回 int 对象，结束点x坐标。
     */
	public int getEX()
	{
		return super.m_end_x;
	}

    /**
     * 获取结束点y坐标。
     * @return 返回 int 对象，结束点y坐标。
     */
	public int getEY()
	{
		return super.m_end_y;
	}

    /**
     * 获取末尾方向。
     * @return 返回 int 对象，末尾方向。
     */
	public int getEndDir()
	{
		return m_end_dir;
	}

    /**
     * 返回水平对齐方式。
     * @return 返回 int 对象，即水平对齐方式。
     */
	public int getLeftAilgn()
	{
		return m_leftAilgn;
	}

    /**
     * 获取起始方向。
     * @return 返回 int 对象，起始方向。
     */
	public int getStartDir()
	{
		return m_start_dir;
	}

    /**
     * 返回文本描述。
     * @return 返回 String 对象，该实例的文本描述。
     */
	public String getText()
	{
		return m_text;
	}

    /**
     * 返回上侧对齐方式。
     * @return 返回 int 对象，即上侧对齐方式。
     */
	public int getTopAilgn()
	{
		return m_topAilgn;
	}

    /**
     * 获取开始点x坐标。
     * @return 返回 int 对象，开始点x坐标。
     */
	public int getX()
	{
		// Returns the line's start point, so the x and y attributes written by writeXML repeat sx
		// and sy.
		return super.m_start_x;
	}

    /**
     * 获取第二转折点x坐标。
     * @return 返回 int 对象，第二转折点x坐标。
     */
	public int getX2()
	{
		return m_x2;
	}

    /**
     * 获取第三转折点x坐标。
     * @return 返回 int 对象，第三转折点x坐标。
     */
	public int getX3()
	{
		return m_x3;
	}

    /**
     * 获取第四转折点x坐标。
     * @return 返回 int 对象，第四转折点x坐标。
     */
	public int getX4()
	{
		return m_x4;
	}

    /**
     * 获取开始点y坐标。
     * @return 返回 int 对象，开始点y坐标。
     */
	public int getY()
	{
		return super.m_start_y;
	}

    /**
     * 获取第二转折点y坐标。
     * @return 返回 int 对象，第二转折点y坐标。
     */
	public int getY2()
	{
		return m_y2;
	}

    /**
     * 获取第三转折点y坐标。
     * @return 返回 int 对象，第三转折点y坐标。
     */
	public int getY3()
	{
		return m_y3;
	}

    /**
     * 获取第四转折点y坐标。
     * @return 返回 int 对象，第四转折点y坐标。
     */
	public int getY4()
	{
		return m_y4;
	}

    /**
     * 判断鼠标是否选择了该对象。
     * 该函数用于鼠标操作选中一个实例。
     * @param p_Pt 鼠标所点的坐标。
     * @return 返回   int 对象：
	 * = 0 为未选中；
     * = 9 为选中，并为横向方向；
     * = 10 为选中，并为纵向方向。
     *
     */
	public int isInSelect(Point p_Pt)
	{
		int sx2, sy2, ex2, ey2;

		// The hit segment runs from point 2 to point 3. When start, end and points 3 and 4 all
		// share point 2's x, or all share its y, the segment is stretched from point 2 to the end
		// point instead.
		ex2 = m_x2;
		ey2 = m_y2;

		sx2 = m_x3;
		sy2 = m_y3;

		if (ex2 == m_start_x && ex2 == m_end_x && ex2 == m_x3 && ex2 == m_x4)
		{
			sy2 = m_end_y;
			sx2 = m_end_x;
		}

		if (ey2 == m_start_y && ey2 == m_end_y && ey2 == m_y3 && ey2 == m_y4)
		{

			sy2 = m_end_y;
			sx2 = m_end_x;
		}

		Point m_fromLine = new Point(ex2, ey2);
		Point m_toLine = new Point(sx2, sy2);

		// The box around the segment grows by 10 on each side and the checks are strict, so a
		// click exactly 10 outside is rejected before the distance test.
		int minx = Math.min(m_fromLine.x, m_toLine.x) - 10;
		int maxx = Math.max(m_fromLine.x, m_toLine.x) + 10;

		int miny = Math.min(m_fromLine.y, m_toLine.y) - 10;
		int maxy = Math.max(m_fromLine.y, m_toLine.y) + 10;

		int absx = Math.abs(m_fromLine.x - m_toLine.x);
		int absy = Math.abs(m_fromLine.y - m_toLine.y);

		// Ties go to 10. From (50,0) to (50,50), absx=0 and absy=50, giving 10; from (0,0) to
		// (50,0) the result is 9.
		int dir = 10;// 方向
		if (absx > absy)
			dir = 9;

		if (p_Pt.x > minx && p_Pt.x < maxx && p_Pt.y > miny && p_Pt.y < maxy)
		{
			// A click inside the box selects the line only when FkLine.GetMinDistance returns less
			// than 8.
			double mindistance = FkLine.GetMinDistance(m_fromLine, m_toLine, p_Pt);

			if (mindistance < 8)
			{
				return dir;

			}

		}
		return 0;

	}

    /**
     * 移动。
     * 该函数用于鼠标拖动选中的对象。
     * @param xr x方向的移动量。
     * @param yr y方向的移动量。
     */
	public void move(int xr, int yr)
	{
		// The corner points are shifted here by the same offsets, so the bend shape is kept during
		// a drag.
		super.move(xr, yr);

		// 转向点坐标-2
		m_x2 = m_x2 + xr;
		m_y2 = m_y2 + yr;

		// 转向点坐标-3
		m_x3 = m_x3 + xr;
		m_y3 = m_y3 + yr;

		// 转向点坐标-4
		m_x4 = m_x4 + xr;
		m_y4 = m_y4 + yr;

	}

    /**
     * 从<code>Node</code>中读入配置信息。
     * 该函数是从文件读取配置信息时使用的函数。
     * @param p_Node 文档文件中的节点，包括配置信息。
     * 该函数继承父类LineItem。
     */
	public void readXML(Node p_Node)
	{
		super.readXML(p_Node);
		NamedNodeMap nodeAttributes = p_Node.getAttributes();

		if (nodeAttributes.getNamedItem("x2") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("x2").getNodeValue();

			// Each attribute is parsed in its own try block that drops any exception, so a
			// non-numeric value keeps the field's previous value, which is 0 after the no-argument
			// constructor.
			try
			{

				m_x2 = Integer.parseInt(tmpstr.toString());

			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("x3") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("x3").getNodeValue();

			try
			{

				m_x3 = Integer.parseInt(tmpstr.toString());
			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("x4") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("x4").getNodeValue();

			try
			{

				m_x4 = Integer.parseInt(tmpstr.toString());

			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("y2") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("y2").getNodeValue();

			try
			{

				m_y2 = Integer.parseInt(tmpstr.toString());
			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("y3") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("y3").getNodeValue();

			try
			{

				m_y3 = Integer.parseInt(tmpstr.toString());
			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("y4") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("y4").getNodeValue();

			try
			{

				m_y4 = Integer.parseInt(tmpstr.toString());

			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("start_dir") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("start_dir").getNodeValue();

			try
			{
				m_start_dir = Integer.parseInt(tmpstr.toString());

			}
			catch (Exception ex)
			{
			}
		}

		if (nodeAttributes.getNamedItem("end_dir") != null)
		{
			String tmpstr = nodeAttributes.getNamedItem("end_dir").getNodeValue();
			try
			{
				m_end_dir = Integer.parseInt(tmpstr.toString());
			}
			catch (Exception ex)
			{
			}
		}
		// Must run after the directions are read, because setAlign derives both alignment codes
		// from them.
		setAlign();
	}

    /**
     * 根据起始方向和末尾方向设置对齐方式。
     */
	private void setAlign()
	{
		int start_dir = getStartDir();
		int end_dir = getEndDir();

		// Both codes reset to 0 first, so direction pairs not listed below, such as equal
		// directions or codes outside 1 to 4, end with 0.
		m_leftAilgn = 0;

		m_topAilgn = 0;

		if (start_dir == 1)
		{
			if (end_dir == 2)
			{
				m_leftAilgn = 0;
				m_topAilgn = 3;
			}
			else if (end_dir == 3)
			{
				m_leftAilgn = 0;
				// With start 1 and end 3 the top code follows the y order: start_y=10, end_y=40
				// gives 3, while start_y=40, end_y=10 gives 1, as does equal y.
				if (m_start_y < m_end_y)
					m_topAilgn = 3;
				else
					m_topAilgn = 1;

			}
			else if (end_dir == 4)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;
			}

		}
		else if (start_dir == 2)
		{
			if (end_dir == 1)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;
			}
			else if (end_dir == 3)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;
			}
			else if (end_dir == 4)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;
			}
		}
		else if (start_dir == 3)
		{
			if (end_dir == 1)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;

				// Same rule as start 1 with end 3: 3 only when start_y is less than end_y.
				if (m_start_y < m_end_y)
					m_topAilgn = 3;
			}
			else if (end_dir == 2)
			{
				m_leftAilgn = 0;
				m_topAilgn = 3;
			}
			else if (end_dir == 4)
			{
				m_leftAilgn = 0;
				m_topAilgn = 1;
			}
		}
		else if (start_dir == 4)
		{

			if (end_dir == 1)
			{
				m_leftAilgn = 0;
				m_topAilgn = 3;
			}
			else if (end_dir == 2)
			{
				m_topAilgn = 3;
				m_leftAilgn = 0;
			}
			else if (end_dir == 3)
			{
				m_leftAilgn = 0;
				m_topAilgn = 3;
			}
		}
	}

    /**
     * 设置末尾 x坐标。
     * @param p_EX 新的x坐标。
     */
	public void setEX(int p_EX)
	{
		// Setting an endpoint does not recompute points 2 to 4, so the corners keep their old
		// positions.
		super.m_end_x = p_EX;

	}

    /**
     * 设置末尾 y坐标。
     * @param p_EY 新的y坐标。
     */
	public void setEY(int p_EY)
	{
		super.m_end_y = p_EY;
	}

    /**
     * 设置左侧对齐标志。
     * @param p_LeftAilgn 新的左侧对齐标志。
     */
	public void setLeftAilgn(int p_LeftAilgn)
	{
		m_leftAilgn = p_LeftAilgn;
	}

    /**
     * 设置文本内容。
     * @param p_Text 新的文本内容。
     */
	public void setText(String p_Text)
	{
		m_text = p_Text;
	}

    /**
     * 设置上侧对齐标志。
     * @param p_topAilgn 新的上侧对齐标志。
     */
	public void setTopAilgn(int p_topAilgn)
	{
		m_topAilgn = p_topAilgn;
	}

    /**
     * 设置首尾 第一点x坐标。
     * @param p_X 新的x坐标。
     */
	public void setX1(int p_X)
	{
		super.m_start_x = p_X;

	}

    /**
     * 设置首尾 第二点x坐标。
     * @param p_X 新的x2坐标。
     */
	public void setX2(int p_X)
	{
		m_x2 = p_X;
	}

    /**
     * 设置首尾 第三点x坐标。
     * @param p_X 新的x3坐标。
     */
	public void setX3(int p_X)
	{
		m_x3 = p_X;
	}

    /**
     * 设置首尾 第四点x坐标。
     * @param p_X 新的x4坐标。
     */
	public void setX4(int p_X)
	{
		m_x4 = p_X;
	}

    /**
     * 设置首尾 第一点y坐标。
     * @param p_Y 新的y坐标。
     */
	public void setY1(int p_Y)
	{
		super.m_start_y = p_Y;

	}

    /**
     * 设置首尾 第二点y坐标。
     * @param p_Y 新的y2坐标。
     */
	public void setY2(int p_Y)
	{
		m_y2 = p_Y;
	}

    /**
     * 设置首尾 第三点y坐标。
     * @param p_Y 新的y3坐标。
     */
	public void setY3(int p_Y)
	{
		m_y3 = p_Y;
	}

    /**
     * 设置首尾 第四点y坐标。
     * @param p_Y 新的y4坐标。
     */
	public void setY4(int p_Y)
	{
		m_y4 = p_Y;
	}

    /**
     * 向XML文件中写入的内容。
     * 该函数把内部配置的参数以XML的规范方式写入文件。
     * @param p_PrintWriter 文档文件打印流。该函数继承父类LineItem。
     */
	public void writeXML(PrintWriter p_PrintWriter)
	{

		// Alignment codes and text are not written, and readXML recomputes the alignment from
		// start_dir and end_dir.
		p_PrintWriter.println("\t\t<Line2");
		p_PrintWriter.println("\t\t\tname=\"" + escapeXml(getName()) + "\"");
		p_PrintWriter.println("\t\t\tgroupfield=\"" + getFieldGroup() + "\"");
		p_PrintWriter.println("\t\t\tx=\"" + getX() + "\"");
		p_PrintWriter.println("\t\t\ty=\"" + getY() + "\"");
		p_PrintWriter.println("\t\t\twidth=\"" + getWidth() + "\"");
		p_PrintWriter.println("\t\t\theight=\"" + getHeight() + "\"");
		p_PrintWriter.println("\t\t\tsx=\"" + super.m_start_x + "\"");
		p_PrintWriter.println("\t\t\tex=\"" + super.m_end_x + "\"");
		p_PrintWriter.println("\t\t\tsy=\"" + super.m_start_y + "\"");
		p_PrintWriter.println("\t\t\tey=\"" + super.m_end_y + "\"");
		p_PrintWriter.println("\t\t\tx2=\"" + m_x2 + "\"");
		p_PrintWriter.println("\t\t\tx3=\"" + m_x3 + "\"");
		p_PrintWriter.println("\t\t\tx4=\"" + m_x4 + "\"");
		p_PrintWriter.println("\t\t\ty2=\"" + m_y2 + "\"");
		p_PrintWriter.println("\t\t\ty3=\"" + m_y3 + "\"");
		p_PrintWriter.println("\t\t\ty4=\"" + m_y4 + "\"");
		p_PrintWriter.println("\t\t\tstart_dir=\"" + m_start_dir + "\"");
		p_PrintWriter.println("\t\t\tend_dir=\"" + m_end_dir + "\"");
		p_PrintWriter.println("\t\t\t>");
		p_PrintWriter.println("\t\t</Line2>");

	}

}
