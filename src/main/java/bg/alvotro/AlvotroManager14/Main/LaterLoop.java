/*
 * Timer task that, once per refresh period chosen in comboRefrTime, copies the selected device's
 * sequence progress into the GUI while the sequence is in Play state. StateList selects the
 * current Position, label 4 gets the elapsed Time, label 5 gets the step's Delay, and then
 * UpdateSecPanel runs. count turns the millisecond setting into a number of run calls to skip.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.util.TimerTask;

class LaterLoop extends TimerTask {
    
    /**
     * Read from the combo once when the task is created, so the combo must already hold integer
     * text or construction throws NumberFormatException. Example: 1000 gives 9, so the 10th run
     * updates; after that the reload below sets 10, so later updates come every 11th run.
     */
    int count = Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString())/100-1;

    public void run()
    {
        if (count > 0)
            count--;
        else
        {
            // Re-read on each cycle, so a new refresh time applies from the next cycle.
            count = Integer.parseInt(StartPoint.MainObj.comboRefrTime.getSelectedItem().toString())/100;

            // Обновяване на текущото състояние и времената на последователността
            if(StartPoint.MainObj.MyList.getSelectedIndex() >= 0)
            {
                int CurrState = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Playstate;
                int CurrTime = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Time;
                int CurrPos = StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Position;

                if((CurrState == Const_General.Play))
                {
                    // Delay holds objects; the entry at the current Position is turned into text
                    // and parsed, so it must print as an integer.
                    int TotalTime  = Integer.parseInt(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Delay.get(StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).SequentialStruct.Position).toString());

                    StartPoint.MainObj.StateList.setSelectedIndex(CurrPos);
                    StartPoint.MainObj.labLaterStateDel[4].setText(String.valueOf(CurrTime));
                    StartPoint.MainObj.labLaterStateDel[5].setText(String.valueOf(TotalTime));
                    StartPoint.SysFuncObj.UpdateSecPanel();
                }
            }
        }
    }
}
