/*
 * Applies changes from the settings controls to the device selected in MyList, telling the
 * controls apart by event source. SettCombo1 sets the COM port for 16-relay boards or the FTDI id
 * for 4- and 8-relay boards, SettCombo2 stores the baud rate, and comboRefrTime refreshes relay
 * tooltips and the secondary panel.
 */
package bg.alvotro.AlvotroManager14.Main;

import static bg.alvotro.AlvotroManager14.Main.StartPoint.MainObj;
import static bg.alvotro.AlvotroManager14.Main.StartPoint.SysFuncObj;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Settings_ActList implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == MainObj.SettCombo1){
			if (MainObj.SettCombo1.getSelectedIndex() >= 0){
				int devtype = MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).devType;
				
				if (devtype == Const_General.DevN_16RelayBoardUSBv1 || devtype == Const_General.DevN_16RelayBoardUSBv2){
					MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).myCOM_PORT = MainObj.SettCombo1.getSelectedItem().toString();
				}
				if (devtype == Const_General.DevN_4RelayBoardUSB || devtype == Const_General.DevN_8RelayBoardUSB){
					// The FTDI id is the second space-separated word of the chosen item, e.g. an
					// item with words A and B stores B.
					MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).myFTDI_ID = MainObj.SettCombo1.getSelectedItem().toString().split(" ")[1];
				}
			}
		} else if (e.getSource() == MainObj.SettCombo2){
			if (MainObj.SettCombo2.getSelectedIndex() >= 0){
				// Stores the combo index rather than the rate text, so the value depends on the
				// order of the combo entries.
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).myBAUD_RATE = MainObj.SettCombo2.getSelectedIndex();
			}
		} else if (e.getSource() == MainObj.comboRefrTime){
			int seldev = MainObj.MyList.getSelectedIndex();
			if (seldev >= 0){
				// One tooltip update per relay of the selected device, using its devStatus;
				// UpdateSecPanel still runs when no device is selected.
				for (int i=0; i< MainObj.MainDeviceList.get(seldev).relNumber; i++){
					SysFuncObj.UpdateToolTipText(i,MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).devStatus);
				}
			}
			SysFuncObj.UpdateSecPanel();
		}
	}

}
