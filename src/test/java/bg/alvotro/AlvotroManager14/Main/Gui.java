package bg.alvotro.AlvotroManager14.Main;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Test helper: starts the program once, as a user does, and drives its window
class Gui {
	static MainGUI w;

	/**
	 * The program is started once per JVM and shared by every test. user.home is pointed at a
	 * fresh temp directory before StartPoint.main runs, so anything the program keeps under the
	 * home directory starts empty.
	 */
	static synchronized MainGUI start() throws Exception {
		if (w == null) {
			System.setProperty("user.home", Files.createTempDirectory("drmhome").toString());
			StartPoint.main(new String[0]);
			w = StartPoint.MainObj;
		}
		// Every test starts with an empty board list. Boards left by earlier tests are selected
		// and deleted one at a time, as a user would.
		while (w.MainDeviceList.size() > 0) {	// a user's selection, then Delete
			edt(() -> w.MyList.setSelectedIndex(0));
			clickAndWait(w.btnDelDevice);
		}
		return w;
	}

	interface Step { void run() throws Exception; }

	/**
	 * Runs the step on the event thread and waits for it. An exception the step throws is rethrown
	 * on the calling thread, so a test fails where the step failed.
	 */
	static void edt(Step r) throws Exception {
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Exception e) { err[0] = e; } });
		if (err[0] != null) throw err[0];
	}

	// a click that may open a modal dialog
	static void click(AbstractButton b) {
		// invokeLater returns at once. A modal dialog would block invokeAndWait until it closed,
		// so pair this with dialog().
		SwingUtilities.invokeLater(b::doClick);
	}

	static void clickAndWait(AbstractButton b) throws Exception {
		edt(b::doClick);
	}

	/**
	 * Polls every 20 ms on the calling thread, not the event thread. On timeout it throws
	 * AssertionError naming what it was waiting for.
	 */
	static void waitFor(String what, BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	// Waits for a message box, returns its text and closes it with its button number (-1: its window's close box)
	static String dialog(int answer) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		Window[] dlg = new Window[1];
		waitFor("a dialog", () -> {
			// Checks every window. If several showing dialogs hold a JOptionPane, the last one
			// listed wins.
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isShowing() && ((JDialog) win).getContentPane().getComponent(0) instanceof JOptionPane)
					pane[0] = (JOptionPane) ((JDialog) (dlg[0] = win)).getContentPane().getComponent(0);
			return pane[0] != null;
		}, 5000);
		String text = pane[0].getMessage().toString();
		SwingUtilities.invokeAndWait(() -> {
			// With options, answer indexes the option array. Without them, it is the option value
			// itself (0 is the first button, e.g. OK or YES).
			if (answer < 0) dlg[0].dispatchEvent(new java.awt.event.WindowEvent(dlg[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
			else pane[0].setValue(pane[0].getOptions() == null ? Integer.valueOf(answer) : pane[0].getOptions()[answer]);
		});
		// Waits for the pane to hide, so the next dialog() call cannot pick up this same box
		// again.
		waitFor("dialog closed", () -> !pane[0].isShowing(), 5000);
		return text;
	}

	// a menu item's command, as the menu bar's MenuActionListener runs it
	static void menu(String command) {
		// Queued, not waited for, because a command may open a modal box. The event's source is a
		// throwaway menu item.
		SwingUtilities.invokeLater(() -> new MenuActionListener().actionPerformed(new java.awt.event.ActionEvent(new javax.swing.JMenuItem(), 0, command)));
	}

	// Adds a board of a type through the list combo and the Add button
	static Device add(int type) throws Exception {
		edt(() -> { w.ListRelayBoards.setSelectedIndex(type); w.btnAddDevice.doClick(); });
		// An empty step returns only after everything queued before it has run.
		edt(() -> {});	// the board's Paint, queued by the list selection
		// Returns the board that Add left selected in the list.
		return w.MainDeviceList.get(w.MyList.getSelectedIndex());
	}

	static void open(String settText1, String settText2) throws Exception {
		edt(() -> {
			if (settText1 != null) w.SettText1.setText(settText1);
			if (settText2 != null) w.SettText2.setText(settText2);
			w.conRelayBoard.doClick();
		});
	}

	static String status() throws Exception {
		String[] s = new String[1];
		edt(() -> s[0] = w.conStat.getText());
		return s[0];
	}

	// A stand-in started as a user starts it; its printed lines are kept
	static class Stub {
		final Process p;
		final List<String> lines = new ArrayList<>();

		Stub(String... cmd) throws Exception {
			// Runs in user.dir so relative stub paths resolve. stderr is merged into the captured
			// lines.
			p = new ProcessBuilder(cmd).directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
			// The reader thread ends when the process closes its output. As a daemon it never
			// keeps the JVM alive.
			Thread t = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					for (String l; (l = r.readLine()) != null;)
						synchronized (lines) { lines.add(l); }
				} catch (Exception e) {}
			});
			t.setDaemon(true);
			t.start();
		}

		static Stub java(String file, String... args) throws Exception {
			// Runs the single-file source with the same JVM and classpath as the tests.
			List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), file));
			cmd.addAll(List.of(args));
			return new Stub(cmd.toArray(new String[0]));
		}

		boolean has(String s) {
			synchronized (lines) { return lines.stream().anyMatch(l -> l.contains(s)); }
		}

		/**
		 * Returns the newest line starting with prefix, or null if there is none.
		 */
		String last(String prefix) {
			synchronized (lines) {
				for (int i = lines.size() - 1; i >= 0; i--)
					if (lines.get(i).startsWith(prefix)) return lines.get(i);
			}
			return null;
		}

		Stub waitFor(String s) throws Exception {
			// The timeout message includes every line seen so far.
			Gui.waitFor("stub line " + s + " in " + lines, () -> has(s), 20000);
			return this;
		}

		void stop() throws Exception {
			p.destroy();
			p.waitFor();
		}
	}
}
