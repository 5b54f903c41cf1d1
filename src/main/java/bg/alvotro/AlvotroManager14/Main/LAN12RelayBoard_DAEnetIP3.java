/*
 * Drives a twelve-relay board over a TCP socket, with settings typed as "IP:Port:S.Addr" plus a
 * password. The constructors fill the inherited relay, name and schedule state and start the
 * inherited MyLoop task every 100 ms. Connect and Reconnect open the socket on a worker thread and
 * probe it, and SetAllRelays packs relStates into one "ASG=" command on another worker. Every
 * command goes through SendCommand, which sends plain or RC4-encrypted text and waits for any
 * reply. Each public method blocks until its worker sets a volatile isready flag, and the workers
 * share clientSocket, Answer and rc4.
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

/**
 * wifi boards with ip, port and password
 */
public class LAN12RelayBoard_DAEnetIP3 extends Device{
    //Sequential command  for set per relay not implemented
    private static final int const_RelayNumber = 12;
    private static final String const_ImageName = "/src/Images/LAN12RelayBoard_DAEnetIP3.jpg";
    /**
     * The name comes from the shared list at the same index that is stored as devType, so the two
     * always match.
     */
    private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_12RelayBoardTCPIP];
    private static final String const_DevInformation = "Number relays: 12"+"\n"+"Inrterface: WAN/LAN/WLAN"+"\n"+"Protocol: TCP/IP"+"\n"+"Power Supply: 12VDC";
    private static final int const_DevType = Const_General.DevN_12RelayBoardTCPIP;
    private static final String const_BuyItLink = "www.shop.example/product/51/wi-fi-ieee-802-11-b-g-data-acqusition-i-o-module.html";

    /**
     * Set by ConnThread and ReconnThread only when the socket opens, and read by SendCommand and
     * Disconnect; a failed attempt keeps the previous socket.
     */
    Socket clientSocket;
    PrintWriter outToServer;
    /**
     * When non-null, ReconnThread sends this text in place of the "MFV=?;" probe.
     */
    private String SendCommand = null;
    /**
     * Reply buffer of at most 30 chars; only whether a read returned data matters, its contents
     * are never inspected.
     */
    char[] Answer = new char[30];
    RC4 rc4;

    /**
     * Factory-default settings; apart from these literal values it builds exactly the same state
     * as the four-argument constructor.
     */
    public LAN12RelayBoard_DAEnetIP3() {
        this.relNumber = LAN12RelayBoard_DAEnetIP3.const_RelayNumber;
        relStates = new int[relNumber];
        relNames = new String[relNumber];
        ReqForChange = new int[relNumber];
        tempStates = new int[relNumber][Const_General.numberWorkingModes];
        this.IP = "192.168.0.100";
        this.Pass = "admin";
        this.Port = "1010";
        this.SerAddr = "00";
        this.BuyItLink = LAN12RelayBoard_DAEnetIP3.const_BuyItLink;
        // Names are one-based, so index 0 is shown as "Relay 1" and index 11 as "Relay 12".
        for(int i = 0; i < relNumber; i++){
            relNames[i] = "Relay " + (i+1);
        }
        this.toSetWeekDay = new boolean[relNumber];
        for(int i = 0; i < relNumber; i++){
            this.toSetWeekDay[i] = true;
        }
        this.imgName = LAN12RelayBoard_DAEnetIP3.const_ImageName;
        this.devType = LAN12RelayBoard_DAEnetIP3.const_DevType;
        this.devInfo = LAN12RelayBoard_DAEnetIP3.const_DevInformation;
        this.devName = LAN12RelayBoard_DAEnetIP3.const_DevName;
        this.ControlStruct = new ControlS(relNumber);
        this.WeekStruct = new WeekS(relNumber);
        this.SequentialStruct = new SequentialS();
        this.CalendarStruct = new CalendarS(relNumber);
        this.PulsStruct = new PulsS(relNumber);
        // Delay 0 starts MyLoop at once, and each instance owns its own Timer thread from
        // construction onward.
        this.MyTimer = new Timer();
        this.MyTimer.scheduleAtFixedRate(this.MyLoop, 0, 100);
    }
    /**
     * Values are stored without checks; a bad port only shows up at connect time, when
     * Integer.parseInt throws and the worker reports 1.
     */
    public LAN12RelayBoard_DAEnetIP3(String InIP, String InPass, String InPort, String InSerAddr) {
        this.relNumber = LAN12RelayBoard_DAEnetIP3.const_RelayNumber;
        relStates = new int[relNumber];
        relNames = new String[relNumber];
        ReqForChange = new int[relNumber];
        tempStates = new int[relNumber][Const_General.numberWorkingModes];
        this.IP = InIP;
        this.Pass = InPass;
        this.Port = InPort;
        this.SerAddr = InSerAddr;
        this.BuyItLink = LAN12RelayBoard_DAEnetIP3.const_BuyItLink;
        for(int i = 0; i < relNumber; i++){
            relNames[i] = "Relay " + (i+1);
        }
        this.toSetWeekDay = new boolean[relNumber];
        for(int i = 0; i < relNumber; i++){
            this.toSetWeekDay[i] = true;
        }
        this.imgName = LAN12RelayBoard_DAEnetIP3.const_ImageName;
        this.devType = LAN12RelayBoard_DAEnetIP3.const_DevType;
        this.devInfo = LAN12RelayBoard_DAEnetIP3.const_DevInformation;
        this.devName = LAN12RelayBoard_DAEnetIP3.const_DevName;
        this.ControlStruct = new ControlS(relNumber);
        this.WeekStruct = new WeekS(relNumber);
        this.SequentialStruct = new SequentialS();
        this.CalendarStruct = new CalendarS(relNumber);
        this.PulsStruct = new PulsS(relNumber);
        this.MyTimer = new Timer();
        this.MyTimer.scheduleAtFixedRate(this.MyLoop, 0, 100);
    }

    /**
     * Reports 0 on success and 1 on any failure; isready is written after answer, so the volatile
     * write makes answer visible to the waiting caller.
     */
    class ReconnThread extends Thread {
        int answer;
        volatile boolean isready = false;
        public void run() {
            try{
                clientSocket = new Socket (IP, Integer.parseInt(Port));
                // The 5000 ms timeout limits only reads, so a silent board makes SendCommand's
                // read throw and return false.
                clientSocket.setSoTimeout(5000);
            }catch(NumberFormatException ex1){
                answer = 1;
                isready = true;
                return;
            }catch(UnknownHostException ex2){
                answer = 1;
                isready = true;
                return;
            }catch(IOException ex3){
                answer = 1;
                isready = true;
                return;
            }
            boolean res;
            // The probe prefixes the serial address, e.g. SerAddr "00" sends "00MFV=?;".
            if(SendCommand == null){
                res = SendCommand(SerAddr+"MFV=?;");
            }else{
                res = SendCommand(SendCommand);
            }
            // A socket that opened but got no reply is closed, so no half-open connection stays in
            // clientSocket's use.
            if(!res){
                try {
                    clientSocket.close();
                } catch (IOException ex) {
                }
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
     * Same flow and result codes as ReconnThread, but always sends the version probe.
     */
    class ConnThread extends Thread {
        int answer;
        volatile boolean isready = false;
        public void run() {
            try{
                clientSocket = new Socket (IP, Integer.parseInt(Port));
                clientSocket.setSoTimeout(5000);
            }catch(NumberFormatException ex1){
                answer = 1;
                isready = true;
                return;
            }catch(UnknownHostException ex2){
                answer = 1;
                isready = true;
                return;
            }catch(IOException ex3){
                answer = 1;
                isready = true;
                return;
            }
            if(!SendCommand(SerAddr+"MFV=?;")){
                try {
                    clientSocket.close();
                } catch (IOException ex) {
                }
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
     * Builds its command from the inherited relStates array; RelayState is only stored on the
     * thread.
     */
    class SendThread extends Thread {
        int[] RelayState;
        volatile boolean isready = false;
        public void run() {
            String comm1 = "";
            String comm2 = "";
            String comm3 = "";
            String [] arrHex = {"0","1","2","3",
                                "4","5","6","7",
                                "8","9","A","B",
                                "C","D","E","F"};
            // Each nibble is built high bit first, so comm1 reads relays 3,2,1,0 and relay index 0
            // is its lowest bit; any state other than 1 counts as off.
            for(int i=0; i<4; i++){
                if(relStates[3-i] == 1){
                    comm1 += "1";
                }else{
                    comm1 += "0";
                }
                if(relStates[7-i] == 1){
                    comm2 += "1";
                }else{
                    comm2 += "0";
                }
                if(relStates[11-i] == 1){
                    comm3 += "1";
                }else{
                    comm3 += "0";
                }
            }
            // Binary text to decimal text, e.g. "1001" becomes "9"; four bits always give 0 to 15,
            // which stays inside arrHex.
            comm1 = String.valueOf(Integer.parseInt(comm1,2));
            comm2 = String.valueOf(Integer.parseInt(comm2,2));
            comm3 = String.valueOf(Integer.parseInt(comm3,2));
            // Digit order is "0", relays 12-9, relays 8-5, relays 4-1. Example: relays 1 and 4 on,
            // rest off gives comm1 9, so SerAddr "00" sends "00ASG=0009;"; all twelve on sends
            // "00ASG=0FFF;".
            if(SendCommand(SerAddr+"ASG=0"+ arrHex[Integer.parseInt(comm3)] + arrHex[Integer.parseInt(comm2)] + arrHex[Integer.parseInt(comm1)] +";")){
                UpdateConStatPanel(Const_General.Status_CommandExecutedOK);
                ChangeSettingsPanel();
            }else{
                UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed);
                ChangeSettingsPanel();
            }
            // Set only after the status panel calls, so SetAllRelays returns after the UI update
            // has run on this worker thread.
            isready = true;
            return;
        }
    }
    /**
     * Returns true once any reply chars arrive after the command is written; every exception,
     * including a null clientSocket before any connect, yields false.
     */
    private boolean SendCommand(String In){
        try{
            // A new writer wraps the same socket stream each call; ISO-8859-1 maps each byte 0-255
            // to one char and back, so encrypted bytes pass through unchanged.
            outToServer = new PrintWriter(clientSocket.getOutputStream(), true, StandardCharsets.ISO_8859_1);
            // A password of "0" sends plain text; any other value builds a fresh RC4 object keyed
            // by Pass for this command.
            if(Pass.equalsIgnoreCase("0")){
                outToServer.write(In);
            }else{
                rc4 = new RC4(Pass);
                outToServer.write(new String(rc4.rc4(In.getBytes()), StandardCharsets.ISO_8859_1));
            }
            // checkError flushes the writer before reporting, so this is where the bytes are
            // pushed out; autoflush does not apply to write().
            if(outToServer.checkError())return false;
            BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            // End of stream (-1) means the board closed the connection; a read timeout throws and
            // is caught as IOException.
            return inFromServer.read(Answer) != -1;
        }catch(NumberFormatException ex1) {
            return false;
        }catch(UnknownHostException ex2){
            return false;
        }catch(IOException ex3){
            return false;
        }catch(Exception ex4){
            return false;
        }
    }
    private String GetIP(){
        return StartPoint.MainObj.SettText1.getText().split(":")[0];
    }
    private int GetPort(){
        try{
            if(StartPoint.SysFuncObj.isValidPortNumber(StartPoint.MainObj.SettText1.getText().split(":")[1])){
                return Integer.parseInt(StartPoint.MainObj.SettText1.getText().split(":")[1]);
            }else{
                return Integer.parseInt(Port);
            }
        }catch(java.lang.ArrayIndexOutOfBoundsException ite){
            return Integer.parseInt(Port);
        }
    }
    /**
     * Third field, or the current SerAddr when the text has fewer than three fields.
     */
    private String GetSerAdr(){
        try{
            return StartPoint.MainObj.SettText1.getText().split(":")[2];
        }catch(java.lang.ArrayIndexOutOfBoundsException ite){
            return SerAddr;
        }
    }
    @Override
    public void PaintSettingsPanel(){}
    /**
     * Polls every 1 ms until the worker finishes; interrupts are swallowed and the wait goes on.
     */
    @Override
    public void SetAllRelays(int[] RelayState){
        SendThread p = new SendThread();
        p.RelayState = RelayState;
        p.start();
        while(!p.isready){
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }
    }
    /**
     * Returns the worker's code: 0 when the probe got a reply, 1 otherwise.
     */
    @Override
    public int Reconnect(){
        ReconnThread p = new ReconnThread();
        p.start();
        while(!p.isready){
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }
        return p.answer;
    }
    @Override
    public int Connect(){
        ConnThread p = new ConnThread();
        p.start();
        while(!p.isready){
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }
        return p.answer;
    }
    /**
     * Close errors are ignored and clientSocket keeps its reference; the result is always 2.
     */
    @Override
    public int Disconnect(){ 
        try{
            if(clientSocket != null){
                clientSocket.close();
            }
        }catch(IOException ex){
        }
        return 2;
    }
    @Override
    public int Refresh(){
        return 0;
    }
    /**
     * Empty fields leave the stored values untouched; a new name also replaces the entry at the
     * list's selected index.
     */
    @Override
    public void SetDeviceSettings(){
        if(!StartPoint.MainObj.DevNameText.getText().isEmpty()){
            StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
            devName = StartPoint.MainObj.DevNameText.getText();
        }
        if(!StartPoint.MainObj.SettText1.getText().isEmpty()){
            IP = GetIP();
            // Port changes only when the parsed port passes isValidPortNumber.
            if(StartPoint.SysFuncObj.isValidPortNumber(String.valueOf(GetPort()))){
                Port = String.valueOf(GetPort());
            }
            SerAddr = GetSerAdr();
        }
        if(!StartPoint.MainObj.SettText2.getText().isEmpty()){
            Pass = StartPoint.MainObj.SettText2.getText();
        }
    }
    @Override
    public void  GetDeviceSettings(){}
    @Override
    public void ChangeSettingsPanel(){
        // Acts only when this object is the device at the selected list index; with no selection
        // (index -1) nothing changes.
        if(StartPoint.MainObj.MyList.getSelectedIndex() >= 0 && this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()))){
            StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
            StartPoint.MainObj.SettLabel_Msg1.setBounds(145, 55, 65, 20);
            StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
            StartPoint.MainObj.SettLab1.setText("IP:Port:S.Addr");
            StartPoint.MainObj.SettLab1.setVisible(true);
            StartPoint.MainObj.SettText1.setBounds(85, 30, 125, 20);
            // The stored values are written into the field and parsed back, so IP, Port and
            // SerAddr pass through the same getters that SetDeviceSettings uses.
            StartPoint.MainObj.SettText1.setText(IP+":"+Port+":"+SerAddr);
            IP = GetIP();
            Port = String.valueOf(GetPort());
            SerAddr = GetSerAdr();
            StartPoint.MainObj.SettLab2.setBounds(5, 55, 140, 20);
            StartPoint.MainObj.SettLab2.setText("Pass(0 for disable)");
            StartPoint.MainObj.SettLab2.setVisible(true);
            StartPoint.MainObj.SettText2.setBounds(145, 55, 65, 20);
            StartPoint.MainObj.SettText2.setText(Pass);
            StartPoint.MainObj.SettCombo2.setVisible(false);
            StartPoint.MainObj.SettCombo1.setVisible(false);
            // Open, unreachable and command-OK states show read-only labels and a "Close" button;
            // closed and open-first states show editable fields and "Open"; any other status
            // leaves visibility as it was.
            switch(devStatus){
                case Const_General.Status_DeviceOpenedSucessfully:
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
                case Const_General.Status_DeviceCanNotBeAccessed:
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
                case Const_General.Status_DeviceClosedSucessfully:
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
                case Const_General.Status_CommandExecutedOK:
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
    @Override
    public int[] GetAllRelays(){return null;}
    /**
     * Always 0 whatever relay number is given.
     */
    @Override
    public int GetSingleRelay(int RelayNumber){return 0;}
    /**
     * Single-relay writes do nothing; relays change only through SetAllRelays.
     */
    @Override
    public void SetSingleRelay(int RelayNumber, int RelayState){}
    @Override
    public void ScanForDevices(){}
    @Override
    public void Destroy(){}

}
