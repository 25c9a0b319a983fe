/*
 * Draws an editing surface for a panel's elements and connecting lines, and can export that
 * surface as a JPEG. Each Swing paint runs paintComponentReport. It scales the background image in
 * applyFilter and repaints the page backdrop from a screen-sized offscreen cache, but only after
 * setIsDocDirty(true) has marked the cache dirty. It then adds design borders and selection halos
 * and paints the child components, after which paint overlays the lines from the panel data.
 * saveFile instead renders the elements and lines into a fresh image. The typeDesign mode decides
 * border drawing, the line offset on export and the result of isRun.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.ImageSet;
import com.braleria.model.Util.ImageSetItem;
import com.braleria.model.formItems.ConnLineGuiModel;
import com.braleria.model.formItems.LineItem;
import com.braleria.model.formItems.TrunLineItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class EditSimple extends GuiPanel
{

	/**
	 * This constructor allocates no offscreen cache, so redrawAll skips the backdrop. It also does
	 * not set the layout or the background.
	 */
	public EditSimple()
	{
		m_typeDesign = COMM;
		scaleX = 1.0;
		scaleY = 1.0;
		m_imageName = "EditPanel";
	}

	/**
	 * Sets up an absolute-layout panel and a 4-byte premultiplied ABGR image as large as the
	 * screen, cleared to gray, which caches the page backdrop. The cache's Graphics2D keeps
	 * antialiasing and dithering off.
	 */
	public EditSimple(int typeDesign)
	{
		m_typeDesign = COMM;
		scaleX = 1.0;
		scaleY = 1.0;
		m_imageName = "EditPanel";
		m_typeDesign = typeDesign;
		setLayout(null);
		setBackground(Color.GRAY);
		setBackground(new Color(128, 128, 128));
		setOpaque(false);
		Dimension offscreenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		offscreenImageDoc = new BufferedImage(offscreenDimension.width, offscreenDimension.height, 7);
		offscreenDoc = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(offscreenImageDoc);
		offscreenDoc.setBackground(new Color(128, 128, 128));
		offscreenDoc.clearRect(0, 0, offscreenDimension.width, offscreenDimension.height);
		offscreenDoc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		offscreenDoc.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		offscreenDoc.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
	}

	/**
	 * Shifts every element by the change in a fixed scroll of 10 since the last call. The old
	 * values start at 0, so the first call moves an element at x=30, y=40 to 20, 30, and later
	 * calls move nothing.
	 */
	private void UpdateChildren()
	{
		int horizontal_scroll = 10;
		int vertical_scroll = 10;
		int count = allElement.size();
		for (int i = 0; i < count; i++)
		{
			IEditElement ielement = (IEditElement) allElement.get(i);
			ielement.setX(ielement.getX() - horizontal_scroll + old_horizontal_scroll);
			ielement.setY(ielement.getY() - vertical_scroll + old_vertical_scroll);
		}

		old_horizontal_scroll = horizontal_scroll;
		old_vertical_scroll = vertical_scroll;
	}

	/**
	 * Rebuilds bufImage on each paint from originalBufImage, so scaling never accumulates. When
	 * the item reports a change, an 800x600 panel and a 400x300 image give scaleX = scaleY = 2.0
	 * and an 800x600 copy. Otherwise the last scales are reused, which are 1.0 from construction.
	 */
	protected void applyFilter()
	{
		// The item is looked up by image name on every call, so setImageName takes effect at the
		// next paint.
		m_imageItem = ImageSet.getMyObject().getImageItem(getImageName());
		if (bufImage == null)
		{
			loadImage();

			// In test mode, the loaded image size and the panel's current size are written back to
			// the item and saved to XML.
			if (ImageSet.getMyObject().isTest())
			{
				if (null != image)
				{
					m_imageItem.setImageWidth(image.getWidth(this));
					m_imageItem.setImageHeight(image.getHeight(this));
				}
				m_imageItem.setGuiWidth(getWidth());
				m_imageItem.setGuiHeight(getHeight());
				ImageSet.getMyObject().saveXMLFile();
			}
		}

		// With no usable background file, scaling is skipped and bufImage stays null.
		if (bufImage == null)
			return;

		if (m_imageItem.isChange())
		{
			scaleX = getWidth() * 1.0 / image.getWidth(null);
			scaleY = getHeight() * 1.0 / image.getHeight(null);
		}
		BufferedImage filteredBufImage = new BufferedImage((int) (image.getWidth(this) * scaleX), (int) (image.getHeight
				(this) * scaleY), 2);

		java.awt.geom.AffineTransform transform = new java.awt.geom.AffineTransform();

		transform.setToScale(scaleX, scaleY);

		AffineTransformOp imageOp = new AffineTransformOp(transform, null);

		imageOp.filter(originalBufImage, filteredBufImage);

		bufImage = filteredBufImage;
	}

	/**
	 * Leaves both the Swing child list and allElement empty. deleteSelectedElements runs while
	 * allElement still holds the elements.
	 */
	public void deletePanelData()
	{
		deleteSelectedElements();
		removeAll();
		allElement.removeAllElements();
		repaint();
	}

	/**
	 * Repaints the cached backdrop only when isDocDirty is set and then clears the flag, so later
	 * paints reuse the cache until setIsDocDirty(true). With the fixed scroll of 10, the page is a
	 * white rectangle at 0,0 of the panel data size, and the background image is centered on the
	 * panel. A black outline sits one pixel outside the page, and 9-pixel black bands shade its
	 * right and bottom edges.
	 */
	private void drawVoidDoc(Graphics2D g)
	{
		if (!isDocDirty)
			return;

		int horizontal_scroll = 10;
		int vertical_scroll = 10;
		g.clearRect(0, 0, offscreenImageDoc.getWidth(), offscreenImageDoc.getHeight());
		g.setColor(Color.WHITE);
		g.fillRect(10 - horizontal_scroll, 10 - vertical_scroll, m_userPanelData.getWidth(),
				m_userPanelData.getHeight());
		if (bufImage != null)
		{
			Graphics2D g2 = g;
			g2.drawImage(bufImage, (getWidth() - bufImage.getWidth()) / 2, (getHeight() - bufImage.getHeight()) / 2,
					this);
		}
		g.setColor(Color.BLACK);
		g.drawRect(9 - horizontal_scroll, 9 - vertical_scroll, m_userPanelData.getWidth(),
				m_userPanelData.getHeight());
		g.fillRect(m_userPanelData.getWidth() + 10 - horizontal_scroll, 9 - vertical_scroll, 9, 9);
		g.fillRect(m_userPanelData.getWidth() + 10 - horizontal_scroll, 18 - vertical_scroll, 9, m_userPanelData
				.getHeight() - 8);
		g.fillRect(m_userPanelData.getWidth() + 10 - horizontal_scroll, m_userPanelData.getHeight() + 10 -
				vertical_scroll, 9, 9);
		g.fillRect(9 - horizontal_scroll, m_userPanelData.getHeight() + 10 - vertical_scroll, m_userPanelData
				.getWidth() + 1, 9);
		g.fillRect(9 - horizontal_scroll, m_userPanelData.getHeight() + 10 - vertical_scroll, 9, 9);
		g.setColor(new Color(170, 170, 255));
		// Light blue guides mark the margins: vertical ones at leftMargin and at width minus
		// rightMargin, horizontal ones at topMargin and at height minus bottomMargin. Each guide
		// ends 2 pixels short of the far edge.
		g.drawLine(m_userPanelData.getLeftMargin() + 10 - horizontal_scroll, 10 - vertical_scroll, m_userPanelData
				.getLeftMargin() + 10 - horizontal_scroll, (m_userPanelData.getHeight() + 10 - vertical_scroll) - 2);
		g.drawLine((m_userPanelData.getWidth() - m_userPanelData.getRightMargin()) + 10 - horizontal_scroll,
				10 - vertical_scroll, (m_userPanelData.getWidth() - m_userPanelData.getRightMargin()) + 10 -
						horizontal_scroll, (m_userPanelData.getHeight() + 10 - vertical_scroll) - 2);
		g.drawLine(10 - horizontal_scroll, m_userPanelData.getTopMargin() + 10 - vertical_scroll, (m_userPanelData
				.getWidth() + 10 - horizontal_scroll) - 2, m_userPanelData.getTopMargin() + 10 - vertical_scroll);
		g.drawLine(10 - horizontal_scroll, (m_userPanelData.getHeight() - m_userPanelData.getBottomMargin()) + 10 -
				vertical_scroll, (m_userPanelData.getWidth() + 10 - horizontal_scroll) - 2, (m_userPanelData
				.getHeight() - m_userPanelData.getBottomMargin()) + 10 - vertical_scroll);
		isDocDirty = false;
	}

	/**
	 * Drops the offscreen references before the superclass finalizer runs.
	 */
	protected void finalize()
			throws Throwable
	{
		offscreenImageDoc = null;
		offscreenDoc = null;
		super.finalize();
	}

	/**
	 * Caches the item's image path. A path that does not exist or names a directory is printed and
	 * reset to null, so the next call reads the item again.
	 */
	private String getBackImage()
	{
		if (null == m_userDir)
		{
			m_userDir = m_imageItem.getImagePath();
			if (null != m_userDir)
			{
				File file = new File(m_userDir);
				if (!file.exists() || file.isDirectory())
				{
					System.out.println(m_userDir);
					m_userDir = null;
				}
			}
		}
		return m_userDir;
	}

	public String getImageName()
	{
		return m_imageName;
	}

	/**
	 * Renders onto an opaque RGB image the size of the panel. Only elements that implement
	 * IMenuElement paint themselves, followed by the lines, which are shifted by 10, 15 in
	 * WORKFLOW mode. Any exception is printed, and the image drawn so far is returned.
	 */
	private Image getPanelAllImage()
	{
		BufferedImage temp = new BufferedImage(getWidth(), getHeight(), 1);
		Graphics g2d = temp.getGraphics();
		g2d.fillRect(0, 0, getWidth(), getHeight());
		try
		{
			int size = allElement.size();
			for (int i = 0; i < size; i++)
			{
				JComponent component = (JComponent) allElement.get(i);
				if (component instanceof IMenuElement)
					((IMenuElement) component).paintMyComponent(g2d);
			}

			if (m_typeDesign == WORKFLOW)
				paintLine(g2d, true);
			else
				paintLine(g2d, false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return temp;
	}

	public MenuDataSimple getPanelData()
	{
		return m_userPanelData;
	}

	/**
	 * True only in COMM mode.
	 */
	public boolean isRun()
	{
		if (m_typeDesign == COMM)
			return true;
		else
			return false;
	}

	/**
	 * Loads the background from the path getBackImage returns and copies it into an ARGB
	 * originalBufImage. bufImage points to that same image until applyFilter replaces it.
	 */
	private void loadImage()
	{
		String backImage = getBackImage();
		if (null == backImage)
			return;

		image = getToolkit().getImage(backImage);
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		// Blocks until the image is loaded, so getWidth and getHeight below return real sizes; a
		// file that does not decode keeps -1 and leaves no image. An interrupted wait is ignored.
		try
		{
			mt.waitForAll();
		}
		catch (Exception ex)
		{
		}
		// A non-positive size means the load failed, so image is cleared and bufImage keeps its
		// previous value.
		if (image.getWidth(this) <= 0 || image.getHeight(this) <= 0)
		{
			image = null;
			return;
		}
		originalBufImage = new BufferedImage(image.getWidth(this), image.getHeight(this), 2);
		bufImage = originalBufImage;
		bufImageG = bufImage.createGraphics();
		bufImageG.drawImage(image, 0, 0, this);
	}

	/**
	 * Lines are painted last, over the children, with no export offset.
	 */
	public void paint(Graphics g)
	{
		paintComponentReport(g);
		paintLine(g, false);
	}

	/**
	 * paintChildren runs after redrawAll, so child components sit on top of the backdrop and
	 * halos. UpdateChildren runs only on the first paint after setIsDocDirty(true).
	 */
	public void paintComponentReport(Graphics g)
	{
		applyFilter();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
		redrawAll(g2, null, 0);
		if (isCheck)
		{
			UpdateChildren();
			isCheck = false;
		}
		paintChildren(g2);
	}

	/**
	 * Dispatches each line on its runtime type, testing TrunLineItem before LineItem, and skips
	 * any other object. With isFile set, every point is shifted 10 right and 15 down.
	 */
	protected void paintLine(Graphics g, boolean isFile)
	{
		Vector items = m_userPanelData.getLines();
		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			Object obj = items.get(i);
			if (obj instanceof TrunLineItem)
			{
				TrunLineItem item = (TrunLineItem) obj;
				paintTrunLine(item, g, isFile);
			}
			else if (obj instanceof LineItem)
			{
				LineItem item = (LineItem) obj;
				paintOneLine(item, g, isFile);
			}
		}
	}

	/**
	 * Draws a 2-pixel line offset by the panel's own position, gray by default and black when
	 * selected.
	 */
	private void paintOneLine(LineItem item, Graphics g, boolean isFile)
	{
		Graphics2D g2 = (Graphics2D) g;
		int weight = 1;
		Stroke stroke = new BasicStroke(weight * 2);
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(stroke);
		Color color = Color.GRAY;
		if (item.isSelect())
			color = Color.BLACK;
		// For a ConnLineGuiModel, the run state alone sets the color and selection is ignored: 3
		// gives red, 2 gives black and anything else gives gray.
		if (item instanceof ConnLineGuiModel)
		{
			ConnLineGuiModel temp = (ConnLineGuiModel) item;
			color = Color.GRAY;
			int runState = temp.getModel().getRunState();
			if (runState == 3)
				color = Color.RED;
			if (runState == 2)
				color = Color.BLACK;
		}
		g2.setColor(color);
		// This hint is not restored, so drawing that follows on g stays antialiased.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int x = item.getX();
		int y = item.getY();
		int x2 = item.getX2();
		int y2 = item.getY2();
		if (isFile)
		{
			x += 10;
			y += 15;
			x2 += 10;
			y2 += 15;
		}
		g2.drawLine(getX() + x, getY() + y, getX() + x2, getY() + y2);
		drawUtil.draw(g, getX() + x, getY() + y, getX() + x2, getY() + y2, color);

		g2.setStroke(oldStroke);
		String title = item.getText();
		// A blank title ends drawing, and a non-blank one guarantees that titleChars[0] exists.
		if (title.trim().length() == 0)
			return;

		int tempWidth = Math.abs(x - x2);
		int tempHeigh = Math.abs(y - y2);
		int tempX = Math.min(x, x2);
		int tempY = Math.min(y, y2);

		Color oldColor = g2.getColor();
		Font old = g2.getFont();
		g2.setColor(Color.black);
		g2.setFont(getFont());
		char titleChars[] = title.toCharArray();
		// Text width is estimated as the title length times the first character's width. For 'abc'
		// with a 7-pixel 'a' that gives 21, so a line from x=10 to x=110 puts the text at 10 +
		// (100 - 21) / 2 = 49. The baseline sits half a font size below the vertical middle.
		int w = g.getFontMetrics().stringWidth(String.valueOf(titleChars[0]));
		int width = title.length() * w;
		int offsetX = (tempWidth - width) / 2;

		g.drawChars(titleChars, 0, titleChars.length, tempX+offsetX, tempY+tempHeigh/2+getFont().getSize()/2 );
		g2.setFont(old);
		g2.setColor(oldColor);
	}

	/**
	 * Draws a polyline through five points as four 2-pixel segments. drawUtil.draw receives only
	 * the last segment, from point 4 to the end.
	 */
	private void paintTrunLine(TrunLineItem item, Graphics g, boolean isFile)
	{
		Graphics2D g2 = (Graphics2D) g;
		int weight = 1;

		Stroke stroke = new BasicStroke(weight * 2);
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(stroke);

		Color color = Color.GRAY;
		if (item.isSelect())
		color = Color.BLACK;

		g2.setColor(color);
		int m_start_x = item.getX();
		int m_start_y = item.getY();
		int m_x2 = item.getX2();
		int m_y2 = item.getY2();
		int m_x3 = item.getX3();
		int m_y3 = item.getY3();
		int m_x4 = item.getX4();
		int m_y4 = item.getY4();
		int m_end_x = item.getEX();
		int m_end_y = item.getEY();

		if (isFile)
		{
			m_start_x += 10;
			m_start_y += 15;
			m_x2 += 10;
			m_y2 += 15;
			m_x3 += 10;
			m_y3 += 15;
			m_x4 += 10;
			m_y4 += 15;
			m_end_x += 10;
			m_end_y += 15;
		}

		int mx = 0;
		int my = 0;
		g2.drawLine(getX() + m_start_x - mx, getY() + m_start_y - my, getX() + m_x2 - mx, getY() + m_y2 - my);
		g2.drawLine(getX() + m_x2 - mx, getY() + m_y2 - my, getX() + m_x3 - mx, getY() + m_y3 - my);
		g2.drawLine(getX() + m_x3 - mx, getY() + m_y3 - my, getX() + m_x4 - mx, getY() + m_y4 - my);
		g2.drawLine(getX() + m_x4 - mx, getY() + m_y4 - my, getX() + m_end_x - mx, getY() + m_end_y - my);
		int x = m_x4 - mx;
		int y = m_y4 - my;
		int x2 = m_end_x - mx;
		int y2 = m_end_y - my;
		drawUtil.draw(g, getX() + x, getY() + y, getX() + x2, getY() + y2, color);

		g2.setStroke(oldStroke);
		String title = item.getText();
		if (title.trim().length() == 0)
			return;

		//当有标题时，写标题并按对齐方式显示
		Color oldColor = g2.getColor();
		Font old = g2.getFont();
		g2.setColor(Color.black);
		g2.setFont(getFont());
		char titleChars[] = title.toCharArray();
		int w = g.getFontMetrics().stringWidth(String.valueOf(titleChars[0]));
		int width = title.length() * w;

		// The title is placed against the bounding box of the last segment and centered
		// horizontally by the same width estimate as in paintOneLine.
		int tempWidth = Math.abs(x - x2);
		int tempHeigh = Math.abs(y - y2);
		int minX = Math.min(x,x2);
		int minY = Math.min(y,y2);

		int tempX = (tempWidth - width) / 2;
		int tempY = tempHeigh/2;

		// Vertical placement: 1 puts the text at the top of that box, 3 puts it 20 pixels above
		// the bottom, and 0 or any other value puts it at the middle.
		int topAlign = item.getTopAilgn();

		if (topAlign == 1)
		{
			tempY = 0;
		}
		else if (topAlign == 0)
		{
			tempY = tempHeigh/2;
		}
		else if (topAlign == 3)
		{
			tempY = tempHeigh - 20;
		}

		g.drawChars(titleChars, 0, titleChars.length, minX + tempX, minY + tempY+getFont().getSize()/2);


		g2.setFont(old);
		g2.setColor(oldColor);

	}
	/**
	 * Clears g over the full screen size, then copies the cached backdrop when one exists. In
	 * DESIGN mode every element gets a border, and each selected element gets a halo.
	 */
	private void redrawAll(Graphics2D g, Rectangle clipRect, int margin)
	{
		Dimension offscreenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		BufferedImage offscreenImage = new BufferedImage(offscreenDimension.width, offscreenDimension.height, 7);

		g.clearRect(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());

		if (clipRect == null && null != m_userPanelData)
			clipRect = new Rectangle(0, 0, m_userPanelData.getWidth(), m_userPanelData.getHeight());

		if (offscreenDoc != null)
		{
			drawVoidDoc(offscreenDoc);
			g.drawImage(offscreenImageDoc, 0, 0, offscreenImageDoc.getWidth(), offscreenImageDoc.getHeight(), this);
		}

		if (m_typeDesign == DESIGN)
		{
			for (int i = 0; i < allElement.size(); i++)
			{
				IEditElement element = (IEditElement) allElement.get(i);
				drawUtil.drawBorder(element, m_userPanelData, g);
			}
		}

		Vector selectedElements = getSelectElement();
		if (selectedElements.size() > 0)
		{
			// only the first selected element is drawn as the master
			boolean master = true;
			for (java.util.Enumeration enumeration = selectedElements.elements(); enumeration.hasMoreElements();)
			{
				IEditElement guiObject = (IEditElement) enumeration.nextElement();
				drawUtil.drawCorona(guiObject, m_userPanelData, g, master);
				master = false;
			}

		}
		selectedElements = null;
		offscreenDimension = null;
		offscreenImage = null;
	}

	/**
	 * Any failure while writing the JPEG is rethrown unchecked, so callers see it as a
	 * RuntimeException.
	 */
	public void saveFile(File file)
	{
		try
		{
			ImageUtil.writeJpegFile(getPanelAllImage(), file);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public void setImageName(String value)
	{
		m_imageName = value;
	}

	/**
	 * Setting true makes the next paint redraw the backdrop and run UpdateChildren, and setting
	 * false suppresses both.
	 */
	public void setIsDocDirty(boolean isDocDirty)
	{
		this.isDocDirty = isDocDirty;
		isCheck = isDocDirty;
	}

	/**
	 * The new data is stored first, then the elements are loaded and the component tree is walked.
	 */
	public void setPanelData(MenuDataSimple guiPanelData)
	{
		setUserPanelData(guiPanelData);

		loadPanelElement();
		setPanelLister(this);

	}

	/**
	 * Recurses through JPanel, JViewport and JScrollPane containers to every descendant. Reaching
	 * any other component ends that branch with no action.
	 */
	public void setPanelLister(Component compoent)
	{
		if (compoent instanceof JPanel || compoent instanceof JViewport || compoent instanceof JScrollPane)
		{
			Container panel = (Container) compoent;
			int countCom = panel.getComponentCount();
			for (int i = 0; i < countCom; i++)
			{
				Component object = panel.getComponent(i);
				setPanelLister(object);
			}

			return;
		}
	}

	public void setWorkFlowProperty()
	{
	}

	/**
	 * Backdrop cache that drawVoidDoc draws into; it is null when the no-argument constructor was
	 * used.
	 */
	private Graphics2D offscreenDoc;
	private BufferedImage offscreenImageDoc;
	private boolean isDocDirty;
	/**
	 * Scroll amount applied by the last UpdateChildren call, 0 before the first call.
	 */
	private int old_horizontal_scroll;
	private int old_vertical_scroll;
	/**
	 * Unscaled copy of the background, while bufImage holds the copy scaled for the current panel
	 * size.
	 */
	private BufferedImage originalBufImage;
	protected BufferedImage bufImage;
	private Image image;
	private Graphics2D bufImageG;
	private ImageSetItem m_imageItem;
	/**
	 * Cached, checked background path that stays null until a valid file is found.
	 */
	private String m_userDir;
	/**
	 * Mode set by the constructor and compared against COMM, DESIGN and WORKFLOW.
	 */
	private int m_typeDesign;
	private String m_imageName;
	/**
	 * Set together with isDocDirty and cleared after UpdateChildren runs.
	 */
	private boolean isCheck;
	/**
	 * Scale from the original to the displayed background, recomputed only when the image item
	 * reports a change.
	 */
	private double scaleX;
	private double scaleY;
	public static final int	COMM = 0;
	public static final int	MENUDESIGN = 1;
	public static final int	DESIGN = 2;
	public static final int	WORKFLOW = 3;

}
