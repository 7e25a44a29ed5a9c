/*
 * Stand-in for IBM's DB2 JCC driver, which talks only to a DB2 server: this data source hands on to
 * MariaDB through MariaDbDataSource, with only the members that the servlets call.
 */
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.mariadb.jdbc.MariaDbDataSource;

public abstract class DB2BaseDataSource extends MariaDbDataSource {

	private int driverType;

	// kept only: no trace file is written
	private String traceFile;

	// 0 not set, 1 use currently committed, 2 wait for outcome
	private int concurrentAccessResolution;

	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}

	public void setTraceFile(String traceFile) {
		this.traceFile = traceFile;
	}

	public void setConcurrentAccessResolution(int concurrentAccessResolution) {
		this.concurrentAccessResolution = concurrentAccessResolution;
	}

	public int getConcurrentAccessResolution() {
		return concurrentAccessResolution;
	}

	@Override
	public Connection getConnection(String user, String password) throws SQLException {
		Connection conn = super.getConnection(user, password);
		if (concurrentAccessResolution == 1) {
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		} else if (concurrentAccessResolution == 2) {
			conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		}
		return (Connection) withDb2Errors(conn, Connection.class);
	}

	// MariaDB's deadlock (1213) and lock wait timeout (1205) reach the caller as DB2's -911,
	// from the connection and from each statement that it creates
	private static Object withDb2Errors(Object target, Class<?> type) {
		return Proxy.newProxyInstance(DB2BaseDataSource.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					try {
						Object result = method.invoke(target, args);
						return result instanceof Statement ? withDb2Errors(result, method.getReturnType()) : result;
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof SQLException sqle
								&& (sqle.getErrorCode() == 1213 || sqle.getErrorCode() == 1205)) {
							throw new SQLException(sqle.getMessage(), sqle.getSQLState(), -911, sqle);
						}
						throw cause;
					}
				});
	}
}
