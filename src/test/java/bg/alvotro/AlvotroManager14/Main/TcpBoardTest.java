package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

// TCP/IP boards (DAEnetIP3): RC4-encrypted commands on the TCP/IP relay board stand-in
class TcpBoardTest {

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	// 12 and 8 relay boards, whatever the program's default charset
	@Test
	void relayOnReachesTheBoardEncrypted() throws Exception {
		MainGUI w = Gui.start();
		for (int relays : new int[] { 12, 8 }) {
			int port = freePort();
			Gui.Stub board = Gui.Stub.java("stubs/TcpRelayBoard.java", "" + port, "s3cret", "05", "" + relays).waitFor("stand-in on");
			try {
				Gui.add(relays == 12 ? 10 : 11);
				Gui.open("127.0.0.1:" + port + ":05", "s3cret");
				assertEquals("Device opened sucessfully", Gui.status());
				Gui.clickAndWait(w.RelayOn[0]);
				Gui.clickAndWait(w.RelayOn[relays - 1]);
				// Relay 1 prints first, so for 12 relays this expects RELAYS 100000000001: relays
				// 1 and 12 on.
				board.waitFor("RELAYS 1" + "0".repeat(relays - 2) + "1");
				assertFalse(board.has("IGNORED"));
			} finally {
				board.stop();
			}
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
