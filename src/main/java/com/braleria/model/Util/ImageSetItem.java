/*
 * Holds the settings of one image item (a name, an image file name, a change flag, two background
 * colours, image and GUI sizes and an x/y position) and moves them to and from XML. readXML copies
 * only the attributes present on a DOM node and leaves every other field as it was. writeXML
 * prints one self-closing imageItem element carrying every attribute, using the same attribute
 * names readXML looks for. getImagePath and isChange derive values from the stored strings rather
 * than storing them.
 */
package com.braleria.model.Util;

import com.braleria.model.formItems.TreeItem;
import com.braleria.model.panel.MenuDataUtil;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 图片集中的单项
 */
public class ImageSetItem {
    private String m_backColor;
    private String m_backColor2;
    private String m_change;
    private int m_guiHeight;
    private int m_guiWidth;
    private int m_imageHeight;
    private String m_imageName;
    private int m_imageWidth;
    private String m_name;
    private int m_x;
    private int m_y;


    /**
     * Defaults give a usable item before any XML is read: image "mainbg.jpg", change flag "Y" (so
     * isChange() is true), empty name and colours, and zero sizes and position.
     */
    public ImageSetItem() {
        this.m_name = "";
        this.m_imageName = "mainbg.jpg";
        this.m_change = "Y";
        this.m_backColor = "";
        this.m_backColor2 = "";
        this.m_imageWidth = 0;
        this.m_imageHeight = 0;
        this.m_guiWidth = 0;
        this.m_guiHeight = 0;
        this.m_x = 0;
        this.m_y = 0;
    }

    public String getBackColor() {
        return this.m_backColor;
    }

    public String getBackColor2() {
        return this.m_backColor2;
    }

    public String getChange() {
        return this.m_change;
    }

    public String getImageName() {
        return this.m_imageName;
    }

    /**
     * Returns null when the image name is empty or only spaces. Otherwise it appends the name
     * directly to the directory string with no separator added, so a directory of "img/" and the
     * name "mainbg.jpg" give "img/mainbg.jpg".
     */
    public String getImagePath() {
        if (this.m_imageName.trim().length() > 0) {
            String temp2 = MenuDataUtil.getGuiImagePath();
            String path = new StringBuffer(temp2).append(this.m_imageName).toString();

            return path;
        }
        return null;
    }

    public String getName() {
        return this.m_name;
    }

