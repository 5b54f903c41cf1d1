/*
 * Models one relay board for a Swing control program. It holds each relay's name, state and mode,
 * plus the data for sequence, week, calendar and pulse scheduling, and leaves the transport to
 * abstract methods such as Connect and SetAllRelays in subclasses. The Paint and Draw methods copy
 * device data into shared widgets reached through StartPoint.MainObj, mostly reading the device at
 * MyList's selected index, so they act for the device picked in the list. The inner Loop timer
 * task drives the schedules: each run it counts down, gathers per-relay requests in ReqForChange
 * and tempStates, copies them into relStates and pushes the whole array through SetAllRelays.
 * Connection state lives in devStatus, which UpdateConStatPanel sets and which gates sending,
 * auto-reconnect and how indicators are drawn.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.Calendar.OneRelaySchedule;
import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.Toolkit;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.SpinnerNumberModel;

/**
 * Concrete boards extend this and supply connection and relay I/O. The arrays and mode structures
 * are not allocated here, so relNames, relStates, ReqForChange, tempStates, toSetWeekDay and the
 * inner structures must be created and sized before Paint or the timer loop use them.
 */
public abstract class Device implements Serializable{

    public String imgName;                    // Device picture file path
    public String devName;                    // Device name
    public int devNumber;                     // Device number
    public String devInfo;                    // Device description
    public int devType;                       // Type of device
    public String BuyItLink;                  // Link to product
    public String relNames[];                 // Relay names, size [relNumber]
    /**
     * 0 means off, and RefreshIndicators treats any other value as on; Loop writes it from
     * tempStates or fills it with all 0 or all 1.
     */
    public int relStates[];                   // Relay states, size [relNumber]
    public int relNumber;                     // Number of relays
    
    /**
     * When true, the next Loop run switches every relay off and clears the flag; it takes priority
     * over flagSettAllRelaysOn and over scheduled changes.
     */
    public boolean flagSettAllRelaysOn = false;
    /**
     * Same for switching every relay on, checked only when the off flag is not set.
     */
    public boolean flagSettAllRelaysOff= false;
    /**
     * Compared against the Const_General.Status_ codes; only Status_DeviceOpenedSucessfully and
     * Status_CommandExecutedOK count as connected in Loop and Paint.
     */
    public int  devStatus           = Const_General.Status_OpenDeviceFirst;      // Current connection status of the device
    /**
     * Lowered once per Loop run while disconnected; the reconnect attempt happens on the run after
     * it drops below zero.
     */
    public int  temRecTout          = Const_General.ReconnectTout;    // Ticks until the next reconnect attempt
    /**
     * One flag per relay: true makes the next week check compute the full on/off state from the
     * time window instead of reacting only at the exact On or Off second; that check clears it,
     * and a successful reconnect sets every entry again.
     */
    public boolean[] toSetWeekDay;            // Temp for week plan
    /**
     * Per relay, 1 marks a change requested during the current Loop run; the apply step at the end
     * of the relay loop resets it to 0.
     */
    public int ReqForChange[];                // Temp for different mode
    /**
     * Indexed [relay][mode]: each mode keeps its own target state per relay, and relStates takes
     * the entry for the relay's current relMode when a change is applied, so the second dimension
     * must cover every mode code used in ControlS.relMode.
     */
    public int tempStates[][];                // Temp for different mode
    // Parameters of the network device
    public String IP;                         // Network Device parameters
    public String Pass;                       // Network Device parameters 
    public String Port;                       // Network Device parameters      
    public String SerAddr;                    // Network Device parameters
    
    // Parameters of the USB relay device
    public String myFTDI_ID;                 // FTDI Device parameters 
    public int SelectedDevice;               // USB Devices only
    public String myCOM_PORT;                // FTDI Device parameters
    public int myBAUD_RATE = 2;              // FTDI Device parameters
    
    /**
     * Loop lowers it each run and evaluates week plans when it reaches 0, then resets it to 5: it
     * goes 4, 3, 2, 1 over four runs and 0 on the fifth, so the check runs every fifth run.
     */
    public int tempCountWeek = 5;            // Countdown to the next week plan check
    /**
     * Same five-run cycle, for calendar entries.
     */
    public int tempCountCal  = 5;            // Countdown to the next calendar check
    
    /**
     * Per-relay mode selector read by every Draw method, Paint and Loop; its values are the
     * Const_General.mode_ codes.
     */
    public ControlS ControlStruct;
    public SequentialS SequentialStruct;
    public WeekS WeekStruct;
    public CalendarS CalendarStruct;
    public PulsS PulsStruct;
    public  Timer       MyTimer;
    /**
     * Created while a Device is constructed, and Loop's field initializer parses comboRefrTime's
     * selected item, so a Device can only be built once StartPoint.MainObj exists and that combo
     * holds a numeric value; otherwise construction fails with a NullPointerException or
     * NumberFormatException.
     */
    public  Loop        MyLoop = new Loop();

    // Mode Control Structure
    public class ControlS implements Serializable{
        /**
         * One Const_General.mode_ code per relay; Paint copies it into comboContrMode, and the
         * indicator tooltips use it as the index into Const_General.Modes.
         */
        public int relMode[]; // size is relNumber

        /**
         * The new array holds zeros, so every relay starts in the mode whose code is 0.
         */
        ControlS(int relNumber){
            relMode = new int[relNumber];
        } 
    }    
    
    // Sequential Mode
    public class SequentialS implements Serializable {
        /**
         * Index into Program and Delay of the step now playing; Loop advances it and wraps it to 0
         * after the last step.
         */
        public int Position = 0;
        /**
         * Sequence ticks left in the current step. Loop lowers it and moves to the next step when
         * it would reach 0, so a Delay of 3 counts 3, 2, 1 and holds the step for three sequence
         * ticks.
         */
        public int Time = 0;
        /**
         * One of Const_General.Play, Pause or Stop; Loop advances the sequence only while it
         * equals Play.
         */
        public int Playstate = Const_General.Pause;
        /**
         * When false, finishing the last step stops playback and returns to step 0.
         */
        public boolean Repeat = false;
        /**
         * Raw list of step strings with one '0' or '1' character per relay, read through
         * toString().charAt(relay); it must stay index-aligned with Delay.
         */
        public ArrayList Program = new ArrayList();
        /**
         * Step durations in sequence ticks, parsed with Integer.parseInt from toString(), one per
         * Program entry.
         */
        public ArrayList Delay = new ArrayList();

    }
    
    // Week Mode Structure
    public class WeekS implements Serializable{
        /**
         * 1-based relay number shown in jsSelRel; Paint subtracts 1 to index the arrays, and it
         * must lie in 1..relNumber or the SpinnerNumberModel built from it throws
         * IllegalArgumentException.
         */
        public int lastSelectedRelayNumber = 1;
        /**
         * The first index is the day, 0 for Sunday through 6 for Saturday, matching Loop's
         * DAY_OF_WEEK - 1.
         */
        public  boolean Enable[][];  //    [7][relNumber] week * max relays
        /**
         * Times as HH:mm:ss strings; Loop compares them with the current time as strings, so they
         * must be zero-padded in exactly that format.
         */
        public  String On[][];       //    [7][relNumber] week * max relays
        public  String Off[][];      //    [7][relNumber] week * max relays
        public  boolean flagOnOff[][]; // [7][relNumber] week * max relays
        
        /**
         * The String cells start as null, and Loop calls compareTo on On and Off for any enabled
         * day, so both must be filled before a day is enabled.
         */
        WeekS(int relNumber){
            On      = new String[7][relNumber];
            Off     = new String[7][relNumber];
            flagOnOff = new boolean[7][relNumber];
            Enable    = new boolean[7][relNumber];
            
        }
    }
    
