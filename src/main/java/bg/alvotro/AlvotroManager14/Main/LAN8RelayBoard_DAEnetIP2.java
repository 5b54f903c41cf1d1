/*
 * Drives an eight-relay board over SNMP and moves its connection settings between this object and
 * the shared settings panel in StartPoint.MainObj. Each constructor fills the parent Device
 * arrays, names and mode structures, then starts a 100 ms fixed-rate timer on MyLoop. Connect and
 * Reconnect probe the board with an SNMP GET, and SetAllRelays packs relStates into one decimal
 * value sent with an SNMP SET. Each of these runs the network call on its own thread while the
 * caller polls a volatile flag. ChangeSettingsPanel fills the panel from IP, Port and Pass, and
 * SetDeviceSettings copies the panel back into them.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.Timer;

public class LAN8RelayBoard_DAEnetIP2 extends Device{

	/**
	 * Sizes every per-relay array below; SendThread also hard-codes indexes 7 down to 0, which
	 * matches this count.
	 */
	private static final int const_RelayNumber = 8;  // number of relays in this device
	private static final String const_ImageName = "/src/Images/LAN8RelayBoard_DAEnetIP2.jpg";  // Device Image path
	private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_8RelayBoardSNMPv2];  // Device name
	private static final String const_DevInformation = "Number relays: 8\n" + "Inrterface: LAN\n" + "Protocol: SNMP\n" + "Power Supply: 12VDC";  // Device information
	private static final int const_DevType = Const_General.DevN_8RelayBoardSNMPv2;   // Device type number
	private static final String const_BuyItLink = "www.relay-shop.example/product/36/internet-ethernet-eight-channel-relay-board-ver-2.html";
	
	/**
	 * Single SNMP helper shared by the connect, reconnect and send threads.
	 */
	MYSNMP Lan8v2 = new MYSNMP();
	
	public LAN8RelayBoard_DAEnetIP2(){
		
		//Set all needed constants in Parent Class
		relNumber = const_RelayNumber;
		// Every per-relay array must be sized from relNumber before the loops below index them.
		relStates = new int[relNumber];
		relNames = new String[relNumber];
		ReqForChange = new int[relNumber];
		// One row per relay, one column per working mode.
		tempStates = new int[relNumber][Const_General.numberWorkingModes];
		
		IP = "172.16.100.2";
		Pass = "private";
		Port = "161";
		BuyItLink = const_BuyItLink;
		
		//Set default names to the relays
		for(int i=0;i<relNumber;i++)
		{
			relNames[i] = "Relay "+(i+1);
		}
		
		// Set the week array
		toSetWeekDay = new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
		{
			// Every relay starts with its week-day flag set.
			toSetWeekDay[i] = true;
		}
		
		imgName = const_ImageName;
		devType = const_DevType;
		devInfo = const_DevInformation;
		devName = const_DevName;
		
		// Set the Structures
		ControlStruct = new ControlS(relNumber);
		WeekStruct = new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);
			
		// Start the periodic loop every 100 ms
		MyTimer = new Timer();
		// A delay of 0 runs MyLoop at once on the Timer's own thread, then every 100 ms, so the
		// loop can run before the caller receives the object; the structures above are already
		// built by then.
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}
	
	/**
	 * Same setup as the default constructor, with IP, password and port taken from the arguments;
	 * Port must hold a decimal number because the SNMP threads parse it with Integer.parseInt.
	 */
	public LAN8RelayBoard_DAEnetIP2(String InIP, String InPass, String InPort){
		
		//Set all needed constants in Parent Class
		relNumber = const_RelayNumber;
		relStates = new int[relNumber];
		relNames = new String[relNumber];
		ReqForChange = new int[relNumber];
		tempStates = new int[relNumber][Const_General.numberWorkingModes];
		
		IP = InIP;
		Pass = InPass;
		Port = InPort;
		BuyItLink = const_BuyItLink;
		
		//Set default names to the relays
		for(int i=0;i<relNumber;i++)
		{
			relNames[i] = "Relay "+(i+1);
		}
		
		// Set the week array
		toSetWeekDay = new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
		{
			toSetWeekDay[i] = true;
		}
		
		imgName = const_ImageName;
		devType = const_DevType;
		devInfo = const_DevInformation;
		devName = const_DevName;
		
		// Set the Structures
		ControlStruct = new ControlS(relNumber);
		WeekStruct = new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);
			
		// Start the periodic loop every 100 ms
		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}
	
	/**
	 * Redraws the shared settings panel only when this device is the one selected in MyList; with
	 * no selection (index -1) it returns at once.
	 */
	@Override
	public void ChangeSettingsPanel() {
		// First check if the selected device in the List is the current object
		if(StartPoint.MainObj.MyList.getSelectedIndex()<0 || !equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())))
			return;		
		
		// Set bounds for all labels and textfields
		StartPoint.MainObj.SettLabel_Msg.setBounds(95,30,115,20);
		StartPoint.MainObj.SettLabel_Msg1.setBounds(95,55,115,20);
		StartPoint.MainObj.SettLab1.setBounds(5,30,90,20);
		StartPoint.MainObj.SettLab1.setText("IP:Port");
		StartPoint.MainObj.SettLab1.setVisible(true);
		StartPoint.MainObj.SettText1.setBounds(95,30,115,20);
		StartPoint.MainObj.SettText1.setText(this.IP+":"+this.Port);		
		// The field was just filled with IP:Port, so these re-read the same values; GetPort falls
		// back to the stored Port if the part after ':' is not a valid port.
		IP = GetIP();
		Port = String.valueOf(GetPort());
		
		StartPoint.MainObj.SettLab2.setBounds(5,55,90,20);
		StartPoint.MainObj.SettLab2.setText("Password");
		StartPoint.MainObj.SettLab2.setVisible(true);
		StartPoint.MainObj.SettText2.setBounds(95,55,115,20);
		StartPoint.MainObj.SettText2.setText(this.Pass);
		
		StartPoint.MainObj.SettCombo2.setVisible(false);
		StartPoint.MainObj.SettCombo1.setVisible(false);
		
		
		// Change the Settings Panel acording to the Device Status
		switch(this.devStatus)
		{
			// The open, unreachable and last-command-OK states show the settings as read-only
			// labels and offer Close; any status not listed in this switch leaves the panel's
			// visibility as it was.
			case Const_General.Status_DeviceOpenedSucessfully:
				StartPoint.MainObj.SettText1.setVisible(false);
				StartPoint.MainObj.SettText2.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg.setVisible(true);
				StartPoint.MainObj.SettLabel_Msg.setText(this.IP+":"+this.Port);
				StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
				StartPoint.MainObj.SettText1.setEnabled(false);
				StartPoint.MainObj.SettText2.setEnabled(false);
				StartPoint.MainObj.conRelayBoard.setText("Close");
				break;
				
			case Const_General.Status_DeviceCanNotBeAccessed:
				StartPoint.MainObj.SettText1.setVisible(false);
				StartPoint.MainObj.SettText2.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg.setVisible(true);
				StartPoint.MainObj.SettLabel_Msg.setText(this.IP+":"+this.Port);
				StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
				StartPoint.MainObj.SettText1.setEnabled(false);
				StartPoint.MainObj.SettText2.setEnabled(false);
				StartPoint.MainObj.conRelayBoard.setText("Close");
				break;
				
			// The closed and not-yet-opened states show editable text fields and offer Open.
			case Const_General.Status_DeviceClosedSucessfully:
				StartPoint.MainObj.SettText1.setVisible(true);
				StartPoint.MainObj.SettText2.setVisible(true);
				StartPoint.MainObj.SettLabel_Msg.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg.setText(this.IP+":"+this.Port);
				StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
				StartPoint.MainObj.SettText1.setEnabled(true);
				StartPoint.MainObj.SettText2.setEnabled(true);
				StartPoint.MainObj.conRelayBoard.setText("Open");
				break;
				
			case Const_General.Status_OpenDeviceFirst:
				StartPoint.MainObj.SettText1.setVisible(true);
				StartPoint.MainObj.SettText2.setVisible(true);
				StartPoint.MainObj.SettLabel_Msg.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg.setText(this.IP+":"+this.Port);
				StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
				StartPoint.MainObj.SettText1.setEnabled(true);
				StartPoint.MainObj.SettText2.setEnabled(true);
				StartPoint.MainObj.conRelayBoard.setText("Open");
				break;
			
			case Const_General.Status_CommandExecutedOK:
				StartPoint.MainObj.SettText1.setVisible(false);
				StartPoint.MainObj.SettText2.setVisible(false);
				StartPoint.MainObj.SettLabel_Msg.setVisible(true);
				StartPoint.MainObj.SettLabel_Msg.setText(this.IP+":"+this.Port);
				StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
				StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
				StartPoint.MainObj.SettText1.setEnabled(false);
				StartPoint.MainObj.SettText2.setEnabled(false);
				StartPoint.MainObj.conRelayBoard.setText("Close");
				break;
		}
	}

	/**
	 * Returns the text before the first ':'; if the field has no ':', the whole text is taken as
	 * the IP.
	 */
	private String GetIP()
	{
		return StartPoint.MainObj.SettText1.getText().split(":")[0];
	}
	/**
	 * Example: "host:162" gives 162, while "host" or "host:abc" gives the stored Port, and parsing
	 * that throws NumberFormatException if it is not numeric.
	 */
	private int GetPort()
	{
		// Fall back to the stored port when no valid port follows the ':'
		String[] parts = StartPoint.MainObj.SettText1.getText().split(":");
		if(parts.length > 1 && StartPoint.SysFuncObj.isValidPortNumber(parts[1]))
			return Integer.parseInt(parts[1]);
		else return Integer.parseInt(Port);
	}
	
	@Override
	public void PaintSettingsPanel() {

	}
	/**
	 * Probes the board with one SNMP GET; answer is 0 when a value comes back and 1 when SNMP_GET
	 * returns null. answer is written before the volatile isready, so a caller that sees isready
	 * true also sees answer.
	 */
	class ConnThread extends Thread{
		volatile boolean isready = false;
		int answer;
		public void run()
		{
			String result = Lan8v2.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);
			
			if(result == null)
			{
				answer = 1;
				isready = true;
				return;
			}
			
			answer = 0;
			isready = true;
			return;
		}
	}
	/**
	 * Blocks the calling thread, checking every millisecond, until ConnThread finishes; an
	 * interrupt is swallowed and the wait continues.
	 */
	@Override
	public int Connect() {
		// Check the connection in a separate thread and wait for its answer
		ConnThread CT = new ConnThread();
		CT.start();
		while(!CT.isready)
		{
			try{
				Thread.sleep(1);
			}catch(InterruptedException e){}
		}
		
		return CT.answer;
	}

	@Override
	public int Disconnect() {
		return 2;
	}

	@Override
	public void GetDeviceSettings() {
		return;
	}

	/**
	 * Copies the panel into this object only from non-empty fields, so a blank field keeps the old
	 * value. A new name also replaces the entry at the selected index of MyModel.
	 */
	@Override
	public void SetDeviceSettings() {
		
		// Add Device name
		if(!StartPoint.MainObj.DevNameText.getText().isEmpty())
		{
			StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
			devName = StartPoint.MainObj.DevNameText.getText();
		}

		if(!StartPoint.MainObj.SettText1.getText().isEmpty())
		{
				IP = GetIP();
				// The port is replaced only when the number GetPort yields passes
				// isValidPortNumber; the IP is taken regardless.
				if(StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort())))
					Port = String.valueOf(GetPort());
		}
		
		if(!StartPoint.MainObj.SettText2.getText().isEmpty())
		{
			Pass = StartPoint.MainObj.SettText2.getText();
		}
		return;
	}

	@Override
	public int[] GetAllRelays() {
		return null;
	}
	@Override
	public int GetSingleRelay(int RelayNumber) {
		return 0;
	}
	
	/**
	 * Sends all eight relay states in one SNMP SET. Bits are appended from relStates[7] down to
	 * relStates[0], so relay 1 is the least significant bit: states {1,0,1,0,0,0,0,0} give
	 * "00000101", which is sent as "5".
	 */
	class SendThread extends Thread{
		int[] RelayState;
		volatile boolean isready=false;
		
		public void run()
		{
			String command = "";
			
			for(int i=7; i>=0; i--)
			{
				if(relStates[i] == 1)
					command = command + "1";
				else
					command = command +"0";
			}
		
			// turn the binary to decimal string
			command = String.valueOf(Integer.parseInt(command,2));
		
			int res = Lan8v2.SNMP_SET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.2.2.33.0", (byte) 2, command, Pass);
		
			// The panel status changes only while the device counts as open. A res of 1 is taken
			// as success, and any other result marks the board as unreachable; in both cases the
			// panel is then redrawn.
			if(devStatus == Const_General.Status_CommandExecutedOK || devStatus == Const_General.Status_DeviceOpenedSucessfully)
			{
				if(res==1)
				{
					UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
					ChangeSettingsPanel();
				}
				else
				{
					UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
					ChangeSettingsPanel();
				}
			}
			// Set last, so SetAllRelays returns only after the SET and any panel update have
			// finished.
			isready=true;
			return;
		}
	}
	/**
	 * Waits in the same 1 ms polling loop as Connect, swallowing interrupts the same way.
	 */
	@Override
	public void SetAllRelays(int[] RelayState) {
		
		SendThread ST = new SendThread();
		ST.RelayState = RelayState;
		ST.start();
		while(!ST.isready)
		{
			try{
				Thread.sleep(1);
			}catch(InterruptedException e){}
		}
			
				
		return;	
	}

	@Override
	public void SetSingleRelay(int RelayNumber, int RelayState) {return;}

	@Override
	public void ScanForDevices() {
		/* nothing to do */		
		return;
	}

	@Override
	public void Destroy() {
		
	}

	/**
	 * Same single SNMP GET probe as ConnThread, with the same 0/1 answer and the same volatile
	 * hand-off.
	 */
	class ReconnThread extends Thread{
		volatile boolean isready = false;
		int answer;
		public void run()
		{
			String result = Lan8v2.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);
			
			if(result == null)
			{
				answer = 1;
				isready = true;
				return;
			}
			
			answer = 0;
			isready = true;
			return;
		}
	}
	/**
	 * Blocks like Connect until ReconnThread reports, then returns its answer.
	 */
	@Override
	public int Reconnect() {
		ReconnThread RT = new ReconnThread();
		RT.start();
		while(!RT.isready)
		{
			try{
				Thread.sleep(1);
			}catch(InterruptedException e){}
		}
		
		return RT.answer;
	}

	@Override
	public int Refresh() {
		return 0;
	}

	

}
