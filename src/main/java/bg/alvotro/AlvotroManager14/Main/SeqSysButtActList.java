/*
 * Handles the sequencer buttons by parsing the action command as a number from 1 to 8 and acting
 * on the SequentialStruct of the device selected in MyList. Each case changes the play state,
 * position, repeat flag or the Program and Delay lists, then mirrors the change in the Swing
 * controls held by MainObj. StateModel, Program and Delay stay index-aligned: every add, insert,
 * remove, set or clear touches all three at the same position, so each state string keeps its
 * delay. While playing, editing buttons 3 to 7 and the state list are disabled, and the delay
 * input is swapped for labLaterStateDel[5]; pause and stop undo this.
 */
package bg.alvotro.AlvotroManager14.Main;

import static bg.alvotro.AlvotroManager14.Main.StartPoint.MainObj;
import static bg.alvotro.AlvotroManager14.Main.StartPoint.SysFuncObj;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

class SeqSysButtActList implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action command must be a numeric string, or Integer.valueOf throws
		// NumberFormatException; numbers outside 1 to 8 match no case and do nothing.
		int ButtonN = Integer.valueOf(e.getActionCommand());
		switch (ButtonN) {
		case 1: 
			// Play and pause only toggle when the state list has rows; an empty list shows an
			// error message instead.
			if (MainObj.StateModel.getSize() > 0){
				int State = MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate;
	            // Playing becomes Pause: button 0 then offers Play again and the editing controls
	            // come back.
	            if (State == Const_General.Play) // playing
	            {
	                MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate = Const_General.Pause;
	                MainObj.btnSysLater[0].setText("Play");
	                MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/src/Images/control_play.png"))));
	                MainObj.btnSysLater[0].setToolTipText("Play");
	                
	                MainObj.btnSysLater[3].setEnabled(true);
	                MainObj.btnSysLater[4].setEnabled(true);
	                MainObj.btnSysLater[5].setEnabled(true);
	                MainObj.btnSysLater[6].setEnabled(true);
	                MainObj.btnSysLater[7].setEnabled(true);
					
					MainObj.StateList.setEnabled(true);
					MainObj.jsStateDelay.setVisible(true);
					MainObj.labLaterStateDel[5].setVisible(false);
	            }
	            else if (State == Const_General.Pause || State == Const_General.Stop) // pause || stop
	            {
	                // Reached from Pause or Stop; a Playstate equal to none of the three constants
	                // leaves both the state and the controls unchanged.
	                MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate = Const_General.Play;
	                MainObj.btnSysLater[0].setText("Pause");
	                MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/src/Images/control_pause.png"))));
	                MainObj.btnSysLater[0].setToolTipText("Pause");
	                
	                // Editing is locked while playing, and the delay input is hidden with
	                // labLaterStateDel[5] shown in its place.
	                MainObj.btnSysLater[3].setEnabled(false);
	                MainObj.btnSysLater[4].setEnabled(false);
	                MainObj.btnSysLater[5].setEnabled(false);
	                MainObj.btnSysLater[6].setEnabled(false);
	                MainObj.btnSysLater[7].setEnabled(false);
					
					MainObj.StateList.setEnabled(false);
					MainObj.jsStateDelay.setVisible(false);
					MainObj.labLaterStateDel[5].setVisible(true);
	            }
			}else{
				SysFuncObj.ShowMessage(Const_General.msg_LaterEmptyList, JOptionPane.ERROR_MESSAGE);
			}
			break;
		case 2: 
			// Stop runs without the empty-list check of case 1: Position returns to 0, row 0 is
			// selected, and the buttons take the same layout as after a pause.
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Position = 0;
            MainObj.StateList.setSelectedIndex(0);

			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate = Const_General.Stop;
            MainObj.btnSysLater[0].setText("Play");
            MainObj.btnSysLater[0].setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/src/Images/control_play.png"))));
            MainObj.btnSysLater[0].setToolTipText("Play");
            
            MainObj.btnSysLater[3].setEnabled(true);
            MainObj.btnSysLater[4].setEnabled(true);
            MainObj.btnSysLater[5].setEnabled(true);
            MainObj.btnSysLater[6].setEnabled(true);
            MainObj.btnSysLater[7].setEnabled(true);
			
			MainObj.StateList.setEnabled(true);
			MainObj.jsStateDelay.setVisible(true);
			MainObj.labLaterStateDel[5].setVisible(false);
			break;
		case 3: 
			// Toggles Repeat; button 2 then names the action the next click performs, so turning
			// repeat on makes it read "Rpt off".
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Repeat = !MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Repeat;
			
		    if (MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Repeat)
		    {
		    	MainObj.btnSysLater[2].setText("Rpt off");
		    	MainObj.btnSysLater[2].setToolTipText("Repeat OFF");
		    }
		    else
		    {
		    	MainObj.btnSysLater[2].setText("Rpt on");
		    	MainObj.btnSysLater[2].setToolTipText("Repeat ON");
		    }
			break;
		case 4: 
			// Add appends at the end: the delay value goes to Delay, the state string read from
			// the later buttons goes to both StateModel and Program, and the new last row is
			// selected.
			int DelayValue0 = Integer.parseInt(MainObj.jsStateDelay.getValue().toString());
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.add(DelayValue0);
			MainObj.StateModel.addElement(MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons());
			MainObj.StateList.setSelectedIndex(MainObj.StateModel.getSize()-1);
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.add(MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons());
			break;
		case 5: 
			// Inserts just after the selected row, e.g. with row 2 selected the new entry lands at
			// 3 in all three lists; with nothing selected getSelectedIndex gives -1, so Position
			// is 0 and the entry goes first.
			int Position = MainObj.StateList.getSelectedIndex() + 1;
			MainObj.StateModel.insertElementAt(MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons(), Position);
			int DelayValue1 = Integer.parseInt(MainObj.jsStateDelay.getValue().toString());
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.add(Position, DelayValue1);
			MainObj.StateList.setSelectedIndex(Position);
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.add(Position, MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons());
			break;
		case 6: 
			if (MainObj.StateModel.getSize() > 0)
			{
				// The selected row is removed at the same index from the view, Program and Delay.
				int Position1 = MainObj.StateList.getSelectedIndex();
				MainObj.StateModel.remove(Position1);
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.remove(Position1);
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.remove(Position1);
				
				if (MainObj.StateModel.getSize() > 0)
				{
					// After removal the same index holds the following row; if the last row was
					// removed, selection moves to the new last row, e.g. deleting row 4 of 5
					// leaves 4 rows and selects row 3.
					if (Position1 < MainObj.StateModel.getSize())
						MainObj.StateList.setSelectedIndex(Position1);
					else
						MainObj.StateList.setSelectedIndex(MainObj.StateModel.getSize() - 1);
				}
			}else{
				SysFuncObj.ShowMessage(Const_General.msg_LaterEmptyList, JOptionPane.ERROR_MESSAGE);
			}
			break;
		case 7: 
			if (MainObj.StateModel.getSize() > 0)
			{
				// Clear empties the view, Program and Delay together; an already empty list shows
				// an error message instead.
				MainObj.StateModel.removeAllElements();
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.clear();
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.clear();
			}else{
				SysFuncObj.ShowMessage(Const_General.msg_LaterEmptyList, JOptionPane.ERROR_MESSAGE);
			}
			break;
		case 8: 
			if (MainObj.StateModel.getSize() > 0)
			{
				// Update overwrites the selected row in the view, Program and Delay with the
				// current button state and delay, leaving the list length and positions unchanged.
				MainObj.StateModel.setElementAt(MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons(), MainObj.StateList.getSelectedIndex());
				int Position2 = MainObj.StateList.getSelectedIndex();
				int DelayValue2 = Integer.parseInt(MainObj.jsStateDelay.getValue().toString());
				String RelayStates = MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).getStateFromLaterButtons();
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Program.set(Position2, RelayStates);
				MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.set(Position2, DelayValue2);
			}else{
				SysFuncObj.ShowMessage(Const_General.msg_seqNoSelectedState, JOptionPane.ERROR_MESSAGE);
			}
			break;
		}

	}

}
