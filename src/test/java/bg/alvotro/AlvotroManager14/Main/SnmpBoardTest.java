/*
 * Checks SNMP relay boards against a stub board process: a relay write, a wrong password, a board
 * that appears after the open, and the buttons with no board open or no board in the list. Each
 * test starts its own stub on a free port and stops it in finally, so a failed assertion leaves no
 * process running.
 */
package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

class SnmpBoardTest {

	static int freePort() throws Exception {
		// Binding port 0 gets a free number from the system. The socket closes on return, so the
		// stub can bind that port.
		try (DatagramSocket s = new DatagramSocket(0)) { return s.getLocalPort(); }
	}

	@Test
	void relayOnReachesTheBoard() throws Exception {
		MainGUI w = Gui.start();
		int port = freePort();
		Gui.Stub board = Gui.Stub.java("stubs/SnmpRelayBoard.java", "" + port, "private").waitFor("stand-in on");
		try {
			Gui.add(6);
			Gui.open("127.0.0.1:" + port, "private");
			assertEquals("Device opened sucessfully", Gui.status());
			Gui.clickAndWait(w.RelayOn[2]);
			// The stub logs each OID with its value. Relay 3's write must show up as .3 = 0 while
			// .2 last holds 1, which is how this board type's writes appear in the log.
			Gui.waitFor("relay 3 on", () -> "SET .1.3.6.1.4.1.32111.1.1.2.3 = 0".equals(board.last("SET .1.3.6.1.4.1.32111.1.1.2.3 ")), 5000);
			assertEquals("SET .1.3.6.1.4.1.32111.1.1.2.2 = 1", board.last("SET .1.3.6.1.4.1.32111.1.1.2.2 "));
		} finally {
			board.stop();
		}
	}

	@Test
	void wrongPasswordKeepsTryingUntilClosedAndOpenedWithTheRightOne() throws Exception {
		MainGUI w = Gui.start();
		int port = freePort();
		Gui.Stub board = Gui.Stub.java("stubs/SnmpRelayBoard.java", "" + port, "private").waitFor("stand-in on");
		try {
			Gui.add(9);
			Gui.open("127.0.0.1:" + port, "public");
			assertEquals("Unable to open, still trying...", Gui.status());
			Gui.clickAndWait(w.conRelayBoard);
			assertEquals("Device closed sucessfully", Gui.status());
			Gui.open(null, "private");
			assertEquals("Device opened sucessfully", Gui.status());
		} finally {
			board.stop();
		}
	}

	@Test
	void boardThatComesBackIsReconnectedByItself() throws Exception {
		Gui.start();
		int port = freePort();
		Gui.add(5);
		Gui.open("127.0.0.1:" + port, "private");
		assertEquals("Unable to open, still trying...", Gui.status());
		Gui.Stub board = Gui.Stub.java("stubs/SnmpRelayBoard.java", "" + port, "private").waitFor("stand-in on");
		try {
			Gui.waitFor("reconnect", () -> "Device opened sucessfully".equals(Gui.w.conStat.getText()), 30000);
		} finally {
			board.stop();
		}
	}

	@Test
	void allOnOfAClosedBoardWithNoBoardSelectedKeepsItsTimer() throws Exception {
		MainGUI w = Gui.start();
		Device dev = Gui.add(5);
		Gui.edt(() -> { w.btnAllOn.doClick(); w.MyList.clearSelection(); });
		Gui.waitFor("all on", () -> dev.relStates[7] == 1, 2000);
		Thread.sleep(300);
		Gui.edt(() -> w.MyList.setSelectedIndex(0));
		Gui.clickAndWait(w.btnAllOff);
		Gui.waitFor("all off", () -> dev.relStates[0] == 0, 2000);
	}

	@Test
	void deleteEmptiesTheListThenSaysThereIsNoDevice() throws Exception {
		MainGUI w = Gui.start();
		Gui.add(0);
		Gui.clickAndWait(w.btnDelDevice);
		assertEquals(0, w.MyModel.size());
		Gui.click(w.btnDelDevice);
		assertEquals(bg.alvotro.AlvotroManager14.Main.gui.Const_General.msg[6][0], Gui.dialog(0));
	}
}
