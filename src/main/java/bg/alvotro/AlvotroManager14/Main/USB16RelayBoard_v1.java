/*
 * Drives a 16-relay board over a serial port with jSerialComm. Connecting opens the stored port at
 * the stored baud rate with 8 data bits, one stop bit and no parity, then probes it with "ask//"
 * and expects a two-byte answer. Relay states go out through SendStates, which v2 overrides, and
 * every command waits for an answer of a fixed length. Connect, Reconnect and SetAllRelays each
 * run their work on a new thread and poll its volatile flag every millisecond, so they return only
 * when that work ends. The comPort field is the shared connection state, and it is replaced on
 * every connect. The settings panel of the main window shows port and baud lists while the board
 * is closed, and fixed labels while it is open.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.Timer;

import javax.swing.JOptionPane;

/**
 * USB 16 relay board v1 on a virtual COM port (8N1): "ask//" answers two bytes of relay states,
 * "NN+//" / "NN-//" switches relay NN (01..16) on / off, the board echoes it
 */
public class USB16RelayBoard_v1 extends Device
{
    /**
     * Sizes every per-relay array that the constructor builds.
     */
    private final static int const_RelayNumber = 16;
    private final static String const_ImageName = "/src/Images/USB16RelayBoard_v1.jpg";
    private final static String const_DevName = Const_General.ListAllRB[Const_General.DevN_16RelayBoardUSBv1];
    private final static String const_DevInformation = "Number relays: 16\nInrterface: USB (virtual COM port)\nProtocol: ASCII commands\nPower Supply: 12VDC";
    private final static int const_DevType = Const_General.DevN_16RelayBoardUSBv1;
    private final static String const_BuyItLink = "www.vendor.example/product/43/usb-sixteen-channel-relay-board.html";
    /**
     * Stays null until the first connect. ConnThread closes it and replaces it on each Connect or
     * Reconnect, and Disconnect closes it only when it is non-null.
     */
    SerialPort comPort;

    /**
     * Passes the v1 image, name, type and link to the package-private constructor, which v2 also
     * uses.
     */
    public USB16RelayBoard_v1()
    {
        this(const_ImageName, const_DevName, const_DevType, const_BuyItLink);
    }

    // USB16RelayBoard_v2: the same board with its own constants
    USB16RelayBoard_v1(String ImageName, String DevName, int DevType, String Link)
    {
        // Each array has one slot per relay, and tempStates has one row per relay with one column
        // per working mode.
        relNumber = const_RelayNumber;
        relStates = new int[relNumber];
        relNames = new String[relNumber];
        ReqForChange = new int[relNumber];
        tempStates = new int[relNumber][Const_General.numberWorkingModes];
        BuyItLink = Link;
        // Default names run from "Relay 1" to "Relay 16", one-based, while the arrays are
        // zero-based.
        for (int i = 0; i < relNumber; i++)
        {
            relNames[i] = "Relay " + (i + 1);
        }
        toSetWeekDay = new boolean[relNumber];
        // Every relay starts with its week-day flag set.
        for (int i = 0; i < relNumber; i++)
        {
            toSetWeekDay[i] = true;
        }
        imgName = ImageName;
        devType = DevType;
        devInfo = const_DevInformation;
        devName = DevName;

        // One structure per working mode, each sized to the relay count except SequentialS.
        ControlStruct = new ControlS(relNumber);
        WeekStruct = new WeekS(relNumber);
        SequentialStruct = new SequentialS();
        CalendarStruct = new CalendarS(relNumber);
        PulsStruct = new PulsS(relNumber);

        // Every instance, v2 included, starts its own timer that runs MyLoop at once and then
        // every 100 ms.
        MyTimer = new Timer();
        MyTimer.scheduleAtFixedRate(MyLoop, 0, 100);
    }

    // Sends a command and waits (500 ms at most) for the answer of the given length
    boolean SendCommand(byte[] command, int answerLength)
    {
        // Succeeds only when the whole command is written and exactly answerLength bytes arrive
        // within the read timeout. The answer bytes are not compared, so any reply of the right
        // length counts. comPort must already be set.
        byte[] answer = new byte[answerLength];
        return comPort.writeBytes(command, command.length) == command.length
                && comPort.readBytes(answer, answerLength) == answerLength;
    }

