/*
 * Stand-in for IBM's DB2 JCC driver, which talks only to a DB2 server: the data source that the
 * servlets create, handing on to MariaDB through DB2BaseDataSource.
 */
package com.ibm.db2.jcc;

public class DB2SimpleDataSource extends DB2BaseDataSource {
}
