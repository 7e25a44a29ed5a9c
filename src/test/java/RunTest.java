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

// Reader and writer runs through the servlets against this machine's MariaDB with the schema loaded;
// only the container's objects are mocked. Each run lasts about 15 seconds.
public class RunTest {

	private final HttpSession session = mock(HttpSession.class);

	private String run(HttpServlet servlet, String id, boolean signedIn) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter answer = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(answer, true));
		when(request.getMethod()).thenReturn("GET");
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("cc")).thenReturn("1");
		when(request.getParameter("w")).thenReturn("1");
		when(request.getParameter("id")).thenReturn(id);
		if (signedIn) {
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
		Matcher m = Pattern.compile("<td width=50%>(\\d+)</td><td width=50%>(\\d+)</td>").matcher(answer);
		assertTrue(answer, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
	}

	private static String seats() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/airline", "root", "");
				ResultSet rs = conn.createStatement().executeQuery(
						"select group_concat(seats_available order by flight_id) from reservation_table")) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void writerRunChangesSeatsAndKeepsItsThroughput() throws Exception {
		String before = seats();
		assertTrue(counts(run(new TPWriter1(), "w1", true))[0] > 0);
		assertNotEquals(before, seats());
		verify(session).setAttribute(eq("w1"), argThat(throughput -> (Float) throughput > 0));
	}

	@Test
	public void readerRunAloneHasNoDeadlocksAndKeepsItsThroughput() throws Exception {
		int[] counts = counts(run(new TPReader1(), "r1", true));
		assertTrue(counts[0] > 0);
		assertEquals(0, counts[1]);
		verify(session).setAttribute(eq("r1"), argThat(throughput -> (Float) throughput > 0));
	}

	@Test
	public void runWithoutAccountAnswersItsConnectionError() throws Exception {
		assertTrue(run(new TPReader1(), "r1", false).contains("Error in Connection"));
		assertTrue(run(new TPWriter1(), "w1", false).contains("ERROR in connection"));
	}
}
