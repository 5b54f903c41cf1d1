/*
 * Builds the single Swing window and keeps its widgets in public fields that the device classes
 * read through StartPoint.MainObj. initGUI lays out every component with fixed bounds and wires
 * the handlers. Init must follow it: it uses the menu items and file chooser made there, loads
 * saved options and the last file, and starts the 100 ms laterTimer. Row i of MyList names device
 * i of MainDeviceList, and SelDevice maps the selected row to the device most handlers act on.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.Calendar.OneRelayState;
import bg.alvotro.AlvotroManager14.Main.gui.Const_General;
import bg.alvotro.AlvotroManager14.Main.Version.CurrVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.DefaultListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Main window of the program: all widgets read by the other classes and the handlers no other class holds
public class MainGUI {

	// Window
	public JFrame MainWindow;
	public JDialog AboutWindow;
	public JTabbedPane MainTab;
	public JFileChooser _fileChooser;
	/**
	 * Suffix for generated file names; Init uses the current value and then increments it, so the
	 * first generated name ends in untitled0.bin.
	 */
	public int untitledFileNumber = 0;
	public TrayIcon trayIcon;
	public Timer clockTimer = new Timer();
	public Timer laterTimer = new Timer();
	public int ClockDelay = 0;
	public int ClockPeriod = 1000;
	public JLabel DateTime;
	public JCheckBoxMenuItem menuOptionsStartOnBoot, menuOptionsLoadLastFile, menuOptionsTryToConn, menuOptionsSetRelOnConn;
	JRadioButtonMenuItem menuViewSimple, menuViewAdvanced;

	// Device list
	public ArrayList<Device> MainDeviceList = new ArrayList<Device>();
	public DefaultListModel<String> MyModel = new DefaultListModel<String>();
	public JList<String> MyList;
	public JPanel ListPanel;
	public JLabel lstLabel;
	public JComboBox<String> ListRelayBoards;
	public JButton btnAddDevice, btnDelDevice, btnAllOn, btnAllOff;

	// Board panel
	public JPanel ImagePanel, conPanel, conStatPanel, indPan;
	public Image DevImage;
	public ImageIcon DevImageIcon = new ImageIcon();
	public ImageIcon msgImageIcon = new ImageIcon();
	public JLabel DevImageLabel, InfoLabel, ImageLabel, buyItLabel;
	public JTextArea RelayBoardInfo;
	public JLabel conLabel, DevNameLabel, conStatLabel, conStat, SettLab1, SettLab2, SettLabel_Msg, SettLabel_Msg1, msgImageLabel;
	/**
	 * The two settings fields and the two combos are shared by every board type; each device's
	 * ChangeSettingsPanel relabels, places and shows the ones it needs.
	 */
	public JTextField DevNameText, SettText1, SettText2;
	@SuppressWarnings("rawtypes")
	public JComboBox SettCombo1, SettCombo2;
	public JComboBox<String> comboRefrTime;
	public JButton conRelayBoard;
	/**
	 * Per-relay widget arrays are indexed from 0 for relay 1 and sized to MaxRelays, so smaller
	 * boards use only the first entries.
	 */
	public JPanel[] IndImage = new JPanel[Const_General.MaxRelays];
	public JLabel[] IndImageLabel = new JLabel[Const_General.MaxRelays];
	public ImageIcon[] IndImageIcon = new ImageIcon[Const_General.MaxRelays];

	// Control
	public JPanel[] GroupBox = new JPanel[Const_General.MaxRelays];
	public JLabel[] labControl = new JLabel[Const_General.MaxRelays];
	public JLabel[] labSetAllRelays = new JLabel[Const_General.MaxRelays];
	public JButton[] RelayOn = new JButton[Const_General.MaxRelays];
	public JButton[] RelayOff = new JButton[Const_General.MaxRelays];
	public JCheckBox[] cbSetAllRelays = new JCheckBox[Const_General.MaxRelays];
	public JButton btnSetAllRelays;

	// Names and modes
	public JPanel[] gbSett = new JPanel[Const_General.MaxRelays];
	public JTextField[] settTFName = new JTextField[Const_General.MaxRelays];
	@SuppressWarnings("unchecked")
	public JComboBox<String>[] comboContrMode = new JComboBox[Const_General.MaxRelays];

	// Timer
	public JButton[] btnLater = new JButton[Const_General.MaxRelays];
	public JLabel[] labBtnLater = new JLabel[Const_General.MaxRelays];
	/**
	 * Fixed at eight, one for each of the Timer tab's buttons from Play to Set.
	 */
	public JButton[] btnSysLater = new JButton[8];
	@SuppressWarnings("rawtypes")
	public DefaultListModel StateModel = new DefaultListModel();
	@SuppressWarnings("rawtypes")
	public JList StateList;
	public JSpinner jsStateDelay;
	/**
	 * Eight labels, placed from the laterText and laterBounds tables in initGUI.
	 */
	public JLabel[] labLaterStateDel = new JLabel[8];

	// Weekly
	public JSpinner jsSelRel;
	public JCheckBox[] cbDaysWeek = new JCheckBox[7];
	public JLabel[] labDaysWeek = new JLabel[7];
	public JTextField[] tfPanWeekOn = new JTextField[7];
	public JTextField[] tfPanWeekOff = new JTextField[7];
	public JButton[] btnPanWeekNow = new JButton[7];
	public JLabel labPanWeekAct, labPanWeekOn, labPanWeekOff;

	// Calendar
	public JSpinner jsSelRelOT;
	public DefaultListModel<String> calModel = new DefaultListModel<String>();
	public JList<String> calList;
	public JComboBox<String> OT_OnOff, OT_SpDate_Wd_Ed;
	public JTextField OT_Date, OT_Time;
	public JLabel labAT, labSet, labSch, labList;
	public JButton[] btnSysCal = new JButton[5];
	public JButton BtnCalShow, BtnTimeShow;

	// Pulse
	public JPanel[] gbMulti = new JPanel[Const_General.MaxRelays];
	public JLabel[] labMulti = new JLabel[Const_General.MaxRelays];
	public JLabel[] labMultiOff = new JLabel[Const_General.MaxRelays];
	public JLabel[] labMultiOn = new JLabel[Const_General.MaxRelays];
	public JSpinner[] jsMultiOn = new JSpinner[Const_General.MaxRelays];
	public JSpinner[] jsMultiOff = new JSpinner[Const_General.MaxRelays];
	public JCheckBox[] cbMultiAct = new JCheckBox[Const_General.MaxRelays];

	/**
	 * Loads a picture from the Images folder on the classpath; for example,
	 * getImage("lightbulb_off.png") reads /src/Images/lightbulb_off.png.
	 */
	Image getImage(String name) {
		return Toolkit.getDefaultToolkit().getImage(getClass().getResource("/src/Images/" + name));
	}

	/**
	 * A row must be selected, because index -1 makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	Device SelDevice() {
		return MainDeviceList.get(MyList.getSelectedIndex());
	}

	/**
	 * Creates every component with null layouts and fixed pixel bounds inside a 930 × 623 window,
	 * registers the listeners and shows the window at the end. It must run once, before Init.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void initGUI() {
		MainWindow = new JFrame("Alvotro Relay Manager");
		MainWindow.setIconImage(getImage("DRM_VerySmallIcon.png"));
		MainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		MainWindow.setResizable(false);
		MainWindow.setBounds(100, 50, 930, 623);
		JPanel Main = new JPanel(null);
		MainWindow.setContentPane(Main);

		// ---------------- Menus ----------------
		MenuActionListener menuList = new MenuActionListener();
		JMenuBar menuBar = new JMenuBar();
		JMenu menuFile = new JMenu("File");
		JMenu menuView = new JMenu("View");
		JMenu menuOptions = new JMenu("Options");
		JMenu menuHelp = new JMenu("Help");
		// Each pair is a caption and its action command for MenuActionListener; for example, Close
		// sends 12.
		String[][] fileItems = { { "New", "5" }, { "Open", "0" }, { "Save", "1" }, { "Save As", "2" }, { "Close", "12" }, { "Exit", "3" } };
		for (String[] item : fileItems) {
			JMenuItem mi = new JMenuItem(item[0]);
			mi.setActionCommand(item[1]);
			mi.addActionListener(menuList);
			menuFile.add(mi);
		}
		menuViewSimple = new JRadioButtonMenuItem("Simple");
		menuViewAdvanced = new JRadioButtonMenuItem("Advanced");
		ButtonGroup viewGroup = new ButtonGroup();
		viewGroup.add(menuViewSimple);
		viewGroup.add(menuViewAdvanced);
		menuViewSimple.setActionCommand("6");
		menuViewAdvanced.setActionCommand("7");
		menuViewSimple.addActionListener(menuList);
		menuViewAdvanced.addActionListener(menuList);
		menuView.add(menuViewSimple);
		menuView.add(menuViewAdvanced);
		menuOptionsStartOnBoot = new JCheckBoxMenuItem("Start on boot");
		menuOptionsLoadLastFile = new JCheckBoxMenuItem("Load last file");
		menuOptionsTryToConn = new JCheckBoxMenuItem("Try to connect");
		menuOptionsSetRelOnConn = new JCheckBoxMenuItem("Set relays on connect");
		JCheckBoxMenuItem[] options = { menuOptionsStartOnBoot, menuOptionsLoadLastFile, menuOptionsTryToConn, menuOptionsSetRelOnConn };
		// The four options get commands 8 to 11 in array order, so Set relays on connect sends 11.
		for (int i = 0; i < 4; i++) {
			options[i].setActionCommand(String.valueOf(8 + i));
			options[i].addActionListener(menuList);
			menuOptions.add(options[i]);
		}
		JMenuItem menuAbout = new JMenuItem("About");
		menuAbout.setActionCommand("4");
		menuAbout.addActionListener(menuList);
		menuHelp.add(menuAbout);
		menuBar.add(menuFile);
		menuBar.add(menuView);
		menuBar.add(menuOptions);
		menuBar.add(menuHelp);
		MainWindow.setJMenuBar(menuBar);

		_fileChooser = new JFileChooser();

		// ---------------- About window ----------------
		AboutWindow = new JDialog(MainWindow, "About", true);
		AboutWindow.setLayout(null);
		AboutWindow.setBounds(0, 0, 320, 160);
		JLabel aboutCaption = new JLabel(Const_General.ApplicationCaption);
		aboutCaption.setBounds(20, 15, 280, 20);
		JLabel aboutVersion = new JLabel("Version " + CurrVersion.CurrVer + " (" + CurrVersion.RelDate + ")");
		aboutVersion.setBounds(20, 40, 280, 20);
		JButton aboutOk = new JButton("OK");
		aboutOk.setBounds(120, 80, 70, 25);
		aboutOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutWindow.setVisible(false);
			}
		});
		AboutWindow.add(aboutCaption);
		AboutWindow.add(aboutVersion);
		AboutWindow.add(aboutOk);

		// ---------------- Left column: clock, board types, device list ----------------
		DateTime = new JLabel("", JLabel.CENTER);
		DateTime.setBounds(5, 5, 200, 20);
		Main.add(DateTime);
		ListRelayBoards = new JComboBox<String>(Const_General.ListAllRB);
		ListRelayBoards.setBounds(5, 30, 200, 25);
		Main.add(ListRelayBoards);
		btnAddDevice = new JButton("Add device");
		btnAddDevice.setBounds(5, 60, 200, 30);
		Main.add(btnAddDevice);
		btnDelDevice = new JButton("Delete device");
		btnDelDevice.setBounds(5, 95, 200, 30);
		Main.add(btnDelDevice);

		ListPanel = new JPanel(new BorderLayout(0, 2));	// the list fills the panel in either view (SetView)
		ListPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(1, 3, 3, 3)));
		ListPanel.setBounds(5, 170, 200, 317);
		lstLabel = new JLabel("Devices");
		ListPanel.add(lstLabel, BorderLayout.NORTH);
		MyList = new JList<String>(MyModel);
		// The list is wrapped in a scroll pane, so long device lists scroll inside the fixed
		// panel.
		ListPanel.add(new JScrollPane(MyList), BorderLayout.CENTER);
		Main.add(ListPanel);

		btnAllOn = new JButton("All On");
		btnAllOn.setBounds(5, 492, 200, 30);
		btnAllOn.addActionListener(new ButtonAllOnListener());
		Main.add(btnAllOn);
		btnAllOff = new JButton("All Off");
		btnAllOff.setBounds(5, 527, 200, 30);
		btnAllOff.addActionListener(new ButtonAllOffListener());
		Main.add(btnAllOff);

		// ---------------- Tabs ----------------
		MainTab = new JTabbedPane();
		MainTab.setBounds(210, 5, 710, 345);
		Main.add(MainTab);

		// Control tab
		JPanel tabControl = new JPanel(null);
		// Eight boxes per row, 87 px apart, with 125 px between rows; relay index 9 lands at x = 5
		// + 1 × 87 = 92, y = 5 + 1 × 125 = 130.
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			GroupBox[i] = new JPanel(null);
			GroupBox[i].setBorder(BorderFactory.createEtchedBorder());
			GroupBox[i].setBounds(5 + (i % 8) * 87, 5 + (i / 8) * 125, 85, 120);
			labControl[i] = new JLabel("Relay " + (i + 1));
			labControl[i].setBounds(5, 5, 75, 20);
			// On and Off share one rectangle in the box. Both carry the 1-based relay number as
			// their action command, e.g. "3" for index 2.
			RelayOn[i] = new JButton("On");
			RelayOn[i].setBounds(5, 30, 75, 30);
			RelayOn[i].setActionCommand(String.valueOf(i + 1));
			RelayOn[i].addActionListener(new ButtonOnListener());
			RelayOff[i] = new JButton("Off");
			RelayOff[i].setBounds(5, 30, 75, 30);
			RelayOff[i].setActionCommand(String.valueOf(i + 1));
			RelayOff[i].addActionListener(new ButtonOffListener());
			cbSetAllRelays[i] = new JCheckBox();
			cbSetAllRelays[i].setBounds(5, 75, 20, 20);
			labSetAllRelays[i] = new JLabel("Set");
			labSetAllRelays[i].setBounds(28, 75, 50, 20);
			GroupBox[i].add(labControl[i]);
			GroupBox[i].add(RelayOn[i]);
			GroupBox[i].add(RelayOff[i]);
			GroupBox[i].add(cbSetAllRelays[i]);
			GroupBox[i].add(labSetAllRelays[i]);
			tabControl.add(GroupBox[i]);
		}
		btnSetAllRelays = new JButton("Set");
		btnSetAllRelays.setToolTipText("Set the ticked relays ON and the others OFF");
		btnSetAllRelays.setBounds(5, 258, 120, 25);
		btnSetAllRelays.addActionListener(new ButtonSetAllList());
		tabControl.add(btnSetAllRelays);
		MainTab.addTab("Control", tabControl);

		// Settings tab: relay names, working modes, refresh period
		JPanel tabSett = new JPanel(null);
		// One key listener instance is shared by every name field.
		SettTFNameLst nameList = new SettTFNameLst();
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			final int N = i;
			gbSett[i] = new JPanel(null);
			// Columns of eight rows, 33 px apart, with a new column every 350 px; index 10 goes to
			// x = 355, y = 5 + 2 × 33 = 71.
			gbSett[i].setBounds(5 + (i / 8) * 350, 5 + (i % 8) * 33, 345, 30);
			JLabel lab = new JLabel("Relay " + (i + 1));
			lab.setBounds(5, 5, 60, 20);
			settTFName[i] = new JTextField();
			settTFName[i].setBounds(70, 5, 150, 20);
			settTFName[i].addKeyListener(nameList);
			comboContrMode[i] = new JComboBox<String>(Const_General.Modes);
			comboContrMode[i].setBounds(225, 5, 110, 20);
			comboContrMode[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A combo exists for every possible relay, so N is checked against the
					// selected board's relNumber before its arrays are indexed. A new mode then
					// redraws every mode panel, the weekly one for the relay chosen in jsSelRel
					// rather than N.
					if (MyList.getSelectedIndex() >= 0 && N < SelDevice().relNumber) {
						SelDevice().ControlStruct.relMode[N] = comboContrMode[N].getSelectedIndex();
						SelDevice().DrawControlPanel(N);
						SelDevice().DrawSeqPanel(N);
						SelDevice().DrawWeekPanel(Integer.parseInt(jsSelRel.getValue().toString()) - 1);
						SelDevice().DrawCalendarPanel(N);
						SelDevice().DrawPulsePanel(N);
						StartPoint.SysFuncObj.UpdateToolTipText(N, SelDevice().devStatus);
					}
				}
			});
			gbSett[i].add(lab);
			gbSett[i].add(settTFName[i]);
			gbSett[i].add(comboContrMode[i]);
			tabSett.add(gbSett[i]);
		}
		JLabel labRefr = new JLabel("Refresh period (ms)");
		labRefr.setBounds(10, 275, 150, 20);
		tabSett.add(labRefr);
		comboRefrTime = new JComboBox<String>(Const_General.RefrTimeArr);
		// Starts on the configured Period; the string must match an entry of RefrTimeArr, or the
		// selection does not change.
		comboRefrTime.setSelectedItem(String.valueOf(Const_General.Period));
		comboRefrTime.setBounds(160, 275, 80, 20);
		comboRefrTime.addActionListener(new Settings_ActList());
		tabSett.add(comboRefrTime);
		MainTab.addTab("Settings", tabSett);

		// Timer (sequence) tab
		JPanel tabLater = new JPanel(null);
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			btnLater[i] = new JButton(String.valueOf(i + 1));
			btnLater[i].setMargin(new java.awt.Insets(0, 0, 0, 0));
			// A single row in 36 px steps from x = 60, so relay index 9 sits at x = 384.
			btnLater[i].setBounds(60 + i * 36, 30, 35, 30);
			labBtnLater[i] = new JLabel(String.valueOf(i + 1), JLabel.CENTER);
			labBtnLater[i].setBounds(60 + i * 36, 95, 35, 20);
			tabLater.add(btnLater[i]);
			tabLater.add(labBtnLater[i]);
		}
		String[] sysLater = { "Play", "Stop", "Rpt on", "Add", "Insert", "Delete", "Clear", "Set" };
		SeqSysButtActList seqList = new SeqSysButtActList();
		for (int i = 0; i < 8; i++) {
			btnSysLater[i] = new JButton(sysLater[i]);
			btnSysLater[i].setMargin(new java.awt.Insets(0, 0, 0, 0));
			btnSysLater[i].setBounds(5 + i * 86, 170, 84, 25);
			// Commands run from 1 to 8 in the order of sysLater, so Delete sends 6.
			btnSysLater[i].setActionCommand(String.valueOf(i + 1));
			btnSysLater[i].addActionListener(seqList);
			tabLater.add(btnSysLater[i]);
		}
		btnSysLater[0].setIcon(new ImageIcon(getImage("control_play.png")));
		StateList = new JList(StateModel);
		StateList.addListSelectionListener(new ListListener());
		JScrollPane stateScroll = new JScrollPane(StateList);
		stateScroll.setBounds(5, 205, 300, 105);
		tabLater.add(stateScroll);
		String[] laterText = { "ON", "OFF", "Delay (periods)", "Left (periods, sec)", "1", "1", "0.0", "0.0" };
		// Each entry is x, y, width and height for the label at the same index in laterText.
		int[][] laterBounds = { { 5, 35, 50, 20 }, { 5, 135, 50, 20 }, { 320, 205, 120, 22 }, { 320, 240, 120, 22 },
				{ 445, 240, 60, 22 }, { 445, 205, 60, 22 }, { 510, 240, 60, 22 }, { 510, 205, 60, 22 } };
		for (int i = 0; i < 8; i++) {
			labLaterStateDel[i] = new JLabel(laterText[i]);
			labLaterStateDel[i].setBounds(laterBounds[i][0], laterBounds[i][1], laterBounds[i][2], laterBounds[i][3]);
			tabLater.add(labLaterStateDel[i]);
		}
		// Label 5 has the same bounds as jsStateDelay, so it is hidden and the spinner shows in
		// its place.
		labLaterStateDel[5].setVisible(false);
		// Delay in periods: starts at 1 and accepts 1 to 100000 in steps of 1.
		jsStateDelay = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
		jsStateDelay.setBounds(445, 205, 60, 22);
		tabLater.add(jsStateDelay);
		MainTab.addTab("Timer", tabLater);

		// Weekly tab
		JPanel tabWeek = new JPanel(null);
		JLabel labWeekRel = new JLabel("Relay");
		labWeekRel.setBounds(10, 10, 50, 20);
		tabWeek.add(labWeekRel);
		// The relay number is 1-based on screen; handlers subtract 1 to index the device arrays.
		jsSelRel = new JSpinner(new SpinnerNumberModel(1, 1, Const_General.MaxRelays, 1));
		jsSelRel.setBounds(60, 10, 50, 22);
		jsSelRel.addChangeListener(new weekJSpinnerListener());
		tabWeek.add(jsSelRel);
		labPanWeekAct = new JLabel("Active");
		labPanWeekAct.setBounds(130, 40, 50, 20);
		labPanWeekOn = new JLabel("ON");
		labPanWeekOn.setBounds(185, 40, 80, 20);
		labPanWeekOff = new JLabel("OFF");
		labPanWeekOff.setBounds(275, 40, 80, 20);
		tabWeek.add(labPanWeekAct);
		tabWeek.add(labPanWeekOn);
		tabWeek.add(labPanWeekOff);
		weekTFOnLst weekOnList = new weekTFOnLst();
		weekTFOffLst weekOffList = new weekTFOffLst();
		for (int k = 0; k < 7; k++) {
			final int K = k;
			labDaysWeek[k] = new JLabel(Const_General.weekDays[k]);
			labDaysWeek[k].setBounds(10, 65 + k * 32, 100, 22);
			cbDaysWeek[k] = new JCheckBox();
			cbDaysWeek[k].setBounds(140, 65 + k * 32, 22, 22);
			cbDaysWeek[k].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A tick is accepted only when both times pass isValidTime and differ. The
					// times are then stored for this day and relay, and the relay is flagged for a
					// weekly update. Unticking skips the checks and keeps the stored times. A
					// device must be selected.
					int r = Integer.parseInt(jsSelRel.getValue().toString()) - 1;
					if (cbDaysWeek[K].isSelected()) {
						String On = tfPanWeekOn[K].getText();
						String Off = tfPanWeekOff[K].getText();
						if (!StartPoint.SysFuncObj.isValidTime(On) || !StartPoint.SysFuncObj.isValidTime(Off)) {
							cbDaysWeek[K].setSelected(false);
							StartPoint.SysFuncObj.ShowMessage(Const_General.msg_weekOnOffFormat, JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (On.equals(Off)) {
							cbDaysWeek[K].setSelected(false);
							StartPoint.SysFuncObj.ShowMessage(Const_General.msg_weekOnOffDifferent, JOptionPane.ERROR_MESSAGE);
							return;
						}
						SelDevice().WeekStruct.On[K][r] = On;
						SelDevice().WeekStruct.Off[K][r] = Off;
						SelDevice().toSetWeekDay[r] = true;
					}
					// Reached after the checks pass or on an untick, so Enable follows the
					// checkbox.
					SelDevice().WeekStruct.Enable[K][r] = cbDaysWeek[K].isSelected();
					SelDevice().DrawWeekPanel(r);
				}
			});
			tfPanWeekOn[k] = new JTextField();
			tfPanWeekOn[k].setBounds(185, 65 + k * 32, 80, 22);
			tfPanWeekOn[k].addKeyListener(weekOnList);
			tfPanWeekOff[k] = new JTextField();
			tfPanWeekOff[k].setBounds(275, 65 + k * 32, 80, 22);
			tfPanWeekOff[k].addKeyListener(weekOffList);
			btnPanWeekNow[k] = new JButton("Now");
			btnPanWeekNow[k].setBounds(365, 65 + k * 32, 70, 22);
			btnPanWeekNow[k].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Fills the ON time with the current time and stores it at once; OFF and the
					// enable tick are left alone, and no format check runs.
					tfPanWeekOn[K].setText(StartPoint.SysFuncObj.GetTime());
					SelDevice().WeekStruct.On[K][Integer.parseInt(jsSelRel.getValue().toString()) - 1] = tfPanWeekOn[K].getText();
				}
			});
			tabWeek.add(labDaysWeek[k]);
			tabWeek.add(cbDaysWeek[k]);
			tabWeek.add(tfPanWeekOn[k]);
			tabWeek.add(tfPanWeekOff[k]);
			tabWeek.add(btnPanWeekNow[k]);
		}
		MainTab.addTab("Weekly", tabWeek);

		// Calendar tab
		JPanel tabCal = new JPanel(null);
		JLabel labCalRel = new JLabel("Relay");
		labCalRel.setBounds(10, 10, 50, 20);
		tabCal.add(labCalRel);
		jsSelRelOT = new JSpinner(new SpinnerNumberModel(1, 1, Const_General.MaxRelays, 1));
		jsSelRelOT.setBounds(60, 10, 50, 22);
		jsSelRelOT.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int value = Integer.parseInt(jsSelRelOT.getValue().toString());
				// The 1-based number is kept on the device, while the redraw takes the 0-based
				// index.
				SelDevice().CalendarStruct.lastSelectedRelayNumber = value;
				SelDevice().DrawCalendarPanel(value - 1);
			}
		});
		tabCal.add(jsSelRelOT);
		labSch = new JLabel("Schedule");
		labSch.setBounds(10, 40, 80, 20);
		OT_SpDate_Wd_Ed = new JComboBox<String>(Const_General.calModes);
		OT_SpDate_Wd_Ed.setBounds(90, 40, 160, 22);
		labAT = new JLabel("At");
		labAT.setBounds(260, 40, 20, 20);
		OT_Date = new JTextField();
		OT_Date.setBounds(285, 40, 90, 22);
		BtnCalShow = new JButton("Today");
		BtnCalShow.setBounds(380, 40, 85, 22);
		BtnCalShow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only fills the field; nothing reaches the device until a calendar button stores
				// an event.
				OT_Date.setText(StartPoint.SysFuncObj.GetDate());
			}
		});
		OT_Time = new JTextField();
		OT_Time.setBounds(470, 40, 80, 22);
		BtnTimeShow = new JButton("Now");
		BtnTimeShow.setBounds(555, 40, 65, 22);
		BtnTimeShow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OT_Time.setText(StartPoint.SysFuncObj.GetTime());
			}
		});
		labSet = new JLabel("Set");
		labSet.setBounds(10, 70, 80, 20);
		OT_OnOff = new JComboBox<String>(Const_General.calStates);
		OT_OnOff.setBounds(90, 70, 160, 22);
		labList = new JLabel("Events");
		labList.setBounds(10, 100, 80, 20);
		calList = new JList<String>(calModel);
		JScrollPane calScroll = new JScrollPane(calList);
		calScroll.setBounds(10, 122, 600, 150);
		// Adds the components in the order given.
		addAll(tabCal, labSch, OT_SpDate_Wd_Ed, labAT, OT_Date, BtnCalShow, OT_Time, BtnTimeShow, labSet, OT_OnOff, labList, calScroll);
		String[] sysCal = { "Add", "Insert", "Delete", "Clear", "Set" };
		for (int i = 0; i < 5; i++) {
			final int N = i;
			btnSysCal[i] = new JButton(sysCal[i]);
			btnSysCal[i].setBounds(10 + i * 90, 280, 85, 25);
			btnSysCal[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button index N selects the action in CalendarButton: 0 Add, 1 Insert, 2
					// Delete, 3 Clear, 4 Set.
					CalendarButton(N);
				}
			});
			tabCal.add(btnSysCal[i]);
		}
		MainTab.addTab("Calendar", tabCal);

		// Pulse tab
		JPanel tabMulti = new JPanel(null);
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			final int N = i;
			gbMulti[i] = new JPanel(null);
			// Same column layout as the Settings tab, with 37 px between rows.
			gbMulti[i].setBounds(5 + (i / 8) * 350, 5 + (i % 8) * 37, 345, 34);
			labMulti[i] = new JLabel("Relay " + (i + 1));
			labMulti[i].setBounds(5, 6, 90, 22);
			labMultiOn[i] = new JLabel("ON");
			labMultiOn[i].setBounds(100, 6, 25, 22);
			// ON and OFF lengths range from 1 to 1000, starting at 1 and 2. Each change goes
			// straight into the selected device and refreshes that relay's tool tip.
			jsMultiOn[i] = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
			jsMultiOn[i].setBounds(125, 6, 60, 22);
			jsMultiOn[i].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					SelDevice().PulsStruct.OnPeriod[N] = Integer.parseInt(jsMultiOn[N].getValue().toString());
					StartPoint.SysFuncObj.UpdateToolTipText(N, SelDevice().devStatus);
				}
			});
			labMultiOff[i] = new JLabel("OFF");
			labMultiOff[i].setBounds(195, 6, 30, 22);
			jsMultiOff[i] = new JSpinner(new SpinnerNumberModel(2, 1, 1000, 1));
			jsMultiOff[i].setBounds(225, 6, 60, 22);
			jsMultiOff[i].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					SelDevice().PulsStruct.OffPeriod[N] = Integer.parseInt(jsMultiOff[N].getValue().toString());
					StartPoint.SysFuncObj.UpdateToolTipText(N, SelDevice().devStatus);
				}
			});
			cbMultiAct[i] = new JCheckBox("On");
			cbMultiAct[i].setBounds(290, 6, 50, 22);
			cbMultiAct[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the enable flag changes; the periods already come from the spinners.
					SelDevice().PulsStruct.enable[N] = cbMultiAct[N].isSelected();
				}
			});
			addAll(gbMulti[i], labMulti[i], labMultiOn[i], jsMultiOn[i], labMultiOff[i], jsMultiOff[i], cbMultiAct[i]);
			tabMulti.add(gbMulti[i]);
		}
		MainTab.addTab("Pulse", tabMulti);

		// ---------------- Indicators ----------------
		indPan = new JPanel(null);
		indPan.setBounds(215, 355, 656, 42);
		for (int i = 0; i < Const_General.MaxRelays; i++) {
			IndImage[i] = new JPanel(null);
			// Bulbs sit 41 px apart, so index 3 starts at x = 123.
			IndImage[i].setBounds(i * 41, 0, 40, 40);
			IndImageIcon[i] = new ImageIcon(getImage("lightbulb_off.png"));
			IndImageLabel[i] = new JLabel(IndImageIcon[i]);
			IndImageLabel[i].setBounds(0, 0, 40, 40);
			IndImage[i].add(IndImageLabel[i]);
			indPan.add(IndImage[i]);
		}
		Main.add(indPan);

		// ---------------- Connection and settings panel ----------------
		conPanel = new JPanel(null);
		conPanel.setBorder(BorderFactory.createEtchedBorder());
		conPanel.setBounds(210, 400, 260, 160);
		DevNameLabel = new JLabel("Name");
		DevNameLabel.setBounds(5, 5, 90, 20);
		DevNameText = new JTextField();
		DevNameText.setBounds(95, 5, 115, 20);
		SettLab1 = new JLabel();
		SettLab2 = new JLabel();
		SettText1 = new JTextField();
		SettText2 = new JTextField();
		SettLabel_Msg = new JLabel();
		SettLabel_Msg1 = new JLabel();
		SettCombo1 = new JComboBox();
		SettCombo2 = new JComboBox();
		SettCombo1.setBounds(95, 30, 115, 20);
		SettCombo2.setBounds(95, 55, 115, 20);
		Settings_ActList settActList = new Settings_ActList();
		SettCombo1.addActionListener(settActList);
		SettCombo2.addActionListener(settActList);
		Settings_KeyList settKeyList = new Settings_KeyList();
		// One document listener watches the name field and both settings fields.
		DevNameText.getDocument().addDocumentListener(settKeyList);
		SettText1.getDocument().addDocumentListener(settKeyList);
		SettText2.getDocument().addDocumentListener(settKeyList);
		conLabel = new JLabel("Connection");
		conLabel.setBounds(5, 80, 90, 20);
		conRelayBoard = new JButton("Open");
		conRelayBoard.setBounds(95, 80, 115, 22);
		conStatLabel = new JLabel("Status");
		conStatLabel.setBounds(5, 105, 90, 20);
		conStatPanel = new JPanel(null);
		conStatPanel.setBackground(Color.WHITE);
		conStatPanel.setBounds(5, 125, 250, 28);
		conStat = new JLabel();
		conStat.setBounds(25, 4, 223, 20);
		msgImageLabel = new JLabel(msgImageIcon);
		msgImageLabel.setBounds(3, 4, 20, 20);
		conStatPanel.add(conStat);
		conStatPanel.add(msgImageLabel);
		addAll(conPanel, DevNameLabel, DevNameText, SettLab1, SettLab2, SettText1, SettText2, SettLabel_Msg, SettLabel_Msg1,
				SettCombo1, SettCombo2, conLabel, conRelayBoard, conStatLabel, conStatPanel);
		Main.add(conPanel);

		// ---------------- Board image and information ----------------
		ImagePanel = new JPanel(null);
		ImagePanel.setBorder(BorderFactory.createEtchedBorder());
		ImagePanel.setBounds(475, 400, 445, 160);
		ImageLabel = new JLabel("Board");
		ImageLabel.setBounds(5, 3, 200, 20);
		DevImageLabel = new JLabel(DevImageIcon);
		DevImageLabel.setBounds(5, 25, 200, 130);
		InfoLabel = new JLabel("Information");
		InfoLabel.setBounds(215, 3, 200, 20);
		RelayBoardInfo = new JTextArea();
		RelayBoardInfo.setEditable(false);
		RelayBoardInfo.setBounds(215, 25, 222, 100);
		buyItLabel = new JLabel("<html><u>Buy it now</u></html>");
		buyItLabel.setForeground(Color.BLUE);
		buyItLabel.setBounds(215, 130, 150, 20);
		buyItLabel.addMouseListener(new BuyItNowLink());
		addAll(ImagePanel, ImageLabel, DevImageLabel, InfoLabel, RelayBoardInfo, buyItLabel);
		Main.add(ImagePanel);

		// ---------------- Device list buttons ----------------
		btnAddDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddDevice(ListRelayBoards.getSelectedIndex());
			}
		});
		btnDelDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteDevice();
			}
		});
		conRelayBoard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A device must be selected, since OpenCloseDevice starts from SelDevice.
				OpenCloseDevice();
			}
		});

		// Created only where the platform supports a tray; otherwise trayIcon stays null.
		if (SystemTray.isSupported()) {
			trayIcon = new TrayIcon(getImage("DRM_VerySmallIcon.png"), "Alvotro Relay Manager");
		}
		MainWindow.setVisible(true);
	}

	private static void addAll(java.awt.Container parent, java.awt.Component... comps) {
		for (java.awt.Component c : comps)
			parent.add(c);
	}

	// Reads the settings file and brings the window to the last state
	public void Init() {
		// Any exception from LoadSysFile is ignored, so the values already in SystemObject are
		// used.
		try {
			StartPoint.FileFuncObj.LoadSysFile();
		} catch (Exception e) {
		}
		// Without a stored file name, a new one is made in the user's home folder, e.g.
		// untitled0.bin on the first call.
		if (StartPoint.SystemObject.FileName.isEmpty()) {
			StartPoint.SystemObject.FileName = System.getProperty("user.home") + File.separator + "untitled" + untitledFileNumber + ".bin";
			untitledFileNumber++;
		}
		// The start-on-boot flag comes from IsBoot rather than the settings file; all four menu
		// ticks then copy SystemObject.
		StartPoint.SystemObject.Options_StartOnBoot = StartPoint.FileFuncObj.IsBoot();
		menuOptionsStartOnBoot.setSelected(StartPoint.SystemObject.Options_StartOnBoot);
		menuOptionsLoadLastFile.setSelected(StartPoint.SystemObject.Options_LoadLastFile);
		menuOptionsTryToConn.setSelected(StartPoint.SystemObject.Options_TryToConn);
		menuOptionsSetRelOnConn.setSelected(StartPoint.SystemObject.Options_SetOnConnect);
		// True selects the Simple view with SetView(207); false selects Advanced with SetView(0).
		if (StartPoint.SystemObject.View_Simple_Advanced) {
			menuViewSimple.setSelected(true);
			StartPoint.SysFuncObj.SetView(207);
		} else {
			menuViewAdvanced.setSelected(true);
			StartPoint.SysFuncObj.SetView(0);
		}
		int numbdev = 0;
		// The last file opens only when the option is set and the path names an existing file; a
		// load error shows a message and leaves numbdev at 0.
		if (StartPoint.SystemObject.Options_LoadLastFile && new File(StartPoint.SystemObject.FileName).isFile()) {
			try {
				numbdev = StartPoint.FileFuncObj.LoadFile(StartPoint.SystemObject.FileName);
				MainWindow.setTitle(StartPoint.SystemObject.FileName + " - " + "Alvotro Relay Manager");
			} catch (Exception e) {
				StartPoint.SysFuncObj.ShowMessage(Const_General.msg_FileIncorrect, JOptionPane.ERROR_MESSAGE);
			}
		}
		_fileChooser.setSelectedFile(new File(StartPoint.SystemObject.FileName));
		// With no device loaded, the GUI stays locked until AddDevice unlocks it.
		if (numbdev > 0)
			StartPoint.SysFuncObj.UnlockGUI();
		else
			StartPoint.SysFuncObj.LockGUI();
		// Started last, after the file has loaded; from then on LaterLoop runs every 100 ms.
		laterTimer.scheduleAtFixedRate(new LaterLoop(), 0, 100);
	}

	// Adds a board of the chosen type to the list
	void AddDevice(int type) {
		// At most MaxRelayBoards devices are allowed; at the limit, a message is shown and nothing
		// is added.
		if (MainDeviceList.size() >= Const_General.MaxRelayBoards) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_MaxRelayNumber, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The combo index picks the board class; an index without a case returns with nothing
		// changed.
		Device dev = null;
		switch (type) {
		case Const_General.DevN_2RelayBoardSNMP: dev = new LAN2RelayBoard_DAEnetIP2(); break;
		case Const_General.DevN_4RelayBoardUSB: dev = new USB4RelayBoard(); break;
		case Const_General.DevN_4RelayBoardSNMP: dev = new LAN4RelayBoard(); break;
		case Const_General.DevN_8RelayBoardUSB: dev = new USB8RelayBoard(); break;
		case Const_General.DevN_8RelayBoardSNMPv1: dev = new LAN8RelayBoard_DAEnetIP1(); break;
		case Const_General.DevN_8RelayBoardSNMPv2: dev = new LAN8RelayBoard_DAEnetIP2(); break;
		case Const_General.DevN_12RelayBoardSNMP: dev = new LAN12RelayBoard(); break;
		case Const_General.DevN_16RelayBoardUSBv1: dev = new USB16RelayBoard_v1(); break;
		case Const_General.DevN_16RelayBoardUSBv2: dev = new USB16RelayBoard_v2(); break;
		case Const_General.DevN_16RelayBoardSNMP: dev = new LAN16RelayBoard(); break;
		case Const_General.DevN_12RelayBoardTCPIP: dev = new LAN12RelayBoard_DAEnetIP3(); break;
		case Const_General.DevN_8RelayBoardTCPIP: dev = new LAN8RelayBoard_DAEnetIP3(); break;
		default: return;
		}
		// The device and its name go to the end of both lists, so row and index stay equal, and
		// the new row becomes the selection.
		MainDeviceList.add(dev);
		MyModel.addElement(dev.devName);
		StartPoint.SysFuncObj.UnlockGUI();
		MyList.setSelectedIndex(MainDeviceList.size() - 1);
	}

	// Deletes the selected board
	void DeleteDevice() {
		if (MainDeviceList.size() == 0) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_DeleteNoSelDev, JOptionPane.ERROR_MESSAGE);
			return;
		}
		int sel = MyList.getSelectedIndex();
		if (sel < 0) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_ChangeNoSelDev, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The timer is cancelled before removal, so the board's loop stops; Disconnect's result is
		// not used.
		MainDeviceList.get(sel).MyTimer.cancel();
		MainDeviceList.get(sel).Disconnect();
		MainDeviceList.remove(sel);
		MyModel.remove(sel);
		// The selection stays at the same index or moves to the new last row, so deleting index 2
		// of 3 selects index 1; an empty list locks the GUI.
		if (MainDeviceList.size() > 0)
			MyList.setSelectedIndex(Math.min(sel, MainDeviceList.size() - 1));
		else
			StartPoint.SysFuncObj.LockGUI();
	}

	// Open / Close button of the selected board
	void OpenCloseDevice() {
		Device dev = SelDevice();
		int status;
		// The action follows the button text, which the device's ChangeSettingsPanel sets to Open
		// or Close from its status.
		if (conRelayBoard.getText().equals("Open")) {
			// Settings are copied from the fields before Connect, so the address just typed is the
			// one used.
			dev.SetDeviceSettings();
			status = dev.Connect();
			// Relays are re-sent only when the status equals Status_DeviceOpenedSucessfully and
			// Set relays on connect is ticked.
			if (status == Const_General.Status_DeviceOpenedSucessfully && StartPoint.SystemObject.Options_SetOnConnect)
				dev.SetAllRelays(dev.relStates);
		} else {
			status = dev.Disconnect();
		}
		// Both panels are redrawn whatever the result; the indicators show real states only after
		// a successful open, otherwise the unknown state.
		dev.UpdateConStatPanel(status);
		dev.ChangeSettingsPanel();
		if (status == Const_General.Status_DeviceOpenedSucessfully)
			dev.RefreshIndicators();
		else
			dev.SetUnknownIndiators();
	}

	// Add, Insert, Delete, Clear and Set of the calendar events of the selected relay
	void CalendarButton(int N) {
		// N is the button index from the Calendar tab; the list edited belongs to the relay chosen
		// in jsSelRelOT.
		int relay = Integer.parseInt(jsSelRelOT.getValue().toString()) - 1;
		ArrayList<OneRelayState> events = SelDevice().CalendarStruct.CalendarSchedule.get(relay).OneRelayArray;
		int sel = calList.getSelectedIndex();
		// Checks run in order: a full list blocks Add and Insert, an empty list blocks Delete,
		// Clear and Set, and Delete and Set need a selected event.
		if ((N == 0 || N == 1) && events.size() >= Const_General.MaxCalStates) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calMaxStates, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (N >= 2 && events.size() == 0) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calNoEventsInList, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if ((N == 2 || N == 4) && sel < 0) {
			StartPoint.SysFuncObj.ShowMessage(Const_General.msg_calNoSelectedEvent, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Delete and Clear change the list directly, with no field validation.
		if (N == 2)
			events.remove(sel);
		else if (N == 3)
			events.clear();
		else if (StartPoint.SysFuncObj.IsValidCalendarState(N == 4 ? "Set" : "Add")) {
			// Insert is validated as Add and Set as Set. The new event takes the schedule mode,
			// date, time and on/off choice from the tab, with the last flag false.
			OneRelayState state = new OneRelayState(OT_SpDate_Wd_Ed.getSelectedIndex(), OT_Date.getText(), OT_Time.getText(), OT_OnOff.getSelectedIndex(), false);
			// Insert places the event after the selection, so with nothing selected sel + 1 = 0
			// puts it first.
			if (N == 0)
				events.add(state);
			else if (N == 1)
				events.add(sel + 1, state);
			else
				events.set(sel, state);
		}
		// The panel is redrawn after every branch, including a failed validation.
		SelDevice().DrawCalendarPanel(relay);
	}
}
