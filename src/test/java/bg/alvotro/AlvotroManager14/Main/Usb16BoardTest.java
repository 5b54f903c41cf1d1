package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// USB 16 relay boards on a virtual COM port: the board stand-in on a pseudo-terminal linked as /dev/ttyUSB<n>
class Usb16BoardTest {

	static Gui.Stub board(int version, String port) throws Exception {
		return new Gui.Stub("python3", "stubs/usb16_board.py", "--version", "" + version, "--dev", "/dev/" + port).waitFor("READY");
	}

	@Test
	void relaysNineToSixteenReachTheBoard() throws Exception {
		Gui.Stub board = board(2, "ttyUSB57");
		try {
			MainGUI w = Gui.start();
			Gui.add(8);
			Gui.edt(() -> w.SettCombo1.setSelectedItem("ttyUSB57"));
			assertEquals("9600", w.SettCombo2.getSelectedItem());
			Gui.open(null, null);
			assertEquals("Device opened sucessfully", Gui.status());
			Gui.clickAndWait(w.RelayOn[8]);
			Gui.clickAndWait(w.RelayOn[15]);
			// One digit per relay with relay 1 first, so indices 8 and 15 are relays 9 and 16.
			board.waitFor("RELAYS 0000000010000001");
		} finally {
			board.stop();
		}
	}

	@Test
	void boardThatDoesNotAnswerIsRetriedUntilItDoes() throws Exception {
		Gui.Stub board = board(1, "ttyUSB58");
		try {
			MainGUI w = Gui.start();
			Gui.add(7);
			Gui.edt(() -> w.SettCombo1.setSelectedItem("ttyUSB58"));
			new ProcessBuilder("kill", "-STOP", "" + board.p.pid()).start().waitFor();
			Gui.open(null, null);
			assertEquals("Unable to open, still trying...", Gui.status());
			new ProcessBuilder("kill", "-CONT", "" + board.p.pid()).start().waitFor();
			Gui.waitFor("reconnect", () -> "Device opened sucessfully".equals(w.conStat.getText()), 30000);
		} finally {
			board.stop();
		}
	}
}
