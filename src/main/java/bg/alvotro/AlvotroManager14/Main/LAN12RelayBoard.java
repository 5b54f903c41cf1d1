/*
 * Drives a 12-relay board over SNMP as one kind of Device. Both constructors fill the same
 * per-relay arrays and settings objects, then start MyTimer, which runs MyLoop every 100 ms.
 * Network work (SetAllRelays, Connect, Reconnect) runs in a short-lived worker thread while the
 * caller polls that thread's volatile isready flag every millisecond. The worker therefore blocks
 * the calling thread until it finishes. The settings panel edits the address as "IP:Port" in
 * SettText1 and the password in SettText2. ChangeSettingsPanel chooses editable fields or fixed
 * labels from devStatus.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.Timer;

public class LAN12RelayBoard extends Device
{	

	/**
	 * Constant which contains image location of the board 
	 */
	private static final String const_ImageName="/src/Images/LAN12RelayBoard.jpg";
	/**
	 *Constant which contains relay number of the device 
	 */
	private static final int const_RelayNumber=12;

	/**
	 * Constant which contains name of the device as is placed in main 
	 * devices list
	 */
	private static final String const_DevName=Const_General.ListAllRB[Const_General.DevN_12RelayBoardSNMP];

	/**
	 * Constant which contains type and some features of the device
	 */
	private static final String const_DevInformation="Number relays: 12\nInrterface: LAN\nProtocol: SNMP\nPower Supply: 12VDC";

	/**
	 * Constant which contains device type as is represented in the Const_General
	 */
	private static final int const_DevType=Const_General.DevN_12RelayBoardSNMP;

	/**
	 * Constant which contains link to product description
	 */
	private static final String const_BuyItLink="www.vendor.example/product/42/snmp-and-web-based-data-acqusition-i-o-module.html";
	/**
	 * Shared SNMP helper used by ConnThread and ReconnThread; SendThread creates its own instance
	 * for each run.
	 */
	MYSNMP Lan12 = new MYSNMP();
	/**
	 * Class constructor
	 * Properties are initialized to this constants 
	 */
	public LAN12RelayBoard()
	{
		
		// Here all initialization whis settings are performed
		relNumber=const_RelayNumber;
		// Every per-relay array is sized from relNumber (12), so relay indexes run from 0 to 11
		// throughout this class.
		relStates=new int[relNumber];
		relNames=new String[relNumber];
		ReqForChange=new int[relNumber];
		// Holds one pending state per relay for each working mode, indexed [relay][mode].
		tempStates=new int[relNumber][Const_General.numberWorkingModes];
		// Default address, SNMP community and port used when the board is created without user
		// values.
		IP ="192.168.0.100";
		Pass = "private";
		Port = "161";
		BuyItLink=const_BuyItLink;

		for(int i=0;i<relNumber;i++)
		{
			// Default display names run from "Relay 1" to "Relay 12".
			relNames[i]=("Relay "+(i+1));
		}

		toSetWeekDay=new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
		{
			// All relays start enabled for week-day scheduling.
			toSetWeekDay[i]=true; 
		}

		imgName=const_ImageName;
		devType=const_DevType;
		devInfo=const_DevInformation;
		devName=const_DevName;

		// Here settings classes are initialized 
		ControlStruct = new ControlS(relNumber);
		WeekStruct =new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);		
		MyTimer = new Timer();
		// Each board owns its own Timer thread; MyLoop starts at once and repeats every 100 ms.
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);

	}

	/**
	 * Class constructor
	 * Properties are set form the user values  
	 */
	public LAN12RelayBoard(String InIP, String InPass, String InPort)
	{

		// Here all initialization whis settings are performed
		relNumber=const_RelayNumber;
		relStates=new int[relNumber];
		relNames=new String[relNumber];
		ReqForChange=new int[relNumber];
		tempStates=new int[relNumber][Const_General.numberWorkingModes];
		IP=InIP;
		Pass=InPass;
		// Port is stored as text and parsed with Integer.parseInt at every SNMP call, so it must
		// hold a decimal number.
		Port=InPort;
		BuyItLink=const_BuyItLink;

		for(int i=0;i<relNumber;i++)
		{
			relNames[i]=("Relay "+(i+1));
		}

		toSetWeekDay=new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
		{
			toSetWeekDay[i]=true; 
		}

		imgName=const_ImageName;
		devType=const_DevType;
		devInfo=const_DevInformation;

		devName=const_DevName;

		// Here settings classes are initialized 
		ControlStruct = new ControlS(relNumber);
		WeekStruct =new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);		
		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);

	}

	private String GetIP()
	{

		return(StartPoint.MainObj.SettText1.getText().split(":")[0]);
	}

	private int GetPort()
	{
		String[] parts=StartPoint.MainObj.SettText1.getText().split(":");
		if(parts.length>1 && StartPoint.SysFuncObj.isValidPortNumber(parts[1]))
			return(Integer.parseInt(parts[1]));
		else return Integer.parseInt(Port);

	}
	class SendThread extends Thread{
		/**
		 * RelayState must be assigned before start(); it holds one 0/1 entry per relay, and 1
		 * means on.
		 */
		int [] RelayState;
		/**
		 * Volatile so the polling thread in SetAllRelays sees the flag set by this thread.
		 */
		volatile boolean isready = false;
		public void run()
		{
			MYSNMP snmp = new MYSNMP();
			int res=1;

			// res starts at 1 and is ANDed with each SNMP_SET result, so it stays 1 only while
			// every result has its lowest bit set. For example, results 1, 1, 0 leave res at 0.
			for ( int i = 0; i<RelayState.length; i++)
			{
				int temp = RelayState[i];

				// The value sent to the board is the inverted relay state
				if ( temp == 1 )
					temp=0;
				else 
					temp=1;

				// Relays 1-8 and 9-12 are addressed through different OID groups
				if ( i < 8 )
				 res&= snmp.SNMP_SET(IP, Integer.parseInt(Port),  ".1.3.6.1.4.1.32111.1.1.2." +String.valueOf(i+1), (byte)2,String.valueOf(temp), Pass);
				else
					 res&= snmp.SNMP_SET(IP, Integer.parseInt(Port),  ".1.3.6.1.4.1.32111.1.4.2." +String.valueOf(i-7), (byte)2,String.valueOf(temp), Pass);
			}	
			// The status panel is only updated once the device has been opened or has already run
			// a command. Otherwise devStatus and the panel are left as they were.
			if ( (devStatus == Const_General.Status_CommandExecutedOK) || (devStatus == Const_General.Status_DeviceOpenedSucessfully)  )
			{
				if (res == 1)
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

			// Set last so SetAllRelays returns only after the status panel has been updated.
			isready=true;
		}
	}

	/**
	 * Blocks the caller until all 12 SNMP sets finish, sleeping 1 ms per poll. An interrupt is
	 * swallowed and waiting continues.
	 */
	public void SetAllRelays( int [] RelayState)
	{
		SendThread p = new SendThread();
		p.RelayState = RelayState;
		p.start();
		while ( p.isready == false)
		{
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			
			}
		}

	}



	// 0 - means ok
	// 1 - means error
	class ConnThread extends Thread{

		int answer;
		volatile boolean isready = false;
		public void run() {
			// Reads one OID only as a reachability check. A null result counts as failure, and the
			// value itself is discarded.
			String result = Lan12.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.32111.1.3.4.9", Pass);
			if ( result == null)
			{
				answer=1;
				isready=true;
				return;
				// error
			}
			else {
				answer=0;
				isready=true;
				// OK, values stored in result;
			}

		}
	}

	/**
	 * Blocks until ConnThread finishes, then returns 1 if the board did not answer and 0 if it
	 * did.
	 */
	public int Connect()
	{
		ConnThread p= new ConnThread();
		 p.start();
		 while (p.isready == false)
		 {
			 try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			
			}
		 }
		if (p.answer == 1)
		{
			return 1;

		}

		return 0;
	}

	// 0 - means ok
	// 1 - means error
	class ReconnThread extends Thread{

		int answer;
		volatile boolean isready = false;
		public void run() {
			// Performs the same single-OID check as ConnThread.
			String result = Lan12.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.32111.1.3.4.9", Pass);
			if ( result == null)
			{
				answer=1;
				isready=true;
				return;
			}
			answer=0;
			isready=true;
		}
	}

	public int Reconnect()

	{
		ReconnThread p= new ReconnThread();
		p.start();
		while (p.isready == false)
		{
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			
			}
		}
		// Returns the thread's answer directly: 0 if the board answered, 1 if not.
		return p.answer;
	}

	public int Disconnect()
	{

		
		// Returns 2 without contacting the board.
		return 2;
	}

	@Override
	public void GetDeviceSettings() {

	}

	@Override
	public void PaintSettingsPanel() {

	}

	@Override
	public int Refresh() {
		
		return 0;
	}

	@Override
	public void SetDeviceSettings() {
		// Set device name
		if(!StartPoint.MainObj.DevNameText.getText().isEmpty())
		{
			// An empty name field keeps the current name; otherwise both the list entry and
			// devName are replaced.
			StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
			devName=StartPoint.MainObj.DevNameText.getText();
		}

		// Set IP, port and password
		if(!StartPoint.MainObj.SettText1.getText().isEmpty())
		{
			IP=GetIP();
			// GetPort already falls back to the stored Port when the field's port is invalid, so
			// Port only changes to a port that passes isValidPortNumber.
			if(StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort())))Port=String.valueOf(GetPort());
		}
		// An empty password field leaves Pass unchanged, so the password cannot be set to an empty
		// string here.
		if(!StartPoint.MainObj.SettText2.getText().isEmpty())Pass=(StartPoint.MainObj.SettText2.getText());
	}

	@Override
	public void ChangeSettingsPanel() {
		if (StartPoint.MainObj.MyList.getSelectedIndex()>=0)
		{
			// If instance of device panel to be the same with flipped in settings panel
			if(this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())))
			{


				StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
				StartPoint.MainObj.SettLabel_Msg1.setBounds(95, 55, 115, 20);

				StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
				StartPoint.MainObj.SettLab1.setText("IP:Port");
				StartPoint.MainObj.SettLab1.setVisible(true);
				StartPoint.MainObj.SettText1.setBounds(95, 30, 115, 20);
				// The field is filled before GetIP and GetPort read it back, so IP and Port are
				// re-parsed from the same "IP:Port" text.
				StartPoint.MainObj.SettText1.setText(IP+":"+Port);
				IP=GetIP();
				Port=String.valueOf(GetPort());
				StartPoint.MainObj.SettLab2.setBounds(5, 55, 90, 20);
				StartPoint.MainObj.SettLab2.setText("Password");
				StartPoint.MainObj.SettLab2.setVisible(true);
				StartPoint.MainObj.SettText2.setBounds(95, 55, 115, 20);
				StartPoint.MainObj.SettText2.setText(Pass);

				// Not used components for this board
				StartPoint.MainObj.SettCombo2.setVisible(false);
				StartPoint.MainObj.SettCombo1.setVisible(false);

				// The opened, not-accessible and command-OK statuses hide and disable the fields,
				// show fixed labels and label the button "Close". The closed and open-first
				// statuses show the fields for editing with "Open".
				switch (devStatus)
				{
				case Const_General.Status_DeviceOpenedSucessfully:
					StartPoint.MainObj.SettText1.setVisible(false);
					StartPoint.MainObj.SettText2.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port);
					StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
					StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
					StartPoint.MainObj.SettText1.setEnabled(false);
					StartPoint.MainObj.SettText2.setEnabled(false);
					StartPoint.MainObj.conRelayBoard.setText("Close");
					// settings fields has to be hidden and replaced with static labels so they can not be edited
					break;
				case Const_General.Status_DeviceCanNotBeAccessed:
					StartPoint.MainObj.SettText1.setVisible(false);
					StartPoint.MainObj.SettText2.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port);
					StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
					StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
					StartPoint.MainObj.SettText1.setEnabled(false);
					StartPoint.MainObj.SettText2.setEnabled(false);
					StartPoint.MainObj.conRelayBoard.setText("Close");

					// settings fields has to be hidden and replaced with static labels so they can not be edited
					break;
				case Const_General.Status_DeviceClosedSucessfully:
					StartPoint.MainObj.SettText1.setVisible(true);
					StartPoint.MainObj.SettText2.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port);
					StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
					StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
					StartPoint.MainObj.SettText1.setEnabled(true);
					StartPoint.MainObj.SettText2.setEnabled(true);
					StartPoint.MainObj.conRelayBoard.setText("Open");

					break;
				case Const_General.Status_OpenDeviceFirst:
					StartPoint.MainObj.SettText1.setVisible(true);
					StartPoint.MainObj.SettText2.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port);
					StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
					StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
					StartPoint.MainObj.SettText1.setEnabled(true);
					StartPoint.MainObj.SettText2.setEnabled(true);
					StartPoint.MainObj.conRelayBoard.setText("Open");

					break;
				case Const_General.Status_CommandExecutedOK:
					StartPoint.MainObj.SettText1.setVisible(false);
					StartPoint.MainObj.SettText2.setVisible(false);
					StartPoint.MainObj.SettLabel_Msg.setVisible(true);
					StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port);
					StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
					StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
					StartPoint.MainObj.SettText1.setEnabled(false);
					StartPoint.MainObj.SettText2.setEnabled(false);
					StartPoint.MainObj.conRelayBoard.setText("Close");
					
					break;
				// Any other status leaves field visibility and the button text as they were,
				// though the bounds and texts above are still applied.
				default:
					break;
				}

			}
		}


	}

	@Override
	public int[] GetAllRelays() {
		return null;
	}

	@Override
	public int GetSingleRelay(int RelayNumber) {
		return 0;
	}

	@Override
	public void SetSingleRelay(int RelayNumber, int RelayState) {

	}

	@Override
	public void ScanForDevices() {

	}

	

	@Override
	public void Destroy() {

	}

	

}
