/*
 * Runs the reader and writer servlets through mocked request and response objects against the
 * local MariaDB, then checks the HTML answer, the `airline` tables and what was stored in the
 * session. `run` builds fresh request and response mocks for each call, but all calls in one test
 * share the `session` mock, so later checks can verify what a run stored there. `counts` reads the
 * numbers from the answer. `value` and `seats` query the database directly to see the effect of a
 * writer run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

// Reader and writer runs through the servlets against this machine's MariaDB with the schema loaded;
// only the container's objects are mocked. Each run lasts about 15 seconds.
public class RunTest {

	/**
	 * Shared by every `run` in a test so that `verify` can inspect the attributes each servlet set
	 * and the connections it stored.
	 */
	private final HttpSession session = mock(HttpSession.class);

	/**
	 * When `signedIn` is false the four attributes are never stubbed, so the servlet reads null
	 * for each of them.
	 */
	private String run(HttpServlet servlet, String cc, String id, boolean signedIn) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter answer = new StringWriter();
		// The servlet's output ends up in `answer`, which is returned as the page text.
		when(response.getWriter()).thenReturn(new PrintWriter(answer, true));
		when(request.getMethod()).thenReturn("GET");
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("cc")).thenReturn(cc);
		when(request.getParameter("w")).thenReturn("1");
		when(request.getParameter("id")).thenReturn(id);
		if (signedIn) {
			// These are the same four attributes that `Valid` stores on a successful sign-in, as
			// `ValidTest` checks.
			when(session.getAttribute("auser")).thenReturn("root");
			when(session.getAttribute("apass")).thenReturn("");
			when(session.getAttribute("machine")).thenReturn("127.0.0.1");
			when(session.getAttribute("port")).thenReturn("3306");
		}
		servlet.service(request, response);
		return answer.toString();
	}

	// the transactions and deadlocks of the answer's one-row table
	private static int[] counts(String answer) {
		// Only the first matching pair of cells is read, for example a row "<td
		// width=50%>120</td><td width=50%>0</td>" gives {120, 0}.
		Matcher m = Pattern.compile("<td width=50%>(\\d+)</td><td width=50%>(\\d+)</td>").matcher(answer);
		// The page is used as the failure message, so a missing table shows what was actually
		// returned.
		assertTrue(answer, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
	}

	// the run's connection, which it keeps in the session, is closed when the run ends
	private void assertClosed(String name) throws Exception {
		ArgumentCaptor<Object> conn = ArgumentCaptor.forClass(Object.class);
		// Plain `verify` means exactly one `setAttribute` call with this name; the captured value
		// must be a `Connection` or the cast fails.
		verify(session).setAttribute(eq(name), conn.capture());
		assertTrue(((Connection) conn.getValue()).isClosed());
	}

	// the one value of a query, from a connection with no database
	static String value(String sql) throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			// The result of `next` is ignored because the aggregate queries used here always
			// return exactly one row.
			rs.next();
			return rs.getString(1);
		}
	}

	private static String seats() throws Exception {
		// Ordering by `flight_id` makes the string stable between calls, so it changes only when
		// some seat count changes.
		return value("select group_concat(seats_available order by flight_id) from airline.reservation_table");
	}

	@Test
	public void writerRunChangesSeatsAndKeepsItsThroughput() throws Exception {
		String before = seats();
		assertTrue(counts(run(new TPWriter1(), "1", "w1", true))[0] > 0);
		assertNotEquals(before, seats());
		// The throughput is stored under the request's `id`, here "w1", and must be a positive
		// `Float`.
		verify(session).setAttribute(eq("w1"), argThat(throughput -> (Float) throughput > 0));
		assertClosed("conn2");
	}

	@Test
	public void readerRunAloneHasNoDeadlocksAndKeepsItsThroughput() throws Exception {
		int[] counts = counts(run(new TPReader1(), "1", "r1", true));
		assertTrue(counts[0] > 0);
		assertEquals(0, counts[1]);
		verify(session).setAttribute(eq("r1"), argThat(throughput -> (Float) throughput > 0));
		assertClosed("conn1");
	}

	@Test
	public void readerShowsAnUnreadableCcAsText() throws Exception {
		// The value "1<2" must come back escaped as "1&lt;2" and never as raw markup.
		String answer = run(new TPReader1(), "1<2", "r1", true);
		assertTrue(answer, answer.contains("1&lt;2") && !answer.contains("1<2"));
	}

	@Test
	public void runWithoutAccountAnswersItsConnectionError() throws Exception {
		// The two servlets word their error differently, so each message is matched in its own
		// case.
		assertTrue(run(new TPReader1(), "1", "r1", false).contains("Error in Connection"));
		assertTrue(run(new TPWriter1(), "1", "w1", false).contains("ERROR in connection"));
	}
}
