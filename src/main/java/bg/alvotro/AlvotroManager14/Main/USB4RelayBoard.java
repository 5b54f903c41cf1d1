/*
 * Drives a 4-relay board through the D2XX calls of FTD2XX. The board is opened by the stored FTDI
 * ID, and all relay states are written as one pin byte. ftHandle is the only connection state.
 * Connect closes it before opening again, and Disconnect resets it to null. Unlike the serial
 * boards, writes and connects run on the calling thread. The package-private constructor takes the
 * relay count, so it serves USB8RelayBoard as well.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.ArrayList;
import java.util.Timer;

import javax.swing.JOptionPane;

import com.sun.jna.Pointer;

public class USB4RelayBoard extends Device
{
	/**
	 * Sizes the per-relay arrays, and through Pins decides how many pin bits are set.
	 */
	private static final int const_RelayNumber = 4;
	private static final String const_ImageName = "/src/Images/USB4RelayBoard.jpg";
	private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_4RelayBoardUSB];
	private static final String const_DevInformation = "Number relays: 4\nInrterface: USB\nProtocol: FT245RL bit-bang (D2XX)\nPower Supply: 12VDC";
	private static final int const_DevType = Const_General.DevN_4RelayBoardUSB;
	private static final String const_BuyItLink = "www.vendor.example/product/33/usb-four-channel-relay-board.html";

	Pointer ftHandle;	// D2XX handle of the open board, null when closed

	/**
	 * Passes the 4-relay constants to the general constructor.
	 */
	public USB4RelayBoard()
	{
		this(const_RelayNumber, const_ImageName, const_DevName, const_DevInformation, const_DevType, const_BuyItLink);
	}

	// USB8RelayBoard: the same board with its own constants
	USB4RelayBoard(int RelayNumber, String ImageName, String DevName, String DevInformation, int DevType, String Link)
	{
		// Every per-relay array has relNumber slots, and tempStates has one column per working
		// mode.
		relNumber = RelayNumber;
		relStates = new int[relNumber];
		relNames = new String[relNumber];
		ReqForChange = new int[relNumber];
		tempStates = new int[relNumber][Const_General.numberWorkingModes];
		BuyItLink = Link;

		for (int i = 0; i < relNumber; i++)
			relNames[i] = "Relay " + (i + 1);

		toSetWeekDay = new boolean[relNumber];
		for (int i = 0; i < relNumber; i++)
			toSetWeekDay[i] = true;

		imgName = ImageName;
		devType = DevType;
		devInfo = DevInformation;
		devName = DevName;

		ControlStruct = new ControlS(relNumber);
		WeekStruct = new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);
		// Each instance runs MyLoop on its own timer, at once and then every 100 ms.
		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}

	// The FT245RL pin byte of the relay states: relays 1-4 on the pins D1, D3, D5, D7
	int Pins(int[] RelayState)
	{
		// Relay i sets bit 2i+1. For states {1,0,1,0}, bits 1 and 5 give 2 + 32 = 34.
		int pins = 0;
		for (int i = 0; i < relNumber; i++)
			if (RelayState[i] == 1)
				pins |= 1 << (2 * i + 1);
		return pins;
	}

	public void SetAllRelays(int[] RelayState)
	{
		// One write sets all relays at once. Its result decides the status, and the panel is then
		// refreshed either way.
		if (FTD2XX.Write(ftHandle, Pins(RelayState)))
			UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
		else
			UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
		ChangeSettingsPanel();
	}

	// 0 - ok, 1 - error
	public int Connect()
	{
		// Returns 1 when Open gives null, which leaves ftHandle null.
		Disconnect();	// stale handle
		ftHandle = FTD2XX.Open(myFTDI_ID);
		return ftHandle == null ? 1 : 0;
	}

	/**
	 * A reconnect is a full close and open.
	 */
	public int Reconnect() { return Connect(); }

	public int Disconnect()
	{
		if (ftHandle != null)
			FTD2XX.Lib.INSTANCE.FT_Close(ftHandle);
		// Cleared after closing, so a second call does nothing and still returns 2.
		ftHandle = null;
		return 2;
	}

	// Fills SettCombo1 with "<n> <serial number>" of the connected FTDI devices, the chosen one selected
	public void ScanForDevices()
	{
		// Keeps the chosen ID so it can be selected again after the list is cleared.
		String selected = myFTDI_ID;
		ArrayList<String> serials = FTD2XX.Serials();
		StartPoint.MainObj.SettCombo1.removeAllItems();
		for (int i = 0; i < serials.size(); i++)
		{
			// An item such as "2 ABC" is selected when its serial, without the number, equals the
			// stored ID.
			StartPoint.MainObj.SettCombo1.addItem((i + 1) + " " + serials.get(i));	// the first one is selected: Settings_ActList sets myFTDI_ID
			if (serials.get(i).equals(selected))
				StartPoint.MainObj.SettCombo1.setSelectedIndex(i);
		}
		// With no devices the list stays empty and an error is shown.
		if (serials.isEmpty())
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_EmtpyList, JOptionPane.ERROR_MESSAGE);
	}

	public void SetDeviceSettings()
	{
		// An empty name is ignored. Otherwise the list entry and devName are both renamed.
		if (!StartPoint.MainObj.DevNameText.getText().isEmpty())
		{
			StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
			devName = StartPoint.MainObj.DevNameText.getText();
		}
	}

	public void ChangeSettingsPanel()
	{
		// Changes the panel only for the board selected in the device list.
		if (StartPoint.MainObj.MyList.getSelectedIndex() >= 0)
			if (this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())))
			{
				StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
				StartPoint.MainObj.SettLabel_Msg.setText(myFTDI_ID);
				StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
				StartPoint.MainObj.SettLab1.setText("Device");
				StartPoint.MainObj.SettLab1.setVisible(true);
				StartPoint.MainObj.SettCombo1.setBounds(95, 30, 115, 20);

				// Not used components for this board
				StartPoint.MainObj.SettLab2.setVisible(false);
				StartPoint.MainObj.SettText1.setVisible(false);
				StartPoint.MainObj.SettText2.setVisible(false);
				StartPoint.MainObj.SettCombo2.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(false);

				// Closed states rescan and offer the list. Every other status shows the open
				// device's ID in a label.
				switch (devStatus)
				{
				case Const_General.Status_DeviceClosedSucessfully:	// Disconnected: the device can be chosen
				case Const_General.Status_OpenDeviceFirst:
					ScanForDevices();
					StartPoint.MainObj.SettCombo1.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setVisible(false);
					StartPoint.MainObj.conRelayBoard.setText("Open");
					break;
				default:	// 0, 1, 4: the serial number of the open device
					StartPoint.MainObj.SettCombo1.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setVisible(true);
					StartPoint.MainObj.conRelayBoard.setText("Close");
					break;
				}
			}
	}

	/**
	 * These members do nothing: GetAllRelays returns null, and Refresh and GetSingleRelay return
	 * 0.
	 */
	public void GetDeviceSettings() { }
	public void PaintSettingsPanel() { }
	public int Refresh() { return 0; }
	public int[] GetAllRelays() { return null; }
	public int GetSingleRelay(int RelayNumber) { return 0; }
	public void SetSingleRelay(int RelayNumber, int RelayState) { }
	public void Destroy() { }
}
