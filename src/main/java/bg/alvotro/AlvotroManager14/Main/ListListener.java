/*
 * When the user settles on a step in StateList, makes it the selected device's sequence Position
 * and loads that step into the editor: SetLaterButtonsFromList gets the step's text, and the delay
 * spinner and labels 4 and 5 get its Delay.
 */
package bg.alvotro.AlvotroManager14.Main;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListListener implements ListSelectionListener
{
	public void valueChanged(ListSelectionEvent event)
	{
		// Skips the interim events fired while the selection is still changing, so the work below
		// runs once per final choice.
		if(!event.getValueIsAdjusting())
		{
			int SelectedState = StartPoint.MainObj.StateList.getSelectedIndex();
			// A cleared selection gives -1 and is ignored; MyList's index is used without a check,
			// so a device must be selected.
			if(SelectedState>=0)
			{
				StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Position = SelectedState;
				StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SetLaterButtonsFromList(StartPoint.MainObj.StateList.getSelectedValue().toString());
				Object DelayValue = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.get(SelectedState);
				StartPoint.MainObj.jsStateDelay.setValue(DelayValue);
				// Label 4, which LaterLoop fills with the elapsed Time during playback, gets the
				// full delay here, as label 5 does.
				StartPoint.MainObj.labLaterStateDel[4].setText(DelayValue.toString());
				StartPoint.MainObj.labLaterStateDel[5].setText(DelayValue.toString());
				StartPoint.SysFuncObj.UpdateSecPanel();
			}
		}
	}
}
