package bg.alvotro.AlvotroManager14.Main.File;

import bg.alvotro.AlvotroManager14.Main.Calendar.OneRelaySchedule;
import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the default one
 * and older saved objects can no longer be read back.
 */
class MyObject implements Serializable{					// Saving AND WRITING device STATES main object
	int DevType;										// Device type
	String DevName;										// Device name
	String relNames[];									// Relays names (Home tab)
	int relStates[];									// Relays states (Home tab)
	int relNumber;										// Number of relays 
	boolean flagSettAllRelaysOn;
	boolean flagSettAllRelaysOff;
	int devStatus;										// Device status
	int ReqForChange[];									// Array with relays which state was changed in same time
	int tempStates[][];
	int tempCountWeek;									// Week temp count
	int tempCountCal;									// Calendar temp count
	// relays modes
	int relMode[];										// Relays modes
	// ====for delay
	int Position;	
	int Time;
	int Playstate;
	boolean Repeat; 
	ArrayList Program=new ArrayList();
	ArrayList Delay=new ArrayList();
	// =====week
	int Week_lastSelectedRelayNumber; 					// Week tab
	boolean Week_Enable[][];							// For writing (View Week)
	String On[][];
	String Off[][];
	boolean flagOnOff[][];
	// =====calendar
	int Cal_lastSelectedRelayNumber; 					// Calendar tab last selected relay
	/**
	 * Not created by the constructor, so this stays null until assigned.
	 */
	ArrayList <OneRelaySchedule> CalendarSchedule;		// Stores relay on/off schedule
	// =====pulse
	int OnPeriod[];										// Puls tab (start on)period
	int OffPeriod[];									// Puls tab (start off)period
	int tempMultiOn[];									// Puls tab for sending to device
	int tempMultiOff[];									// Puls tab for sending to device
	boolean Puls_Enable[];								// Puls tab
	// ======connection
	String FTDI_ID;
	String COM_PORT;
	int Baud_Rate;
	String SNMP_IP;
	String SNMP_PASS;
	//====WEB
	String SerAddr;
	String Port;
	/**
	 * Every per-relay array is sized by RelayN, but relNumber is not set here. A RelayN of zero
	 * gives empty arrays, and a negative one throws NegativeArraySizeException.
	 */
	public MyObject(int RelayN){
		relNames=new String[RelayN];
		relStates = new int[RelayN];
		ReqForChange = new int[RelayN];
		// One row per relay, one column per working mode.
		tempStates =  new int[RelayN][Const_General.numberWorkingModes];
		relMode = new int [RelayN];
		// ===for week
		On= new String[7][RelayN];
		Off= new String[7][RelayN];
		flagOnOff= new boolean[7][RelayN];
		Week_Enable= new boolean[7][RelayN];
		OnPeriod=new int[RelayN];
		OffPeriod=new int[RelayN];
		tempMultiOn=new int[RelayN];
		tempMultiOff=new int[RelayN];
		Puls_Enable=new boolean[RelayN];
	}
}
