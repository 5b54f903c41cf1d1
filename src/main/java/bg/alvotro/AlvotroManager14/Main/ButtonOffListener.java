/*
 * Handles a single relay's Off button: the action command names the relay, whose buttons and
 * checkbox are switched, and the selected device records a pending change plus an off state.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Turns OFF single relay manually
class ButtonOffListener implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Action commands are 1-based, so "3" gives array index 2.
		int N=Integer.parseInt(ae.getActionCommand())-1;
		StartPoint.MainObj.RelayOff[N].setVisible(false);
		StartPoint.MainObj.RelayOn[N].setVisible(true);
		StartPoint.MainObj.cbSetAllRelays[N].setSelected(false);
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ReqForChange[N]=1;
		// The off value is stored under the relay's current mode taken from relMode.
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).tempStates[N][StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[N]]=0;
	}
}
