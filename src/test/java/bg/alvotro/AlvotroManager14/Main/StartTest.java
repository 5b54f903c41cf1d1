/*
 * Starts the program as a user does and checks the main window, the About window, and the retry of
 * a saved open board after a restart. The restart runs Init and then TryToConnect, in the order
 * used at startup, on the same window.
 */
package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void mainWindowOpensWithTabsListAndRunningClock() throws Exception {
		// The clock label must first get text and then change within 3 seconds, so its timer is
		// running.
		MainGUI w = Gui.start();
		assertTrue(w.MainWindow.isShowing());
		assertEquals("Alvotro Relay Manager", w.MainWindow.getTitle());
		assertEquals(6, w.MainTab.getTabCount());
		assertTrue(w.MyList.isShowing());
		assertEquals(0, w.MyModel.size());
		Gui.waitFor("clock", () -> !w.DateTime.getText().isEmpty(), 3000);
		String first = w.DateTime.getText();
		Gui.waitFor("clock to move", () -> !w.DateTime.getText().equals(first), 3000);
	}

	@Test
	void savedOpenBoardWhoseBoardIsGoneIsRetriedAfterARestart() throws Exception {
		MainGUI w = Gui.start();
		int port = SnmpBoardTest.freePort();
		Gui.Stub board = Gui.Stub.java("stubs/SnmpRelayBoard.java", "" + port, "private").waitFor("stand-in on");
		try {
			Gui.add(6);
			Gui.open("127.0.0.1:" + port, "private");
			assertEquals("Device opened sucessfully", Gui.status());
			Gui.menu("2");
			FilesTest.choose(java.nio.file.Files.createTempDirectory("drm").resolve("open.bin").toFile());
			Gui.dialog(0);
		} finally {
			board.stop();
		}
		try {
			Gui.edt(w::Init);	// a restart: Init loads the last file, then TryToConnect, as StartPoint runs them
			StartPoint.SysFuncObj.TryToConnect();
			assertEquals("Unable to open, still trying...", Gui.status());
		} finally {
			// Close without saving puts the title back to the plain program name for later tests.
			Gui.menu("12");	// Close, no save: the no-file title again
			Gui.dialog(1);
			Gui.waitFor("no-file title", () -> w.MainWindow.getTitle().equals("Alvotro Relay Manager"), 3000);
		}
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		MainGUI w = Gui.start();
		Gui.menu("4");
		Gui.waitFor("about window", w.AboutWindow::isShowing, 3000);
		StringBuilder text = new StringBuilder();
		for (java.awt.Component c : w.AboutWindow.getContentPane().getComponents())
			if (c instanceof javax.swing.JLabel) text.append(((javax.swing.JLabel) c).getText()).append('|');
		assertEquals("Acmetron Relay Manager|Version 1.4 (10.05.2012)|", text.toString());
		Gui.edt(() -> ((javax.swing.JButton) w.AboutWindow.getContentPane().getComponent(2)).doClick());
		Gui.waitFor("about closed", () -> !w.AboutWindow.isShowing(), 3000);
	}
}
