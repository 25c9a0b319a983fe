/*
 * Stand-in for the Oracle driver's oracle.sql.BLOB (it shadows ojdbc8's class), as the database
 * stand-in (com.braleria.stub.db.OracleStandInDriver) hands it out from ResultSet.getBlob. It
 * holds the LOB of the current row of a result set; putBytes writes through to that row, which
 * the caller selected FOR UPDATE on an updatable result set (PO_LOB.saveFile).
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

public class BLOB implements Blob {
	private final ResultSet m_rs;
	private final Object m_column;
	private byte[] m_data;

	public BLOB(ResultSet rs, Object column, Blob value) throws SQLException {
		m_rs = rs;
		m_column = column;
		m_data = value.getBytes(1, (int) value.length());
	}

	public int putBytes(long pos, byte[] bytes, int length) throws SQLException {
		int end = (int) pos - 1 + length;
		if (end > m_data.length) {
			m_data = Arrays.copyOf(m_data, end);
		}
		System.arraycopy(bytes, 0, m_data, (int) pos - 1, length);
		if (m_column instanceof Integer) {
			m_rs.updateBytes((Integer) m_column, m_data);
		} else {
			m_rs.updateBytes((String) m_column, m_data);
		}
		m_rs.updateRow();
		return length;
	}

	public long length() {
		return m_data.length;
	}

	public byte[] getBytes(long pos, int length) {
		int from = (int) pos - 1;
		return Arrays.copyOfRange(m_data, from, Math.min(m_data.length, from + length));
	}

	public InputStream getBinaryStream() {
		return new ByteArrayInputStream(m_data);
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void free() {
		m_data = null;
	}
}
