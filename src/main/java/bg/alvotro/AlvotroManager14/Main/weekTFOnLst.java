/*
 * On each key release in a week On text field, copies that field's text into the selected device's
 * WeekStruct.On, at the field's row and the current relay's column.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class weekTFOnLst implements KeyListener {
	public void keyPressed(KeyEvent arg0) {}
	public void keyReleased(KeyEvent e) {
		// The spinner shows relay numbers from 1, so relay 1 maps to column 0.
		int WeekSelctedRelay = Integer.valueOf(StartPoint.MainObj.jsSelRel.getValue().toString()) - 1;
		for (int i = 0; i < StartPoint.MainObj.tfPanWeekOn.length; i++) // On field
			if (e.getSource() == StartPoint.MainObj.tfPanWeekOn[i])
				StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.On[i][WeekSelctedRelay] = StartPoint.MainObj.tfPanWeekOn[i].getText();
	}
	public void keyTyped(KeyEvent arg0) {}
}
