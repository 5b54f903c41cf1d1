/*
 * Handles a single relay's On button: the action command names the relay, whose buttons and
 * checkbox are switched, and the selected device records a pending change plus an on state.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Turns ON single relay  manually
class ButtonOnListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		
		// The 1-based relay number becomes a 0-based index, so "1" gives 0.
		int N=Integer.parseInt(ae.getActionCommand())-1;
		StartPoint.MainObj.RelayOn[N].setVisible(false);
		StartPoint.MainObj.RelayOff[N].setVisible(true);
		StartPoint.MainObj.cbSetAllRelays[N].setSelected(true);
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ReqForChange[N]=1;		
		// The on value is stored under the relay's current mode taken from relMode.
		StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).tempStates[N][StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[N]]=1;
		
	}
}