    // 0 - means ok, 1 - means error; used by Connect and Reconnect (a stale port is closed first)
    class ConnThread extends Thread
    {
        /**
         * Volatile, so the polling caller sees it. Because answer is written before the flag, it
         * is visible once the flag reads true.
         */
        volatile boolean isready = false;
        int answer = 1;
        public void run()
        {
            try
            {
                // Closes any earlier port before a new one is taken for the stored name.
                if (comPort != null) {comPort.closePort();}
                comPort = SerialPort.getCommPort(myCOM_PORT);
                comPort.setComPortParameters(Integer.parseInt(Const_General.BaudRates[myBAUD_RATE]), 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
                // Blocking reads wait at most 500 ms, which bounds each SendCommand.
                comPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 500, 0);
                // The result becomes 0 only if the port opens and the two-byte probe answer
                // arrives. Otherwise the port is closed and the result stays 1.
                if (comPort.openPort() && SendCommand("ask//".getBytes(), 2)) {answer = 0;}
                else {comPort.closePort();}
            }
            catch (Exception ex) {}
            // Set after the try, so an exception (for example a baud entry that does not parse)
            // still ends the caller's wait, with the result left at 1.
            isready = true;
        }
    }
    @Override
    public int Connect()
    {
        // Blocks the caller in 1 ms sleeps until the thread finishes, then returns its 0 or 1.
        ConnThread p = new ConnThread();
        p.start();
        while (!p.isready)
        {
            try {Thread.sleep(1);} catch (InterruptedException ex) {}
        }
        return p.answer;
    }
    @Override
    public int Reconnect()
    {
        ConnThread p = new ConnThread();
        p.start();
        while (!p.isready)
        {
            try {Thread.sleep(1);} catch (InterruptedException ex) {}
        }
        return p.answer;
    }
    @Override
    public int Disconnect()
    {
        // Returns 2 whether or not a port was open.
        if (comPort != null) {comPort.closePort();}
        return 2;
    }

    class SendThread extends Thread
    {
        volatile boolean isready = false;
        int[] RelayState;
        public void run()
        {
            // The status panel changes only when the current status is one of these two. A failed
            // send then sets the status to "can not be accessed".
            boolean res = SendStates(RelayState);
            if ((devStatus == Const_General.Status_CommandExecutedOK) || (devStatus == Const_General.Status_DeviceOpenedSucessfully))
            {
                if (res) {UpdateConStatPanel(Const_General.Status_CommandExecutedOK); ChangeSettingsPanel();}
                else {UpdateConStatPanel(Const_General.Status_DeviceCanNotBeAccessed); ChangeSettingsPanel();}
            }
            // Set last, so SetAllRelays returns only after the panel updates.
            isready = true;
        }
    }
    // "NN+//" / "NN-//" for each relay
    boolean SendStates(int[] RelayState)
    {
        // Stops at the first command that fails. For example, if relay 3 gets no echo, relays 4 to
        // 16 are not sent and the result is false.
        boolean res = true;
        for (int i = 0; i < relNumber && res; i++)
        {
            // Relay numbers below 10 get a leading zero: index 8 with state 1 gives "09+//", and
            // index 9 with state 0 gives "10-//". The answer must be 5 bytes, the length of the
            // command.
            res = SendCommand(((i < 9 ? "0" : "") + (i + 1) + (RelayState[i] == 1 ? "+//" : "-//")).getBytes(), 5);
        }
        return res;
    }
    @Override
    public void SetAllRelays(int[] RelayState)
    {
        // Waits for the send thread, so the caller blocks for up to 16 commands of 500 ms each.
        SendThread p = new SendThread();
        p.RelayState = RelayState;
        p.start();
        while (!p.isready)
        {
            try {Thread.sleep(1);} catch (InterruptedException ex) {}
        }
    }

