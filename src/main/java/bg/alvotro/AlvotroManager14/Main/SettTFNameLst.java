/*
 * Copies each relay name edited in the settings text fields into the selected device's record and
 * onto the matching control and multi labels on every key release, then refreshes that relay's
 * tooltip.
 */
package bg.alvotro.AlvotroManager14.Main;

import static bg.alvotro.AlvotroManager14.Main.StartPoint.MainObj;
import static bg.alvotro.AlvotroManager14.Main.StartPoint.SysFuncObj;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class SettTFNameLst implements KeyListener {

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only fields up to the selected device's relNumber are compared with the event source, so
		// a release from any other component changes nothing.
		for (int i=0; i< MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).relNumber; i++)
		{
			if (e.getSource() == MainObj.settTFName[i])
			{
				String CurrRelName =MainObj.settTFName[i].getText();
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).relNames[i] = CurrRelName;
				MainObj.labControl[i].setText(CurrRelName);
				MainObj.labMulti[i].setText(CurrRelName);
				SysFuncObj.UpdateToolTipText(i,MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).devStatus);
			}
		}
	}

}
