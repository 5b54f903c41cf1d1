/*
 * Handles the all-off action for the device selected in MyList: each of its relNumber relays has
 * its controls reset, then the device is flagged for an all-off.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Turn OFF all relays manually
class ButtonAllOffListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent ae) {
		for (int i=0;i<StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNumber;i++)
		{
			// Showing On and hiding Off marks the relay as off.
			StartPoint.MainObj.RelayOn[i].setVisible(true);
			StartPoint.MainObj.RelayOff[i].setVisible(false);

			StartPoint.MainObj.cbSetAllRelays[i].setSelected(false);	
		}
		
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).flagSettAllRelaysOff=true;
	}
}
