package bg.alvotro.AlvotroManager14.Main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void mainWindowOpensWithTabsListAndRunningClock() throws Exception {
		MainGUI w = Gui.start();
		assertTrue(w.MainWindow.isShowing());
		assertEquals("Alvotro Relay Manager", w.MainWindow.getTitle());
		assertEquals(6, w.MainTab.getTabCount());
		assertTrue(w.MyList.isShowing());
		assertEquals(0, w.MyModel.size());
		Gui.waitFor("clock", () -> !w.DateTime.getText().isEmpty(), 3000);
		String first = w.DateTime.getText();
		Gui.waitFor("clock to move", () -> !w.DateTime.getText().equals(first), 3000);
	}
}
