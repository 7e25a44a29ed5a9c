/*
 * Signs in through `Valid.doPost` with mocked request, response and session, then checks which
 * page the request was forwarded to and what was stored in the session. Both pages share one
 * dispatcher, so the chosen page is told apart only by which `getRequestDispatcher` call was
 * verified. `connections` counts the server's `airline` sessions, to show that a successful
 * sign-in leaves none open.
 */
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

// Signing in through Valid against this machine's MariaDB; only the container's objects are mocked
public class ValidTest {

	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final HttpSession session = mock(HttpSession.class);
	private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);

	private void signIn(String user, String password, String port) throws Exception {
		when(request.getParameter("duser")).thenReturn(user);
		when(request.getParameter("dpass")).thenReturn(password);
		when(request.getParameter("ip")).thenReturn("127.0.0.1");
		when(request.getParameter("port")).thenReturn(port);
		when(request.getSession()).thenReturn(session);
		when(request.getRequestDispatcher("index.jsp")).thenReturn(dispatcher);
		// Returning the same dispatcher for both names lets `forward` be verified the same way
		// whichever page is chosen.
		when(request.getRequestDispatcher("index1.jsp")).thenReturn(dispatcher);
		new Valid().doPost(request, response);
	}

	private static int connections() throws Exception {
		// Only sessions whose current database is `airline` are counted; `value` connects with no
		// database, so its own connection is not included.
		return Integer.parseInt(RunTest.value("select count(*) from information_schema.processlist where db = 'airline'"));
	}

	@Test
	public void rightAccountGoesOnAndKeepsItInTheSession() throws Exception {
		int before = connections();
		signIn("root", "", "3306");
		// the server drops a closed connection a moment after the client
		for (int i = 0; i < 50 && connections() > before; i++)
			Thread.sleep(20);
		// After polling at most 50 times, 20 ms apart (about one second), the count must be back
		// to its earlier value.
		assertEquals(before, connections());
		verify(request).getRequestDispatcher("index1.jsp");
		verify(dispatcher).forward(request, response);
		verify(session).setAttribute("auser", "root");
		verify(session).setAttribute("apass", "");
		verify(session).setAttribute("machine", "127.0.0.1");
		verify(session).setAttribute("port", "3306");
	}

	@Test
	public void wrongPasswordComesBackToTheForm() throws Exception {
		signIn("root", "not-the-password", "3306");
		verify(request).getRequestDispatcher("index.jsp");
		verify(dispatcher).forward(request, response);
		// A failed sign-in must store nothing under `auser`.
		verify(session, never()).setAttribute("auser", "root");
	}

	@Test
	public void missingFieldComesBackToTheForm() throws Exception {
		// A null port counts as a missing field and leads back to `index.jsp`.
		signIn("root", "", null);
		verify(request).getRequestDispatcher("index.jsp");
		verify(dispatcher).forward(request, response);
		verify(request, never()).getRequestDispatcher("index1.jsp");
	}
}
