/*
 * Handles the application's file work: menu actions that open, save, save as, create and close a
 * device configuration file; saving the shared system settings object in the user's home
 * directory; and a Windows Run registry entry for starting at login. CreateFile copies each device
 * in MainObj.MainDeviceList field by field into MyObject records inside an EnclObj and serializes
 * it. LoadFile reverses this by rebuilding device objects by type, then restoring their fields and
 * the GUI selections. Every method works on static state reached through StartPoint (MainObj,
 * SystemObject, SysFuncObj, FileFuncObj), so that state must be set up before any call. After a
 * successful load or save, SaveSysFile writes SystemObject, including the new FileName, so
 * LoadSysFile can read it back later.
 */
package bg.alvotro.AlvotroManager14.Main.File;

import bg.alvotro.AlvotroManager14.Main.Calendar.sysObjClass;
import bg.alvotro.AlvotroManager14.Main.LAN12RelayBoard;
import bg.alvotro.AlvotroManager14.Main.LAN12RelayBoard_DAEnetIP3;
import bg.alvotro.AlvotroManager14.Main.LAN16RelayBoard;
import bg.alvotro.AlvotroManager14.Main.LAN2RelayBoard_DAEnetIP2;
import bg.alvotro.AlvotroManager14.Main.LAN4RelayBoard;
import bg.alvotro.AlvotroManager14.Main.LAN8RelayBoard_DAEnetIP1;
import bg.alvotro.AlvotroManager14.Main.LAN8RelayBoard_DAEnetIP2;
import bg.alvotro.AlvotroManager14.Main.LAN8RelayBoard_DAEnetIP3;
import bg.alvotro.AlvotroManager14.Main.Registry;
import bg.alvotro.AlvotroManager14.Main.StartPoint;
import bg.alvotro.AlvotroManager14.Main.USB16RelayBoard_v1;
import bg.alvotro.AlvotroManager14.Main.USB16RelayBoard_v2;
import bg.alvotro.AlvotroManager14.Main.USB4RelayBoard;
import bg.alvotro.AlvotroManager14.Main.USB8RelayBoard;
import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileFunctions {
	// -------------FileFunctions Methods-------------- //

	public String GetJarFile(String dir) {
		// Returns the bare name, not the path, of the first regular file whose name contains
		// ".jar" anywhere. The order is whatever listFiles reports, so with several jars the pick
		// is not defined. Returns "" when nothing matches, which OnBoot treats as failure.
		File folder = new File(dir);
		File[] listOfFiles = folder.listFiles();

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				if (listOfFiles[i].getName().contains(".jar")) {
					return listOfFiles[i].getName();
				}
			}
		}
		return "";
	}

	public void MenuOpenFile() {
		// Open Command
		StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
		// The chooser is preset to the current file. Only after LoadFile returns does the method
		// adopt the new path, title and system file. If LoadFile throws, FileName keeps the
		// previous path and only the error message is shown.
		int retval = StartPoint.MainObj._fileChooser.showOpenDialog(StartPoint.MainObj._fileChooser);
		if (retval == JFileChooser.APPROVE_OPTION) {
			try {
				int numbdev = StartPoint.FileFuncObj.LoadFile(StartPoint.MainObj._fileChooser.getSelectedFile().getPath());
				StartPoint.SystemObject.FileName = StartPoint.MainObj._fileChooser.getSelectedFile().getPath();
				StartPoint.MainObj.MainWindow.setTitle(StartPoint.SystemObject.FileName + " - " + "Alvotro Relay Manager");
				try {
					// A failure to write the system file is ignored on purpose, so the opened file
					// still counts as loaded.
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {

				}

				// numbdev is the number of devices read. An empty file locks the GUI instead of
				// trying to connect.
				if (numbdev > 0) {
					// Unlock the GUI
					StartPoint.SysFuncObj.UnlockGUI();
					StartPoint.SysFuncObj.TryToConnect();
				} else {
					StartPoint.SysFuncObj.LockGUI();
				}

			} catch (Exception e) {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileIncorrect, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void MenuSaveFile() {
		// Save Command
		try {
			// Writes to the current FileName without asking. The success message is shown before
			// the title update and system file write, and any CreateFile exception skips all
			// three.
			StartPoint.FileFuncObj.CreateFile(StartPoint.SystemObject.FileName);
			// Show message that the file is saved
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileSavedOK, JOptionPane.INFORMATION_MESSAGE);
			StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
			StartPoint.MainObj.MainWindow.setTitle(StartPoint.SystemObject.FileName + " - " + "Alvotro Relay Manager");
			try {
				StartPoint.FileFuncObj.SaveSysFile();
			} catch (Exception e) {

			}
		} catch (Exception e) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileNotSaved, JOptionPane.ERROR_MESSAGE);
		}

	}

	public boolean MenuSaveAsFile() {
		StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
		// Returns true only when the user approves the dialog and CreateFile succeeds.
		// MenuCloseFile relies on this to abort the close. FileName is switched to the chosen path
		// before writing, so after a failed write it still points to the new path.
		int retval = StartPoint.MainObj._fileChooser.showSaveDialog(StartPoint.MainObj._fileChooser);
		if (retval == JFileChooser.APPROVE_OPTION) {
			// Save As
			try {
				StartPoint.SystemObject.FileName = StartPoint.MainObj._fileChooser.getSelectedFile().getPath();
				StartPoint.FileFuncObj.CreateFile(StartPoint.SystemObject.FileName);
				// Show message that the file is saved
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileSavedOK, JOptionPane.INFORMATION_MESSAGE);
				StartPoint.MainObj.MainWindow.setTitle(StartPoint.SystemObject.FileName + " - " + "Alvotro Relay Manager");
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {

				}
				return true;
			} catch (Exception e) {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileNotSaved, JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}

	public void MenuNewFile() {
		// showOptionDialog returns the chosen index: 0, 1 and 2 match YES_OPTION, NO_OPTION and
		// CANCEL_OPTION. It returns CLOSED_OPTION if the window is closed. options[2] makes Cancel
		// the default button.
		Object[] options = { "Yes", "No", "Cancel" };
		int n = JOptionPane.showOptionDialog(StartPoint.MainObj.MainWindow, "Do you want to save the current file before creating new one?", "Save before create new file", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
		// Cancel or closing the dialog returns before anything is changed. No goes straight to
		// clearing the devices.
		if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
			// reject the cancel
			return;
		} else if (n == JOptionPane.NO_OPTION) {

		} else if (n == JOptionPane.YES_OPTION) {
			// Go to the Save as menu
			StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
			// Yes saves under a chosen name. Unlike MenuSaveAsFile, it does not update the window
			// title. A dismissed dialog or a failed write returns before any device is touched.
			int retval = StartPoint.MainObj._fileChooser.showSaveDialog(StartPoint.MainObj._fileChooser);
			if (retval == JFileChooser.APPROVE_OPTION) {
				// Save As
				try {
					StartPoint.SystemObject.FileName = StartPoint.MainObj._fileChooser.getSelectedFile().getPath();
					StartPoint.FileFuncObj.CreateFile(StartPoint.SystemObject.FileName);
					// Show message that the file is saved
					StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileSavedOK, JOptionPane.INFORMATION_MESSAGE);
					try {
						StartPoint.FileFuncObj.SaveSysFile();
					} catch (Exception e) {

					}
				} catch (Exception e) {
					StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileNotSaved, JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else {
				return;
			}
		}

		// Each device's timer is cancelled and the device disconnected before the list is cleared,
		// so no dropped device object stays connected or scheduled.
		for (int i = 0; i < StartPoint.MainObj.MainDeviceList.size(); i++) {
			StartPoint.MainObj.MainDeviceList.get(i).MyTimer.cancel();
			StartPoint.MainObj.MainDeviceList.get(i).Disconnect();
		}

		StartPoint.MainObj.MainDeviceList.clear();
		StartPoint.MainObj.MyModel.clear();
		StartPoint.SysFuncObj.LockGUI();
		
		int CharPos = StartPoint.SystemObject.FileName.lastIndexOf(File.separator);
		
		StartPoint.SystemObject.FileName = StartPoint.SystemObject.FileName.substring(0, CharPos) + File.separator + "untitled" + StartPoint.MainObj.untitledFileNumber + ".bin";
		StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
		// The user is asked at once where to save the new, empty file. Cancelling leaves FileName
		// at the untitled path and does not change the window title.
		int retval = StartPoint.MainObj._fileChooser.showSaveDialog(StartPoint.MainObj._fileChooser);
		if (retval == JFileChooser.APPROVE_OPTION) {
			// Save As
			try {
				StartPoint.SystemObject.FileName = StartPoint.MainObj._fileChooser.getSelectedFile().getPath();
				StartPoint.FileFuncObj.CreateFile(StartPoint.SystemObject.FileName);
				// Show message that the file is saved
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileSavedOK, JOptionPane.INFORMATION_MESSAGE);

				StartPoint.MainObj.MainWindow.setTitle(StartPoint.SystemObject.FileName + " - " + "Alvotro Relay Manager");
				try {
					StartPoint.FileFuncObj.SaveSysFile();
					// The counter moves on only after both the file and the system file were
					// written, so a failed save reuses the same number next time.
					StartPoint.MainObj.untitledFileNumber++;
				} catch (Exception e) {

				}
			} catch (Exception e) {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileNotSaved, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void MenuCloseFile() {
		Object[] options = { "Yes", "No", "Cancel" };
		// Same flow as MenuNewFile, except that Yes delegates to MenuSaveAsFile, which returns
		// false on a cancelled dialog or a failed write. That false aborts the close.
		int n = JOptionPane.showOptionDialog(StartPoint.MainObj.MainWindow, "Do you want to save the current file before this?", "Save before close", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
		if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
			// reject the cancel
			return;
		} else if (n == JOptionPane.NO_OPTION) {
			// Do nothing
		} else if (n == JOptionPane.YES_OPTION) {
			// Go to the Save as menu
			if (!MenuSaveAsFile()) {
				return;
			}
		}

		for (int i = 0; i < StartPoint.MainObj.MainDeviceList.size(); i++) {
			StartPoint.MainObj.MainDeviceList.get(i).MyTimer.cancel();
			StartPoint.MainObj.MainDeviceList.get(i).Disconnect();
		}

		StartPoint.MainObj.MainDeviceList.clear();
		StartPoint.MainObj.MyModel.clear();
		StartPoint.SysFuncObj.LockGUI();

		int CharPos = StartPoint.SystemObject.FileName.lastIndexOf(File.separator);

		StartPoint.SystemObject.FileName = StartPoint.SystemObject.FileName.substring(0, CharPos) + File.separator + "untitled" + StartPoint.MainObj.untitledFileNumber + ".bin";
		StartPoint.MainObj._fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
		// Here the counter always moves on, since no untitled file is written. The title then
		// shows only the application name, with no file.
		StartPoint.MainObj.untitledFileNumber++;
		StartPoint.MainObj.MainWindow.setTitle("Alvotro Relay Manager");
	}

	// Save the System Object to a file //
	public void SaveSysFile() throws Exception {
		// Overwrites Const_General.SysFileName in user.home with the whole SystemObject using Java
		// serialization. The finally block closes the stream, which flushes the buffer, and
		// exceptions pass to the caller.
		ObjectOutputStream objectOut = new ObjectOutputStream(
				new BufferedOutputStream(new FileOutputStream(System.getProperty("user.home") + File.separator + Const_General.SysFileName)));
		try {
			objectOut.writeObject(StartPoint.SystemObject);
		} finally {
			objectOut.close();
		}
	}

	// Load the System Object from a file //
	public void LoadSysFile() throws Exception {
		// Replaces StartPoint.SystemObject with the object read from the same user.home file. A
		// missing file throws from the FileInputStream constructor, and a file holding another
		// type fails at the cast. In both cases SystemObject keeps its old value.
		ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(System.getProperty("user.home") + File.separator + Const_General.SysFileName)));

		try {
			StartPoint.SystemObject = (sysObjClass) objectIn.readObject();
		} finally {
			objectIn.close();
		}
	}

	public boolean IsBoot() {
		// Login start counts as enabled whenever readRegistry returns any non-null value for the
		// key under the current user's Run path.
		String res = Registry.readRegistry("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", Const_General.regKey_OnBoot);
		if (res == null) {
			return false;
		}
		return true;
	}

	/**
	 * true writes the Run entry that launches the jar at login, and false deletes it.
	 */
	public void OnBoot(boolean flag) {
		String CurrentWorkingPath = null;

		if (flag) {
			File nFile = new File(".");
			try {
				// The canonical path of "." is the process working directory, so the jar is
				// searched for there and not next to any class file.
				CurrentWorkingPath = nFile.getCanonicalPath();
			} catch (IOException e) {
			}
			String MyJarFile = GetJarFile(CurrentWorkingPath);
			if (MyJarFile.equalsIgnoreCase("")) {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_RegistryTryLater, JOptionPane.ERROR_MESSAGE);
			} else {
				// Builds a javaw command that sets java.library.path to the working directory and
				// runs the found jar by its full path. Each path is wrapped in backslash-escaped
				// quotes in the stored value.
				Registry.writeRegistry("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", Const_General.regKey_OnBoot, "javaw -Djava.library.path=\\\"" + CurrentWorkingPath + "\\\" -jar \\\"" + CurrentWorkingPath + File.separator + MyJarFile + "\\\"");
			}
		} else {
			Registry.deleteRegistry("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", Const_General.regKey_OnBoot);
		}
	}

	// Saves the full MainObject to the file //
	public void CreateFile(String FileName) throws Exception {
		// First builds a full snapshot of every device, and only then opens the file.
		int MainDeviceListLength = StartPoint.MainObj.MainDeviceList.size();

		EnclObj eobj = new EnclObj();

		for (int i = 0; i < MainDeviceListLength; i++) {
			int RelayN = StartPoint.MainObj.MainDeviceList.get(i).relNumber;

			// Each record is created with the device's relay count relNumber.
			MyObject mobj = new MyObject(RelayN);

			mobj.DevType = StartPoint.MainObj.MainDeviceList.get(i).devType;
			mobj.DevName = StartPoint.MainObj.MainDeviceList.get(i).devName;
			mobj.relNames = StartPoint.MainObj.MainDeviceList.get(i).relNames;
			mobj.relStates = StartPoint.MainObj.MainDeviceList.get(i).relStates;
			mobj.flagSettAllRelaysOn = StartPoint.MainObj.MainDeviceList.get(i).flagSettAllRelaysOn;
			mobj.flagSettAllRelaysOff = StartPoint.MainObj.MainDeviceList.get(i).flagSettAllRelaysOff;
			mobj.devStatus = StartPoint.MainObj.MainDeviceList.get(i).devStatus;
			mobj.ReqForChange = StartPoint.MainObj.MainDeviceList.get(i).ReqForChange;

			mobj.tempStates = StartPoint.MainObj.MainDeviceList.get(i).tempStates;
			mobj.tempCountWeek = StartPoint.MainObj.MainDeviceList.get(i).tempCountWeek;
			mobj.tempCountCal = StartPoint.MainObj.MainDeviceList.get(i).tempCountCal;

			mobj.relMode = StartPoint.MainObj.MainDeviceList.get(i).ControlStruct.relMode;

			mobj.Position = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Position;
			mobj.Time = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Time;
			mobj.Playstate = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Playstate;
			mobj.Repeat = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Repeat;
			mobj.Program = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Program;
			mobj.Delay = StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Delay;

			mobj.Week_lastSelectedRelayNumber = StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.lastSelectedRelayNumber;
			mobj.Week_Enable = StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.Enable;
			mobj.On = StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.On;
			mobj.Off = StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.Off;
			mobj.flagOnOff = StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.flagOnOff;

			mobj.Cal_lastSelectedRelayNumber = StartPoint.MainObj.MainDeviceList.get(i).CalendarStruct.lastSelectedRelayNumber;
			mobj.CalendarSchedule = StartPoint.MainObj.MainDeviceList.get(i).CalendarStruct.CalendarSchedule;

			mobj.OnPeriod = StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.OnPeriod;
			mobj.OffPeriod = StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.OffPeriod;
			mobj.tempMultiOn = StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.tempMultiOn;
			mobj.tempMultiOff = StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.tempMultiOff;
			mobj.Puls_Enable = StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.enable;

			mobj.FTDI_ID = StartPoint.MainObj.MainDeviceList.get(i).myFTDI_ID;
			mobj.COM_PORT = StartPoint.MainObj.MainDeviceList.get(i).myCOM_PORT;
			mobj.Baud_Rate = StartPoint.MainObj.MainDeviceList.get(i).myBAUD_RATE;
			mobj.SNMP_IP = StartPoint.MainObj.MainDeviceList.get(i).IP;
			mobj.SNMP_PASS = StartPoint.MainObj.MainDeviceList.get(i).Pass;
			mobj.Port = StartPoint.MainObj.MainDeviceList.get(i).Port;
			mobj.SerAddr = StartPoint.MainObj.MainDeviceList.get(i).SerAddr;
			mobj.DevName = StartPoint.MainObj.MainDeviceList.get(i).devName;

			eobj.Devices.add(mobj);
			// The three GUI indices are set inside the loop, so they are only assigned when at
			// least one device exists. With an empty list, eobj keeps whatever defaults EnclObj
			// sets.
			eobj.SelDevice = StartPoint.MainObj.MyList.getSelectedIndex();
			eobj.selTabIndex = StartPoint.MainObj.MainTab.getSelectedIndex();
			eobj.RefrIndex = StartPoint.MainObj.comboRefrTime.getSelectedIndex();
		}

		// The output stream is opened only after the snapshot is complete, so an exception while
		// copying leaves the existing file untouched. Once opened, FileOutputStream truncates the
		// file.
		ObjectOutputStream objectOut = new ObjectOutputStream(
				new BufferedOutputStream(new FileOutputStream(FileName)));
		try {
			objectOut.writeObject(eobj);
		} finally {
			objectOut.close();
		}

	}

	// Loads the full MainObject from the file //
	public int LoadFile(String FileName) throws Exception {
		EnclObj eobj = new EnclObj();
		ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(FileName)));
		// The filter must be set before readObject. It accepts classes from the two application
		// packages and the listed java types, and the closing "!*" rejects any other class, which
		// makes readObject throw InvalidClassException.
		objectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"bg.alvotro.AlvotroManager14.Main.File.*;bg.alvotro.AlvotroManager14.Main.Calendar.*;java.util.ArrayList;java.lang.String;java.lang.Integer;java.lang.Number;java.lang.Object;!*"));

		try {
			eobj = (EnclObj) objectIn.readObject();
		} finally {
			objectIn.close();
		}
		// The current devices are discarded only after the file was read and cast, so a bad file
		// leaves the running setup as it was.
		int Length = eobj.Devices.size();

		// Close and free the resources from any used devices
		for (int i = 0; i < StartPoint.MainObj.MainDeviceList.size(); i++) {
			StartPoint.MainObj.MainDeviceList.get(i).MyTimer.cancel();
			StartPoint.MainObj.MainDeviceList.get(i).Disconnect();
		}

		StartPoint.MainObj.MainDeviceList.clear();
		StartPoint.MainObj.MyModel.clear();

		for (int i = 0; i < Length; i++) {
			// Builds the board class for each stored DevType. Network boards receive IP, password
			// and port, and the two TCPIP types also get SerAddr. USB boards are built with no
			// arguments and get their connection fields from the assignments below.
			switch (eobj.Devices.get(i).DevType) {
			case Const_General.DevN_2RelayBoardSNMP:
				StartPoint.MainObj.MainDeviceList.add(new LAN2RelayBoard_DAEnetIP2(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;

			case Const_General.DevN_4RelayBoardUSB:
				StartPoint.MainObj.MainDeviceList.add(new USB4RelayBoard());
				break;

			case Const_General.DevN_4RelayBoardSNMP:
				StartPoint.MainObj.MainDeviceList.add(new LAN4RelayBoard(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;

			case Const_General.DevN_8RelayBoardUSB:
				StartPoint.MainObj.MainDeviceList.add(new USB8RelayBoard());
				break;

			case Const_General.DevN_8RelayBoardSNMPv1:
				StartPoint.MainObj.MainDeviceList.add(new LAN8RelayBoard_DAEnetIP1(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;

			case Const_General.DevN_8RelayBoardSNMPv2:
				StartPoint.MainObj.MainDeviceList.add(new LAN8RelayBoard_DAEnetIP2(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;

			case Const_General.DevN_12RelayBoardSNMP:
				StartPoint.MainObj.MainDeviceList.add(new LAN12RelayBoard(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;

			case Const_General.DevN_16RelayBoardUSBv1:
				StartPoint.MainObj.MainDeviceList.add(new USB16RelayBoard_v1());
				break;

			case Const_General.DevN_16RelayBoardUSBv2:
				StartPoint.MainObj.MainDeviceList.add(new USB16RelayBoard_v2());
				break;

			case Const_General.DevN_16RelayBoardSNMP:
				StartPoint.MainObj.MainDeviceList.add(new LAN16RelayBoard(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port));
				break;
				
			case Const_General.DevN_12RelayBoardTCPIP:
				StartPoint.MainObj.MainDeviceList.add(new LAN12RelayBoard_DAEnetIP3(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port, eobj.Devices.get(i).SerAddr));
				break;
				
			case Const_General.DevN_8RelayBoardTCPIP:
				StartPoint.MainObj.MainDeviceList.add(new LAN8RelayBoard_DAEnetIP3(eobj.Devices.get(i).SNMP_IP, eobj.Devices.get(i).SNMP_PASS, eobj.Devices.get(i).Port, eobj.Devices.get(i).SerAddr));
				break;
			}

			// Index i in MainDeviceList matches record i only because the list was cleared first
			// and exactly one device is added per record. The restored fields overwrite whatever
			// the constructor set.
			StartPoint.MainObj.MainDeviceList.get(i).devStatus = eobj.Devices.get(i).devStatus;
			StartPoint.MainObj.MainDeviceList.get(i).relStates = eobj.Devices.get(i).relStates;
			StartPoint.MainObj.MainDeviceList.get(i).relNames = eobj.Devices.get(i).relNames;
			StartPoint.MainObj.MainDeviceList.get(i).flagSettAllRelaysOn = eobj.Devices.get(i).flagSettAllRelaysOn;
			StartPoint.MainObj.MainDeviceList.get(i).flagSettAllRelaysOff = eobj.Devices.get(i).flagSettAllRelaysOff;
			StartPoint.MainObj.MainDeviceList.get(i).ReqForChange = eobj.Devices.get(i).ReqForChange;

			StartPoint.MainObj.MainDeviceList.get(i).tempStates = eobj.Devices.get(i).tempStates;
			StartPoint.MainObj.MainDeviceList.get(i).tempCountWeek = eobj.Devices.get(i).tempCountWeek;
			StartPoint.MainObj.MainDeviceList.get(i).tempCountCal = eobj.Devices.get(i).tempCountCal;

			StartPoint.MainObj.MainDeviceList.get(i).ControlStruct.relMode = eobj.Devices.get(i).relMode;

			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Position = eobj.Devices.get(i).Position;
			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Time = eobj.Devices.get(i).Time;
			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Playstate = eobj.Devices.get(i).Playstate;
			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Repeat = eobj.Devices.get(i).Repeat;
			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Program = eobj.Devices.get(i).Program;
			StartPoint.MainObj.MainDeviceList.get(i).SequentialStruct.Delay = eobj.Devices.get(i).Delay;

			StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.lastSelectedRelayNumber = eobj.Devices.get(i).Week_lastSelectedRelayNumber;
			StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.Enable = eobj.Devices.get(i).Week_Enable;
			StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.On = eobj.Devices.get(i).On;
			StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.Off = eobj.Devices.get(i).Off;
			StartPoint.MainObj.MainDeviceList.get(i).WeekStruct.flagOnOff = eobj.Devices.get(i).flagOnOff;

			StartPoint.MainObj.MainDeviceList.get(i).CalendarStruct.lastSelectedRelayNumber = eobj.Devices.get(i).Cal_lastSelectedRelayNumber;
			StartPoint.MainObj.MainDeviceList.get(i).CalendarStruct.CalendarSchedule = eobj.Devices.get(i).CalendarSchedule;

			StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.OnPeriod = eobj.Devices.get(i).OnPeriod;
			StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.OffPeriod = eobj.Devices.get(i).OffPeriod;
			StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.tempMultiOn = eobj.Devices.get(i).tempMultiOn;
			StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.tempMultiOff = eobj.Devices.get(i).tempMultiOff;
			StartPoint.MainObj.MainDeviceList.get(i).PulsStruct.enable = eobj.Devices.get(i).Puls_Enable;

			// Connection settings of both kinds are copied for every type, so a USB board also
			// keeps any IP fields and a network board keeps any FTDI, COM and baud values.
			StartPoint.MainObj.MainDeviceList.get(i).myFTDI_ID = eobj.Devices.get(i).FTDI_ID;
			StartPoint.MainObj.MainDeviceList.get(i).myCOM_PORT = eobj.Devices.get(i).COM_PORT;
			StartPoint.MainObj.MainDeviceList.get(i).myBAUD_RATE = eobj.Devices.get(i).Baud_Rate;
			StartPoint.MainObj.MainDeviceList.get(i).IP = eobj.Devices.get(i).SNMP_IP;
			StartPoint.MainObj.MainDeviceList.get(i).Pass = eobj.Devices.get(i).SNMP_PASS;
			StartPoint.MainObj.MainDeviceList.get(i).Port = eobj.Devices.get(i).Port;
			StartPoint.MainObj.MainDeviceList.get(i).SerAddr = eobj.Devices.get(i).SerAddr;
			StartPoint.MainObj.MainDeviceList.get(i).devName = eobj.Devices.get(i).DevName;

			// Names go into the list model in the same order, so list row i always shows device i.
			StartPoint.MainObj.MyModel.addElement(StartPoint.MainObj.MainDeviceList.get(i).devName);
		}
		// The selections saved by CreateFile are restored only after every device is in the model.
		StartPoint.MainObj.MyList.setSelectedIndex(eobj.SelDevice);
		StartPoint.MainObj.MainTab.setSelectedIndex(eobj.selTabIndex);
		StartPoint.MainObj.comboRefrTime.setSelectedIndex(eobj.RefrIndex);

		// Returns the number of devices loaded. MenuOpenFile uses it to choose between unlocking
		// the GUI and connecting, or locking it.
		return Length;
	}
}
