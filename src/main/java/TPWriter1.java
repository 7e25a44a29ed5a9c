/*
 * Runs a roughly fifteen-second update workload on the airline database and reports passes and
 * -911 failures. doGet connects the same way TPReader1 does, using session login details and the
 * request's cc code, with autocommit off and one shared Statement. Each pass picks a random row's
 * source, destination and date, adjusts the seat count of the matching flight, rereads the table
 * and commits. The pass count divided by 15 is stored in the session under the request's id before
 * a final commit and close.
 */
import com.ibm.db2.jcc.DB2BaseDataSource;
import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Random;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

public class TPWriter1 extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 1L;

	private static final String DATE_FORMAT_NOW = "ss";

	public TPWriter1() {
		super();
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		PrintWriter out = response.getWriter();
		Statement st = null;
		String sql = null;
		String src = null;
		String dest = null;
		java.sql.Date dt = null;
		HttpSession session = request.getSession();
		int Deadlock = 0;
		int counter = 0;
		int end = 0;
		int elps = 0;
		int strt = 0;
		Random rg = new Random();
		Connection conn2 = null;
		Calendar cal = Calendar.getInstance();
		String w = request.getParameter("w");
		String uid = request.getParameter("id");
		// only the seconds field of the clock is used to time the run
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		// strt is the seconds field only, 0 to 59.
		strt = Integer.parseInt(sdf.format(cal.getTimeInMillis()));
		response.setContentType("text/html");
		try {

			String username = (String) session.getAttribute("auser");
		
			String password = (String) session.getAttribute("apass");
		
			String machine = (String) session.getAttribute("machine");

			int prt = Integer.parseInt((String) session.getAttribute("port"));

			String cc = request.getParameter("cc");
			// A cc that is not an integer lands in the catch below and only ERROR in connection is
			// printed.
			int set = Integer.parseInt(cc);

			DataSource ds = new DB2SimpleDataSource();

			((DB2BaseDataSource) ds).setServerName(machine);
			((DB2BaseDataSource) ds).setPortNumber(prt);
			((DB2BaseDataSource) ds).setDatabaseName("airline");
			((DB2BaseDataSource) ds).setDriverType(4);
			((DB2BaseDataSource) ds)
					.setTraceFile("C:\\Documents and Settings\\jcctrace.txt");
			((DB2BaseDataSource) ds).setConcurrentAccessResolution(set);

			conn2 = ds.getConnection(username, password);
			System.out.println(((DB2BaseDataSource) ds)
					.getConcurrentAccessResolution());
			// Autocommit is off, so each pass's update stays uncommitted until the commit inside
			// the loop.
			conn2.setAutoCommit(false);
			session.setAttribute("conn2", conn2);
			st = conn2.createStatement();

		}

		catch (Exception e) {
			out.print("ERROR in connection");
			return;
		}

		// run updates for about 15 seconds
		while (elps <= 15) {
			try {
				// With p starting at 1, a randomInt of 0 or one beyond the row count selects
				// nothing, leaving src, dest and dt from the previous pass, or null on the first.
				int randomInt = rg.nextInt(30);
				int p = 1;
				sql = "select * from reservation_table";
				ResultSet rs1 = st.executeQuery(sql);
				while (rs1.next()) {
					if (p == randomInt) {

						src = rs1.getString(9);
						dest = rs1.getString(10);
						dt = rs1.getDate(11);
					

						break;
					}

					p = p + 1;
				}

			}

			catch (SQLException e) {
				// -911: transaction rolled back due to deadlock or timeout
				if (e.getErrorCode() == -911)
					Deadlock = Deadlock + 1;

			}
			try {
				// Seats drop by one while at least one remains, otherwise 20 are added: 3 becomes
				// 2, 0 becomes 20. The subquery takes one matching flight_id, and every row with
				// that flight_id is updated.
				sql = "update reservation_table set seats_available=CASE WHEN seats_available >= 1 THEN seats_available - 1 ELSE seats_available + 20 end   where flight_id=(select flight_id from reservation_table where source='"
						+ src
						+ "' and destination='"
						+ dest
						+ "' and date='" + dt + "' FETCH FIRST ROW ONLY)";
				st.executeUpdate(sql);
				// The table is reread while the update's transaction is still open.
				st.executeQuery("select * from reservation_table");
				// Committing each pass ends that pass's transaction; when the update or reread
				// throws, this commit is skipped and the work carries into the next pass.
				conn2.commit();

			} catch (SQLException e) {
				if (e.getErrorCode() == -911)
					Deadlock = Deadlock + 1;
			}
			cal = Calendar.getInstance();
			end = Integer.parseInt(sdf.format(cal.getTimeInMillis()));
			// seconds wrapped past the minute boundary
			if (end < strt) {

				end = end + 60;
			}
			// Example: a start at second 55 and a reading at second 8 give end 68 and elps 13.
			elps = Math.abs(end - strt);
			counter++;

		}

		out
				.print("<table width='100%' border='0' bordercolor=#CCCCCC><tbody align=center>");
		out.print("<tr><td width=50%>" + counter + "</td><td width=50%>"
				+ Deadlock + "</td></tr></tbody></table>");
		// Example: 45 passes give 45 / 15 = 3.0.
		float throughput = (float) counter / 15;
		session.setAttribute(uid, throughput);

		try {

			conn2.commit();

		} catch (Exception e) {
			try {
				// A failed final commit is tried once more; a second failure is only printed.
				conn2.commit();

			} catch (Exception e1) {
				System.out.println("ErrorW" + w + " " + e);
			}

		}
		try {

			conn2.close();
		} catch (Exception e) {
			System.out.println("ErrorW" + w + " " + e);
		}

	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

	}
}