    /**
     * Compares without regard to case, so "Y" and "y" give true, while "N", "" or any other text
     * gives false.
     */
    public boolean isChange() {
        if (this.m_change.equalsIgnoreCase("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Every attribute is optional: a missing attribute keeps the current field value, whether that
     * is a constructor default or an earlier setter or read.
     */
    public void readXML(Node node) {
        NamedNodeMap nodeAttributes = node.getAttributes();
        if (nodeAttributes.getNamedItem("name") != null) {
            String value = nodeAttributes.getNamedItem("name").getNodeValue();
            setName(value);
        }

        if (nodeAttributes.getNamedItem("imageName") != null) {
            String value = nodeAttributes.getNamedItem("imageName").getNodeValue();
            setImageName(value);
        }

        if (nodeAttributes.getNamedItem("isChange") != null) {
            String value = nodeAttributes.getNamedItem("isChange").getNodeValue();
            setChange(value);
        }

        if (nodeAttributes.getNamedItem("backColor") != null) {
            String value = nodeAttributes.getNamedItem("backColor").getNodeValue();
            setBackColor(value);
        }

        if (nodeAttributes.getNamedItem("backColor2") != null) {
            String value = nodeAttributes.getNamedItem("backColor2").getNodeValue();
            setBackColor2(value);
        }

        // The width is read from the attribute named "imageWith", the same name writeXML emits. A
        // value that does not parse as an int, such as "12px", is ignored and the previous width
        // stays.
        if (nodeAttributes.getNamedItem("imageWith") != null) {
            String obj = nodeAttributes.getNamedItem("imageWith").getNodeValue();
            try {
                this.m_imageWidth = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        if (nodeAttributes.getNamedItem("imageHeight") != null) {
            String obj = nodeAttributes.getNamedItem("imageHeight").getNodeValue();
            try {
                this.m_imageHeight = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        if (nodeAttributes.getNamedItem("guiWidth") != null) {
            String obj = nodeAttributes.getNamedItem("guiWidth").getNodeValue();
            try {
                this.m_guiWidth = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        if (nodeAttributes.getNamedItem("guiHeight") != null) {
            String obj = nodeAttributes.getNamedItem("guiHeight").getNodeValue();
            try {
                this.m_guiHeight = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        if (nodeAttributes.getNamedItem("guiHeight") != null) {
            String obj = nodeAttributes.getNamedItem("guiHeight").getNodeValue();
            try {
                this.m_guiHeight = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        // As with the other numbers, x="abc" leaves m_x unchanged instead of failing the whole
        // read.
        if (nodeAttributes.getNamedItem("x") != null) {
            String obj = nodeAttributes.getNamedItem("x").getNodeValue();
            try {
                this.m_x = Integer.parseInt(obj.toString());
            } catch (Exception nfe) {
            }
        }

        if (nodeAttributes.getNamedItem("y") != null) {
            String obj = nodeAttributes.getNamedItem("y").getNodeValue();
            try {
                this.m_y = Integer.parseInt(obj.toString());

            } catch (Exception nfe) {
            }
        }


    }

    public void setBackColor(String value) {
        this.m_backColor = value;
    }

    public void setBackColor2(String value) {
        this.m_backColor2 = value;
    }

    public void setChange(String value) {
        this.m_change = value;
    }

    public void setGuiHeight(int value) {
        this.m_guiHeight = value;
    }

    public void setGuiWidth(int value) {
        this.m_guiWidth = value;
    }

    public void setImageHeight(int value) {
        this.m_imageHeight = value;
    }

    public void setImageName(String value) {
        this.m_imageName = value;
    }

    public void setImageWidth(int value) {
        this.m_imageWidth = value;
    }

    public void setName(String value) {
        this.m_name = value;
    }

    public void setX(int value) {
        this.m_x = value;
    }

    public void setY(int value) {
        this.m_y = value;
    }


    /**
     * Writes a tab indent, then the attributes in a fixed order, then " />" and a line separator.
     * String fields go through TreeItem.escapeXml so quotes or ampersands cannot break the
     * attribute, and int fields are written as plain decimal.
     */
    public void writeXML(PrintWriter pw) {
        pw.print("\t<imageItem");
        pw.print(new StringBuffer(" name=\"").append(TreeItem.escapeXml(getName())).append("\""));
        pw.print(new StringBuffer(" imageName=\"").append(TreeItem.escapeXml(getImageName())).append("\""));
        pw.print(new StringBuffer(" isChange=\"").append(TreeItem.escapeXml(getChange())).append("\""));
        pw.print(new StringBuffer(" backColor=\"").append(TreeItem.escapeXml(getBackColor())).append("\""));
        pw.print(new StringBuffer(" backColor2=\"").append(TreeItem.escapeXml(getBackColor2())).append("\""));
        pw.print(new StringBuffer(" imageWith=\"").append(this.m_imageWidth).append("\""));
        pw.print(new StringBuffer(" imageHeight=\"").append(this.m_imageHeight).append("\""));
        pw.print(new StringBuffer(" guiWidth=\"").append(this.m_guiWidth).append("\""));
        pw.print(new StringBuffer(" guiHeight=\"").append(this.m_guiHeight).append("\""));
        pw.print(new StringBuffer(" x=\"").append(this.m_x).append("\""));
        pw.print(new StringBuffer(" y=\"").append(this.m_y).append("\""));
        pw.print(" />");
        pw.println();
    }


}
