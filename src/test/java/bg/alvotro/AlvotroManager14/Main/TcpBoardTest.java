package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

// TCP/IP boards (DAEnetIP3): RC4-encrypted commands on the TCP/IP relay board stand-in
class TcpBoardTest {

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	@Test
	void relayOnReachesTheBoardEncrypted() throws Exception {
		MainGUI w = Gui.start();
		int port = freePort();
		Gui.Stub board = Gui.Stub.java("stubs/TcpRelayBoard.java", "" + port, "s3cret", "05", "12").waitFor("stand-in on");
		try {
			Gui.add(10);
			Gui.open("127.0.0.1:" + port + ":05", "s3cret");
			assertEquals("Device opened sucessfully", Gui.status());
			Gui.clickAndWait(w.RelayOn[0]);
			Gui.clickAndWait(w.RelayOn[11]);
			board.waitFor("RELAYS 100000000001");
			assertFalse(board.has("IGNORED"));
		} finally {
			board.stop();
		}
	}

	@Test
	void wrongPasswordIsNotAnswered() throws Exception {
		Gui.start();
		int port = freePort();
		Gui.Stub board = Gui.Stub.java("stubs/TcpRelayBoard.java", "" + port, "admin", "00", "8").waitFor("stand-in on");
		try {
			Gui.add(11);
			Gui.open("127.0.0.1:" + port + ":00", "nimda");
			assertEquals("Unable to open, still trying...", Gui.status());
			board.waitFor("IGNORED");
		} finally {
			board.stop();
		}
	}
}
