/*
 * Runs the File, View and Options menu commands through the same listener the menu bar uses and
 * answers their file choosers and message boxes. One test builds two boards with settings in every
 * control mode, then saves, closes and reopens them and compares each value. Other tests check
 * that New and Close keep the boards when the save before them is not done, that a first Save asks
 * for a file, that view and options are read back on a restart, and that start on boot adds and
 * removes the Run entry. The window is shared by all tests, so changed options are put back in
 * finally blocks.
 */
package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

import bg.alvotro.AlvotroManager14.Main.Calendar.OneRelayState;
import bg.alvotro.AlvotroManager14.Main.Calendar.sysObjClass;
import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

// File menu, view and options as the menus run them
class FilesTest {
	/**
	 * The Windows Run key, read to see whether start on boot wrote its entry.
	 */
	static final String RUN = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";

	// answers the file chooser that the menu opened with this file, or cancels it (null)
	static void choose(File file) throws Exception {
		// One-element array because the polling lambda must fill a variable that is effectively
		// final.
		JFileChooser[] fc = new JFileChooser[1];
		// Polls every window for up to 5 s for a showing dialog whose first content component is a
		// file chooser.
		Gui.waitFor("file chooser", () -> {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isShowing() && ((JDialog) win).getContentPane().getComponent(0) instanceof JFileChooser)
					fc[0] = (JFileChooser) ((JDialog) win).getContentPane().getComponent(0);
			return fc[0] != null;
		}, 5000);
		// Chooser calls run on the event thread. Approving returns the chosen file to the waiting
		// menu command, and cancelling returns nothing.
		Gui.edt(() -> {
			if (file == null) fc[0].cancelSelection();
			else { fc[0].setSelectedFile(file); fc[0].approveSelection(); }
		});
	}

	@Test
	void deviceListWithItsPlansSurvivesSaveCloseAndOpen() throws Exception {
		MainGUI w = Gui.start();
		File file = Files.createTempDirectory("drm").resolve("boards.bin").toFile();
		Device snmp = Gui.add(6);
		Gui.edt(() -> {
			w.SettText1.setText("127.0.0.1:16161");
			w.settTFName[1].setText("Pump");
			// Setting the text alone does not update the board's name; sending a key release to
			// the field's own listeners does, as typing would.
			for (java.awt.event.KeyListener l : w.settTFName[1].getKeyListeners())	// the key typed into the name field
				l.keyReleased(new java.awt.event.KeyEvent(w.settTFName[1], java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_P, 'p'));
			w.comboContrMode[0].setSelectedIndex(Const_General.mode_Later);
			w.comboContrMode[1].setSelectedIndex(Const_General.mode_Week);
			w.comboContrMode[2].setSelectedIndex(Const_General.mode_Calendar);
			w.comboContrMode[3].setSelectedIndex(Const_General.mode_Multivibrator);
			snmp.SetLaterButtonsFromList("101000000000");
			w.jsStateDelay.setValue(7);
			// Adds the state shown on the state buttons with the delay of 7, read back from
			// Program and Delay at index 0.
			w.btnSysLater[3].doClick();
			w.jsSelRel.setValue(2);
			w.tfPanWeekOn[1].setText("08:00:00");
			w.tfPanWeekOff[1].setText("17:30:00");
			// Ticks day 1 for the relay chosen on the spinner (2, so relay index 1), which is read
			// back as Enable[1][1].
			w.cbDaysWeek[1].doClick();
			w.jsSelRelOT.setValue(3);
			w.OT_SpDate_Wd_Ed.setSelectedIndex(Const_General.calMode_WeekEnd);
			w.OT_Time.setText("06:15:00");
			// Adds a week-end event for spinner relay 3, stored under schedule index 2 as read
			// back below.
			w.btnSysCal[0].doClick();
			w.jsMultiOn[3].setValue(4);
			w.jsMultiOff[3].setValue(9);
		});
		Device tcp = Gui.add(10);
		// The third field is read back as the serial address "07".
		Gui.edt(() -> w.SettText1.setText("127.0.0.1:1010:07"));
		// Tab 3 is selected so the file has a tab to restore, checked after the open.
		Gui.edt(() -> w.MainTab.setSelectedIndex(3));

		Gui.menu("2");
		choose(file);
		assertEquals(Const_General.msg[11][0], Gui.dialog(0));
		// A saved list puts its file path in front of the program name in the title.
		Gui.waitFor("file title", () -> w.MainWindow.getTitle().equals(file.getPath() + " - Alvotro Relay Manager"), 3000);

		Gui.menu("12");
		Gui.dialog(1);	// no save
		Gui.waitFor("no-file title", () -> w.MainWindow.getTitle().equals("Alvotro Relay Manager"), 3000);
		assertEquals(0, w.MyModel.size());

		Gui.menu("0");
		choose(file);
		Gui.waitFor("two boards", () -> w.MainDeviceList.size() == 2, 5000);
		// An empty event-thread task lets the tasks queued by the load finish before the list is
		// read.
		Gui.edt(() -> {});
		Device s = w.MainDeviceList.get(0), t = w.MainDeviceList.get(1);
		// The board selected when the list was saved, the TCP board, is selected again.
		assertEquals(1, w.MyList.getSelectedIndex());
		assertEquals(3, w.MainTab.getSelectedIndex());
		assertEquals(6, s.devType);
		assertEquals(10, t.devType);
		assertEquals("07", t.SerAddr);
		Gui.edt(() -> w.MyList.setSelectedIndex(0));
		// Flushes the selection's queued painting so the first board's values are in place before
		// they are compared.
		Gui.edt(() -> {});
		assertEquals("127.0.0.1", s.IP);
		assertEquals("16161", s.Port);
		assertEquals("Pump", s.relNames[1]);
		// Compared with the board built above, which still holds the modes set before the save.
		assertArrayEquals(snmp.ControlStruct.relMode, s.ControlStruct.relMode);
		assertEquals("101000000000", s.SequentialStruct.Program.get(0));
		assertEquals(7, s.SequentialStruct.Delay.get(0));
		assertTrue(s.WeekStruct.Enable[1][1]);
		assertEquals("17:30:00", s.WeekStruct.Off[1][1]);
		OneRelayState ev = s.CalendarStruct.CalendarSchedule.get(2).OneRelayArray.get(0);
		assertEquals(Const_General.calMode_WeekEnd, ev.stSelectedMode);
		assertEquals("06:15:00", ev.stTime);
		assertEquals(4, s.PulsStruct.OnPeriod[3]);
		assertEquals(9, s.PulsStruct.OffPeriod[3]);

		// With a file open, Save writes to it without a chooser and shows the same success
		// message.
		Gui.menu("1");	// Save goes to the opened file
		assertEquals(Const_General.msg[11][0], Gui.dialog(0));
	}

	@Test
	void newAndCloseKeepTheBoardsWhenTheSaveBeforeIsNotDone() throws Exception {
		MainGUI w = Gui.start();
		Gui.add(0);
		for (String command : new String[] { "5", "12" }) {	// New, Close
			Gui.menu(command);
			Gui.dialog(0);	// Yes, save first; the file dialog cancelled
			choose(null);
			Gui.edt(() -> assertEquals(1, w.MyModel.size()));
			Gui.menu(command);
			Gui.dialog(0);	// Yes; the save fails
			// A path in a missing folder makes the write fail.
			choose(new File("/nonexistent/boards.bin"));
			assertEquals(Const_General.msg[12][0], Gui.dialog(0));
			Gui.edt(() -> assertEquals(1, w.MyModel.size()));
			Gui.menu(command);
			Gui.dialog(-1);	// the question's window closed
			Gui.edt(() -> assertEquals(1, w.MyModel.size()));
		}
	}

	@Test
	void saveOfANeverSavedListAsksForAFile() throws Exception {
		MainGUI w = Gui.start();
		Gui.menu("12");
		Gui.dialog(1);
		Gui.waitFor("title", () -> w.MainWindow.getTitle().equals("Alvotro Relay Manager"), 3000);
		File file = Files.createTempDirectory("drm").resolve("new.bin").toFile();
		Gui.menu("1");
		choose(file);
		assertEquals(Const_General.msg[11][0], Gui.dialog(0));
		assertTrue(file.isFile());
	}

	@Test
	void viewAndOptionsAreKeptAcrossARestart() throws Exception {
		MainGUI w = Gui.start();
		Gui.menu("6");	// Simple
		Gui.waitFor("simple view", () -> w.MainWindow.getHeight() == 623 - 207, 3000);
		java.awt.Component listScroll = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, w.MyList);
		// The list's scroll pane must end inside its panel once the window shrinks.
		Gui.waitFor("the list inside its panel", () -> listScroll.getY() + listScroll.getHeight() <= w.ListPanel.getHeight(), 3000);
		Gui.edt(() -> {
			w.menuOptionsLoadLastFile.doClick();
			w.menuOptionsTryToConn.doClick();
			w.menuOptionsSetRelOnConn.doClick();
		});
		Gui.edt(() -> {	// a new start: default settings and ticks, advanced view, then Init reads the settings file
			// A new settings object holds the defaults, so any value after Init comes from the
			// settings file.
			StartPoint.SystemObject = new sysObjClass();
			for (javax.swing.JCheckBoxMenuItem m : new javax.swing.JCheckBoxMenuItem[] { w.menuOptionsLoadLastFile, w.menuOptionsTryToConn, w.menuOptionsSetRelOnConn })
				m.setSelected(true);
			StartPoint.SysFuncObj.SetView(0);
		});
		try {
			Gui.edt(w::Init);
			assertEquals(416, w.MainWindow.getHeight());
			assertTrue(w.menuViewSimple.isSelected());
			assertFalse(w.menuOptionsLoadLastFile.isSelected());
			assertFalse(w.menuOptionsTryToConn.isSelected());
			assertFalse(w.menuOptionsSetRelOnConn.isSelected());
		} finally {
			// The shared window gets its ticks and advanced view (623 high) back for the tests
			// that follow.
			Gui.edt(() -> {
				w.menuOptionsTryToConn.doClick();
				w.menuOptionsSetRelOnConn.doClick();
				w.menuOptionsLoadLastFile.doClick();
			});
			Gui.menu("7");
			Gui.waitFor("advanced view", () -> w.MainWindow.getHeight() == 623, 3000);
		}
	}

	@Test
	void startOnBootWritesAndRemovesTheRunEntry() throws Exception {
		MainGUI w = Gui.start();
		Gui.click(w.menuOptionsStartOnBoot);
		assertEquals(Const_General.msg[20][0], Gui.dialog(0));
		assertNull(Registry.readRegistry(RUN, "DRMsoftware_1.4"));
		Path jar = Path.of("DRM-boot-test.jar");
		Files.writeString(jar, "");
		try {
			// The failed click may have left the item ticked, so it is unticked first and the next
			// click ticks it.
			Gui.edt(() -> w.menuOptionsStartOnBoot.setSelected(false));
			Gui.clickAndWait(w.menuOptionsStartOnBoot);
			assertTrue(Registry.readRegistry(RUN, "DRMsoftware_1.4").contains(jar.toRealPath().toString()));
			assertTrue(StartPoint.FileFuncObj.IsBoot());
			Gui.clickAndWait(w.menuOptionsStartOnBoot);
			assertNull(Registry.readRegistry(RUN, "DRMsoftware_1.4"));
		} finally {
			// Removes the jar even when an assertion failed, so later runs start without it.
			Files.delete(jar);
		}
	}
}
