/*
 * Models a four-relay board reached over the LAN by SNMP. The constructors fill the relay arrays,
 * names, week-day flags, mode structures and device metadata inherited from Device, then start a
 * timer that runs the inherited MyLoop every 100 ms. Connect, Reconnect and SetAllRelays each
 * start a worker thread for the SNMP traffic and block the caller until that thread sets its
 * volatile isready flag. The settings-panel methods move the IP, port and password between this
 * object and the shared widgets of StartPoint.MainObj, parsing the text as "ip:port".
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.Timer;

public class LAN4RelayBoard extends Device
{
    // This are constants for the Relay board. They should be accessible to all relay objects----------
    private static final int  const_RelayNumber = 4;
    private static final String  const_ImageName = "/src/Images/LAN4RelayBoard.jpg";
    /**
     * The display name is looked up in Const_General.ListAllRB using the same index that becomes
     * devType.
     */
    private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_4RelayBoardSNMP];
    private static final String const_DevInformation = "Number relays: 4\nInrterface: LAN\nProtocol: SNMP\nPower Supply: 12VDC";
    private static final int    const_DevType = Const_General.DevN_4RelayBoardSNMP;
    private static final String const_BuyItLink = "shop.example/product/40/internet-ethernet-four-channel-relay-board.html";
    //------------------------------------------------------------------------------------------------
    MYSNMP Lan4 = new MYSNMP();
    
    
    /**
     * Builds the board with built-in default address, password and port 161; the other constructor
     * differs only in taking these three values from the caller.
     */
    public LAN4RelayBoard()
    {
        super();
        super.relNumber = const_RelayNumber;
        super.relStates = new int[relNumber]; // default is 0. This means non of the relays is switched on.
        super.relNames = new String[relNumber];
        super.ReqForChange = new int[relNumber];
        // One row per relay and one column per working mode.
        super.tempStates = new int[relNumber][Const_General.numberWorkingModes];
        super.IP = "192.168.0.100";
        super.Pass = "private";
        super.Port = "161";
        super.BuyItLink = const_BuyItLink;
        
        // Names are 1-based, so index 0 is shown as "Relay 1".
        for (int i = 0; i < relNumber; i++)
        {
            super.relNames[i] = "Relay " + (i+1);
        }
        
        super.toSetWeekDay = new boolean[relNumber];
        
        // Every relay starts with its week-day flag set to true.
        for (int i = 0; i < relNumber; i++)
        {
            super.toSetWeekDay[i] = true;
        }
        
        super.imgName = const_ImageName;
        super.devType = const_DevType;
        super.devInfo = const_DevInformation;
        super.devName = const_DevName;
        
        // All mode structures except SequentialS are sized by the relay count.
        super.ControlStruct = new ControlS(relNumber);
        super.WeekStruct = new WeekS(relNumber);
        super.SequentialStruct = new SequentialS();
        super.CalendarStruct = new CalendarS(relNumber);
        super.PulsStruct = new PulsS(relNumber);
        
        // The task is scheduled with zero delay, so MyLoop can run at once; every field it may use
        // has to be assigned before this point.
        super.MyTimer = new Timer(); // Create the timer that will dynamically change the states of the devices.
        super.MyTimer.scheduleAtFixedRate(super.MyLoop, 0, 100); // The timer will check for pending action once per 100 milisecords.
        // The device is equipped now.
    }
    
    /**
     * Port is kept as text and only parsed with Integer.parseInt when a worker thread sends a
     * request, so its format is not checked here.
     */
    public LAN4RelayBoard(String InIP,String InPass , String InPort)
    {
        super();
        super.relNumber = const_RelayNumber;
        super.relStates = new int[relNumber]; // default is 0. This means non of the relays is switched on.
        super.relNames = new String[relNumber];
        super.ReqForChange = new int[relNumber];
        super.tempStates = new int[relNumber][Const_General.numberWorkingModes];
        super.IP = InIP;
        super.Pass = InPass;
        super.Port = InPort;
        super.BuyItLink = const_BuyItLink;
        
        for (int i = 0; i < relNumber; i++)
        {
            super.relNames[i] = "Relay " + (i+1);
        }
        
        super.toSetWeekDay = new boolean[relNumber];
        
        for (int i = 0; i < relNumber; i++)
        {
            super.toSetWeekDay[i] = true;
        }
        
        super.imgName = const_ImageName;
        super.devType = const_DevType;
        super.devInfo = const_DevInformation;
        super.devName = const_DevName;
        
        super.ControlStruct = new ControlS(relNumber);
        super.WeekStruct = new WeekS(relNumber);
        super.SequentialStruct = new SequentialS();
        super.CalendarStruct = new CalendarS(relNumber);
        super.PulsStruct = new PulsS(relNumber);
        
        super.MyTimer = new Timer(); // Create the timer that will dynamically change the states of the devices.
        super.MyTimer.scheduleAtFixedRate(super.MyLoop, 0, 100); // The timer will check for pending action once per 100 milisecords.
        // The device is equipped now.
    }
    
    

    /**
     * Blocks the calling thread, polling every 1 ms, until the worker finishes; returns 0 if the
     * board answered the GET and 1 if not.
     */
    @Override
    public int Connect()
    {
        ConnThread p = new ConnThread();
        p.start();

        while(!p.isready)
        {
            // An interrupt is swallowed, so it does not end the wait; only isready does.
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }

        return p.answer;
    }
    
    /**
     * Worker for Connect; answer is written before the volatile isready, so a caller that sees
     * isready true also sees the final answer.
     */
    class ConnThread extends Thread
    {
       int answer;
       volatile boolean isready = false;

        @Override
        public void run()
        {
            // The reply text is ignored; only whether SNMP_GET returned null decides the result.
            String result = Lan4.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.32111.1.3.4.9", Pass);
            if(result == null)
            {
                answer = 1; // We failed!
                isready = true;
                return;
            }
            else
            {
                answer = 0; // We succeded!
                isready = true;
            }
        }
        
        
    }

    /**
     * Always returns 2 without any network action, since SNMP needs no open connection.
     */
    @Override
    public int Disconnect()
    {
        return 2; //The connection can't be closed.
    }

    /**
     * Sends the same GET as Connect, so reconnecting is just a fresh reachability check with the
     * same 0 or 1 result.
     */
    @Override
    public int Reconnect()
    {
        ReconnThread p = new ReconnThread();
        p.start();

        while(!p.isready)
        {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }

        return  p.answer;
    }
    
    class ReconnThread extends Thread
    {
       int answer;
       volatile boolean isready = false;

        @Override
        public void run()
        {
            String result = Lan4.SNMP_GET(IP, Integer.parseInt(Port), ".1.3.6.1.4.1.32111.1.3.4.9", Pass);
            if(result == null)
            {
                answer = 1; // We failed!
                isready = true;
                return;
            }
            else
            {
                answer = 0; // We succeded!
                isready = true;
            }
        }
        
        
    }
    
    /**
     * RelayState must be assigned before start(); the thread writes one SNMP SET per array
     * element.
     */
    class SendThread extends Thread
    {
        int[] RelayState;
        volatile boolean isready = false;

        @Override
        public void run()
        {
            MYSNMP snmp = new MYSNMP();
            
            // Starts at 1 and is ANDed with each SET result, so a single failed write makes it 0;
            // for example results 1,1,0,1 give 0.
            int res = 1;
            for (int i = 0; i < RelayState.length; i++)
            {
                // The board expects the inverted state
                int temp = RelayState[i];
                // Any state of 0 is sent as "1" and any non-zero state as "0".
                if (temp == 0) temp = 1;
                else temp = 0;
                // The OID suffix is i + 1, so array index 0 addresses relay 1 on the board.
                res &= snmp.SNMP_SET(IP, Integer.parseInt(Port),".1.3.6.1.4.1.32111.1.4.2." + String.valueOf(i + 1) , (byte)2, String.valueOf(temp),Pass);
            }

            // The status panel is only touched when the device was already open or the last
            // command succeeded; in any other status the result of the writes is dropped.
            if(devStatus == Const_General.Status_CommandExecutedOK || devStatus == Const_General.Status_DeviceOpenedSucessfully)
            {
                if(res == 1) //The Connection is up.
                {
                    UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
                    ChangeSettingsPanel();
                }
                else // the connection is down
                {
                    UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
                    ChangeSettingsPanel();
                }
            }
            // Set on both paths so SetAllRelays never waits on the status check.
            isready = true;
        }
        
        
    }

    /**
     * The length of newRelayState, not relNumber, decides how many relays are written.
     */
    @Override
    public void SetAllRelays(int newRelayState[])
    {
        SendThread p = new SendThread();
        p.RelayState = newRelayState;
        p.start();

        while(!p.isready)
        {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }
   
    }

    /**
     * Returns 0 without asking the board.
     */
    @Override
    public int GetSingleRelay(int RelayNumber)
    {
        return 0;
    }

    @Override
    public void SetSingleRelay(int RelayNumber, int newState)
    {
        //Nothing here
    }

    /**
     * Returns null, so callers must not index the result.
     */
    @Override
    public int[] GetAllRelays()
    {
        return null;
    }

    @Override
    public void GetDeviceSettings()
    {
    }

    /**
     * Each setting is changed only when its text field is non-empty; empty fields keep the current
     * value.
     */
    @Override
    public void SetDeviceSettings()
    {
        if(!StartPoint.MainObj.DevNameText.getText().isEmpty())
        {
            // Renames both the list entry at the selected index and devName, keeping the two in
            // step.
            StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
            devName = StartPoint.MainObj.DevNameText.getText();
        }
        
        if(!StartPoint.MainObj.SettText1.getText().isEmpty())// in this case we should write the IP address and the port Number
        {
            // IP becomes the text before the first colon; for "host:abc" IP is "host" and, because
            // "abc" is not a valid port, GetPort returns the current Port, leaving it unchanged.
            IP = GetIP();
            if(StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort())) == true)
            {
                Port = String.valueOf(GetPort());
            }
        }
        
        if(!StartPoint.MainObj.SettText2.getText().isEmpty())// in this case we should write the Password
        {
            // The password is taken as typed, with no checks.
            Pass = StartPoint.MainObj.SettText2.getText();
        }
    }
    
    @Override
    public void PaintSettingsPanel()
    {
        //Nothing Here
    }

    /**
     * Only redraws the panel when this object is the device currently selected in the list.
     */
    @Override
    public void ChangeSettingsPanel()
    {
        if(StartPoint.MainObj.MyList.getSelectedIndex() >= 0) // This shall always be true !
        {
            if(this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())) == true)
            {
                //Setting some parameters on the settings panel
                StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
                StartPoint.MainObj.SettLabel_Msg1.setBounds(95, 55, 115, 20);

                //The first label
                StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
                StartPoint.MainObj.SettLab1.setText("IP:Port");
                StartPoint.MainObj.SettLab1.setVisible(true);
                //The first text box on the settings panel
                StartPoint.MainObj.SettText1.setBounds(95, 30, 115, 20);
                // The field is filled from the current IP and Port and then parsed back below, so
                // IP and Port are re-derived from the text they were just written into.
                StartPoint.MainObj.SettText1.setText(IP + ":" + Port);

                IP = GetIP();// THE IP is obtained in a format "ip:port".
                Port = String.valueOf(GetPort());// The port is obtained in a format "ip:port". If there is no valid port in this string this function will return the current port
                
                
                
                //The second label
                StartPoint.MainObj.SettLab2.setBounds(5, 55, 90, 20);
                StartPoint.MainObj.SettLab2.setText("Password");
                StartPoint.MainObj.SettLab2.setVisible(true);
                
                //Will not use other controls on this panel - comboboxes
                StartPoint.MainObj.SettText2.setBounds(95, 55, 115, 20);
                StartPoint.MainObj.SettText2.setText(Pass);
                StartPoint.MainObj.SettCombo2.setVisible(false);
                StartPoint.MainObj.SettCombo1.setVisible(false);

                // Opened, unreachable and command-OK show read-only labels and a "Close" button;
                // closed and open-first show editable fields and an "Open" button. Any other
                // status leaves visibility as it was.
                switch(devStatus)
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

                    // A device that was opened but no longer answers still offers "Close", so the
                    // user can close it before editing the settings.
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
                }

            }
        }
    }
    
    /**
     * Splits on ':' and keeps element 0, so text without a colon is returned whole; for example
     * "host:8161" gives "host".
     */
    private String GetIP() //this function get the ip address only from the string in the format ip:port
    {
        String str = StartPoint.MainObj.SettText1.getText();
        return str.split(":")[0];
    }
    
    /**
     * For "host:8161" returns 8161; for "host" or "host:x" returns the current Port, so a missing
     * or invalid port never replaces the stored one.
     */
    private int GetPort() //this function get the port only from the string in the format ip:port
    {
        String[] parts = StartPoint.MainObj.SettText1.getText().split(":");
        if(parts.length > 1 && StartPoint.SysFuncObj.isValidPortNumber(parts[1]) == true)
        {
            String port = parts[1];
            return Integer.parseInt(port);
        }
        else
        {
            return Integer.parseInt(Port);
        }
    }

    /**
     * Returns 0 without contacting the board.
     */
    @Override
    public int Refresh()
    {
        return 0;
    }

    /**
     * No scan is made for this device type.
     */
    @Override
    public void ScanForDevices()
    {
        // Nothing here
    }

    /**
     * Does nothing; the timer started in the constructor is not cancelled here.
     */
    @Override
    public void Destroy()
    {
        // Nothing here
    }
}
