/*
 * Checks the Timer, Weekly, Calendar and Pulse modes end to end on an eight-relay SNMP board (type
 * 5). One stub board process is started per class on a free port and logs every value written.
 * Each test adds a board, opens it with the stub's password and turns on control modes. values()
 * parses the logged writes in order, and the tests wait for sums of relay bits in that list, for
 * example relays 1 and 3 as 1 + 4 = 5. Times are built from the current clock, so events fall a
 * few seconds ahead.
 */
package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

// Timer, Weekly, Calendar and Pulse modes on an 8 relay SNMP board (type 5: one value, bit n-1 = relay n)
class ModesTest {
	static Gui.Stub board;
	static int port;
	/**
	 * Prefix of the stub's log line for this board's single value; the integer after it is the sum
	 * of the relay bits.
	 */
	static final String OID = "SET .1.3.6.1.4.1.19865.1.2.2.33.0 = ";
	MainGUI w;
	Device dev;

	@BeforeAll
	static void startBoard() throws Exception {
		// Port 0 gives a free port number, which is then passed to the stub to bind.
		port = SnmpBoardTest.freePort();
		// Blocks until the stub prints its ready line, so the open that follows finds it
		// listening.
		board = Gui.Stub.java("stubs/SnmpRelayBoard.java", "" + port, "private").waitFor("stand-in on");
	}

	@AfterAll
	static void stopBoard() throws Exception {
		board.stop();
	}

	@BeforeEach
	void openBoard() throws Exception {
		w = Gui.start();
		dev = Gui.add(5);
		Gui.open("127.0.0.1:" + port, "private");
		Gui.edt(() -> w.comboRefrTime.setSelectedItem("100"));
		assertEquals("Device opened sucessfully", Gui.status());
	}

	List<Integer> values() {
		List<Integer> v = new ArrayList<>();
		// Locked on the same list the stub's reader thread appends to, so the copy is never taken
		// during an append.
		synchronized (board.lines) {
			for (String l : board.lines)
				if (l.startsWith(OID)) v.add(Integer.parseInt(l.substring(OID.length())));
		}
		return v;
	}

	void waitValue(int value, long ms) throws Exception {
		// Only writes logged after this call count, so a value already in the log does not end the
		// wait.
		int from = values().size();
		Gui.waitFor("board value " + value + " in " + values(), () -> { List<Integer> v = values(); return v.size() > from && v.get(v.size() - 1) == value; }, ms);
	}

	void mode(int relay, int mode) throws Exception {
		Gui.edt(() -> w.comboContrMode[relay].setSelectedIndex(mode));
	}