    // Calendar Mode Structure
    public class CalendarS implements Serializable{
        /**
         * 1-based relay number for jsSelRelOT; Paint passes it minus 1 to DrawCalendarPanel.
         */
        public int lastSelectedRelayNumber = 1;
        /**
         * One schedule per relay, indexed from 0; each one's OneRelayArray holds entries with a
         * date, time, mode, state and executed flag.
         */
        public ArrayList<OneRelaySchedule> CalendarSchedule;
        
        /**
         * Adds an empty schedule for every relay so that get(relay) works for each index below
         * relNumb.
         */
        CalendarS(int relNumb){
            CalendarSchedule = new ArrayList<OneRelaySchedule> ();
            for (int cou1=0; cou1<relNumb; cou1++){
                CalendarSchedule.add(new OneRelaySchedule());
            }
        } 
    }
    
    // Pulse Mode Structure
    public class PulsS implements Serializable{
            /**
             * Length of the on phase in pulse ticks; Paint's spinner accepts 1..1000.
             */
            public int[] OnPeriod;
            /**
             * Length of the off phase in pulse ticks.
             */
            public int[] OffPeriod;
            /**
             * Ticks left in the on phase, or -1 while the relay is in its off phase.
             */
            public int[] tempMultiOn;
            /**
             * Ticks left in the off phase, or -1 while in the on phase; from construction on,
             * exactly one of the pair is -1 at a time.
             */
            public int[] tempMultiOff;            
            /**
             * Per-relay switch; while false Loop leaves the relay alone and both countdowns keep
             * their values.
             */
            public boolean[] enable;
            
            PulsS(int relNumb){
                OnPeriod    = new int[relNumb];
                OffPeriod   = new int[relNumb];
                tempMultiOn = new int[relNumb];
                tempMultiOff= new int[relNumb];
                enable      = new boolean[relNumb];
                // Each relay starts with tempMultiOn at -1 and tempMultiOff at 0, so the first
                // pulse tick after enabling finds the off countdown expired and switches the relay
                // on.
                for (int cou1=0; cou1<relNumb; cou1++){
                    OnPeriod[cou1] = 1;
                    OffPeriod[cou1]= 2;
                    tempMultiOn[cou1] = -1;
                    tempMultiOff[cou1] = 0;
                }
            }
    }
                
    
    /**
     * Transport hooks for subclasses that return int codes; Loop treats Reconnect's result as a
     * Const_General.Status_ code and compares it with Status_DeviceOpenedSucessfully.
     */
    public abstract int Connect();
    public abstract int Reconnect();   
    public abstract int Disconnect();
    public abstract int Refresh();
    public abstract void ScanForDevices();
    public abstract void Destroy();
 
    public abstract int GetSingleRelay (int RelayNumber);
    public abstract int[] GetAllRelays ();
    public abstract void SetSingleRelay (int RelayNumb, int RelayState);
    /**
     * Loop uses only this setter, always passing the full relStates array.
     */
    public abstract void SetAllRelays (int[] States);
    public abstract void PaintSettingsPanel();
    public abstract void SetDeviceSettings(); 
    public abstract void GetDeviceSettings(); 
    /**
     * Paint calls it, and so does Loop after a successful reconnect.
     */
    public abstract void ChangeSettingsPanel();
    
    /**
     * Does nothing beyond the field initializers, which also create MyLoop.
     */
    Device (){  }
        
