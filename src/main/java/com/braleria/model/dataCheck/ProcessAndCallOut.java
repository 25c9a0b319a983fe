/*
 * Runs the edit actions attached to a form field or a list row. Each action may carry a condition,
 * and when that condition holds, its text runs as a stored procedure, a callout or a plain SQL
 * command. The processAction overloads walk the action list, test conditions through DataCheck and
 * dispatch by type to the CommSQL and ProcdureProcess helpers, which skip blank input and hand the
 * rest to ProcedureDB. The form overload gathers the fields that procedures return, while the list
 * overload stops at the first procedure or command that reports false. All callouts go through one
 * shared CalloutRun.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.extend.ProcedureDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.callout.CalloutRun;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * 类说明:editField的命令，通知，存储过程获得处理接口
 * </p>
 */
public class ProcessAndCallOut
{
	/**
	 * Shared by every call of both processAction overloads; created at class load and re-created
	 * by getCallout only if it is ever null.
	 */
	private static CalloutRun callout = new CalloutRun();

	public static boolean CommSQL( String express, FormModel formModel,
								   Properties ctx,
								   Connection conn
								 ) throws SQLException
	{
		boolean value = true;

		// A null expression, a whitespace-only one or the literal text "null" in any case means
		// there is nothing to run, and it counts as success (true).
		if ( null == express || express.trim().length() == 0 || express.equalsIgnoreCase( "null" ) )
			return value;

		try
		{
			value = ProcedureDB.CommSQL( express, formModel, ctx, conn );
		}

		catch ( SQLException ex )
		{
			throw ex;
		}

		return value;
	}

	/**
	 * List-row variant: the row index and key values let ProcedureDB bind the command to one
	 * record of the data source.
	 */
	static boolean CommSQL( String express, ListDataSource dataSource,
							int row, String strKeyValues,
							Properties ctx, Connection conn
						  ) throws SQLException
	{
		boolean value = true;

		if ( null == express || express.trim().length() == 0 || express.equalsIgnoreCase( "null" ) )
			return value;

		try
		{
			value = ProcedureDB.CommSQL( express, dataSource, row, strKeyValues, ctx, conn );
		}

		catch ( SQLException ex )
		{
			throw ex;
		}

		return value;

	}

	public static Vector ProcdureProcess( String express, FormModel formModel,
										  Properties ctx,
										  Connection conn ) throws SQLException
	{
		Vector fields = null;

		// Blank input yields null rather than an empty Vector; the form processAction treats null
		// as zero returned fields.
		if ( null == express || express.trim().length() == 0 || express.equalsIgnoreCase( "null" ) )
			return fields;

		try
		{
			fields = ProcedureDB.ProcedureCheck( express, formModel, ctx, conn );
		}

		catch ( SQLException ex )
		{
			throw ex;
		}

		return fields;
	}

	public static boolean ProcdureProcess( String express, ListDataSource dataSource,
										   String keyValues, int row,
										   Connection conn ) throws SQLStatementException
	{
		boolean value = true;

		// Same blank rule as CommSQL: nothing to run counts as success, so the caller's loop goes
		// on.
		if ( null == express || express.trim().length() == 0 || express.equalsIgnoreCase( "null" ) )
			return value;

		try
		{
			value = ProcedureDB.ProcedureCheck( express, dataSource, keyValues,
												row, conn );
		}

		catch ( SQLStatementException ex )
		{
			throw ex;
		}

		return value;
	}

	private static CalloutRun getCallout()
	{
		if ( null == callout )
		{
			callout = new com.braleria.model.callout.CalloutRun();
		}

		return callout;
	}

