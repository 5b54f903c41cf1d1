/*
 * Utility methods that drive the shared main window held in StartPoint.MainObj: the system-tray
 * icon and its menu, locking and unlocking controls, relay tooltips and second counters, date and
 * time checks, device reconnection, duplicate checks for calendar entries, and window resizing.
 * Every method reads or writes MainObj fields directly, so MainObj and its arrays must exist
 * before any call, and Tray also needs StartPoint.SysFuncObj for loading images. Values come from
 * Swing controls as text and are parsed on each call, so a control holding non-numeric text raises
 * NumberFormatException in the caller.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class SysFunctions {

	/**
	 * Does nothing when the platform has no system tray. Each call attaches a new set of listeners
	 * to the same trayIcon, so calling it twice makes every click act twice.
	 */
	public static void Tray() {

		if (SystemTray.isSupported()) {
			final SystemTray tray = SystemTray.getSystemTray();
			StartPoint.MainObj.trayIcon.setImageAutoSize(true);

			// The tray icon's action event flips the main window between shown and hidden, so one
			// gesture both restores and hides it.
			StartPoint.MainObj.trayIcon.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (StartPoint.MainObj.MainWindow.isVisible()) {
						StartPoint.MainObj.MainWindow.setVisible(false);
					} else {
						StartPoint.MainObj.MainWindow.setVisible(true);
					}
				}
			});

			// If the tray refuses the icon, the AWTException is dropped and the menu and listeners
			// below are still built for an icon that is not on screen.
			try {
				tray.add(StartPoint.MainObj.trayIcon);
			} catch (AWTException e) {
			}

			final JPopupMenu jpopup = new JPopupMenu();

			// Icons are loaded as classpath resources through the class of SysFuncObj, using
			// absolute paths from the classpath root.
			JMenuItem DRM_Lab = new JMenuItem("DRM Software", new ImageIcon(Toolkit.getDefaultToolkit().getImage(StartPoint.SysFuncObj.getClass().getResource("/src/Images/DRM_VerySmallIcon.png"))));
			jpopup.add(DRM_Lab);
			jpopup.addSeparator();

			JMenuItem Restore = new JMenuItem("Show DRM", new ImageIcon(Toolkit.getDefaultToolkit().getImage(StartPoint.SysFuncObj.getClass().getResource("/src/Images/application_view_xp.png"))));
			jpopup.add(Restore);

			JMenuItem Hide = new JMenuItem("Hide DRM", new ImageIcon(Toolkit.getDefaultToolkit().getImage(StartPoint.SysFuncObj.getClass().getResource("/src/Images/arrow_right.png"))));

			jpopup.add(Hide);
			jpopup.addSeparator();

			JMenuItem exitMI = new JMenuItem("Exit", new ImageIcon(Toolkit.getDefaultToolkit().getImage(StartPoint.SysFuncObj.getClass().getResource("/src/Images/cross.png"))));
			jpopup.add(exitMI);

			// A Swing JPopupMenu cannot be attached to a TrayIcon, so it is shown by hand from
			// mouse events; press is forwarded to release because isPopupTrigger is true on press
			// on some platforms and on release on others.
			StartPoint.MainObj.trayIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					mouseReleased(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						// The menu opens 110 pixels above the pointer, and it is its own invoker
						// because the tray icon is not a Swing component.
						jpopup.setLocation(e.getX(), e.getY() - 110);
						jpopup.setInvoker(jpopup);
						jpopup.setVisible(true);
					}
				}
			});

			Hide.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					StartPoint.MainObj.MainWindow.setVisible(false);
				}
			});

			Restore.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					StartPoint.MainObj.MainWindow.setVisible(true);
				}
			});

			exitMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ends the JVM at once with status 0, without closing the main window first.
					System.exit(0);
				}
			});
		}
	}

	public void SystemExit() {
		System.exit(0);
	}

	/**
	 * The arithmetic treats the refresh period as milliseconds: 25 refreshes left at a period of
	 * 200 gives 25*200*1000 = 5,000,000, divided by 1E06F is 5.0 seconds. The product is computed
	 * in int before the float division, so it wraps once count times period passes about
	 * 2,147,483.
	 */
	public void UpdateSecPanel() {
		// Converts the left and total refresh counts into seconds
		if (StartPoint.MainObj.labLaterStateDel[4] != null) {
			int LeftVal = Integer.parseInt(StartPoint.MainObj.labLaterStateDel[4].getText());
			int TotalVal = Integer.parseInt(StartPoint.MainObj.labLaterStateDel[5].getText());
			int RefrPeriod = Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString());
			StartPoint.MainObj.labLaterStateDel[6].setText(String.valueOf(LeftVal * RefrPeriod * 1000 / 1E06F));
			StartPoint.MainObj.labLaterStateDel[7].setText(String.valueOf(TotalVal * RefrPeriod * 1000 / 1E06F));
		}
	}

	/**
	 * Index i is zero-based and shown as i + 1. The device is the one selected in MyList, so a
	 * selection must exist or get(-1) throws.
	 */
	public void UpdateToolTipText(int i, int devStat) {
		int RefrPeriod = Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString());
		String CurrRelName = StartPoint.MainObj.settTFName[i].getText();
		StartPoint.MainObj.RelayOn[i].setToolTipText("Turn ON " + CurrRelName + " (Relay" + (i + 1) + ")");
		StartPoint.MainObj.RelayOff[i].setToolTipText("Turn OFF " + CurrRelName + " (Relay" + (i + 1) + ")");
		StartPoint.MainObj.cbSetAllRelays[i].setToolTipText(CurrRelName + " (Relay" + (i + 1) + ")");
		StartPoint.MainObj.btnLater[i].setToolTipText(CurrRelName + " (Relay" + (i + 1) + ")");

		// Tooltips for the pulse periods
		StartPoint.MainObj.jsMultiOff[i].setToolTipText("OFF period is " + StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).PulsStruct.OffPeriod[i] * RefrPeriod * 1000 / 1E06F + " Sec");
		StartPoint.MainObj.jsMultiOn[i].setToolTipText("ON period is " + StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).PulsStruct.OnPeriod[i] * RefrPeriod * 1000 / 1E06F + " Sec");

		// Any status other than opened or command OK is shown as UNKNOWN. Otherwise a relStates
		// value of 1 means ON and any other value means OFF. The mode name is picked from
		// Const_General.Modes by the relay's relMode.
		if (devStat != Const_General.Status_DeviceOpenedSucessfully && devStat != Const_General.Status_CommandExecutedOK) {
			StartPoint.MainObj.IndImageLabel[i].setToolTipText(CurrRelName + " (Relay " + (i + 1) + ") is UNKNOWN " + "[" + Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[i]] + " mode]");
		} else if (StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relStates[i] == 1) {
			StartPoint.MainObj.IndImageLabel[i].setToolTipText(CurrRelName + " (Relay " + (i + 1) + ") is ON " + "[" + Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[i]] + " mode]");
		} else {
			StartPoint.MainObj.IndImageLabel[i].setToolTipText(CurrRelName + " (Relay " + (i + 1) + ") is OFF " + "[" + Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[i]] + " mode]");
		}
	}

	/**
	 * Puts the window in its "no device open" state: every relay row shows only a disabled ON
	 * button, checkboxes are cleared and disabled, device fields are hidden or emptied, and the
	 * connect button reads "Open".
	 */
	public void LockGUI() {
		StartPoint.MainObj.MainTab.setEnabled(false);
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			// The tab selection and the status panel reset sit inside the loop, so they run once
			// per relay with the same result each time.
			StartPoint.MainObj.MainTab.setSelectedIndex(0);
			StartPoint.MainObj.GroupBox[i].setVisible(true);
			StartPoint.MainObj.RelayOn[i].setVisible(true);
			StartPoint.MainObj.RelayOff[i].setVisible(false);
			StartPoint.MainObj.labControl[i].setText("Relay " + (i + 1));

			StartPoint.MainObj.labControl[i].setEnabled(false);
			StartPoint.MainObj.RelayOn[i].setEnabled(false);
			StartPoint.MainObj.cbSetAllRelays[i].setEnabled(false);
			StartPoint.MainObj.cbSetAllRelays[i].setVisible(true);
			StartPoint.MainObj.labSetAllRelays[i].setEnabled(false);
			StartPoint.MainObj.labSetAllRelays[i].setVisible(true);
			StartPoint.MainObj.cbSetAllRelays[i].setSelected(false);

			// Indicators
			StartPoint.MainObj.IndImageLabel[i].setEnabled(false);
			StartPoint.MainObj.RelayOn[i].setToolTipText("Turn ON Relay " + (i + 1));

			StartPoint.MainObj.conStatPanel.setBackground(Color.WHITE);
			StartPoint.MainObj.conStat.setText("");
		}

		StartPoint.MainObj.btnAllOff.setEnabled(false);
		StartPoint.MainObj.btnAllOn.setEnabled(false);

		StartPoint.MainObj.lstLabel.setEnabled(false);
		StartPoint.MainObj.DevImageLabel.setEnabled(false);
		StartPoint.MainObj.InfoLabel.setEnabled(false);
		StartPoint.MainObj.ImagePanel.setEnabled(false);
		StartPoint.MainObj.conLabel.setEnabled(false);
		StartPoint.MainObj.conPanel.setEnabled(false);
		StartPoint.MainObj.DevNameText.setEditable(false);
		StartPoint.MainObj.DevNameLabel.setEnabled(false);
		StartPoint.MainObj.conRelayBoard.setEnabled(false);
		StartPoint.MainObj.conStatLabel.setEnabled(false);
		StartPoint.MainObj.conStat.setEnabled(false);
		StartPoint.MainObj.RelayBoardInfo.setText("");

		StartPoint.MainObj.DevImageLabel.setVisible(false);
		StartPoint.MainObj.SettCombo1.setVisible(false);
		StartPoint.MainObj.SettCombo2.setVisible(false);
		StartPoint.MainObj.SettLab1.setVisible(false);
		StartPoint.MainObj.SettLab2.setVisible(false);
		StartPoint.MainObj.SettText1.setVisible(false);
		StartPoint.MainObj.SettText2.setVisible(false);

		StartPoint.MainObj.DevNameText.setText("");
		StartPoint.MainObj.btnSetAllRelays.setEnabled(false);
		StartPoint.MainObj.conRelayBoard.setText("Open");

		// Sets the indicator panel to a fixed width of 656 while keeping its height.
		StartPoint.MainObj.indPan.setSize(656, StartPoint.MainObj.indPan.getHeight());

		StartPoint.MainObj.msgImageLabel.setVisible(false);
		StartPoint.MainObj.SettLabel_Msg.setVisible(false);
		StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
		StartPoint.MainObj.DevImageLabel.setVisible(false);
		StartPoint.MainObj.ImageLabel.setEnabled(false);
		StartPoint.MainObj.buyItLabel.setEnabled(false);
	}

	/**
	 * Re-enables the general controls and the message labels, and clears the message text. Per
	 * relay, labSetAllRelays ends enabled while labControl stays disabled. It changes neither the
	 * ON buttons, checkboxes and indicators nor the fields LockGUI hid, so those stay as LockGUI
	 * left them until other code sets them.
	 */
	public void UnlockGUI() {
		StartPoint.MainObj.MainTab.setEnabled(true);

		for (int i = 0; i < Const_General.MaxRelays; i++) {

			StartPoint.MainObj.labControl[i].setEnabled(false);
			StartPoint.MainObj.labSetAllRelays[i].setEnabled(false);
			StartPoint.MainObj.labSetAllRelays[i].setEnabled(true);

		}

		StartPoint.MainObj.btnAllOff.setEnabled(true);
		StartPoint.MainObj.btnAllOn.setEnabled(true);

		StartPoint.MainObj.lstLabel.setEnabled(true);
		StartPoint.MainObj.DevImageLabel.setEnabled(true);
		StartPoint.MainObj.InfoLabel.setEnabled(true);
		StartPoint.MainObj.ImagePanel.setEnabled(true);
		StartPoint.MainObj.conLabel.setEnabled(true);
		StartPoint.MainObj.conPanel.setEnabled(true);
		StartPoint.MainObj.DevNameText.setEditable(true);
		StartPoint.MainObj.DevNameLabel.setEnabled(true);
		StartPoint.MainObj.conRelayBoard.setEnabled(true);
		StartPoint.MainObj.conStatLabel.setEnabled(true);
		StartPoint.MainObj.conStat.setEnabled(true);
		StartPoint.MainObj.btnSetAllRelays.setEnabled(true);
		StartPoint.MainObj.msgImageLabel.setVisible(true);
		StartPoint.MainObj.SettLabel_Msg.setVisible(true);
		StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
		StartPoint.MainObj.SettLabel_Msg.setText("");
		StartPoint.MainObj.SettLabel_Msg1.setText("");
		StartPoint.MainObj.ImageLabel.setEnabled(true);
		StartPoint.MainObj.buyItLabel.setEnabled(true);

	}

	/**
	 * The length check runs first because SimpleDateFormat.parse(String) may stop before the end
	 * of the text and accepts one-digit fields. "7:05:00" (7 chars) and "12:00:00x" (9 chars) fail
	 * on length against the 8-char pattern. Non-lenient mode then rejects out-of-range fields such
	 * as hour 25.
	 */
	public boolean isValidTime(String inDate) {

		if (inDate == null)
			return false;

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

		if (inDate.trim().length() != dateFormat.toPattern().length())
			return false;

		dateFormat.setLenient(false);

		try {
			dateFormat.parse(inDate.trim());
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}

	/**
	 * Same method as isValidTime with the 10-character pattern dd.MM.yyyy. Non-lenient parsing
	 * rejects a day past the end of its month instead of rolling it into the next month.
	 * Surrounding spaces are trimmed before both the length check and the parse.
	 */
	public boolean isValidDate(String inDate) {

		if (inDate == null)
			return false;

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

		if (inDate.trim().length() != dateFormat.toPattern().length())
			return false;

		dateFormat.setLenient(false);

		try {
			dateFormat.parse(inDate.trim());
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts any non-empty run of digits with no range check, so "0", "007" and "99999" all pass.
	 * Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public boolean isValidPortNumber(String str) {
		if (str == null || str.length() == 0)
			return false;

		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	public String GetTime() // It display the time formatted
	{
		Calendar cal = Calendar.getInstance();
		// Uses the default time zone and locale; the output has the same pattern isValidTime
		// checks, so it always passes that check.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(cal.getTime());
	}

	public String GetDate() // It display the date formatted
	{
		Calendar cal = Calendar.getInstance();
		// The output has the same pattern isValidDate checks.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		return sdf.format(cal.getTime());
	}

	/**
	 * Const_General.msg[n] holds the message body at index 0 and the title at index 1. Type is a
	 * JOptionPane message-type constant, and the dialog is modal over the main window.
	 */
	public void ShowMessage(int MessageNumber, int Type) {
		JOptionPane.showMessageDialog(StartPoint.MainObj.MainWindow, Const_General.msg[MessageNumber][0], Const_General.msg[MessageNumber][1], Type);
	}

	/**
	 * Devices whose status is neither OK, opened nor "cannot be accessed", or every device when
	 * Options_TryToConn is off, are reset to "open device first" and their panels are refreshed.
	 * The others reconnect. When the reconnect opens the device and Options_SetOnConnect is on,
	 * the stored relStates are sent back and every weekday flag is marked for setting.
	 */
	public void TryToConnect() {
		try {
			for (int i = 0; i < StartPoint.MainObj.MainDeviceList.size(); i++) {
				if ((StartPoint.MainObj.MainDeviceList.get(i).devStatus != Const_General.Status_CommandExecutedOK && StartPoint.MainObj.MainDeviceList.get(i).devStatus != Const_General.Status_DeviceOpenedSucessfully && StartPoint.MainObj.MainDeviceList.get(i).devStatus != Const_General.Status_DeviceCanNotBeAccessed) || !StartPoint.SystemObject.Options_TryToConn)
				{
					StartPoint.MainObj.MainDeviceList.get(i).devStatus = Const_General.Status_OpenDeviceFirst;
					StartPoint.MainObj.MainDeviceList.get(i).UpdateConStatPanel(StartPoint.MainObj.MainDeviceList.get(i).devStatus);
					StartPoint.MainObj.MainDeviceList.get(i).ChangeSettingsPanel();
				} else {
					int conStat = StartPoint.MainObj.MainDeviceList.get(i).Reconnect();
					if ((StartPoint.MainObj.MainDeviceList.size() > 0) && (conStat == Const_General.Status_DeviceOpenedSucessfully) && (StartPoint.SystemObject.Options_SetOnConnect))
					{
						StartPoint.MainObj.MainDeviceList.get(i).SetAllRelays(StartPoint.MainObj.MainDeviceList.get(i).relStates);
						java.util.Arrays.fill(StartPoint.MainObj.MainDeviceList.get(i).toSetWeekDay, true);
					}

					if (StartPoint.MainObj.MainDeviceList.size() > 0) {
						StartPoint.MainObj.MainDeviceList.get(i).devStatus = conStat;
						StartPoint.MainObj.MainDeviceList.get(i).UpdateConStatPanel(conStat);
						StartPoint.MainObj.MainDeviceList.get(i).ChangeSettingsPanel();
					}
				}
			}
		} catch (IndexOutOfBoundsException IndexOutOfBoundsException) {
		}
	}

	/**
	 * Returns true only when the date, the time and uniqueness all pass. Each failure shows its
	 * own error dialog, with date checked before time and time before duplicates. InButn "Set"
	 * means an existing entry is being edited, so the entry at calList's selection is left out of
	 * the comparison to stop it from matching itself.
	 */
	boolean IsValidCalendarState(String InButn) {
		int selectedRelayBoard = StartPoint.MainObj.MyList.getSelectedIndex();
		// The spinner shows relays from 1, so one is taken off to index the zero-based schedule
		// list.
		int selectedRelayNumb = Integer.parseInt(StartPoint.MainObj.jsSelRelOT.getValue().toString()) - 1;
		int SpDate_Wd_Ed = StartPoint.MainObj.OT_SpDate_Wd_Ed.getSelectedIndex(); // 0 - special date, 1 - workdays,
																					// 2 - weekend, 3 - every day
		String Date = StartPoint.MainObj.OT_Date.getText();
		String Time = StartPoint.MainObj.OT_Time.getText();

		boolean IsValidExistState = true;
		if (!Date.isEmpty() && (StartPoint.SysFuncObj.isValidDate(Date) == true))// Date is valid
		{
			if (!Time.isEmpty() && (StartPoint.SysFuncObj.isValidTime(Time) == true))// Time is valid
			{
				// Check for duplication
				for (int i = 0; i < StartPoint.MainObj.MainDeviceList.get(selectedRelayBoard).CalendarStruct.CalendarSchedule.get(selectedRelayNumb).OneRelayArray.size(); i++) {
					// For Setting check the other entries, skip the selected
					if (i != StartPoint.MainObj.calList.getSelectedIndex() || !InButn.equals("Set")) {
						String tempDate = StartPoint.MainObj.MainDeviceList.get(selectedRelayBoard).CalendarStruct.CalendarSchedule.get(selectedRelayNumb).OneRelayArray.get(i).stDate;
						String tempTime = StartPoint.MainObj.MainDeviceList.get(selectedRelayBoard).CalendarStruct.CalendarSchedule.get(selectedRelayNumb).OneRelayArray.get(i).stTime;
						int tempSpDate_Wd_Ed = StartPoint.MainObj.MainDeviceList.get(selectedRelayBoard).CalendarStruct.CalendarSchedule.get(selectedRelayNumb).OneRelayArray.get(i).stSelectedMode;
						// Check if this state & time is existing in the calendar
						switch (SpDate_Wd_Ed) {
						case Const_General.calMode_AtSpecTime:
							if (tempDate.compareTo(Date) == 0 && tempTime.compareTo(Time) == 0 && SpDate_Wd_Ed == tempSpDate_Wd_Ed)
								IsValidExistState = false;
							break;
						case Const_General.calMode_WorkDays:
							if ((SpDate_Wd_Ed == tempSpDate_Wd_Ed) && (tempTime.compareTo(Time) == 0))
								IsValidExistState = false;
							break;
						case Const_General.calMode_WeekEnd:
							if ((SpDate_Wd_Ed == tempSpDate_Wd_Ed) && (tempTime.compareTo(Time) == 0))
								IsValidExistState = false;
							break;
						case Const_General.calMode_EveryDay:
							if (tempTime.compareTo(Time) == 0)
								IsValidExistState = false;
							break;

						default:
							break;
						}
					}
				}
			} else {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calTimeFormat, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calDateFormat, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (IsValidExistState != true) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calExistState, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Shrinks the layout by H pixels from its full size while keeping the window position and
	 * width. H = 100 gives a window 523 high, a list 217 high, and the two buttons at y 392 and
	 * 427, so the 35-pixel gap between them stays the same. H = 0 restores the full layout.
	 */
	public void SetView(int H) {
		int winX = StartPoint.MainObj.MainWindow.getX();
		int winY = StartPoint.MainObj.MainWindow.getY();
		int winW = StartPoint.MainObj.MainWindow.getWidth();
		int winH = 623 - H;
		StartPoint.MainObj.MainWindow.setBounds(winX, winY, winW, winH);

		int listX = StartPoint.MainObj.ListPanel.getX();
		int listY = StartPoint.MainObj.ListPanel.getY();
		int listW = StartPoint.MainObj.ListPanel.getWidth();
		int listH = 317 - H;
		StartPoint.MainObj.ListPanel.setBounds(listX, listY, listW, listH);
		StartPoint.MainObj.ListPanel.repaint();

		int btnOnX = StartPoint.MainObj.btnAllOn.getX();
		int btnOnY = 492 - H;
		int btnOnW = StartPoint.MainObj.btnAllOn.getWidth();
		int btnOnH = StartPoint.MainObj.btnAllOn.getHeight();
		StartPoint.MainObj.btnAllOn.setBounds(btnOnX, btnOnY, btnOnW, btnOnH);

		int btnOffX = StartPoint.MainObj.btnAllOff.getX();
		int btnOffY = 527 - H;
		int btnOffW = StartPoint.MainObj.btnAllOff.getWidth();
		int btnOffH = StartPoint.MainObj.btnAllOff.getHeight();
		StartPoint.MainObj.btnAllOff.setBounds(btnOffX, btnOffY, btnOffW, btnOffH);
	}
}
