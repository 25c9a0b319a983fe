/*
 * Holds what describes a format file: the bill flag, system, object and business ids, names, and
 * lists of buttons and fields.
 */
package com.braleria.netModel.define;

import java.util.Vector;

/*
 * 格式文件解释
 */
public class FormatFileExplain
{
	private boolean m_isBill = false;
	private int m_idSystem = 0;
	private int m_idObject = 0;
	private int m_businessID = 0;
	private String m_name = "";
	private String m_title = "";
	private String m_business = "";
	private Vector  m_buts = null;
	private Vector  m_fields = null;
	public FormatFileExplain()
  {}
	/**
	 * Only allocates new empty button and field vectors; until this runs, getButs and getFields
	 * return null, and the other getters keep their initial values.
	 */
	public void Explain(String fileName)
	{
		m_buts = new Vector(2);
		m_fields = new Vector(2);
	}
	public String getBusiness()
	{ return m_business;
	}
	public int getBusinessID()
	{ return m_businessID;
	}
  public Vector getButs()
  { return m_buts;
  }
  public Vector getFields()
  { return m_fields;
  }
	public String getName()
	{ return m_name;
	}
  public int getObjectID()
  { return m_idObject;
  }
  public int getSystemID()
  { return m_idSystem;
  }
	public String getTitle()
	{ return m_title;
	}
  public boolean isBill()
  { return m_isBill;
  }

}