	public static void processAction( Vector editActions,
									  Properties ctx,
									  ListDataSource dataSource,
									  int row, String strKeyValues,
									  IEditPanel formEdit,
									  Connection conn
									) throws SQLStatementException
	{
		int size = editActions.size();

		for ( int i = 0; i < size; i++ )
		{
			EditActionItem editActionItem = ( EditActionItem ) editActions.get( i );
			String Process = editActionItem.getProcess();
			String condition = editActionItem.getCondition();

			boolean isCheckCondtion = true;

			// An empty or "null" condition leaves isCheckCondtion true, so the action runs
			// unconditionally.
			if ( null == condition || condition.equalsIgnoreCase( "null" ) || condition.trim().length() <=
				 0 )
			{
				;
			}
			else
			{
				// The condition is first resolved against the values of the given row, and the
				// resulting rule is then evaluated on the data source's connection.
				String checkRule = DataCheck.getCheckRule( condition, ctx, dataSource, row );
				isCheckCondtion = DataCheck.commCheck( checkRule, dataSource.getConnName() );
			}

			if ( isCheckCondtion )
			{
				if ( Process.trim().length() > 0 )
				{
					try
					{
						if ( editActionItem.getTypeProcess() == EditActionItem.PROCEDURE )
						{
							// A false result ends the whole method, so the actions after this one
							// are skipped for this row.
							if ( !ProcdureProcess( Process, dataSource, strKeyValues, row, conn ) )
								return;
						}
						else if ( editActionItem.getTypeProcess() == EditActionItem.CALLOUT )
						{
							// No form model or field in list mode; the row index is boxed as the
							// callout's row argument.
							getCallout().processCallout( ctx,null, null, Process, dataSource,
														 new Integer( row ), formEdit );
						}
						else if ( editActionItem.getTypeProcess() == EditActionItem.COMMSQL )
						{
							if ( !CommSQL( Process, dataSource, row, strKeyValues, ctx, conn ) )
								return;
						}
					}

					catch ( Exception ex )
					{
						// Every failure, including one from a callout, leaves as
						// SQLStatementException with code 0 and only the message kept.
						throw new SQLStatementException( ex.getLocalizedMessage(), 0 );
					}
				}
			}
		}
	}

	public static Vector processAction( Vector editActions,
										FormModel formModel,
										Properties ctx, EditField field,
										IEditPanel formEdit,
										Connection conn
									  ) throws SQLException
	{
		int size = editActions.size();

		// Collects the fields returned by all procedure actions in order; for example, two
		// procedure actions returning 2 and 1 entries give a Vector of 3.
		Vector fields = new Vector( 2 );
		Vector temp = null;
		int count = 0;

		for ( int i = 0; i < size; i++ )
		{
			EditActionItem editActionItem = ( EditActionItem ) editActions.get( i );
			String Process = editActionItem.getProcess();
			String condition = editActionItem.getCondition();

			boolean isCheckCondtion = true;

			if ( null == condition || condition.equalsIgnoreCase( "null" ) || condition.trim().length() <=
				 0 )
			{
				;
			}
			else
			{
				String checkRule = DataCheck.getCheckRule( condition, formModel, ctx );
				isCheckCondtion = DataCheck.commCheck( checkRule, formModel.getConnName() );
			}

			if ( isCheckCondtion )
			{
				if ( Process.trim().length() > 0 )
				{
					try
					{
						if ( editActionItem.getTypeProcess() == EditActionItem.PROCEDURE )
						{
							temp = ProcdureProcess( Process, formModel, ctx, conn );
							count = ( null == temp ) ? 0 : temp.size();

							for ( int j = 0; j < count; j++ )
							{
								fields.add( temp.get( j ) ) ;
							}
						}
						else if ( editActionItem.getTypeProcess() == EditActionItem.CALLOUT )
						{
							// Form mode passes no data source and row 0, since the callout works
							// on the form model and field.
							getCallout().processCallout( ctx,formModel, field, Process, null,
														 new Integer( 0 ), formEdit );
						}
						else if ( editActionItem.getTypeProcess() == EditActionItem.COMMSQL )
						{
							// The boolean result is ignored here, so unlike the list overload a
							// false command does not stop the later actions.
							CommSQL( Process, formModel, ctx, conn );
						}
					}

					catch ( SQLException ex )
					{
						throw ex;
					}
				}
			}
		}
		return fields;
	}
}
