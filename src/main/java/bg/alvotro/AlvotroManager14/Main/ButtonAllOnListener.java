/*
 * Handles the all-on action for the device selected in MyList: each of its relNumber relays has
 * its controls set, then the device is flagged for an all-on.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Turn ON all relays manually
class ButtonAllOnListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent ae) {
		for (int i=0;i<StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNumber;i++)
		{
			// Hiding On and showing Off marks the relay as on.
			StartPoint.MainObj.RelayOn[i].setVisible(false);
			StartPoint.MainObj.RelayOff[i].setVisible(true);
			StartPoint.MainObj.cbSetAllRelays[i].setSelected(true);	
		}
		
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).flagSettAllRelaysOn=true;
	}
}