    // return true if current device is selected in GUI
    public boolean IsMeSelected () {
        // Compares by equals with the device at MyList's selected index; it needs a non-negative
        // index, which the sequence update in Loop checks before calling.
        if (this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()))){
           return true; 
        } else
        return false;        
    }
    
    //Draw (paint) indicators panel
    public void RefreshIndicatorsGUI() {
        // Walks all MaxRelays indicator slots, not only this device's, so slots left over from a
        // board with more relays get disabled.
        for (int cou1=0; cou1<Const_General.MaxRelays; cou1++) {
            if (cou1 < relNumber) {
                StartPoint.MainObj.IndImageLabel[cou1].setEnabled(true);
            } else {
                StartPoint.MainObj.IndImageLabel[cou1].setEnabled(false);   
            } // else if (cou1 < relNumber)
        } // indicators
        // The panel width is 41 pixels per relay; for example, 8 relays give 328.
        StartPoint.MainObj.indPan.setSize(41*relNumber, StartPoint.MainObj.indPan.getHeight());
    } // RefreshIndicatorsGUI
    
    
    //Draw (paint) indicators panel
    public void RefreshIndicators () {
        
        // Only the selected device may draw: a negative index or another device ends the call.
        if ((StartPoint.MainObj.MyList.getSelectedIndex() < 0) ||
                (StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()) != this)) return;
        
        for (int cou1=0; cou1<relNumber; cou1++) {
            StartPoint.MainObj.IndImageLabel[cou1].setEnabled(true);
            // 0 draws the off bulb; any other value counts as on.
            if (relStates[cou1] == 0 ) {
                StartPoint.MainObj.IndImageIcon[cou1].setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/lightbulb_off.png")));
                // The tooltip uses the 1-based relay number and the mode name from
                // Const_General.Modes; for example, relay index 2 named Pump reads "Pump (Relay 3)
                // is OFF" followed by the mode in brackets.
                StartPoint.MainObj.IndImageLabel[cou1].setToolTipText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]+" (Relay "+(cou1+1)+") is OFF "+"["+Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[cou1]]+" mode]");
            } else {
                        StartPoint.MainObj.IndImageIcon[cou1].setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/lightbulb.png")));
                        StartPoint.MainObj.IndImageLabel[cou1].setToolTipText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]+" (Relay "+(cou1+1)+") is ON "+"["+Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[cou1]]+" mode]");
            }
            StartPoint.MainObj.IndImageLabel[cou1].setIcon(StartPoint.MainObj.IndImageIcon[cou1]);
            StartPoint.MainObj.IndImage[cou1].repaint();            
        } // indicators 
        StartPoint.MainObj.indPan.repaint();            
    } // RefreshIndicators
    
    // Draw (paint) indicators panel
    public void SetUnknownIndiators () {
    
        // Same guard as RefreshIndicators: only the selected device draws.
        if ((StartPoint.MainObj.MyList.getSelectedIndex() < 0) ||
             (StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()) != this)) return;
        
        for (int cou1=0; cou1<relNumber; cou1++) {
            // Each label is disabled, which Swing draws greyed, and shows the lit bulb with an
            // UNKNOWN tooltip, so the state does not read as on.
            StartPoint.MainObj.IndImageLabel[cou1].setEnabled(false);

            StartPoint.MainObj.IndImageIcon[cou1].setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/lightbulb.png")));
            StartPoint.MainObj.IndImageLabel[cou1].setToolTipText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]+" (Relay "+(cou1+1)+") is UNKNOWN "+"["+Const_General.Modes[StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[cou1]]+" mode]");
            StartPoint.MainObj.IndImageLabel[cou1].setIcon(StartPoint.MainObj.IndImageIcon[cou1]);
            StartPoint.MainObj.IndImage[cou1].repaint();            
        } // indicators 
        StartPoint.MainObj.indPan.repaint();  
    }
   
   /**
    * Encodes the sequence editor's buttons as one character per relay: a button at y 30 gives '1'
    * and any other position gives '0'. For example, three relays with only the middle one lowered
    * give "101", the same format Loop reads from SequentialStruct.Program.
    */
   String getStateFromLaterButtons(){
       String State = "";
       for (int cou1=0; cou1<relNumber; cou1++){
           if (StartPoint.MainObj.btnLater[cou1].getY() == 30) {State = State + "1"; } else {State = State + "0";}
       }
       return State;
   }
   
   /**
    * The inverse of getStateFromLaterButtons: '1' places a button at y 30 and any other character
    * at y 130, with x = 36*index + 60, so relay 0 sits at 60 and relay 1 at 96. The loop follows
    * the string's length, so the string must not be longer than btnLater.
    */
   void SetLaterButtonsFromList(String state) {
       for (int cou1=0; cou1<state.length(); cou1++){
           if (state.charAt(cou1) == '1') {
               StartPoint.MainObj.btnLater[cou1].setBounds(36*cou1+60, 30, 35, 30);  
           } else {
               StartPoint.MainObj.btnLater[cou1].setBounds(36*cou1+60, 130, 35, 30);  
           }
       }
   }
 
  
    
    //------------------- Draw -----------------------------  
    public void DrawControlPanel (int SelectedRelay)
    {
        // Reads the mode from the device selected in MyList rather than from this, so the result
        // fits only the selected device.
        int SelRelayBoardN = StartPoint.MainObj.MyList.getSelectedIndex();
        boolean tempFlag;
        // The relay's on, off and set-all controls are usable only in Control mode.
        if (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).ControlStruct.relMode[SelectedRelay] == Const_General.mode_Control) {tempFlag = true;} else {tempFlag = false;}
        
        // Main Panel
        StartPoint.MainObj.RelayOff[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.RelayOn[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.cbSetAllRelays[SelectedRelay].setEnabled(tempFlag); 
        StartPoint.MainObj.labControl[SelectedRelay].setEnabled(tempFlag); 
             
    } // DrawControlPanel
    
    protected void DrawSeqPanel (int SelectedRelay){
            int SelRelayBoardN = StartPoint.MainObj.MyList.getSelectedIndex();
            boolean tempFlag;            
            // The same pattern for one relay's sequence button, which is enabled only in Later
            // mode.
            if (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).ControlStruct.relMode[SelectedRelay] == Const_General.mode_Later) {tempFlag = true;} else {tempFlag = false;}            
            StartPoint.MainObj.btnLater[SelectedRelay].setEnabled(tempFlag);
             
    } // DrawSeqPanel
    
      protected void DrawWeekPanel (int SelectedRelay){
          int SelRelayBoardN = StartPoint.MainObj.MyList.getSelectedIndex();
          boolean tempFlag;
          // Loads all seven days of one relay's week plan into the week widgets and decides what
          // may be edited.
          if (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).ControlStruct.relMode[SelectedRelay] == Const_General.mode_Week) { // if week mode at this relay
            tempFlag = true; 
	  } else {
            tempFlag = false;
          }
           
		 for (int ii=0; ii<7; ii++) {  // Every day
                        // A checked day locks its On and Off fields and its Now button; they are
                        // editable only in Week mode with the day unchecked.
                        boolean IsSelectedDay = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.Enable[ii][SelectedRelay];
			StartPoint.MainObj.cbDaysWeek[ii].setSelected(IsSelectedDay); // Enable selected day
                        StartPoint.MainObj.tfPanWeekOn[ii].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.On[ii][SelectedRelay]); 
			StartPoint.MainObj.tfPanWeekOff[ii].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.Off[ii][SelectedRelay]); 
                        StartPoint.MainObj.cbDaysWeek[ii].setEnabled(tempFlag);
			StartPoint.MainObj.tfPanWeekOff[ii].setEditable(!IsSelectedDay & tempFlag);
			StartPoint.MainObj.tfPanWeekOn[ii].setEditable(!IsSelectedDay & tempFlag);
			StartPoint.MainObj.btnPanWeekNow[ii].setEnabled(!IsSelectedDay & tempFlag);
                        StartPoint.MainObj.labDaysWeek[ii].setEnabled(tempFlag);
                        // These three labels are shared by all days and set on each pass, so the
                        // last day, index 6, decides their state.
                        StartPoint.MainObj.labPanWeekAct.setEnabled(!IsSelectedDay & tempFlag);
                        StartPoint.MainObj.labPanWeekOn.setEnabled(!IsSelectedDay & tempFlag);
                        StartPoint.MainObj.labPanWeekOff.setEnabled(!IsSelectedDay & tempFlag);
                       
		} // for days
    } // DrawWeekPanel
    
    public void DrawCalendarPanel (int SelectedRelay){
        // Returns unless this device is selected and jsSelRelOT shows SelectedRelay + 1, the
        // 1-based number of the relay asked for; this lets Loop call it after an entry fires
        // without disturbing the view of another device or relay.
        if (StartPoint.MainObj.MyList.getSelectedIndex() < 0 ||
                !this.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex())) || 
                Integer.parseInt(StartPoint.MainObj.jsSelRelOT.getValue().toString()) != SelectedRelay+1) {
            return; 
        }
        int SelRelayBoardN = StartPoint.MainObj.MyList.getSelectedIndex();
        boolean tempFlag;
        if (ControlStruct.relMode[SelectedRelay] == Const_General.mode_Calendar) {tempFlag = true;} else {tempFlag = false;}
        // Rebuilds the list model from scratch with each entry's GetData text, then selects the
        // last entry when there is one.
        StartPoint.MainObj.calModel.removeAllElements();
        for (int i=0; i<StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).CalendarStruct.CalendarSchedule.get(SelectedRelay).OneRelayArray.size(); i++)
            {
                String NewState = (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).CalendarStruct.CalendarSchedule.get(SelectedRelay).OneRelayArray.get(i)).GetData();
                StartPoint.MainObj.calModel.addElement(NewState);
            }
            if (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).CalendarStruct.CalendarSchedule.get(SelectedRelay).OneRelayArray.size() > 0)
            {
      	        StartPoint.MainObj.calList.setSelectedIndex(StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).CalendarStruct.CalendarSchedule.get(SelectedRelay).OneRelayArray.size()-1);
            }
            // The list, editors, labels and buttons are usable only when the relay is in Calendar
            // mode.
            StartPoint.MainObj.calList.setEnabled(tempFlag);  
            StartPoint.MainObj.OT_OnOff.setEnabled(tempFlag);  
            StartPoint.MainObj.OT_Date.setEnabled(tempFlag);  
            StartPoint.MainObj.OT_Time.setEnabled(tempFlag);  
       	    StartPoint.MainObj.OT_SpDate_Wd_Ed.setEnabled(tempFlag);  
            StartPoint.MainObj.labAT.setEnabled(tempFlag);
            StartPoint.MainObj.labSet.setEnabled(tempFlag);
            StartPoint.MainObj.labSch.setEnabled(tempFlag);
            StartPoint.MainObj.labList.setEnabled(tempFlag);
            // buttons
            for (int i=0; i<5; i++)
            {
                // The five btnSysCal buttons follow the same mode flag.
                StartPoint.MainObj.btnSysCal[i].setEnabled(tempFlag);  
            }
            StartPoint.MainObj.BtnCalShow.setEnabled(tempFlag);
            StartPoint.MainObj.BtnTimeShow.setEnabled(tempFlag);
    } // DrawCalendarPanel
    
    protected void DrawPulsePanel (int SelectedRelay){
        int SelRelayBoardN = StartPoint.MainObj.MyList.getSelectedIndex();
        boolean tempFlag;
        // Enables one relay's pulse controls only in Multivibrator mode, reading the mode from the
        // selected device.
        if (StartPoint.MainObj.MainDeviceList.get(SelRelayBoardN).ControlStruct.relMode[SelectedRelay] == Const_General.mode_Multivibrator) {tempFlag = true;} else {tempFlag = false;}            
        StartPoint.MainObj.labMulti[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.jsMultiOff[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.jsMultiOn[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.cbMultiAct[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.cbMultiAct[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.labMultiOff[SelectedRelay].setEnabled(tempFlag);
        StartPoint.MainObj.labMultiOn[SelectedRelay].setEnabled(tempFlag);
     
    } // DrawPulsePanel
        
        
        //View or disable all Gui elements Copy data from Relay object to GUI
	protected void Paint()
        {
            // Copies this device's whole state into the shared GUI: first relay by relay for all
            // MaxRelays slots, then the device image, sequence, week, calendar and connection
            // panels. It reads both this device's fields and those of the device at MyList's
            // selected index, so it fits only the selected device.
            for (int cou1=0; cou1<Const_General.MaxRelays; cou1++)
            {
               //****************************** MAIN PANEL (used for control) ********************               
               if (cou1 < relNumber)
                {
                    // Slots below relNumber are shown and filled; the rest are hidden in the else
                    // branch.
                    StartPoint.MainObj.GroupBox[cou1].setVisible(true);
                    if (ControlStruct.relMode[cou1] == Const_General.mode_Control)
                    {
			// In Control mode the visible button is the available action: an off relay shows
			// RelayOn, an on relay shows RelayOff, and the set-all checkbox mirrors the state.
			if (relStates[cou1] == 0) 
                        {
                            StartPoint.MainObj.RelayOff[cou1].setVisible(false);
                            StartPoint.MainObj.RelayOn[cou1].setVisible(true);
                            StartPoint.MainObj.cbSetAllRelays[cou1].setSelected(false);
			} else 
                        {
                            StartPoint.MainObj.RelayOn[cou1].setVisible(false);
                            StartPoint.MainObj.RelayOff[cou1].setVisible(true);
                            StartPoint.MainObj.cbSetAllRelays[cou1].setSelected(true);                           
			} 
                    } else { // if not control mode
                        // Other modes always show RelayOn and an unchecked box, whatever the relay
                        // state.
                        StartPoint.MainObj.RelayOff[cou1].setVisible(false);
                        StartPoint.MainObj.RelayOn[cou1].setVisible(true);
                        StartPoint.MainObj.cbSetAllRelays[cou1].setSelected(false); 
                    }
                    StartPoint.MainObj.labControl[cou1].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]);
                    StartPoint.MainObj.comboContrMode[cou1].setSelectedIndex(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[cou1]);
                    StartPoint.MainObj.cbSetAllRelays[cou1].setVisible(true);
                    StartPoint.MainObj.labSetAllRelays[cou1].setVisible(true);
                    StartPoint.MainObj.btnLater[cou1].setVisible(true);
                    StartPoint.MainObj.labBtnLater[cou1].setVisible(true);
                    StartPoint.MainObj.gbMulti[cou1].setVisible(true);
                    StartPoint.MainObj.labMulti[cou1].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]);
                    // Spinners get fresh models bounded 1..1000 that start at the stored periods;
                    // a stored period outside that range makes SpinnerNumberModel throw
                    // IllegalArgumentException.
                    StartPoint.MainObj.jsMultiOff[cou1].setModel(new SpinnerNumberModel(PulsStruct.OffPeriod[cou1],1,1000,1));
                    StartPoint.MainObj.jsMultiOn[cou1].setModel(new SpinnerNumberModel(PulsStruct.OnPeriod[cou1],1,1000,1));
                    StartPoint.MainObj.cbMultiAct[cou1].setSelected(PulsStruct.enable[cou1]); // enable
                    StartPoint.MainObj.gbSett[cou1].setVisible(true);
                    StartPoint.MainObj.settTFName[cou1].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNames[cou1]); // set names
			
                    StartPoint.SysFuncObj.UpdateToolTipText(cou1, devStatus); 
                 } else 
                { // if over device capability
                    StartPoint.MainObj.GroupBox[cou1].setVisible(false);
                    StartPoint.MainObj.labSetAllRelays[cou1].setVisible(false);
                    StartPoint.MainObj.cbSetAllRelays[cou1].setVisible(false);
                    StartPoint.MainObj.btnLater[cou1].setVisible(false);
                    StartPoint.MainObj.labBtnLater[cou1].setVisible(false);
                    StartPoint.MainObj.gbMulti[cou1].setVisible(false);
                    StartPoint.MainObj.gbSett[cou1].setVisible(false);
		} // relay out of device
                
                // ****************************  CONTROL MODE PROPERTIES ************************
                StartPoint.MainObj.RelayOff[cou1].setEnabled(false);
                // Every mode-specific control is disabled first and the switch below re-enables
                // only the set for the chosen mode, so no control stays enabled from a previously
                // shown device.
                StartPoint.MainObj.RelayOn[cou1].setEnabled(false);
                StartPoint.MainObj.labControl[cou1].setEnabled(false);
                StartPoint.MainObj.cbSetAllRelays[cou1].setEnabled(false);
                // SEQUENCE MODE PROPERTIES
                StartPoint.MainObj.btnLater[cou1].setEnabled(false);
                // MULTI MODE PROPERTIES
                StartPoint.MainObj.labMulti[cou1].setEnabled(false);
                StartPoint.MainObj.jsMultiOff[cou1].setEnabled(false);
                StartPoint.MainObj.jsMultiOn[cou1].setEnabled(false);
                StartPoint.MainObj.cbMultiAct[cou1].setEnabled(false);
                
                // Reads the mode back from the combo, which was just set from relMode for visible
                // slots, while hidden slots keep whatever the combo held. Week and Calendar fall
                // to default because their controls are handled by the week and calendar sections
                // below.
                switch(StartPoint.MainObj.comboContrMode[cou1].getSelectedIndex()) // 0-CONTROL,1 SEQUENTIAL,2 WEEK,3 CALENDAR,4 MULTI SECONDS 
                {
                    case Const_General.mode_Control:
                            StartPoint.MainObj.RelayOff[cou1].setEnabled(true);
                            StartPoint.MainObj.RelayOn[cou1].setEnabled(true);
                            StartPoint.MainObj.labControl[cou1].setEnabled(true);
                            StartPoint.MainObj.cbSetAllRelays[cou1].setEnabled(true);
                            break;
                    case Const_General.mode_Later:
                            StartPoint.MainObj.btnLater[cou1].setEnabled(true);
                            break;
                    case Const_General.mode_Multivibrator:
                            StartPoint.MainObj.labMulti[cou1].setEnabled(true);
                            StartPoint.MainObj.jsMultiOff[cou1].setEnabled(true);
                            StartPoint.MainObj.jsMultiOn[cou1].setEnabled(true);
                            StartPoint.MainObj.cbMultiAct[cou1].setEnabled(true);
                            break;
                    default:
                            break;
                }
         } //  for main
         
                // *****************************  DEVICE IMAGE ***********************
                StartPoint.MainObj.DevImage = Toolkit.getDefaultToolkit().getImage(super.getClass().getResource(imgName));
                // DevImage comes from the class-path resource named by imgName and is handed to
                // the shared icon.
                StartPoint.MainObj.DevImageIcon.setImage(StartPoint.MainObj.DevImage);
                StartPoint.MainObj.DevImageLabel.setIcon(StartPoint.MainObj.DevImageIcon);                
                
                StartPoint.MainObj.ImagePanel.repaint();
                
                // ******************************  DEVICE PARAMETERS ********************
                StartPoint.MainObj.DevImageLabel.setVisible(true);
                StartPoint.MainObj.RelayBoardInfo.setText(devInfo);
                // devType also serves as the index into ListRelayBoards, so type codes must follow
                // that list's order.
                StartPoint.MainObj.ListRelayBoards.setSelectedIndex(devType);
                
                // *********************************  SEQ PANEL ************************ 
                StartPoint.MainObj.StateModel.removeAllElements(); 
                // The sequence list is rebuilt from Program on every call.
                for (int j=0; j < StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.size(); j++){
                    StartPoint.MainObj.StateModel.addElement(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.get(j));
                }
                
                // While playing, Loop keeps the list selection and delay labels current, so they
                // are left alone here.
                if (SequentialStruct.Playstate != Const_General.Play){
                    if (StartPoint.MainObj.StateModel.size() <= 0) {
                        // Empty sequence: reset the buttons and delay fields
                        for (int j=0; j<relNumber; j++) {
                            // An empty sequence puts every button at y 30, which
                            // getStateFromLaterButtons reads as '1', and resets the delay display
                            // to 1.
                            StartPoint.MainObj.btnLater[j].setBounds(36*j+60, 30, 35, 30);
                        }
                        StartPoint.MainObj.jsStateDelay.setValue(1);
                        StartPoint.MainObj.labLaterStateDel[4].setText("1");
                        StartPoint.MainObj.labLaterStateDel[5].setText("1");
                        StartPoint.SysFuncObj.UpdateSecPanel();
                    } else {
                        // Position must be a valid index into the rebuilt list.
                        StartPoint.MainObj.StateList.setSelectedIndex(SequentialStruct.Position);
                    }
               }
                  
                // Play shows a Pause button and locks editing buttons 3 to 7, the list and the
                // delay spinner; Stop and Pause unlock them.
                switch(SequentialStruct.Playstate) {
                    case Const_General.Play:
                     StartPoint.MainObj.btnSysLater[0].setText("Pause");
                     StartPoint.MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(super.getClass().getResource("/src/Images/control_pause.png"))));
                     StartPoint.MainObj.btnSysLater[0].setToolTipText("Pause");
                     StartPoint.MainObj.btnSysLater[3].setEnabled(false);
                     StartPoint.MainObj.btnSysLater[4].setEnabled(false);
                     StartPoint.MainObj.btnSysLater[5].setEnabled(false);
                     StartPoint.MainObj.btnSysLater[6].setEnabled(false);
                     StartPoint.MainObj.btnSysLater[7].setEnabled(false);
                     StartPoint.MainObj.StateList.setEnabled(false);
                     StartPoint.MainObj.jsStateDelay.setVisible(false);
                     StartPoint.MainObj.labLaterStateDel[5].setVisible(true);
                     break;
                    case Const_General.Stop:
                     StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate = Const_General.Stop; 
                     StartPoint.MainObj.btnSysLater[0].setText("Play");
                     StartPoint.MainObj.btnSysLater[0].setToolTipText("Play");
                     StartPoint.MainObj.btnSysLater[3].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[4].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[5].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[6].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[7].setEnabled(true);
                     StartPoint.MainObj.StateList.setEnabled(true);
                     StartPoint.MainObj.jsStateDelay.setVisible(true);
                     StartPoint.MainObj.labLaterStateDel[5].setVisible(false);
                     break;
                    case Const_General.Pause:
                     StartPoint.MainObj.btnSysLater[0].setText("Play");
                     StartPoint.MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(super.getClass().getResource("/src/Images/control_play.png"))));
                     StartPoint.MainObj.btnSysLater[0].setToolTipText("Play");
                     StartPoint.MainObj.btnSysLater[3].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[4].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[5].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[6].setEnabled(true);
                     StartPoint.MainObj.btnSysLater[7].setEnabled(true);
                     StartPoint.MainObj.StateList.setEnabled(true);
                     StartPoint.MainObj.jsStateDelay.setVisible(true);
                     StartPoint.MainObj.labLaterStateDel[5].setVisible(false);
                     break;
                    default:
                     break;
                }
                // After that
                if (SequentialStruct.Repeat) {
                  // The repeat button names the action it would take, so it reads Rpt off while
                  // Repeat is on.
                  StartPoint.MainObj.btnSysLater[2].setText("Rpt off");
                  StartPoint.MainObj.btnSysLater[2].setToolTipText("Repeat OFF");
                } else {
                  StartPoint.MainObj.btnSysLater[2].setText("Rpt on");
                  StartPoint.MainObj.btnSysLater[2].setToolTipText("Repeat ON");
                }
                    
        // *********************************  WEEK PANEL ************************************
        // WEEK PANEL MODE PROPERTIES
        boolean tempFlag;
        for (int k=0; k<7; k++) 
        {
            // Every day is drawn for the relay in WeekStruct.lastSelectedRelayNumber, converted to
            // a 0-based index.
            int WeekSelctedRelay = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.lastSelectedRelayNumber-1;
            int WeekRelayMode   = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[WeekSelctedRelay];
            boolean IsSelectedDay = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.Enable[k][WeekSelctedRelay];
            if (WeekRelayMode == Const_General.mode_Week) 
            { tempFlag = true; } 
            else { tempFlag = false; }
            
            // Outside Week mode the day's fields and Now button are locked; this branch does not
            // touch the day checkbox's enabled state.
            if (tempFlag == false) 
            {
                StartPoint.MainObj.tfPanWeekOff[k].setEditable(false);
		StartPoint.MainObj.tfPanWeekOn[k].setEditable(false);
		StartPoint.MainObj.btnPanWeekNow[k].setEnabled(false);
            }
            else 
            {
                StartPoint.MainObj.cbDaysWeek[k].setEnabled(tempFlag);
                // In Week mode a checked day locks its fields and an unchecked one unlocks them,
                // as in DrawWeekPanel.
                if (IsSelectedDay) 
                {
                    StartPoint.MainObj.tfPanWeekOff[k].setEditable(false); 
                    StartPoint.MainObj.tfPanWeekOn[k].setEditable(false);
		    StartPoint.MainObj.btnPanWeekNow[k].setEnabled(false);
		} 
                else 
                {
                    StartPoint.MainObj.tfPanWeekOff[k].setEditable(true);
                    StartPoint.MainObj.tfPanWeekOn[k].setEditable(true);
		    StartPoint.MainObj.btnPanWeekNow[k].setEnabled(true);
		}
            }
            
            // Set text
            StartPoint.MainObj.tfPanWeekOn[k].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.On[k][WeekSelctedRelay]); 
            StartPoint.MainObj.tfPanWeekOff[k].setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.Off[k][WeekSelctedRelay]); 
            
            // Show that
            StartPoint.MainObj.cbDaysWeek[k].setSelected(IsSelectedDay); // Enable selected day (from obj to GUI)
            // The spinner model is rebuilt on every pass of the day loop with range 1..relNumber.
            StartPoint.MainObj.jsSelRel.setModel(new SpinnerNumberModel(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.lastSelectedRelayNumber,1,relNumber,1));
            
            // Writes the checkbox state back into Enable for that day and relay.
            StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.Enable[k][WeekSelctedRelay] = StartPoint.MainObj.cbDaysWeek[k].isSelected();
           
            
        }
        
        // *********************************  CALENDAR PANEL ************************************
       
        StartPoint.MainObj.jsSelRelOT.setModel(new SpinnerNumberModel(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).CalendarStruct.lastSelectedRelayNumber,1,relNumber,1));
        // jsSelRelOT is set on the line above so that DrawCalendarPanel's guard, which compares
        // the spinner with SelectedRelay + 1, lets this call through.
        DrawCalendarPanel (StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).CalendarStruct.lastSelectedRelayNumber-1);// Get data for its selected array
        StartPoint.MainObj.OT_Time.setText(StartPoint.SysFuncObj.GetTime());
        StartPoint.MainObj.OT_Date.setText(StartPoint.SysFuncObj.GetDate());
         
        // ******************************** CONNECTION AND SETTINGS PANEL ****************************************
            UpdateConStatPanel(devStatus);
            ChangeSettingsPanel();   
            // RefreshIndicatorsGUI enables the first relNumber labels, and when not connected
            // SetUnknownIndiators disables them again, so this order matters.
            RefreshIndicatorsGUI();
            // Only the two connected statuses show real relay states; any other status shows every
            // relay as unknown.
            if ((devStatus != Const_General.Status_DeviceOpenedSucessfully) && (devStatus != Const_General.Status_CommandExecutedOK)) {
                SetUnknownIndiators();
            } else {
                RefreshIndicators();
            }
            StartPoint.MainObj.DevNameText.setText(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).devName);
        
    } // Paint()

    private int GetStateForLastWeekDay(int CurrDay) {
        return 0;
    }
	
      
	// ******** TIMER LOOP *********
  public class Loop extends TimerTask implements Serializable{   
        
      /**
       * Counts runs down to the next sequence and pulse tick, starting at the refresh-time combo
       * value divided by 100; for example, 1000 gives 10.
       */
      int count =((Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString()))/100);
     
      @Override
      public void run() {
      // Counts down to 0, then on the next run reloads value/100 - 1. With 1000 it goes 9 to 0
      // repeatedly, so the tick where count is 0 comes every 10 runs, and a changed combo value
      // takes effect at the next reload.
      if (count > 0) {
        count--;
      } else {
        count = ((Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString()))/100)-1;
      }
      
      boolean IsSend  = false; // If something needs to be set
      boolean IsLater = false; // If the sequence moved to the next step
    
      // The week and calendar countdowns step once per run regardless of count; they stop at 0
      // here and are reset to 5 only after the relay loop, so every relay sees the 0 in the same
      // run.
      if (tempCountWeek > 1) {tempCountWeek--;} else {tempCountWeek = 0;}
      if (tempCountCal > 1)  {tempCountCal--;}  else {tempCountCal  = 0;}
      
      // SEQUENCE COUNT DOWN ------------------------
          if ((count == 0) && 
                  (SequentialStruct.Playstate == Const_General.Play) &&
                  (devStatus != Const_General.Status_DeviceCanNotBeAccessed)){  // sequence strategy
          
                 // Reached only on a run where count is 0, the sequence is playing and the device
                 // is not marked inaccessible. Time counts 3, 2, 1 for a Delay of 3, and at 1 the
                 // step ends instead of dropping to 0.
                 if (SequentialStruct.Time > 1){
                      SequentialStruct.Time--;
                 } else {
                     // Tells the relay loop below to load the new step into every relay in Later
                     // mode.
                     IsLater = true;
                     // After the last step Position returns to 0. Without Repeat, playback also
                     // stops and the Play controls are unlocked, but IsLater stays true, so Later
                     // relays still take step 0's states in this run.
                     if (SequentialStruct.Position < (SequentialStruct.Program.size()-1)) {SequentialStruct.Position++;} else {
                         if (SequentialStruct.Repeat) {
                             SequentialStruct.Position = 0;
                         } else {
                             SequentialStruct.Position = 0;
                             SequentialStruct.Playstate = Const_General.Stop; // stop playing
                             StartPoint.MainObj.btnSysLater[0].setText("Play");
                             StartPoint.MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/control_play.png"))));
                             StartPoint.MainObj.btnSysLater[3].setEnabled(true);
                             StartPoint.MainObj.btnSysLater[4].setEnabled(true);
                             StartPoint.MainObj.btnSysLater[5].setEnabled(true);
                             StartPoint.MainObj.btnSysLater[6].setEnabled(true);
                             StartPoint.MainObj.btnSysLater[7].setEnabled(true);
                             StartPoint.MainObj.StateList.setEnabled(true);
                             StartPoint.MainObj.jsStateDelay.setVisible(true);
                             StartPoint.MainObj.labLaterStateDel[5].setVisible(false);
                         }
                     }
                     // The new step's duration comes from Delay at the new Position, so Delay
                     // needs an entry for each Program step.
                     SequentialStruct.Time = Integer.parseInt(SequentialStruct.Delay.get(SequentialStruct.Position).toString());
                 }

                 
                 // The index check comes first because IsMeSelected needs a non-negative index.
                 if (StartPoint.MainObj.MyList.getSelectedIndex() >= 0 &&
                     IsMeSelected()) {
                     
                    int CurrState = SequentialStruct.Playstate;
                    int CurrTime  = SequentialStruct.Time;
                    int CurrPos   = SequentialStruct.Position;
                    // If playback stopped in this run, the labels are not updated.
                    if (CurrState == Const_General.Play) {
                        int TotalTime = Integer.parseInt(SequentialStruct.Delay.get(SequentialStruct.Position).toString());
                        StartPoint.MainObj.StateList.setSelectedIndex(CurrPos);
                        StartPoint.MainObj.labLaterStateDel[4].setText(String.valueOf(CurrTime));
                        StartPoint.MainObj.labLaterStateDel[5].setText(String.valueOf(TotalTime));
                        StartPoint.SysFuncObj.UpdateSecPanel();
                    }
                 }
          }
          
          for (int i=0; i<relNumber; i++) {  // foreach relay
              
              // While not connected no schedule is evaluated; the relay loop only runs the
              // reconnect countdown.
              if ((devStatus != Const_General.Status_CommandExecutedOK) && (devStatus != Const_General.Status_DeviceOpenedSucessfully)){ // if not connected
                    // temRecTout is lowered once per run, at relay 0. With ReconnectTout 3 it goes
                    // 2, 1, 0, -1 over four runs and the fifth run triggers; the timer is reset
                    // whether or not an attempt is made.
                    if (temRecTout < 0) { // if tick out, reconnect
                        // Only a device marked inaccessible is reconnected automatically; one
                        // waiting to be opened or already closed just has its timer reset.
                        if (devStatus == Const_General.Status_DeviceCanNotBeAccessed) {
                            int tempst = Reconnect();
                            System.out.println("try to con");
                            // On success the last known relStates go to the board, and every
                            // toSetWeekDay flag is raised so the next week check computes each
                            // relay's full state instead of waiting for an exact switching time.
                            if (tempst == Const_General.Status_DeviceOpenedSucessfully) {
                                System.out.print("SETT");
                                SetAllRelays (relStates); 
                                ChangeSettingsPanel();
                                // UpdateConStatPanel stores the new status in devStatus, so later
                                // relays in this same run take the connected branch.
                                UpdateConStatPanel(tempst);
                                RefreshIndicators();  
                                Arrays.fill(toSetWeekDay, true);
                            }
                        }
                        temRecTout = Const_General.ReconnectTout;
                    } else if (i == 0) { // once a tick, at the first relay
                        temRecTout--;
                    }    
              } else {
                  // While connected, the relay's mode decides which schedule may request a change.
                  switch(ControlStruct.relMode[i]) {
                                         
                        case Const_General.mode_Later:
                        // Acts only on a sequence tick where the step just changed; the character
                        // at this relay's index in the step string decides the state.
                        if ((count == 0) && IsLater && (ControlStruct.relMode[i] == Const_General.mode_Later)) { // sequence control (if only at this relay have seq strategy)
                            ReqForChange[i] = 1;
                            if ((SequentialStruct.Program.get(SequentialStruct.Position).toString().charAt(i)) == '0' ) {
                                tempStates[i][ControlStruct.relMode[i]] = 0;
                            } else { 
                                tempStates[i][ControlStruct.relMode[i]] = 1;
                            }	
                        } // if seq and later
                        break;

                        case Const_General.mode_Week:
                        // Week plans are evaluated only on the five-run cycle.
                        if (tempCountWeek == 0) {
                            Calendar cal = Calendar.getInstance(); // Get current day and time
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            String CurrTime = (sdf.format(cal.getTime()));
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives
                            // 0..6 for the WeekStruct rows.
                            int WeekDay = cal.get(Calendar.DAY_OF_WEEK)-1;
                            
                            // Temps
                            String OnFiled  = WeekStruct.On[WeekDay][i];
                            String OffFiled = WeekStruct.Off[WeekDay][i];
                            boolean Enable  = WeekStruct.Enable[WeekDay][i];
                            
                            // On a day without Enable the relay is left untouched.
                            if (Enable) { // If it's enabled this day
                                // Full evaluation runs once after toSetWeekDay is raised; the
                                // checks below run in order and a later match overrides an earlier
                                // one. Times compare as strings: with On 08:00:00 and Off
                                // 17:00:00, 12:00:00 turns on and 18:00:00 turns off; for On
                                // 22:00:00 and Off 06:00:00, 23:00:00 turns on and 07:00:00 turns
                                // off.
                                if (toSetWeekDay[i]) { // if need to check 
                                    toSetWeekDay[i] = false;
                                    if ((OnFiled.compareTo(CurrTime) <= 0 || OffFiled.compareTo(OnFiled) <= 0) &&
                                        OffFiled.compareTo(CurrTime) > 0) {
                                        OnFiled.compareTo(OffFiled);
                                    }
                                    if (CurrTime.compareTo(OnFiled) > 0 && CurrTime.compareTo(OffFiled) < 0) { // Turn on
                                        ReqForChange[i] = 1; 
                                        tempStates[i][ControlStruct.relMode[i]] = 1;
                                    } 
                                    if (CurrTime.equalsIgnoreCase(OnFiled)) { // Turn on 
                                        ReqForChange[i] = 1;
                                        tempStates[i][ControlStruct.relMode[i]] = 1;	
                                    } 
                                    if (CurrTime.equalsIgnoreCase(OffFiled)) { // Turn off
                                        ReqForChange[i] = 1;
                                        tempStates[i][ControlStruct.relMode[i]] = 0;	
                                    } 
                                    if ((CurrTime.compareTo(OffFiled) > 0) && (OffFiled.compareTo(OnFiled) > 0)) { // Turn off
                                        ReqForChange[i] = 1;
                                        tempStates[i][ControlStruct.relMode[i]] = 0;
                                    } 
                                    if ((CurrTime.compareTo(OnFiled) > 0) && (OnFiled.compareTo(OffFiled) > 0)) { // Turn on
                                        ReqForChange[i] = 1;
                                        tempStates[i][ControlStruct.relMode[i]] = 1;
                                    }
                                    if ((CurrTime.compareTo(OffFiled) > 0) && (CurrTime.compareTo(OnFiled) < 0)) { // Turn off
                                        ReqForChange[i] = 1;
                                        tempStates[i][ControlStruct.relMode[i]] = 0;
                                    }
                                    // This break leaves the switch, skipping the exact-time checks
                                    // below on a full-evaluation run.
                                    break;
                                }
                                // Ordinary runs react only when the current second equals On or
                                // Off exactly.
                                if (CurrTime.compareTo(OnFiled) == 0) { // Turn on
                                    ReqForChange[i] = 1;
                                    tempStates[i][ControlStruct.relMode[i]] = 1;
                                }
                                if (CurrTime.compareTo(OffFiled) == 0) { // Turn off
                                    ReqForChange[i] = 1;
                                    tempStates[i][ControlStruct.relMode[i]] = 0;
                                }
                            }
                          } // if weekcountdown		
                          break;
                        case Const_General.mode_Calendar:
                            
                        // Calendar entries are checked on the same five-run cycle.
                        if (tempCountCal == 0) { // calendar countdown
			   Calendar cal = Calendar.getInstance(); // Get current day and time
                           // Stored stDate and stTime must use exactly these formats, dd.MM.yyyy
                           // and HH:mm:ss, since entries match by string equality.
                           SimpleDateFormat SimpleDateFm = new SimpleDateFormat("dd.MM.yyyy");
                           SimpleDateFormat SimpleTimeFm = new SimpleDateFormat("HH:mm:ss");
		           String CurrDate = (SimpleDateFm.format(cal.getTime()));
		           String CurrTime = (SimpleTimeFm.format(cal.getTime()));
		           int CurrWeekDay = cal.get(Calendar.DAY_OF_WEEK);

                           // Every entry of this relay is tested, so when several match in one run
                           // the last one's state wins.
                           for (int l=0; l < CalendarStruct.CalendarSchedule.get(i).OneRelayArray.size(); l++) {
                              String MyDate = CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stDate;
                              String MyTime = CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stTime;
                              int Mode      = CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stSelectedMode;
                              int State     = CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stState;
                              							   
                              switch(Mode) {
                                 // Fires when both date and time equal the current second. A state
                                 // other than calState_ON or calState_OFF still raises
                                 // ReqForChange and so reapplies the mode's stored target.
                                 case Const_General.calMode_AtSpecTime:  // if once
                                   if ((MyDate.compareTo(CurrDate) == 0) &&
                                      (MyTime.compareTo(CurrTime) == 0)) {
				      	     ReqForChange[i] = 1;
                                             if (State == Const_General.calState_ON) {
                                                tempStates[i][ControlStruct.relMode[i]] = 1;
					     } 
					     if (State == Const_General.calState_OFF) {
                                                tempStates[i][ControlStruct.relMode[i]] = 0;
				             }
                                             // The entry is marked executed and the list redrawn,
                                             // a step DrawCalendarPanel skips unless this relay of
                                             // this device is on screen.
                                             CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stExecuted = true;
                                             DrawCalendarPanel (i);
                                   } 
                                  break;

                                case Const_General.calMode_WorkDays: // every working day
                                   // Working days are any day other than Calendar.SATURDAY and
                                   // Calendar.SUNDAY.
                                   if ((MyTime.compareTo(CurrTime) == 0) && (CurrWeekDay != Calendar.SATURDAY) && (CurrWeekDay != Calendar.SUNDAY)) { 
                                        ReqForChange[i] = 1;
                                        if (State == Const_General.calState_ON) { 
                                            tempStates[i][ControlStruct.relMode[i]] = 1;
                                        } 
                                        if (State == Const_General.calState_OFF) { 
                                            tempStates[i][ControlStruct.relMode[i]] = 0;
                                        }
                                        CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stExecuted = true;
                                        DrawCalendarPanel (i);
                                   } 
                                   break;

                                case Const_General.calMode_WeekEnd: // every weekend day
                                  if ((MyTime.compareTo(CurrTime)) == 0 && ((CurrWeekDay == Calendar.SATURDAY) || (CurrWeekDay == Calendar.SUNDAY))) {
                                        ReqForChange[i] = 1;
                                        if (State == Const_General.calState_ON) { 
                                            tempStates[i][ControlStruct.relMode[i]] = 1;
                                        } 
                                        if (State == Const_General.calState_OFF) { 
                                            tempStates[i][ControlStruct.relMode[i]] = 0;
                                        }
                                        CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stExecuted = true;
                                        DrawCalendarPanel (i);
                                   } 
                                   break;

                                case Const_General.calMode_EveryDay: // every day
                                   if (MyTime.compareTo(CurrTime) == 0) {
                                        ReqForChange[i] = 1;
                                        if (State == Const_General.calState_ON) { tempStates[i][ControlStruct.relMode[i]] = 1;} 
                                        if (State == Const_General.calState_OFF) { tempStates[i][ControlStruct.relMode[i]] = 0;}
                                        CalendarStruct.CalendarSchedule.get(i).OneRelayArray.get(l).stExecuted = true;
                                        DrawCalendarPanel (i);
                                   }
                                   break;

                                default:
                                   break;
                              } 
                          } // for calendar
		        } // if calendarcountdown		
                        break;
                        case Const_General.mode_Multivibrator: // pulse mode
				// Steps on count ticks like the sequence; the on and off countdowns alternate,
				// with exactly one of them at -1. With the default OnPeriod 1 and OffPeriod 2, the
				// first tick finds off at 0 and turns on with on 0, the next turns off with off 1,
				// then off drops to 0, then it turns on again: one tick on, two ticks off.
				if (count == 0 && PulsStruct.enable[i] && devStatus != Const_General.Status_DeviceCanNotBeAccessed) { // timer tick and pulse mode is enabled for this relay
					if (PulsStruct.tempMultiOff[i] == -1) {
						if (PulsStruct.tempMultiOn[i] > 0) {
							PulsStruct.tempMultiOn[i]--;
						}
						else if (PulsStruct.tempMultiOn[i] == 0) {
							//Turn off
							PulsStruct.tempMultiOn[i] = -1;
							PulsStruct.tempMultiOff[i] = (PulsStruct.OffPeriod[i] - 1);
                                                        ReqForChange[i] = 1;
                                                        tempStates[i][ControlStruct.relMode[i]] = 0;
						}
					}     
					else {// if temp Multi off not -1
						if (PulsStruct.tempMultiOff[i] > 0) {
							PulsStruct.tempMultiOff[i]--;
						}
						else if (PulsStruct.tempMultiOff[i] == 0){//turn on
							PulsStruct.tempMultiOff[i] = -1;
							PulsStruct.tempMultiOn[i] = (PulsStruct.OnPeriod[i] - 1);
                                                        ReqForChange[i] = 1;
							tempStates[i][ControlStruct.relMode[i]] = 1;
						}	       
					} // if temp Multi off not -1
				} // pulse mode
                                break;
                            
                        default:
                            break;    
                    } // switch mode
                }

              // Apply the requested state change
              if (ReqForChange[i] == 1) {
                  // A pending change becomes the relay's real state, taken from the mode's slot in
                  // tempStates, and IsSend marks that the whole array must go out once after the
                  // loop.
                  ReqForChange[i] = 0;
                  relStates[i] = tempStates[i][ControlStruct.relMode[i]];
                  IsSend = true;
              }
              } // for all relays   
          // Countdowns that fired in this run restart the five-run cycle.
          if (tempCountCal ==0) {tempCountCal  =5;}
	  if (tempCountWeek==0) {tempCountWeek =5;}
                   
          // Off-all beats on-all, and either beats scheduled changes, overwriting values already
          // copied into relStates.
          if (flagSettAllRelaysOff){
             flagSettAllRelaysOff= false;
             for (int j=0; j<relNumber; j++) {relStates[j] = 0;}
            // Sends only when connected; otherwise a device waiting to be opened or already closed
            // stays at Status_OpenDeviceFirst, and any other status becomes
            // Status_DeviceCanNotBeAccessed, which arms the auto-reconnect above.
            if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) ||
                (devStatus == Const_General.Status_CommandExecutedOK)) {  SetAllRelays(relStates);} else {
                if ((devStatus == Const_General.Status_OpenDeviceFirst) ||
                    (devStatus == Const_General.Status_DeviceClosedSucessfully)) {devStatus = Const_General.Status_OpenDeviceFirst;} else {devStatus = Const_General.Status_DeviceCanNotBeAccessed;}
                UpdateConStatPanel(devStatus);
            }
            // devStatus is read again after the send, so any status change made during
            // SetAllRelays decides between real and unknown indicators.
            if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) ||
                (devStatus == Const_General.Status_CommandExecutedOK)) {RefreshIndicators();} else {SetUnknownIndiators();}
          } else if (flagSettAllRelaysOn)  {
                 flagSettAllRelaysOn = false;
                 for (int j=0; j<relNumber; j++) {relStates[j] = 1;}
                 if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) || (devStatus == Const_General.Status_CommandExecutedOK)) {SetAllRelays(relStates);} else {
                     if ((devStatus == Const_General.Status_OpenDeviceFirst)||(devStatus == Const_General.Status_DeviceClosedSucessfully)) {
                         devStatus = Const_General.Status_OpenDeviceFirst;
                     } else {devStatus = Const_General.Status_DeviceCanNotBeAccessed;}
                    UpdateConStatPanel(devStatus);
                 }
                 if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) || (devStatus == Const_General.Status_CommandExecutedOK)) {RefreshIndicators();} else {SetUnknownIndiators();}
          } else if (IsSend) {
                // Scheduled changes go out as one SetAllRelays call with the full relStates array,
                // with the same status handling as the all-on and all-off requests.
                IsSend = false;
                if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) || (devStatus == Const_General.Status_CommandExecutedOK)) { SetAllRelays(relStates); } else {
                   if ((devStatus == Const_General.Status_OpenDeviceFirst)||(devStatus == Const_General.Status_DeviceClosedSucessfully)) {devStatus = Const_General.Status_OpenDeviceFirst;} else {devStatus = Const_General.Status_DeviceCanNotBeAccessed;}
                   UpdateConStatPanel(devStatus);
                }
                if ((devStatus == Const_General.Status_DeviceOpenedSucessfully) || (devStatus == Const_General.Status_CommandExecutedOK)) {RefreshIndicators();} else {SetUnknownIndiators();}
          }
      } //public void run() 
  } // Class Loop 
    
    
   public void UpdateConStatPanel (int MessageNumb) {	
      
      // The status is always stored, but only the selected device updates the shared status panel;
      // MessageNumb must be a valid index into Const_General.MessagesColor and MessagesText.
      devStatus = MessageNumb; // Always store the new status first
      if ((StartPoint.MainObj.MyList.getSelectedIndex() >= 0) && 
          super.equals(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()))){ 
        StartPoint.MainObj.conStatPanel.setBackground(Const_General.MessagesColor[MessageNumb]);
        StartPoint.MainObj.conStat.setText(Const_General.MessagesText[MessageNumb]);
        // The accept icon goes with opened, closed and command-OK, link_break with inaccessible
        // and exclamation with open-first; any other code keeps the previous image.
        switch (MessageNumb) {
            case Const_General.Status_DeviceOpenedSucessfully:
                StartPoint.MainObj.msgImageIcon.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/accept.png")));
                break;
            case Const_General.Status_DeviceCanNotBeAccessed:
                StartPoint.MainObj.msgImageIcon.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/link_break.png")));
                break;
            case Const_General.Status_DeviceClosedSucessfully:
                StartPoint.MainObj.msgImageIcon.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/accept.png")));
                break;
            case Const_General.Status_OpenDeviceFirst:
                StartPoint.MainObj.msgImageIcon.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/exclamation.png")));
                break;
            case Const_General.Status_CommandExecutedOK:
                StartPoint.MainObj.msgImageIcon.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/src/Images/accept.png")));
                break;
            default:
                break;
         }
          StartPoint.MainObj.msgImageLabel.setIcon(StartPoint.MainObj.msgImageIcon);
               
         StartPoint.MainObj.conStatPanel.add(StartPoint.MainObj.msgImageLabel);
         StartPoint.MainObj.conStatPanel.repaint();     
      }
   } // UpdateConStatPanel     
}