	/**
	 * Offset from now as HH:mm:ss; a negative offset gives a time already past today.
	 */
	static String time(int secondsFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, secondsFromNow);
		return new SimpleDateFormat("HH:mm:ss").format(c.getTime());
	}

	// ---------------- Timer ----------------
	void addState(String state, int delay) throws Exception {
		Gui.edt(() -> {
			// One character per relay sets the state buttons; btnSysLater[3] then adds that state
			// with the spinner's delay.
			dev.SetLaterButtonsFromList(state);
			w.jsStateDelay.setValue(delay);
			w.btnSysLater[3].doClick();
		});
	}

	/**
	 * Relays 1 to 3 in Timer mode with three one-relay states of 1, 2 and 3 seconds, which the
	 * board logs as 1, 2 and 4.
	 */
	void program() throws Exception {
		for (int i = 0; i < 3; i++) mode(i, Const_General.mode_Later);
		Gui.edt(() -> w.MainTab.setSelectedIndex(2));
		addState("10000000", 1);
		addState("01000000", 2);
		addState("00100000", 3);
	}

	@Test
	void timerWithRepeatPlaysTheStatesInOrderAgainAndAgain() throws Exception {
		program();
		// btnSysLater[2] turns on repeat before play ([0]) starts the list.
		Gui.clickAndWait(w.btnSysLater[2]);
		Gui.clickAndWait(w.btnSysLater[0]);
		// The substring shows two full rounds in a row.
		Gui.waitFor("two rounds", () -> values().toString().contains("1, 2, 4, 1, 2, 4"), 10000);
		Gui.clickAndWait(w.btnSysLater[0]);
		// A second click on play while running leaves the program paused.
		assertEquals(Const_General.Pause, dev.SequentialStruct.Playstate);
	}

	@Test
	void timerWithoutRepeatStopsOnTheFirstStateAtTheEnd() throws Exception {
		program();
		Gui.clickAndWait(w.btnSysLater[0]);
		Gui.waitFor("stop", () -> dev.SequentialStruct.Playstate == Const_General.Stop, 5000);
		Gui.clickAndWait(w.btnSysLater[0]);
		Gui.waitFor("stop at the end", () -> dev.SequentialStruct.Playstate == Const_General.Stop, 5000);
		Gui.waitFor("states 2, 3, then 1 at the end, on the board", () -> { List<Integer> v = values(); return v.size() >= 4 && v.subList(v.size() - 4, v.size()).equals(List.of(1, 2, 4, 1)); }, 3000);
		assertEquals(0, dev.SequentialStruct.Position);
	}

	@Test
	void timerAndCalendarGoOnWithNoBoardSelected() throws Exception {
		program();
		mode(3, Const_General.mode_Calendar);
		event(3, Const_General.calMode_EveryDay, StartPoint.SysFuncObj.GetDate(), time(3), Const_General.calState_ON, 0);
		Gui.clickAndWait(w.btnSysLater[2]);
		Gui.clickAndWait(w.btnSysLater[0]);
		Gui.edt(() -> w.MyList.clearSelection());
		Gui.waitFor("the states with relay 4 on from the calendar", () -> values().toString().contains("9, 10, 12"), 15000);
	}

	@Test
	void timerButtonsTellAnEmptyListAndNoSelectedState() throws Exception {
		mode(0, Const_General.mode_Later);
		Gui.click(w.btnSysLater[0]);
		assertEquals(Const_General.msg[7][0], Gui.dialog(0));
		Gui.click(w.btnSysLater[7]);
		assertEquals(Const_General.msg[19][0], Gui.dialog(0));
	}

	// ---------------- Weekly ----------------
	void weekDay(String on, String off) throws Exception {
		// DAY_OF_WEEK runs from Sunday = 1, so today becomes an index from Sunday = 0.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		Gui.edt(() -> {
			w.tfPanWeekOn[today].setText(on);
			w.tfPanWeekOff[today].setText(off);
		});
		// A plain click, since ticking the day can open a message box that the caller answers.
		Gui.click(w.cbDaysWeek[today]);
	}

	@Test
	void weeklyDayTurnsTheRelayOnThenOff() throws Exception {
		mode(0, Const_General.mode_Week);
		weekDay(time(2), time(4));
		waitValue(1, 5000);
		waitValue(0, 5000);
	}

	@Test
	void weeklyDayTakesTheStateOfTheTimeOfDayWhenTicked() throws Exception {
		mode(0, Const_General.mode_Week);
		mode(1, Const_General.mode_Week);
		mode(2, Const_General.mode_Week);
		Gui.edt(() -> w.jsSelRel.setValue(1));
		weekDay(time(-100), time(100));	// ON < now < OFF: on
		Gui.edt(() -> w.jsSelRel.setValue(2));
		weekDay(time(200), time(-100));	// OFF < now < ON: off
		Gui.edt(() -> w.jsSelRel.setValue(3));
		weekDay(time(-200), time(-300));	// OFF < ON < now: on over the night
		Gui.waitFor("relays 1 and 3", () -> dev.relStates[0] == 1 && dev.relStates[2] == 1, 3000);
		Thread.sleep(700);
		assertEquals(5, values().get(values().size() - 1));
	}

	@Test
	void weeklyDayIsNotActivatedWithBadTimes() throws Exception {
		mode(0, Const_General.mode_Week);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		weekDay("", "10:00:00");
		assertEquals(Const_General.msg[2][0], Gui.dialog(0));
		weekDay("25:00:00", "10:00:00");
		assertEquals(Const_General.msg[2][0], Gui.dialog(0));
		weekDay("10:00:00", "10:00:00");
		assertEquals(Const_General.msg[1][0], Gui.dialog(0));
		assertFalse(dev.WeekStruct.Enable[today][0]);
		assertFalse(w.cbDaysWeek[today].isSelected());
	}

	// ---------------- Calendar ----------------
	void event(int relay, int kind, String date, String time, int state, int button) throws Exception {
		Gui.edt(() -> {
			// The spinner counts relays from 1, while relay is an index from 0.
			w.jsSelRelOT.setValue(relay + 1);
			w.OT_SpDate_Wd_Ed.setSelectedIndex(kind);
			w.OT_Date.setText(date);
			w.OT_Time.setText(time);
			w.OT_OnOff.setSelectedIndex(state);
		});
		// A plain click, so a refusal's message box can be read by the caller.
		Gui.click(w.btnSysCal[button]);
	}

	@Test
	void calendarEventTurnsTheRelayOnAndIsMarkedExecuted() throws Exception {
		mode(0, Const_General.mode_Calendar);
		event(0, Const_General.calMode_AtSpecTime, StartPoint.SysFuncObj.GetDate(), time(2), Const_General.calState_ON, 0);
		waitValue(1, 5000);
		Gui.waitFor("executed", () -> w.calModel.size() == 1 && w.calModel.get(0).endsWith("YES"), 2000);
	}

	@Test
	void calendarRepeatKindsFireOnTheirDaysOnly() throws Exception {
		for (int i = 0; i < 4; i++) mode(i, Const_General.mode_Calendar);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		String tomorrow = new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
		String at = time(2);
		String today = StartPoint.SysFuncObj.GetDate();
		event(0, Const_General.calMode_WorkDays, today, at, Const_General.calState_ON, 0);
		event(1, Const_General.calMode_WeekEnd, today, at, Const_General.calState_ON, 0);
		event(2, Const_General.calMode_EveryDay, today, at, Const_General.calState_ON, 0);
		event(3, Const_General.calMode_AtSpecTime, tomorrow, at, Const_General.calState_ON, 0);
		Gui.waitFor("every day event", () -> dev.relStates[2] == 1, 5000);
		Thread.sleep(1500);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		assertEquals(weekend ? 0 : 1, dev.relStates[0]);
		assertEquals(weekend ? 1 : 0, dev.relStates[1]);
		assertEquals(0, dev.relStates[3]);
		assertFalse(dev.CalendarStruct.CalendarSchedule.get(3).OneRelayArray.get(0).stExecuted);
	}

	@Test
	void calendarRefusesBadEventsWithItsMessages() throws Exception {
		mode(0, Const_General.mode_Calendar);
		String today = StartPoint.SysFuncObj.GetDate();
		Gui.edt(() -> w.calList.clearSelection());
		Gui.click(w.btnSysCal[2]);
		assertEquals(Const_General.msg[17][0], Gui.dialog(0));
		event(0, 0, "31.02.2020", "10:00:00", 0, 0);
		assertEquals(Const_General.msg[3][0], Gui.dialog(0));
		event(0, 0, today, "", 0, 0);
		assertEquals(Const_General.msg[4][0], Gui.dialog(0));
		event(0, 0, today, "10:00:00", 0, 0);
		event(0, 0, today, "10:00:00", 1, 0);
		assertEquals(Const_General.msg[15][0], Gui.dialog(0));
		Gui.edt(() -> w.calList.clearSelection());
		Gui.click(w.btnSysCal[4]);
		assertEquals(Const_General.msg[18][0], Gui.dialog(0));
		for (int i = 1; i < Const_General.MaxCalStates; i++)
			event(0, 3, today, String.format("11:00:%02d", i), 0, 0);
		event(0, 3, today, "12:00:00", 0, 0);
		assertEquals(Const_General.msg[14][0], Gui.dialog(0));
		assertEquals(Const_General.MaxCalStates, dev.CalendarStruct.CalendarSchedule.get(0).OneRelayArray.size());
	}

	// ---------------- Pulse ----------------
	@Test
	void pulseRelayToggles() throws Exception {
		mode(0, Const_General.mode_Multivibrator);
		Gui.edt(() -> {
			w.jsMultiOn[0].setValue(2);
			w.jsMultiOff[0].setValue(3);
			w.cbMultiAct[0].doClick();
		});
		Gui.waitFor("toggles", () -> values().toString().contains("1, 0, 1, 0"), 5000);
		assertEquals(2, dev.PulsStruct.OnPeriod[0]);
		assertEquals(3, dev.PulsStruct.OffPeriod[0]);
	}
}
