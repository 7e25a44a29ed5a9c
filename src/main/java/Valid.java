/*
 * Checks a login form by opening a test connection to the airline database with the submitted
 * user, password, host and port. If any of the four parameters is missing, the request goes back
 * to index.jsp. When the connection succeeds it is closed at once, the four values are stored in
 * the session for TPReader1 and TPWriter1 to reuse, and the request goes on to index1.jsp. Any
 * exception, such as a non-numeric port or a refused login, also returns to index.jsp.
 */
import com.ibm.db2.jcc.DB2BaseDataSource;
import com.ibm.db2.jcc.DB2SimpleDataSource;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

public class Valid extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 1L;

	public Valid() {
		super();
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String auser = request.getParameter("duser");
		String apass = request.getParameter("dpass");
		String machine = request.getParameter("ip");
		String port = request.getParameter("port");
		HttpSession session = request.getSession();
		Connection conn = null;
		if (auser == null || apass == null || machine == null || port == null)
		{
			
			RequestDispatcher rd = request.getRequestDispatcher("index.jsp");
			rd.forward(request,response);
		}
		else {

			try {

				// A non-numeric port throws here and sends the user back to index.jsp.
				int prt = Integer.parseInt(port);
				DataSource ds = new DB2SimpleDataSource();

				((DB2BaseDataSource) ds).setServerName(machine);
				((DB2BaseDataSource) ds).setPortNumber(prt);
				((DB2BaseDataSource) ds).setDatabaseName("airline");
				((DB2BaseDataSource) ds).setDriverType(4);
				((DB2BaseDataSource) ds)
						.setTraceFile("C:\\Documents and Settings\\jcctrace.txt");
				// a successful connection validates the credentials
				conn = ds.getConnection(auser, apass);
				System.out.print(conn);
				if (conn != null) {
					// Only the credentials are kept; the test connection is closed before they are
					// stored.
					conn.close();
					session.setAttribute("auser", auser);
					session.setAttribute("apass", apass);
					session.setAttribute("machine", machine);
					// The port is stored as the raw String, which the workload servlets parse
					// again.
					session.setAttribute("port", port);

					RequestDispatcher rd = request
							.getRequestDispatcher("index1.jsp");
					rd.forward(request, response);

				}
			} catch (Exception e) {
				System.out.println(e);
				RequestDispatcher rd = request.getRequestDispatcher("index.jsp");
				rd.forward(request, response);

			}
		}
	}

}
