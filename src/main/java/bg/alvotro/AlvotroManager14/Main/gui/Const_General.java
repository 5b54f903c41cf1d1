/*
 * Holds the program's shared constants: settings key names, status codes, board types, working
 * modes, calendar states and modes, and dialog messages. Most groups pair int codes with a label
 * array and are read by using the code as the array index, so each code must equal its entry's
 * position. The message texts are built from the board and state limits when the class loads. The
 * only mutable state is the two static jar location fields, which stay null until code assigns
 * them.
 */
package bg.alvotro.AlvotroManager14.Main.gui;

import java.awt.Color;

public class Const_General {

    public final static String SysFileName = "DrmSys.dat";
    public final static String ApplicationCaption = "Acmetron Relay Manager";

    /**
     * Key names under which the option and view settings are stored and read back; changing a
     * string means values saved under the old key are no longer found.
     */
    public final static String regKey_Options_StartOnBoot = "Options_StartOnBoot";
    public final static String regKey_Options_LoadLastFile = "Options_LoadLastFile";
    public final static String regKey_Options_TryToConn = "Options_TryToConn";
    public final static String regKey_Options_SetOnConnect = "Options_SetOnConnect";
    public final static String regKey_View_Simple_Advanced = "View_Simple_Advanced";
    public final static String regKey_FileName = "FileName";
    public final static String regKey_OnBoot = "DRMsoftware_1.4";

    /**
     * Not final and unset here, so both start as null and anything reading them depends on an
     * earlier assignment.
     */
    public static String MyJarFileName;
    public static String MyJarFileDir;

    /**
     * Status codes index MessagesText and MessagesColor in parallel, so code 1 gives the text
     * "Unable to open, still trying..." and the colour pink; a new status needs an entry at the
     * same position in both arrays.
     */
    public static final int Status_DeviceOpenedSucessfully = 0;
    public static final int Status_DeviceCanNotBeAccessed = 1;
    public static final int Status_DeviceClosedSucessfully = 2;
    public static final int Status_OpenDeviceFirst = 3;
    public static final int Status_CommandExecutedOK = 4;

    public static final String[] MessagesText = new String[]{
        "Device opened sucessfully",
        "Unable to open, still trying...",
        "Device closed sucessfully",
        "Please, open the device first",
        "Command executed sucessfully"
    };
    public static final Color[] MessagesColor = new Color[]{
        Color.green,
        Color.pink,
        Color.green,
        Color.yellow,
        Color.green
    };

    /**
     * MaxRelayBoards is concatenated into message 0 of msg, so that text reads "larger than 32."
     * and follows this value.
     */
    public static final int MaxRelayBoards = 32;
    public static final int MaxRelays = 16;
    /**
     * Display names for board types, indexed by the DevN_ codes 0 to 11; for example
     * DevN_16RelayBoardUSBv2 = 8 selects "16 Relay Brd USB-v2". The array order must match the
     * codes, not the order boards are listed by size.
     */
    public static final String[] ListAllRB = new String[]{
        "2 Relay Brd SNMP",
        "4 Relay Brd USB",
        "4 Relay Brd SNMP",
        "8 Relay Brd USB",
        "8 Relay Brd SNMP-v1",
        "8 Relay Brd SNMP-v2",
        "12 Relay Brd SNMP",
        "16 Relay Brd USB-v1",
        "16 Relay Brd USB-v2",
        "16 Relay Brd SNMP",
        "12 Relay Brd TCP/IP",
        "8 Relay Brd TCP/IP"
    };
    public final static int DevN_2RelayBoardSNMP = 0;
    public final static int DevN_4RelayBoardUSB = 1;
    public final static int DevN_4RelayBoardSNMP = 2;
    public final static int DevN_8RelayBoardUSB = 3;
    public final static int DevN_8RelayBoardSNMPv1 = 4;
    public final static int DevN_8RelayBoardSNMPv2 = 5;
    public final static int DevN_12RelayBoardSNMP = 6;
    public final static int DevN_16RelayBoardUSBv1 = 7;
    public final static int DevN_16RelayBoardUSBv2 = 8;
    public final static int DevN_16RelayBoardSNMP = 9;
    public final static int DevN_12RelayBoardTCPIP = 10;
    public final static int DevN_8RelayBoardTCPIP = 11;

    /**
     * numberWorkingModes equals the length of Modes, and each mode_ code indexes its label, so
     * mode_Later = 1 shows as "Timer" and mode_Multivibrator = 4 as "Pulse".
     */
    public static final int numberWorkingModes = 5;
    public static final int mode_Control = 0;
    public static final int mode_Later = 1;
    public static final int mode_Week = 2;
    public static final int mode_Calendar = 3;
    public static final int mode_Multivibrator = 4;
    public static final String[] Modes = new String[]{
        "Control",
        "Timer",
        "Weekly",
        "Calendar",
        "Pulse"
    };

