/*
 * Drives a two-relay network board over SNMP as one kind of Device. The constructors fill the
 * inherited relay arrays and schedule structures, then start a per-instance Timer that runs
 * MyLoop. ChangeSettingsPanel and SetDeviceSettings move the connection settings between this
 * object and the shared widgets on StartPoint.MainObj, with the address and port entered as one
 * "IP:Port" text. SetAllRelays, Connect and Reconnect each start a short-lived worker thread that
 * makes one SNMP call through the shared Lan2 client, then poll its volatile isready flag every
 * millisecond until it finishes. Refresh, Disconnect and the single-relay methods return fixed
 * values without network traffic.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.Timer;

public class LAN2RelayBoard_DAEnetIP2 extends Device 
{
	private static final int const_RelayNumber = 2;
	private static final String const_ImageName = "/src/Images/LAN2RelayBoard_DAEnetIP2.jpg";
	/**
	 * Looked up with the same index that const_DevType stores, so the display name and the type
	 * code always refer to the same list entry.
	 */
	private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_2RelayBoardSNMP];
	private static final int const_DevType = Const_General.DevN_2RelayBoardSNMP;
	private static final String const_BuyItLink = "www.alvotro.com/product/45/internet-ethernet-two-channel-relay-board.html";
	/**
	 * Built once from const_RelayNumber, so the relay count shown to users follows that constant.
	 */
	private static final String const_DevInformation = "Number relays: " + const_RelayNumber + "\n" +
		    "Inrterface: LAN" + "\n" + "Protocol: SNMP" + "\n"+ "Power Supply: 12VDC";
	
	/**
	 * One SNMP client per device, used by every worker thread this instance starts.
	 */
	MYSNMP Lan2 = new MYSNMP();
	
	/**
	 * Default instance with built-in address, password and the standard SNMP port 161. The arrays
	 * must be sized from relNumber before the name and weekday loops index them.
	 */
	public LAN2RelayBoard_DAEnetIP2()
	{
		//Relay number
		relNumber = const_RelayNumber;

        //Relay States
        relStates = new int[relNumber];

        //Relay Names
        relNames = new String[relNumber];
        
        //Request for change states
        ReqForChange = new int[relNumber];
        
        //Temporary state (we want to change)
        tempStates = new int[relNumber][Const_General.numberWorkingModes];

        //IP address
		IP = "172.16.100.2";

		//Accessible password
		Pass = "private";
		
		//Port
		Port = "161";
		
		//BuyIt Link
		BuyItLink = const_BuyItLink;

        //Relay default names
        for(int i=0; i<relNumber; i++)
        {
            // Names are 1-based for display, so index 0 becomes "Relay 1" and index 1 becomes
            // "Relay 2".
            relNames[i] = "Relay " + (i+1);
        }

        //Set Weekly Controls
        toSetWeekDay = new boolean[relNumber];
        // Every relay starts with weekly control enabled.
        for(int i=0; i<relNumber; i++){ toSetWeekDay[i] = true; }
            
        //Image Name
		imgName = const_ImageName;

        //Device Type
        devType = const_DevType;

        //Device Information
		devInfo = const_DevInformation;

        //Device Name
        devName = const_DevName;
        	        
        //ControlStructure
		ControlStruct = new Device.ControlS(relNumber);

        //WeekStructure
		WeekStruct = new Device.WeekS(relNumber);

        //SequentialStructure
		SequentialStruct = new Device.SequentialS();

        //CalendarStructure
		CalendarStruct = new Device.CalendarS(relNumber);

        //PulsStructure
		PulsStruct = new Device.PulsS(relNumber);
		
		//Start thread for executing Week and Cal actions.
		MyTimer = new Timer();
		// Delay 0 and period 100 ms, so the first run happens immediately and then about ten times
		// a second on the Timer's own thread.
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
		
	}
	
	/**
	 * Same setup as the default constructor, but the address, password and port come from the
	 * caller and are stored as given, with no validation here.
	 */
	public LAN2RelayBoard_DAEnetIP2(String InIP, String InPass, String InPort)
	{
		//Relay number
		relNumber = const_RelayNumber;

        //Relay States
        relStates = new int[relNumber];

        //Relay Names
        relNames = new String[relNumber];
        
        //Request for change states
        ReqForChange = new int[relNumber];
        
        //Temporary state (we want to change)
        tempStates = new int[relNumber][Const_General.numberWorkingModes];

        //IP address
		IP = InIP;

		//Accessible password
		Pass = InPass;
		
		//Port
		Port = InPort;
		
		//BuyIt Link
		BuyItLink = const_BuyItLink;
		
        //Relay default names
        for(int i=0; i<relNumber; i++)
        {
            relNames[i] = "Relay " + (i+1);
        }

        //Set Weekly Controls
        toSetWeekDay = new boolean[relNumber];
        for(int i=0; i<relNumber; i++){ toSetWeekDay[i] = true; }
            
        //Image Name
		imgName = const_ImageName;

        //Device Type
        devType = const_DevType;

        //Device Information
		devInfo = const_DevInformation;

        //Device Name
        devName = const_DevName;
        	        
        //ControlStructure
		ControlStruct = new Device.ControlS(relNumber);

        //WeekStructure
		WeekStruct = new Device.WeekS(relNumber);

        //SequentialStructure
		SequentialStruct = new Device.SequentialS();

        //CalendarStructure
		CalendarStruct = new Device.CalendarS(relNumber);

        //PulsStructure
		PulsStruct = new Device.PulsS(relNumber);
		
		//Start thread for executing Week and Cal actions.
		MyTimer = new Timer();
		MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
	}	

    private String GetIP()
    {
        // Anything before the first colon counts as the address. Text without a colon comes back
        // whole, so "host" and "host:8161" both give "host".
        String[] TempVal = StartPoint.MainObj.SettText1.getText().split(":");
       
        return TempVal[0];
    }
    
    private int GetPort()
    {
        String[] TempVal = StartPoint.MainObj.SettText1.getText().split(":");
        
        // The second piece is used only if it exists and passes isValidPortNumber. Otherwise the
        // stored Port is parsed, so "host:abc" and "host" both fall back to it, e.g. "161" gives
        // 161.
        if(TempVal.length > 1 && StartPoint.SysFuncObj.isValidPortNumber(TempVal[1])){

            return Integer.parseInt(StartPoint.MainObj.SettText1.getText().split(":")[1]);
            
        }else{
            
            return Integer.parseInt(Port);
        }        
    }   
    
	//Method for changing the settings panel.
    public void ChangeSettingsPanel() {

        //Check what is selected device from the list.
        if (StartPoint.MainObj.MyList.getSelectedIndex() >= 0) {
        	
            // The panel is shared by all devices, so it is only rewritten when the selected list
            // entry is this object.
            if (this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()))) {

                // The read-only message labels sit at the same bounds as the two text fields, so
                // showing one and hiding the other swaps an editable field for a fixed label in
                // place.
                StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
                StartPoint.MainObj.SettLabel_Msg1.setBounds(95, 55, 115, 20);

                //Set Sett Label 1->"IP:Port" Visible
                StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
                StartPoint.MainObj.SettLab1.setText("IP:Port");
                StartPoint.MainObj.SettLab1.setVisible(true);

                StartPoint.MainObj.SettText1.setBounds(95, 30, 115, 20);
                // The current settings are written into the field first, because GetIP and GetPort
                // read them back from that same widget.
                StartPoint.MainObj.SettText1.setText(this.IP + ":" + this.Port);

                //Check if IP and Port are set correctly.
                this.IP = this.GetIP();
                // The port goes through Integer.parseInt and back to text, so a stored value such
                // as "0161" is normalised to "161" whichever branch of GetPort is taken.
                this.Port = String.valueOf(this.GetPort());                

                //Set Sett Label 2->password Visible
                StartPoint.MainObj.SettLab2.setBounds(5, 55, 90, 20);
                StartPoint.MainObj.SettLab2.setText("Password");
                StartPoint.MainObj.SettLab2.setVisible(true);

                StartPoint.MainObj.SettText2.setBounds(95, 55, 115, 20);
                StartPoint.MainObj.SettText2.setText(this.Pass);

                //Hide Combo Boxes
                StartPoint.MainObj.SettCombo2.setVisible(false);
                StartPoint.MainObj.SettCombo1.setVisible(false);
                
                //Update controls according to the device status
                switch (this.devStatus) {

                    // Opened, not-accessible and command-OK states show the settings as fixed
                    // labels, disable editing and offer "Close". Closed and open-first states show
                    // the editable fields and offer "Open". Any other status leaves visibility as
                    // set above.
                    case Const_General.Status_DeviceOpenedSucessfully:
                        StartPoint.MainObj.SettText1.setVisible(false);
                        StartPoint.MainObj.SettText2.setVisible(false);

                        StartPoint.MainObj.SettLabel_Msg.setVisible(true);
                        StartPoint.MainObj.SettLabel_Msg.setText(this.IP + ":" + this.Port);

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
                        StartPoint.MainObj.SettLabel_Msg.setText(this.IP + ":" + this.Port);

                        StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
                        StartPoint.MainObj.SettLabel_Msg1.setVisible(true);

                        StartPoint.MainObj.SettText1.setEnabled(false);
                        StartPoint.MainObj.SettText2.setEnabled(false);

                        StartPoint.MainObj.conRelayBoard.setText("Close");
                        break;

                    case Const_General.Status_DeviceClosedSucessfully:
                        StartPoint.MainObj.SettText1.setVisible(true);
                        StartPoint.MainObj.SettText2.setVisible(true);

                        StartPoint.MainObj.SettLabel_Msg.setVisible(false);
                        StartPoint.MainObj.SettLabel_Msg.setText(this.IP + ":" + this.Port);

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
                        StartPoint.MainObj.SettLabel_Msg.setText(this.IP + ":" + this.Port);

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
                        StartPoint.MainObj.SettLabel_Msg.setText(this.IP + ":" + this.Port);

                        StartPoint.MainObj.SettLabel_Msg1.setText(this.Pass);
                        StartPoint.MainObj.SettLabel_Msg1.setVisible(true);

                        StartPoint.MainObj.SettText1.setEnabled(false);
                        StartPoint.MainObj.SettText2.setEnabled(false);

                        StartPoint.MainObj.conRelayBoard.setText("Close");
                        break;                        
                }
            }
        }        
    }
    
    //Method for Paint the panels.
    public void PaintSettingsPanel() {

    }
    
	//Method for Set Relay Device Settings
    public void SetDeviceSettings() {

        //Set device name.
        if (!StartPoint.MainObj.DevNameText.getText().isEmpty()) {

            // The list model entry at the selected index is renamed together with devName, so the
            // list and the device show the same name.
            StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
            this.devName = StartPoint.MainObj.DevNameText.getText();
        }

        //Set Relay board IP and Port.
        if (!StartPoint.MainObj.SettText1.getText().isEmpty()) {

            // A non-empty "IP:Port" text always replaces the address. The port changes only if the
            // value from GetPort passes isValidPortNumber again.
            this.IP = this.GetIP();

            if( StartPoint.SysFuncObj.isValidPortNumber( String.valueOf(this.GetPort()) )){
                
                this.Port = String.valueOf(this.GetPort());

            }
        }

        //Set Relay board Password.
        if (!StartPoint.MainObj.SettText2.getText().isEmpty()) {

            // A blank password field keeps the previous password instead of clearing it.
            this.Pass = StartPoint.MainObj.SettText2.getText();
        }
    }

    
	//Method for retrieving status from the relays
    @Override
    public int Refresh() {        
		// Returns 0 without querying the board, so relStates is not read back from the device
		// here.
		return 0;
    }

    /**
     * Sends the state of both relays as one SNMP write and reports the outcome through the status
     * panel. The caller waits on isready.
     */
    class SendThread extends Thread{

        int RelayState[];
        /**
         * Volatile so the polling caller sees the write made at the end of run.
         */
        volatile boolean isready = false;

        @Override
        public void run(){
            
            String command = "";

            // Relay 2 becomes the leftmost bit, then relay 1, then six zero bits, which gives an
            // 8-bit binary string. Each bit is 0 only if the matching relStates entry is exactly
            // 0.
            if (relStates[1] == 0) {
                command += "0";
            } else {
                command += "1";
            }

            if (relStates[0] == 0) {
                command += "0";
            } else {
                command += "1";
            }

            command += "000000";            
            // Converted from base 2 to decimal text for the SNMP value. E.g. relStates {1,0} gives
            // "01000000", which is 64; {0,1} gives 128; {1,1} gives 192.
            command = String.valueOf(Integer.parseInt(command, 2));

            // The type byte and the decimal text are passed through unchanged to Lan2.SNMP_SET. A
            // result of 1 counts as success below.
            int res = Lan2.SNMP_SET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.2.2.33.0", (byte) 2, command, Pass);

            // The status panel changes only while the device is open or its last command
            // succeeded. In any other state the result is dropped, though isready is still set.
            if (devStatus == Const_General.Status_CommandExecutedOK || devStatus == Const_General.Status_DeviceOpenedSucessfully) {
                if (res == 1) {
                    UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
                    ChangeSettingsPanel();
                } else {
                    UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
                    ChangeSettingsPanel();
                }
            }

            this.isready = true;
        }
    }

	//Method for turning On/Off all relays
	@Override
    public void SetAllRelays(int[] RelayState) {		

        // Blocks the caller until the worker sets isready. An interrupt during the sleep is
        // swallowed and the wait goes on.
        SendThread a = new SendThread();
        a.RelayState = RelayState;
        a.start();

        while (!a.isready) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
        
        return;
    }

	//Method for turning On/Off single relay
    public void SetSingleRelay(int RelayNumber, int RelayState) {
       
        return;
    }
	
    //Method for retrieving state for all relays.
    @Override
	public int[] GetAllRelays() {

        return null;
    }
    
    //Method for retrieving state from single relay
    public int GetSingleRelay(int RelayNumber) {

        return 0;
    }   
	
    //Method for Scan For Devices in the Network
	public void ScanForDevices() {
	
		return;		
	}

    class ConnThread extends Thread{

        int answer;
        volatile boolean isready = false;

        @Override
        public void run(){
            
            // Any non-null SNMP_GET result means the board answered. Only a null result counts as
            // failure, so the returned text itself is not checked.
            String result = Lan2.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);

            if (result == null) {
                this.answer = 1;
                this.isready = true;
                return;
            } else {
                this.answer = 0;
                this.isready = true;
            }
        }
    }   
    
	//Method for Connect to the Device 
	//Return Values 
	//0 -> Success
	//1 -> Cannot Open Port (Lost Connection or Wrong Data)
    public int Connect() {		
    
    	// Runs the probe on its own thread and spins in 1 ms sleeps until it reports, so Connect
    	// returns only after the SNMP_GET has completed.
    	ConnThread a = new ConnThread();
        a.start();

        while (!a.isready) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {}
        }

        // Read after isready turns true; answer is written before the flag in run, so the value
        // seen here is the final one.
        return a.answer;
    }
    
    class ReconnThread extends Thread{

        int answer;
        volatile boolean isready = false;

        @Override
        public void run() {

            // Same probe as ConnThread: a null result gives 1, anything else gives 0.
            String result = Lan2.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);

            if (result == null) {
                this.answer = 1;
                this.isready = true;
                return;                
            }else{                
                this.answer = 0;
                this.isready = true;
            }
        }
    }
    
    //Method for Reconnect to the Device 
	//Return Values 
	//0 -> Success
	//1 -> Lost connection
	public int Reconnect() {
		
		// Blocking like Connect. Interrupts are ignored and the loop exits only when the worker
		// sets isready.
		ReconnThread a = new ReconnThread();
        a.start();
        
        while (!a.isready) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
        
        return a.answer;
	}
	
    //Method for Disconnect with the Device 
	//Return Values 
	//0 -> Not Required
	//1 -> Success
	//2 -> Failed
	public int Disconnect() {		
			
		// Returns 2 without contacting the board or changing devStatus.
		return 2;
	}    

	//Method for Destroy the Device.
	public void Destroy() {
	
		// Does nothing here; the Timer started in the constructor is not cancelled by this method.
		return;
	}
	
	//Method for Do some settings before started
	public void GetDeviceSettings() {
		
		return;
	}
}
