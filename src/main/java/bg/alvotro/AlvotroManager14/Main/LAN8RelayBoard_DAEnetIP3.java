/*
 * Drives an eight-relay network board over a TCP socket. Connect or Reconnect opens clientSocket
 * with a 5-second read timeout and probes the board. SetAllRelays packs relStates into one
 * two-hex-digit ASG command, and SendCommand writes each command, RC4-encrypted with Pass unless
 * Pass is "0", then waits for a reply in Answer. Connection settings move through the shared
 * settings panel as one "IP:Port:S.Addr" text that GetIP, GetPort and GetSerAdr split, and
 * ChangeSettingsPanel shows that panel as editable or locked depending on devStatus. Both
 * constructors size the per-relay arrays and structures to eight and start a 100 ms timer running
 * MyLoop.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

public class LAN8RelayBoard_DAEnetIP3 extends Device
{
	/**
	 * Sizes every per-relay array and structure set up in the constructors.
	 */
	private static final int const_RelayNumber = 8;
	private static final String const_ImageName = "/src/Images/LAN8RelayBoard_DAEnetIP3.jpg";
	private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_8RelayBoardTCPIP];
	private static final String const_DevInformation = "Number relays: 8\nInrterface: WAN/LAN/WLAN\nProtocol: TCP/IP\nPower Supply: 12VDC";
	private static final int const_DevType = Const_General.DevN_8RelayBoardTCPIP;
	private static final String const_BuyItLink = "www.shop.example/product/48/wi-fi-ieee-802-11-b-g-eight-channel-relay-board.html";

	/**
	 * Set by Connect and Reconnect and used by every SendCommand; it stays null until the first
	 * open, which is why Disconnect checks for null.
	 */
	Socket clientSocket;
	PrintWriter outToServer;
	RC4 rc4;
        /**
         * When not null, Reconnect sends this string as its probe instead of the firmware query;
         * it shares its name with the SendCommand method, and Java tells them apart because only
         * the method is called with parentheses.
         */
        private String SendCommand=null;
	
	/**
	 * Each SendCommand reads up to 30 chars into this buffer; a shorter reply overwrites only the
	 * front, so trailing chars from an earlier reply remain.
	 */
	char[] Answer = new char[30];

	/**
	 * The connection settings set here stay until SetDeviceSettings copies new values from the
	 * settings panel.
	 */
	public LAN8RelayBoard_DAEnetIP3()
	{
		super();
		
		// relNumber must be set first because every array below is sized by it; tempStates has one
		// row per relay and one column per working mode.
		relNumber = const_RelayNumber;
		relStates = new int[relNumber];
		relNames = new String[relNumber];
		ReqForChange = new int[relNumber];
		tempStates = new int[relNumber][Const_General.numberWorkingModes];

		IP="192.168.0.100";
		Pass="admin";
		Port="1010";
		SerAddr="00";

		BuyItLink = const_BuyItLink;
		
		// Задаване имена на реле
		for(int i=0;i<relNumber;i++)
			relNames[i] = "Relay "+(i+1);

		// Задаване setWeekday
		toSetWeekDay = new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
			toSetWeekDay[i] = true;

		imgName = const_ImageName;

		devType = const_DevType;
		devInfo = const_DevInformation;
		devName = const_DevName;
		
		// Структури
		ControlStruct = new ControlS(relNumber);
		WeekStruct = new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);

		// Delay 0 makes MyLoop run at once and then every 100 ms, on the Timer's own background
		// thread rather than the Swing thread.
		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}

	/**
	 * Does the same setup as the default constructor but with the given settings; Port is kept as
	 * text and only parsed when a socket is opened, where a non-numeric value makes Connect return
	 * 1.
	 */
	public LAN8RelayBoard_DAEnetIP3(String InIP,String InPass, String InPort, String InSerAddr)
	{
		super();
		
		relNumber = const_RelayNumber;
		relStates = new int[relNumber];
		relNames = new String[relNumber];
		ReqForChange = new int[relNumber];
		tempStates = new int[relNumber][Const_General.numberWorkingModes];

		IP=InIP;
		Pass=InPass;
		Port = InPort;
		SerAddr = InSerAddr;

		BuyItLink = const_BuyItLink;
		
		for(int i=0;i<relNumber;i++)
			relNames[i] = "Relay "+(i+1);

		// Задаване setWeekday
		toSetWeekDay = new boolean[relNumber];
		for(int i=0;i<relNumber;i++)
			toSetWeekDay[i] = true;
		
		imgName = const_ImageName;

		devType = const_DevType;
		devInfo = const_DevInformation;
		devName = const_DevName;
		
		// Структури
		ControlStruct = new ControlS(relNumber);
		WeekStruct = new WeekS(relNumber);
		SequentialStruct = new SequentialS();
		CalendarStruct = new CalendarS(relNumber);
		PulsStruct = new PulsS(relNumber);

		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}


	/**
	 * Sends one command over the already opened clientSocket and returns whether any reply
	 * arrived. Every failure, including a null or closed socket and a read timeout after 5 seconds
	 * (an IOException), ends in one of the catch blocks as false. Each call wraps the socket
	 * stream in a new PrintWriter and, when encrypting, builds a new RC4 from Pass.
	 */
	private boolean SendCommand(String In)
	{
		try
		{
			// Потока където на клиента ще записваме данните-код и т.н
			outToServer = new PrintWriter(clientSocket.getOutputStream(), true, StandardCharsets.ISO_8859_1);
			
			if(Pass.equalsIgnoreCase("0"))	// Ако users password=0 - няма криптиране
				outToServer.write(In);
			else // Ако има users password - криптираме изпращаните данни
			{
				rc4 = new RC4(Pass);
				outToServer.write(new String(rc4.rc4(In.getBytes()), StandardCharsets.ISO_8859_1));
			}
			
			// checkError изпраща данните и проверява за грешка
			if(outToServer.checkError() == false)
			{
				// Success only needs read to return some chars before the timeout; -1, meaning the
				// board closed the connection, counts as failure, and the reply text itself is not
				// examined.
				BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

				// Получаване на резултат от изпратена команда към борда
				return inFromServer.read(Answer) != -1;
			}
			else
				return false;
		}
		catch (NumberFormatException e) { return false; }
		catch (UnknownHostException e) { return false; }
		catch (IOException e) { return false; }
		catch (Exception e) { return false; }
	}
	/**
	 * Encodes the current relStates into one command: relays 1-4 give the low hex digit and relays
	 * 5-8 the high one, with the lower-numbered relay as the least significant bit, and only a
	 * state of exactly 1 counts as on. Example: relays 1, 3 and 8 on give comm1 "0101" = 5 and
	 * comm2 "1000" = 8, so SerAddr+"ASG=0085;" is sent.
	 */
	public void SetAllRelays(int[] RelayState)
	{
		String comm1="",comm2="",comm3="";
		String[] arrHex = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

		for (int i = 0; i < 4; i++)
		{
			if(relStates[3-i] == 1)
				comm1 += "1";
			else
				comm1 += "0";
			if(relStates[7-i] == 1)
				comm2 += "1";
			else
				comm2 += "0";
		}

		// Four binary digits parse to 0-15, so the decimal strings, parsed again below, always
		// index arrHex in range.
		comm1 = String.valueOf(Integer.parseInt(comm1,2));	//р.1-4
		comm2 = String.valueOf(Integer.parseInt(comm2,2));	//р.5-8

		// Команда <адрес>ASG=00XY;, където:
		//    X - hex стойност на релета 5-8;
		//    Y - hex стойност на релета 1-4;
		if(SendCommand(SerAddr+"ASG=00"+arrHex[Integer.parseInt(comm2)]+arrHex[Integer.parseInt(comm1)]+";"))
		{
			// Both outcomes refresh the panel so its fields and Open/Close button follow the new
			// status.
			UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
                        ChangeSettingsPanel();
		}
		else
		{
			// An unreachable board is shown like an open one, with locked fields and a Close
			// button.
			UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
			ChangeSettingsPanel();
		}
	}
      
	/**
	 * Takes the text before the first colon; with no colon the whole field is taken as the IP.
	 */
	private String GetIP()	{ return StartPoint.MainObj.SettText1.getText().split(":")[0]; }
	/**
	 * Uses the second colon-separated part when isValidPortNumber accepts it. When there is no
	 * second part, as for a bare IP, or the part is rejected, the stored Port is returned instead,
	 * and parseInt throws NumberFormatException if that value is not numeric.
	 */
	private int GetPort() 
	{
		try {
			if(StartPoint.SysFuncObj.isValidPortNumber(StartPoint.MainObj.SettText1.getText().split(":")[1]))
				return Integer.parseInt(StartPoint.MainObj.SettText1.getText().split(":")[1]);
		} catch (ArrayIndexOutOfBoundsException e) {}
		return Integer.parseInt(Port);
	}
	/**
	 * Returns the third part, or the stored SerAddr when there are fewer than three parts; split
	 * drops trailing empty strings, so "host:1010:" also falls back.
	 */
	private String GetSerAdr()
	{
		try { return StartPoint.MainObj.SettText1.getText().split(":")[2]; }
		catch (ArrayIndexOutOfBoundsException e) { return SerAddr; }
	}

	/**
	 * Returns 0 on success and 1 when the socket cannot be opened or the MFV probe gets no reply.
	 * The 5-second timeout covers only reads, so opening the socket waits as long as the system's
	 * connect timeout allows. On a failed probe the socket is closed.
	 */
	public int Connect()
	{
		try
		{
			clientSocket = new Socket(IP, Integer.parseInt(Port));	//Opening socket
			clientSocket.setSoTimeout(5000);
		}
		catch (NumberFormatException e)	{ return 1; }	// 1 - error opening socket
		catch (UnknownHostException e) 	{ return 1; }	// 1 - error opening socket
		catch (IOException e) 			{ return 1; }	// 1 - error opening socket

		if(SendCommand(SerAddr+"MFV=?;") == false)
		{
			try { clientSocket.close(); } catch (IOException e) {}	// Zatvariame socket-a
			return 1;	//error when opening stream
		}
		
		return 0;
	}
	/**
	 * Always returns 2, even if close fails or nothing was opened; clientSocket keeps the closed
	 * socket, so SendCommand returns false until the next Connect.
	 */
	public int Disconnect()
	{
		try {
			if(clientSocket != null)
				clientSocket.close();
		}
		catch (IOException e) {}
		
		return 2;	//Close Connection
	}

	public void GetDeviceSettings() { }
	public void PaintSettingsPanel() { }
	public int Refresh() { return 0; }
	/**
	 * Copies each non-empty panel field into this device: the name also replaces the selected
	 * entry in MyModel, the address text is split into IP, Port and SerAddr, and the second field
	 * becomes Pass. Port changes only if GetPort's result passes validation again, and GetPort
	 * already returns the old Port for a bad port text.
	 */
	public void SetDeviceSettings()
	{
		if(!StartPoint.MainObj.DevNameText.getText().isEmpty())
		{
			StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
			devName = StartPoint.MainObj.DevNameText.getText();
		}
		if(!StartPoint.MainObj.SettText1.getText().isEmpty())	//IP:Port:S.Addr
		{
			IP = GetIP();
			if(StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort())))
				Port = String.valueOf(GetPort());
			SerAddr = GetSerAdr();
		}
		if(!StartPoint.MainObj.SettText2.getText().isEmpty())
			Pass = StartPoint.MainObj.SettText2.getText();
	}
	public int[] GetAllRelays() { return null; }
	public int GetSingleRelay(int RelayNumber) { return 0; }
	public void SetSingleRelay(int RelayNumber, int RelayState) { }
	/**
	 * Acts only when this device equals the entry selected in MyList. It fills the shared fields
	 * with the current settings, then, by devStatus, either shows editable fields and an Open
	 * button (closed or open-first) or hides them behind read-only labels with a Close button
	 * (open, unreachable or working). Any other devStatus leaves visibility and button text as
	 * they were.
	 */
	public void ChangeSettingsPanel()
	{
		if(StartPoint.MainObj.MyList.getSelectedIndex() >= 0)	//Ако не е селектирано, не влиза
			if(this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())))
			{
				StartPoint.MainObj.SettLabel_Msg.setBounds(95,30,115,20);
				StartPoint.MainObj.SettLabel_Msg1.setBounds(145,55,65,20);

				StartPoint.MainObj.SettLab1.setBounds(5,30,90,20);	//IP
				StartPoint.MainObj.SettLab1.setText("IP:Port:S.Addr");
				StartPoint.MainObj.SettLab1.setVisible(true);
				StartPoint.MainObj.SettText1.setBounds(85,30,125,20);
				StartPoint.MainObj.SettText1.setText(IP+":"+Port+":"+SerAddr);
				// Parsing the text just written back sets the stored fields to exactly what the
				// panel shows; plain values without extra colons come back unchanged.
				IP = GetIP();
				Port = String.valueOf(GetPort());
				SerAddr = GetSerAdr();

				StartPoint.MainObj.SettLab2.setBounds(5,55,140,20);	//passs
				StartPoint.MainObj.SettLab2.setText("Pass(0 for disable)");
				StartPoint.MainObj.SettLab2.setVisible(true);
				StartPoint.MainObj.SettText2.setBounds(145,55,65,20);
				StartPoint.MainObj.SettText2.setText(Pass);

				StartPoint.MainObj.SettCombo2.setVisible(false);
				StartPoint.MainObj.SettCombo1.setVisible(false);

				switch(devStatus)
				{
					case Const_General.Status_DeviceOpenedSucessfully:
						StartPoint.MainObj.SettText1.setVisible(false);	//IP
						StartPoint.MainObj.SettText2.setVisible(false);	// Pass
						StartPoint.MainObj.SettLabel_Msg.setVisible(true);
						StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port+":"+SerAddr);
						StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
						StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
						StartPoint.MainObj.SettText1.setEnabled(false);		//IP
						StartPoint.MainObj.SettText2.setEnabled(false);		//Pass
						StartPoint.MainObj.conRelayBoard.setText("Close");
						break;
					case Const_General.Status_DeviceCanNotBeAccessed:	// Error
						StartPoint.MainObj.SettText1.setVisible(false);
						StartPoint.MainObj.SettText2.setVisible(false);
						StartPoint.MainObj.SettLabel_Msg.setVisible(true);
						StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port+":"+SerAddr);
						StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
						StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
						StartPoint.MainObj.SettText1.setEnabled(false);
						StartPoint.MainObj.SettText2.setEnabled(false);
						StartPoint.MainObj.conRelayBoard.setText("Close");
						break;
					case Const_General.Status_DeviceClosedSucessfully:	// Disconnected
						StartPoint.MainObj.SettText1.setVisible(true);
						StartPoint.MainObj.SettText2.setVisible(true);
						StartPoint.MainObj.SettLabel_Msg.setVisible(false);
						StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port+":"+SerAddr);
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
						StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port+":"+SerAddr);
						StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
						StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
						StartPoint.MainObj.SettText1.setEnabled(true);
						StartPoint.MainObj.SettText2.setEnabled(true);
						StartPoint.MainObj.conRelayBoard.setText("Open");
						break;
					case Const_General.Status_CommandExecutedOK:	// Working
						StartPoint.MainObj.SettText1.setVisible(false);
						StartPoint.MainObj.SettText2.setVisible(false);
						StartPoint.MainObj.SettLabel_Msg.setVisible(true);
						StartPoint.MainObj.SettLabel_Msg.setText(IP+":"+Port+":"+SerAddr);
						StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
						StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
						StartPoint.MainObj.SettText1.setEnabled(false);
						StartPoint.MainObj.SettText2.setEnabled(false);
						StartPoint.MainObj.conRelayBoard.setText("Close");
						break;
				}
			}
	}
	public void Destroy() { }
	
	public void ScanForDevices() { }

	/**
	 * Works the same as Connect and returns 0 or 1, except that a non-null stored SendCommand
	 * string is sent as the probe instead of the firmware query.
	 */
	public int Reconnect()
	{
		boolean res;

		try
		{
			clientSocket = new Socket(IP, Integer.parseInt(Port));	//Opening socket
			clientSocket.setSoTimeout(5000);
		}
		catch (NumberFormatException e)	{ return 1; }	// 1 - error opening socket
		catch (UnknownHostException e) 	{ return 1; }	// 1 - error opening socket
		catch (IOException e) 			{ return 1; }	// 1 - error opening socket

            if(SendCommand == null)
                res = SendCommand(SerAddr+"MFV=?;");
            else
                res = SendCommand(SendCommand);

		if(res == false)
		{
			try { clientSocket.close(); } catch (IOException e) {}	// Zatvariame socket-a
			return 1;	//error when opening stream
		}
		return 0;
	}
}