    public static final int Play = 0;
    public static final int Stop = 1;
    public static final int Pause = 2;

    public static final int Period = 200;
    /**
     * Defined as Period, so both are 200 and a change to Period changes this too.
     */
    public static final int ReconnectTout = Period;
    /**
     * Choices kept as strings, 100 to 1000 in steps of 100 for refresh times and ten baud rates
     * from 2400 to 128000.
     */
    public static final String[] RefrTimeArr = new String[]{"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};
    public static final String[] BaudRates = new String[]{"2400", "4800", "9600", "14400", "19200", "38400", "56000", "57600", "115200", "128000"};

    public static final int MaxCalStates = 16;
    /**
     * Labels indexed by calState_ON = 0 and calState_OFF = 1; the trailing spaces are part of the
     * stored text.
     */
    public static final String[] calStates = new String[]{"ON (HIGH)   ", "OFF (LOW)   "};
    public static final int calState_ON = 0;
    public static final int calState_OFF = 1;
    public static final int calState_PULSE = 2;

    /**
     * Labels indexed by the calMode_ codes 0 to 3, padded with trailing spaces as given.
     */
    public static final String[] calModes = new String[]{"AT SPECIFIC DATE", "ONLY WORKDAYS ", "ONLY WEEKEND     ", "EVERYDAY               "};
    public static final int calMode_AtSpecTime = 0;
    public static final int calMode_WorkDays = 1;
    public static final int calMode_WeekEnd = 2;
    public static final int calMode_EveryDay = 3;

    /**
     * Each row holds the dialog text first and its title second; rows are selected by the msg_
     * codes below. Rows 0 and 14 embed MaxRelayBoards and MaxCalStates when the class loads,
     * giving 32 and 16.
     */
    public static final String[][] msg = new String[][]{
        {"The number of devices can not be larger than " + MaxRelayBoards + ".", "Restriction Error"},
        {"'ON' field must be different than 'OFF' field.", "Logical Error"},
        {"'ON' and 'OFF' time fields are with format hh:mm:ss\nFor example: 23:12:01", "Format Error"},
        {"Date fields are with format dd.mm.yyyy\nFor example: 24.11.2010", "Format Error"},
        {"Time fields are with format hh:mm:ss\nFor example: 23:12:01", "Format Error"},
        {"There is not selected device.", "Logical Error"},
        {"There are not devices in the list.", "Logical Error"},
        {"There are not any states in the timer list.", "Logical Error"},
        {"File not found!", "File Error"},
        {"File could not be opened!", "File Error"},
        {"File is loaded sucessfully.", "File Message"},
        {"File is saved successfully.", "File Message"},
        {"For some reason the file could not be saved.", "File Message"},
        {"This file does not contain any records.", "File Message"},
        {"The number of states for each relay can not be larger than " + MaxCalStates + ".", "Restriction Error"},
        {"You can not add more than one state at the same time. ", "Logical Error"},
        {"There are not found devices!\nPlease reconnect, refresh and try again. ", "Connection Error"},
        {"There are not any events in the calendar list.", "Logical Error"},
        {"There is not selected event in the calendar list.", "Logical Error"},
        {"There is not selected state in the timer list.", "Logical Error"},
        {"DRM was unable to save this setting. \n"
                + "Please close the application, go to the application folder, "
                + "open the application jar file and try again !", "Setting Error"}
    };

    /**
     * Each msg_ code is a row index into msg, 0 to 20 for its 21 rows; inserting a row shifts
     * every later code.
     */
    public static final int msg_MaxRelayNumber = 0;
    public static final int msg_weekOnOffDifferent = 1;
    public static final int msg_weekOnOffFormat = 2;
    public static final int msg_calDateFormat = 3;
    public static final int msg_calTimeFormat = 4;
    public static final int msg_ChangeNoSelDev = 5;
    public static final int msg_DeleteNoSelDev = 6;
    public static final int msg_LaterEmptyList = 7;
    public static final int msg_FileNotFound = 8;
    public static final int msg_FileIncorrect = 9;
    public static final int msg_FileLoadedOK = 10;
    public static final int msg_FileSavedOK = 11;
    public static final int msg_FileNotSaved = 12;
    public static final int msg_FileEmpty = 13;
    public static final int msg_calMaxStates = 14;
    public static final int msg_calExistState = 15;
    public static final int msg_EmtpyList = 16;
    public static final int msg_calNoEventsInList = 17;
    public static final int msg_calNoSelectedEvent = 18;
    public static final int msg_seqNoSelectedState = 19;
    public static final int msg_RegistryTryLater = 20;

    /**
     * Day names starting with Sunday at index 0 and ending with Saturday at index 6.
     */
    public static final String[] weekDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

}
