/*
 * Drives a 16-relay board over SNMP and keeps the shared main window's settings panel in step with
 * it. Each constructor fills the inherited per-relay arrays and mode structures, then starts a
 * timer that runs MyLoop every 100 ms. Connect, Reconnect and SetAllRelays each hand one SNMP
 * exchange to a worker thread. The caller then blocks, polling that thread's volatile isready flag
 * every millisecond. ChangeSettingsPanel and SetDeviceSettings move the address, port and password
 * between this object and the window's "IP:Port" and password fields.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.Timer;

public class LAN16RelayBoard extends Device
{
    /**
     * Sizes every per-relay array below and the mode structures built from relNumber.
     */
    private final static int const_RelayNumber = 16;
    private final static String const_ImageName = "/src/Images/LAN16RelayBoard.jpg";
    private final static String const_DevName = Const_General.ListAllRB[Const_General.DevN_16RelayBoardSNMP];
    private final static String const_DevInformation = "Number relays: 16\nInrterface: LAN\nProtocol: SNMP\nPower Supply: 12VDC";
    private final static int const_DevType = Const_General.DevN_16RelayBoardSNMP;
    private final static String const_BuyItLink= "www.relayboard-shop.example/product/37/internet-ethernet-sixteen-channel-relay-board.html";
    /**
     * One SNMP helper shared by the connect, reconnect and send threads of this board.
     */
    MYSNMP Lan16 = new MYSNMP();
    
    /**
     * Default setup with a built-in address, password "private" and port 161; relays are named
     * "Relay 1" to "Relay 16" and every relay starts marked in toSetWeekDay.
     */
    public LAN16RelayBoard()
    {
        relNumber = const_RelayNumber;
        relStates = new int[relNumber];
        relNames = new String[relNumber];
        ReqForChange = new int [relNumber];
        // One row per relay and one column per working mode.
        tempStates = new int[relNumber][Const_General.numberWorkingModes];
        IP = "172.16.100.2";
        Pass = "private";
        Port = "161";
        BuyItLink = const_BuyItLink;
        for (int i = 0; i < relNumber; i++)
        {
           relNames[i] = "Relay " + (i + 1); 
        }
        toSetWeekDay = new boolean[relNumber];
        for (int i = 0; i < relNumber; i++)
        {
            toSetWeekDay[i] = true; 
        }
        imgName = const_ImageName;
        devType = const_DevType;
        devInfo = const_DevInformation;
        devName = const_DevName;
  
        ControlStruct = new ControlS(relNumber);
        WeekStruct = new WeekS(relNumber);
        SequentialStruct = new SequentialS();
        CalendarStruct = new CalendarS(relNumber);
        PulsStruct = new PulsS(relNumber);
        
        // The timer fires with no initial delay, so every array and structure above must already
        // exist when it is scheduled.
        MyTimer = new Timer();
        MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
       
    }
    /**
     * Same setup with caller-supplied values; the port is kept as text and passed to
     * Integer.parseInt on every SNMP call, so it must be numeric.
     */
    public LAN16RelayBoard(String InIP,String InPass,String InPort)
    {
        relNumber = const_RelayNumber;
        relStates = new int[relNumber];
        relNames = new String[relNumber];
        ReqForChange = new int [relNumber];
        tempStates = new int[relNumber][Const_General.numberWorkingModes];
        IP = InIP;
        Pass = InPass;
        Port = InPort;
        BuyItLink = const_BuyItLink;
        for (int i = 0; i < relNumber; i++)
        {
           relNames[i] = "Relay " + (i + 1); 
        }
        toSetWeekDay = new boolean[relNumber];
        for (int i = 0; i < relNumber; i++)
        {
            toSetWeekDay[i] = true; 
        }
        imgName = const_ImageName;
        devType = const_DevType;
        devInfo = const_DevInformation;
        devName = const_DevName;
  
        ControlStruct = new ControlS(relNumber);
        WeekStruct = new WeekS(relNumber);
        SequentialStruct = new SequentialS();
        CalendarStruct = new CalendarS(relNumber);
        PulsStruct = new PulsS(relNumber);
        
        MyTimer = new Timer();
        MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
    }
    
    /**
     * Probes the board with one SNMP GET and sets answer to 0 if a reply came back or 1 if the
     * helper returned null.
     */
    class ConnThread extends Thread
    {
          /**
           * Volatile so the polling caller sees the flip, and it is set after answer so the answer
           * is visible once the flag is true.
           */
          volatile boolean isready = false;
          int answer;
          public void run()
          {
             String result = Lan16.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);
             if (result == null) {answer = 1; isready = true; return;}
             answer = 0;
             isready = true;
          } 
    }
    @Override
    public int Connect() 
    {
        // Blocks the caller until the probe finishes; interrupts during the 1 ms sleeps are
        // ignored and polling continues.
        ConnThread p =  new ConnThread();
        p.start();
        while (true)
        {
            if (p.isready) {break;}
            try { Thread.sleep(1);} catch (InterruptedException ex) {}    
        }
        return(p.answer);
    }
    @Override
    public int Disconnect() {return(2);}
     /**
      * Text before the first colon, so "myboard:1161" gives "myboard" and text without a colon is
      * returned whole.
      */
     private String GetIP() {return(StartPoint.MainObj.SettText1.getText().split(":")[0]);}        
     /**
      * Uses the part after the colon only if isValidPortNumber accepts it, otherwise the stored
      * Port. Input with no colon makes index 1 throw, and that also falls back to the stored Port.
      */
     private int GetPort() 
    {
        try 
        {
            if (StartPoint.SysFuncObj.isValidPortNumber(StartPoint.MainObj.SettText1.getText().split(":")[1]))
            {return(Integer.parseInt(StartPoint.MainObj.SettText1.getText().split(":")[1]));}
            else {return(Integer.parseInt(Port));} 
        }
	catch (ArrayIndexOutOfBoundsException ex) {return(Integer.parseInt(Port));}
    }  
    @Override
    public void ChangeSettingsPanel() 
    {
        // Nothing is selected in the device list, so there is no panel to draw.
        if (StartPoint.MainObj.MyList.getSelectedIndex() < 0) {return;}
        
        // The shared panel is redrawn only when this board is the selected list entry.
        if (this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())))
        {
            StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);//text1
            StartPoint.MainObj.SettLabel_Msg1.setBounds(95, 55, 115, 20);//text2

            StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
            StartPoint.MainObj.SettLab1.setText("IP:Port");
            StartPoint.MainObj.SettLab1.setVisible(true);
            StartPoint.MainObj.SettText1.setBounds(95, 30, 115, 20);
            // The current values are written into the field and parsed back, so Port ends up as
            // the decimal text of the parsed number.
            StartPoint.MainObj.SettText1.setText(IP + ":" + Port);
            IP = GetIP();
            Port = String.valueOf(GetPort());
           
            StartPoint.MainObj.SettLab2.setBounds(5, 55, 90, 20);
            StartPoint.MainObj.SettLab2.setText("Password");
            StartPoint.MainObj.SettLab2.setVisible(true);
            StartPoint.MainObj.SettText2.setBounds(95, 55, 115, 20);
            StartPoint.MainObj.SettText2.setText(Pass);
            
            StartPoint.MainObj.SettCombo2.setVisible(false);
            StartPoint.MainObj.SettCombo1.setVisible(false);
            
            // Open, unreachable and command-ok states show read-only labels and a "Close" button.
            // Closed and open-first states show editable fields and "Open". Any other status
            // leaves visibility as it was.
            switch (devStatus)
            {
                case Const_General.Status_DeviceOpenedSucessfully:
                {
                    StartPoint.MainObj.SettText1.setVisible(false);
                    StartPoint.MainObj.SettText2.setVisible(false);
                    StartPoint.MainObj.SettLabel_Msg.setVisible(true);
                    StartPoint.MainObj.SettLabel_Msg.setText(IP + ":" + Port);
                    StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
                    StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
                    StartPoint.MainObj.SettText1.setEnabled(false);
                    StartPoint.MainObj.SettText2.setEnabled(false);
                    StartPoint.MainObj.conRelayBoard.setText("Close");
                    break;    
                }
                case Const_General.Status_DeviceCanNotBeAccessed:
                {
                    StartPoint.MainObj.SettText1.setVisible(false);
                    StartPoint.MainObj.SettText2.setVisible(false);
                    StartPoint.MainObj.SettLabel_Msg.setVisible(true);
                    StartPoint.MainObj.SettLabel_Msg.setText(IP + ":" + Port);
                    StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
                    StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
                    StartPoint.MainObj.SettText1.setEnabled(false);
                    StartPoint.MainObj.SettText2.setEnabled(false);
                    StartPoint.MainObj.conRelayBoard.setText("Close");
                    break;
                }
                case Const_General.Status_DeviceClosedSucessfully:
                {
                    StartPoint.MainObj.SettText1.setVisible(true);
                    StartPoint.MainObj.SettText2.setVisible(true);
                    StartPoint.MainObj.SettLabel_Msg.setVisible(false);
                    StartPoint.MainObj.SettLabel_Msg.setText(IP + ":" + Port);
                    StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
                    StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
                    StartPoint.MainObj.SettText1.setEnabled(true);
                    StartPoint.MainObj.SettText2.setEnabled(true);
                    StartPoint.MainObj.conRelayBoard.setText("Open");
                    break;
                }
                case Const_General.Status_OpenDeviceFirst:
                {
                    StartPoint.MainObj.SettText1.setVisible(true);
                    StartPoint.MainObj.SettText2.setVisible(true);
                    StartPoint.MainObj.SettLabel_Msg.setVisible(false);
                    StartPoint.MainObj.SettLabel_Msg.setText(IP + ":" + Port);
                    StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
                    StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
                    StartPoint.MainObj.SettText1.setEnabled(true);
                    StartPoint.MainObj.SettText2.setEnabled(true);
                    StartPoint.MainObj.conRelayBoard.setText("Open");
                    break;
                }
                case Const_General.Status_CommandExecutedOK:
                {
                    StartPoint.MainObj.SettText1.setVisible(false);
                    StartPoint.MainObj.SettText2.setVisible(false);
                    StartPoint.MainObj.SettLabel_Msg.setVisible(true);
                    StartPoint.MainObj.SettLabel_Msg.setText(IP + ":" + Port);
                    StartPoint.MainObj.SettLabel_Msg1.setText(Pass);
                    StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
                    StartPoint.MainObj.SettText1.setEnabled(false);
                    StartPoint.MainObj.SettText2.setEnabled(false);
                    StartPoint.MainObj.conRelayBoard.setText("Close");
                    break;
                }
                default:
                    break;
             }
        }
    }
    @Override
    public void PaintSettingsPanel() {}
    @Override
    public void SetDeviceSettings() 
    {
        // Each field is applied only when non-empty, so a blank field keeps the old value; a new
        // name also replaces the list entry at the selected index.
        if (!StartPoint.MainObj.DevNameText.getText().isEmpty())
        {
            StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
            devName = StartPoint.MainObj.DevNameText.getText();      
        }
        if (!StartPoint.MainObj.SettText1.getText().isEmpty())
        {
            IP = GetIP();
            // Port changes only when the parsed port passes validation; otherwise the previous
            // Port stays.
            if (StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort()))) {Port = String.valueOf(GetPort());}
        }
        if (!StartPoint.MainObj.SettText2.getText().isEmpty()) {Pass = StartPoint.MainObj.SettText2.getText();}
    }
    @Override
    public void GetDeviceSettings() {}
    @Override
    public int[] GetAllRelays() {return null;}
    @Override
    public int GetSingleRelay(int RelayNumber) {return 0;}
    @Override
    public int Refresh() {return 0;}
     /**
      * Sends the full relay pattern as two SNMP SETs and records the outcome in the device status.
      */
     class SendThread extends Thread
    {
          volatile boolean isready = false;
          int[] RelayState;
        
          public void run()
          {
             String command1 = "";
             String command2 = "";
             
             // Build the two 8-bit masks (relays 8..1 and 16..9), most significant bit first
             for (int i = 7; i >= 0; i--)
             {if (relStates[i] == 1){command1 = command1 + "1";}else{command1 = command1 + "0";}} 
             // Relays 16 to 9 in the same most-significant-first order.
             for (int i = 7; i >= 0; i--)
             {if (relStates[i + 8] == 1){command2 = command2 + "1";}else{command2 = command2 + "0";}}
             // Converts each binary mask to decimal text; for example, relays 1 and 3 on gives
             // "00000101", which becomes "5".
             command1 = String.valueOf(Integer.parseInt(command1,2));
             command2 = String.valueOf(Integer.parseInt(command2,2));
             
             
             // The first SET carries relays 1 to 8 and the second relays 9 to 16, both with value
             // type 2.
             int res1 = Lan16.SNMP_SET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.2.1.33.0", (byte) 2, command1, Pass);
             int res2 = Lan16.SNMP_SET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.2.2.33.0", (byte) 2, command2, Pass);
             
             // Status changes only while the board counts as open. Success needs both SETs to
             // return 1, and the panel is redrawn from this worker thread.
             if ((devStatus == Const_General.Status_CommandExecutedOK) || (devStatus == Const_General.Status_DeviceOpenedSucessfully))
             {
                 if ((res1 == 1) && (res2 == 1))
                 {
                     UpdateConStatPanel(Const_General.Status_CommandExecutedOK); ChangeSettingsPanel();
                 }
                 else 
                 {
                     UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed); ChangeSettingsPanel();
                 }
             }
             // Set last so the waiting caller resumes only after the status and panel updates.
             isready = true;
          } 
    }  
    @Override
    public void SetAllRelays(int[] RelayState)
    {
        // The thread builds its masks from relStates, so the states to send must be stored there
        // before this call. The caller blocks until the send completes.
        SendThread p =  new SendThread();
        p.RelayState = RelayState;
        p.start();
        while (true)
        {
            if (p.isready) {break;}
            try { Thread.sleep(1);} catch (InterruptedException ex) {}    
        }
    }
    @Override
    public void SetSingleRelay(int RelayNumber, int RelayState) {}
    @Override
    public void ScanForDevices() {}
    @Override
    public void Destroy() {}
    
    /**
     * Same single-GET probe as ConnThread: 0 when the board replies, 1 when the helper returns
     * null.
     */
    class ReconnThread extends Thread
    {
          volatile boolean isready = false;
          int answer;
          public void run()
          {
             String result = Lan16.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.19865.1.1.1.0", Pass);
             if (result == null) {answer = 1; isready = true; return;} 
             answer = 0;
             isready = true;
          } 
    }
    @Override
    public int Reconnect() 
    {
          // Waits for the probe exactly as Connect does and returns its answer.
          ReconnThread p =  new ReconnThread();
        p.start();
        while (true)
        {
            if (p.isready) {break;}
            try { Thread.sleep(1);} catch (InterruptedException ex) {}    
        }
        return(p.answer);
    }
}
