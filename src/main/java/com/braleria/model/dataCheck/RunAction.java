/*
 * Runs a batch of edit actions as a SwingWorker task: one of the two setProcessAction overloads
 * and setEdit configure it, construct borrows a connection and runs the actions through
 * ProcessAndCallOut, and finished reports any error in a dialog. Edit mode needs the form-model
 * setter, and list mode needs the data-source setter, because the connection name is read from
 * that object.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.SwingWorker;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>
 * 类说明: 后台批量执行编辑动作
 * </p>
 */
public class RunAction extends SwingWorker
{
	private Properties m_ctx;
	private ListDataSource m_dataSource;
	private Vector m_editActions;

	private String m_errorString;
	private EditField m_field;
	private IEditPanel m_formEdit;
	private FormModel m_formModel;
	private boolean m_isEdit;
	private int m_row;
	private String m_strKeyValues;
	/**
	 * True only after a construct run that recorded no error; the value construct returns is
	 * always true.
	 */
	private boolean m_taskSucceed = false;

	public RunAction()
	{
		m_errorString = null;
		m_isEdit = false;
		m_editActions = null;
		m_formModel = null;
		m_ctx = null;
		m_field = null;
		m_strKeyValues = null;
		m_formEdit = null;
		m_row = -1;
	}

	// 执行
	public Object construct()
	{
		Connection conn = null;
		// Reset at the start so that a reused instance does not report the previous run's outcome.
		m_taskSucceed = false;
		m_errorString = null;

		try
		{
			// 列表模式下只设置了数据源，连接名取自数据源
			conn = DBConnect.getConn(m_isEdit ? m_formModel.getConnName() : m_dataSource.getConnName());

			if ( m_isEdit )
			{
				ProcessAndCallOut.processAction(m_editActions, m_formModel, m_ctx, m_field,
												m_formEdit, conn);
			}
			else
			{
				ProcessAndCallOut.processAction(m_editActions, m_ctx, m_dataSource, m_row,
												m_strKeyValues, m_formEdit, conn);
			}
		}
		catch (Exception ex)
		{
			// Any failure, whether from opening the connection or from an action, is turned into a
			// message for finished to show.
			Log.error("startReport", ex);
			m_errorString = Misc.message(ex);
		}
		finally
		{
			// Runs on every path, including when getConn failed and conn is still null.
			DBConnect.getConnObject().freeConnection(conn);
		}

		if ( m_errorString == null )
			m_taskSucceed = true;

		return new Boolean(true);
	}

	/**
	 * Drops references to the models and panel so that the worker does not keep them reachable.
	 */
	protected void finalize() throws Throwable
	{
		m_editActions = null;
		m_formModel = null;
		m_ctx = null;
		m_field = null;
		m_dataSource = null;
		m_formEdit = null;

		super.finalize();
	}

	// 结束
	public void finished()
	{
		// Nothing is shown on success; on failure the message goes both to standard error and to a
		// modal error dialog with a localized title.
		if ( m_errorString != null )
		{
			System.err.println( m_errorString );
			JOptionPane.showConfirmDialog( null, m_errorString,
				BundleData.getString( "报表运行错误!" )
				, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE );
		}
	}

	public void setEdit( boolean value )
	{
		m_isEdit = value;
	}

	public void setProcessAction( Vector editActions,
								  Properties ctx,
								  ListDataSource dataSource,
								  int row, String strKeyValues,
								  IEditPanel formEdit )
	{
		m_editActions = editActions;
		m_ctx = ctx;
		m_dataSource = dataSource;
		m_row = row;
		m_strKeyValues = strKeyValues;
		m_formEdit = formEdit;
	}

	/**
	 * Edit-mode setter; it leaves m_dataSource and m_row as they were, so call setEdit(true) with
	 * it.
	 */
	public void setProcessAction( Vector editActions,
								  FormModel formModel,
								  Properties ctx,
								  EditField field,
								  String strKeyValues,
								  IEditPanel formEdit )
	{
		m_editActions = editActions;
		m_formModel = formModel;
		m_ctx = ctx;
		m_field = field;
		m_strKeyValues = strKeyValues;
		m_formEdit = formEdit;
	}
}
