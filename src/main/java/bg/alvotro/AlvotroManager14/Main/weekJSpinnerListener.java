/*
 * Handles relay spinner changes by storing the chosen relay number in the selected device's week
 * structure, then redrawing that device's week panel.
 */
package bg.alvotro.AlvotroManager14.Main;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class weekJSpinnerListener implements ChangeListener {
	public void stateChanged(ChangeEvent e){
		JSpinner spn = (JSpinner) e.getSource();																						// get Value from Spinner
		String value = spn.getValue().toString();
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).WeekStruct.lastSelectedRelayNumber = Integer.parseInt(value);// save it
		// The spinner is 1-based but DrawWeekPanel takes an index, so value 3 draws relay 2.
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).DrawWeekPanel(Integer.parseInt(value) - 1);
	}
}
