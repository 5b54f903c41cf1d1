/*
 * Marks every relay of the selected device that is in control mode for change, and sets its
 * pending state from the matching "set all" checkbox. Relays in any other mode are left untouched.
 * The on/off icons are swapped to match each relay that changes.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Button to set as a group all relays which in current time are manual
class ButtonSetAllList implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// A device must be selected, since the index from MyList is used directly to look up the
		// device.
		int relNumb=StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).relNumber;
		for(int i=0;i<relNumb;i++)
		{
			int relMode=StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ControlStruct.relMode[i];
			// Only relays whose mode equals mode_Control are changed, so tempStates is always
			// written in the control-mode column.
			if(relMode==Const_General.mode_Control)
			{
			StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).ReqForChange[i]=1;
			if(StartPoint.MainObj.cbSetAllRelays[i].isSelected())
			{
				// A ticked checkbox stores 1 and shows the RelayOff icon; an unticked one stores 0
				// and shows RelayOn.
				StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).tempStates[i][relMode]=1;
				StartPoint.MainObj.RelayOn[i].setVisible(false);
				StartPoint.MainObj.RelayOff[i].setVisible(true);
			
		
			}
			else
			{
				StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).tempStates[i][relMode]=0;
				StartPoint.MainObj.RelayOn[i].setVisible(true);
				StartPoint.MainObj.RelayOff[i].setVisible(false);
			}
			}
		}
	}
}
