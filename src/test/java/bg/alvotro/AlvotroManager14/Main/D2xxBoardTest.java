/*
 * Drives the USB relay boards through the window, as a user would. Each test writes the list of
 * serials that count as plugged-in boards and then checks either the status line or the pin byte
 * recorded for a board. The serial list changes during a test to pull a board out or plug it back
 * in.
 */
package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// USB 4/8 relay boards (FT245RL bit-bang) on the D2XX library stand-in: its boards are the serials in
// $FTD2XX_SERIALS_FILE, each board's pin byte is in $FTD2XX_STATE_DIR/<serial>.pins (both set by the pom)
class D2xxBoardTest {
	/**
	 * Rewritten at the start of each test, and during a test, to decide which boards can be found
	 * and opened.
	 */
	static final Path serials = Path.of(System.getenv("FTD2XX_SERIALS_FILE"));

	static String pins(String serial) throws Exception {
		return Files.readString(Path.of(System.getenv("FTD2XX_STATE_DIR"), serial + ".pins")).trim();
	}

	@Test
	void chosenBoardOpensAndRelayOnSetsItsPin() throws Exception {
		// Two serials, so the serial combo must offer two entries, checked just below.
		Files.writeString(serials, "DAE0001 DAE0002");
		MainGUI w = Gui.start();
		Gui.add(1);
		assertEquals(2, w.SettCombo1.getItemCount());
		// The item text joins the board's position and its serial, as the combo lists it.
		Gui.edt(() -> w.SettCombo1.setSelectedItem("2 DAE0002"));
		Gui.open(null, null);
		assertEquals("Device opened sucessfully", Gui.status());
		Gui.clickAndWait(w.RelayOn[0]);
		Gui.clickAndWait(w.RelayOn[3]);
		// 0x82 has bits 1 and 7 set, which this board type gives for relays 1 and 4 according to
		// the label. The byte is polled because the write reaches the pin file after the click
		// returns.
		Gui.waitFor("relays 1 and 4 on D1 and D7", () -> { try { return pins("DAE0002").equals("0x82"); } catch (Exception e) { return false; } }, 3000);
	}

	@Test
	void absentBoardKeepsTryingAndIsOpenedWhenPluggedIn() throws Exception {
		Files.writeString(serials, "DAE0003");
		Gui.start();
		Gui.add(3);
		// Emptied after the board was added, so the open fails and the program keeps retrying.
		// Listing the serial again lets a retry succeed within 30 seconds.
		Files.writeString(serials, "");
		Gui.open(null, null);
		assertEquals("Unable to open, still trying...", Gui.status());
		Files.writeString(serials, "DAE0003");
		Gui.waitFor("reconnect", () -> "Device opened sucessfully".equals(Gui.w.conStat.getText()), 30000);
	}
}
