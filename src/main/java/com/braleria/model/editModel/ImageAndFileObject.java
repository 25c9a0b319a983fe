/*
 * Holds one image or file attached to an edit field: its key, a local File, an optional ImageIcon
 * and a state number. setKeyValue loads the file through ImageAndFileDB by key, setFileUrl points
 * the object at a local path, and save writes a set file back through ImageAndFileDB and then sets
 * state 3. setState and clearFile have no effect while the state is 0.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.ImageAndFileDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;

import java.io.File;

import javax.swing.ImageIcon;

public class ImageAndFileObject
{

    private int m_idkey;
    private String fileUrl;
    private ImageIcon m_imageIcon;
    private String m_editFieldName;
    private File m_file;
    private int m_state;
    private boolean m_isImage;
    private boolean m_isSaveFile;
    protected String m_name;

    /**
     * Moves to state 2 through setState, so nothing changes while the state is 0.
     */
    public void clearFile()
    {
        setState(2);
    }

    protected void finalize()
        throws Throwable
    {
        m_imageIcon = null;
        m_file = null;
        super.finalize();
    }

    public String getEditFieldName()
    {
        return m_editFieldName;
    }

    public File getFile()
    {
        return m_file;
    }

    public ImageIcon getImageIcon()
    {
        return m_imageIcon;
    }

    public int getKeyID()
    {
        return m_idkey;
    }

    public String getName()
    {
        return m_name;
    }

    public int getState()
    {
        return m_state;
    }

    public String getfileUrl()
    {
        return fileUrl;
    }

    public boolean isSaveFile()
    {
        return m_isSaveFile;
    }

    public void save()
        throws SQLStatementException
    {
        // With no file only the state changes; the database is not called.
        if(m_file != null)
        {
            ImageAndFileDB.saveImage(this);
        }
        m_state = 3;
    }

    /**
     * A null path is ignored. The state becomes 1 when a key and a file are already present, and 0
     * otherwise. An icon is built only for image objects that save their files.
     */
    public void setFileUrl(String fileUrl1)
    {
        if(fileUrl1 == null)
            return;
        if(m_idkey != 0 && m_file != null)
            m_state = 1;
        else
            m_state = 0;
        fileUrl = fileUrl1;
        m_file = new File(fileUrl1);
        if(m_isImage && m_isSaveFile)
            m_imageIcon = new ImageIcon(fileUrl1);
    }

    public void setKeyID(int v)
    {
        m_idkey = v;
    }

    /**
     * A positive key loads the file; for an image with a file found, the path and icon are filled
     * and the state becomes 3. A non-image or a missing file sets state 0 and drops the icon. A
     * key of 0 or less clears the file and icon and sets the name to a single space.
     */
    public void setKeyValue(int fileKey)
    {
        m_idkey = fileKey;
        if(fileKey > 0)
        {
            m_file = ImageAndFileDB.getFile(m_idkey);
            if(m_file != null && m_isImage)
            {
                fileUrl = m_file.getAbsolutePath();
                m_state = 3;
                try
                {
                    // An icon load failure is only logged; the state is already 3.
                    m_imageIcon = new ImageIcon(m_file.toURL());
                }
                catch(Exception e)
                {
                    Log.error("setKeyValue", e);
                }
            } else
            {
                m_state = 0;
                m_imageIcon = null;
            }
        } else
        {
            m_imageIcon = null;
            m_file = null;
            m_name = " ";
        }
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void setSaveFile(boolean isSaveFile)
    {
        m_isSaveFile = isSaveFile;
    }

    /**
     * While the state is 0 every new state is ignored, so a 0 state can only change through
     * setFileUrl or setKeyValue.
     */
    public void setState(int state)
    {
        if(m_state != 0)
            m_state = state;
    }

    /**
     * Starts in state 3 with file saving on; the image flag and field name come from the
     * arguments.
     */
    public ImageAndFileObject(String editFieldName, boolean isImage)
    {
        m_idkey = 0;
        fileUrl = "";
        m_imageIcon = null;
        m_editFieldName = "";
        m_file = null;
        m_state = 3;
        m_isImage = true;
        m_isSaveFile = true;
        m_name = "";
        m_editFieldName = editFieldName;
        m_isImage = isImage;
    }
}