    // Fills the port list (the stored port first) and the baud rates
    @Override
    public void ScanForDevices()
    {
        // Keeps the stored baud index so it can be selected again after the list is rebuilt.
        int baud = myBAUD_RATE;
        ArrayList<String> names = new ArrayList<String>();
        // The stored port comes first even when the system no longer lists it.
        if (myCOM_PORT != null) {names.add(myCOM_PORT);}
        SerialPort[] ports = SerialPort.getCommPorts();
        for (int i = 0; i < ports.length; i++)
        {
            // an open port can be listed twice
            if (!names.contains(ports[i].getSystemPortName())) {names.add(ports[i].getSystemPortName());}
        }
        StartPoint.MainObj.SettCombo1.removeAllItems();
        for (int i = 0; i < names.size(); i++)
        {
            StartPoint.MainObj.SettCombo1.addItem(names.get(i));
        }
        StartPoint.MainObj.SettCombo2.removeAllItems();
        for (int i = 0; i < Const_General.BaudRates.length; i++)
        {
            StartPoint.MainObj.SettCombo2.addItem(Const_General.BaudRates[i]);
        }
        // The stored index must lie within BaudRates.
        StartPoint.MainObj.SettCombo2.setSelectedIndex(baud);
        // Warns only when the system lists no ports, even if the stored port was added.
        if (ports.length == 0) {StartPoint.SysFuncObj.ShowMessage(Const_General.msg_EmtpyList, JOptionPane.ERROR_MESSAGE);}
    }
    @Override
    public void ChangeSettingsPanel()
    {
        // Changes the panel only when this board is the one selected in the device list.
        if (StartPoint.MainObj.MyList.getSelectedIndex() < 0) {return;}
        if (!this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()))) {return;}

        // The labels take the place of the combo boxes, so they can replace them while the board
        // is open.
        StartPoint.MainObj.SettLabel_Msg.setBounds(95, 30, 115, 20);
        StartPoint.MainObj.SettLabel_Msg1.setBounds(95, 55, 115, 20);
        StartPoint.MainObj.SettLab1.setBounds(5, 30, 90, 20);
        StartPoint.MainObj.SettLab1.setText("COM port");
        StartPoint.MainObj.SettLab1.setVisible(true);
        StartPoint.MainObj.SettCombo1.setBounds(95, 30, 115, 20);
        StartPoint.MainObj.SettLab2.setBounds(5, 55, 90, 20);
        StartPoint.MainObj.SettLab2.setText("Baud rate");
        StartPoint.MainObj.SettLab2.setVisible(true);
        StartPoint.MainObj.SettCombo2.setBounds(95, 55, 115, 20);

        // Not used components for this board
        StartPoint.MainObj.SettText1.setVisible(false);
        StartPoint.MainObj.SettText2.setVisible(false);

        switch (devStatus)
        {
            case Const_General.Status_DeviceOpenedSucessfully:
            case Const_General.Status_DeviceCanNotBeAccessed:
            case Const_General.Status_CommandExecutedOK:
                // settings can not be changed while open: static labels instead of the lists
                StartPoint.MainObj.SettCombo1.setVisible(false);
                StartPoint.MainObj.SettCombo2.setVisible(false);
                StartPoint.MainObj.SettLabel_Msg.setText(myCOM_PORT);
                StartPoint.MainObj.SettLabel_Msg.setVisible(true);
                StartPoint.MainObj.SettLabel_Msg1.setText(Const_General.BaudRates[myBAUD_RATE]);
                StartPoint.MainObj.SettLabel_Msg1.setVisible(true);
                StartPoint.MainObj.conRelayBoard.setText("Close");
                break;
            // Every entry into a closed state rescans, so the port list is current.
            case Const_General.Status_DeviceClosedSucessfully:
            case Const_General.Status_OpenDeviceFirst:
                StartPoint.MainObj.SettLabel_Msg.setVisible(false);
                StartPoint.MainObj.SettLabel_Msg1.setVisible(false);
                ScanForDevices();
                StartPoint.MainObj.SettCombo1.setEnabled(true);
                StartPoint.MainObj.SettCombo2.setEnabled(true);
                StartPoint.MainObj.SettCombo1.setVisible(true);
                StartPoint.MainObj.SettCombo2.setVisible(true);
                StartPoint.MainObj.conRelayBoard.setText("Open");
                break;
            // Any other status leaves the panel as it was.
            default:
                break;
        }
    }
    @Override
    public void SetDeviceSettings()
    {
        // An empty name is ignored. Otherwise the list entry and devName both take the new text.
        if (!StartPoint.MainObj.DevNameText.getText().isEmpty())
        {
            StartPoint.MainObj.MyModel.set(StartPoint.MainObj.MyList.getSelectedIndex(), StartPoint.MainObj.DevNameText.getText());
            devName = StartPoint.MainObj.DevNameText.getText();
        }
    }
    /**
     * The remaining members do nothing: GetAllRelays returns null, and Refresh and GetSingleRelay
     * return 0.
     */
    @Override
    public void PaintSettingsPanel() {}
    @Override
    public void GetDeviceSettings() {}
    @Override
    public int Refresh() {return 0;}
    @Override
    public int[] GetAllRelays() {return null;}
    @Override
    public int GetSingleRelay(int RelayNumber) {return 0;}
    @Override
    public void SetSingleRelay(int RelayNumber, int RelayState) {}
    @Override
    public void Destroy() {}
}
