/*
 * Wires the main window's controls to their behaviour. Per-relay "later" buttons get listeners,
 * the clock label gets a repeating timer, and selecting a board in the list repaints it.
 * Handlers() is an ordinary void method, not a constructor, so it does nothing until it is called
 * explicitly. It must run after StartPoint.MainObj and its components exist.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimerTask;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Handlers {


	/**
	 * Handles all button actions
	 */
	public void Handlers()
	{	

		// Used for onetime paused temporary set or reset paused time
		for(int i=0;i<Const_General.MaxRelays;i++)
		{
			StartPoint.MainObj.btnLater[i].setActionCommand(String.valueOf(i+1));
			StartPoint.MainObj.btnLater[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clicks are ignored while the selected device's sequential player is in the
					// Play state.
					if(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate!=Const_General.Play)
					{
					int N=Integer.parseInt(e.getActionCommand())-1;
					{
					// Toggles the button between y=30 and y=130 in a fixed column; for example N=2
					// gives x=60+2*36=132.
					if(StartPoint.MainObj.btnLater[N].getY()==30)
					{
					StartPoint.MainObj. btnLater[N].setBounds(60+N*36, 130, 35, 30);
					}
					else StartPoint.MainObj.btnLater[N].setBounds(60+N*36, 30, 35, 30);
				}
				}
				}
			});

		}

		// Runs on the java.util.Timer thread, not the Swing event thread, and first fires after
		// ClockDelay, then every ClockPeriod.
		StartPoint.MainObj.clockTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				StartPoint.MainObj.DateTime.setText(StartPoint.SysFuncObj.GetDate()+" "+StartPoint.SysFuncObj.GetTime());			
			}
		}, StartPoint.MainObj.ClockDelay, StartPoint.MainObj.ClockPeriod);


		// Add listener for boards ListView it should paint appropriate board when the user focus on it 
		// and to hold property
		StartPoint.MainObj.MyList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				// Skips intermediate drag events and the -1 index reported when the selection is
				// cleared.
				if (!arg0.getValueIsAdjusting() && StartPoint.MainObj.MyList.getSelectedIndex() >= 0) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Repaints the newly selected board, then selects its saved sequential
							// position in StateList.
							StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).Paint();
							int p=StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Position;
							StartPoint.MainObj.StateList.setSelectedIndex(p);
						}
					});
				}
			}
		});
			

	}


}
