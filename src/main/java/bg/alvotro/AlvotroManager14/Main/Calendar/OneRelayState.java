/*
 * Stores one scheduled relay entry (mode, date, time, target state, executed flag) and renders it
 * as a padded text row, taking the mode and state labels from Const_General arrays.
 */
package bg.alvotro.AlvotroManager14.Main.Calendar;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

import java.io.Serializable;

public class OneRelayState implements Serializable{ // object
	public int stSelectedMode;
	public String stDate;
	public String stTime;
	public int stState;
	public boolean stExecuted;														// is it executed or not

	public OneRelayState(int SelectedMode,String Date,String Time,int State,boolean Executed){
		stSelectedMode=SelectedMode;
		stDate=Date;
		stTime=Time;
		stState=State;
		stExecuted=Executed;
	}
	/**
	 * Mode 0 shows the date, while any other mode shows its calModes label instead; stSelectedMode
	 * and stState must be valid array indices.
	 */
	public String GetData(){
		String tempExecuted=null;
		if(this.stExecuted) 
			tempExecuted="YES";
		if(!this.stExecuted) 
			tempExecuted="NO";
		if(this.stSelectedMode==0)
			return this.stDate+"                               "+this.stTime+"                         "+Const_General.calStates[this.stState]+"                                 "+tempExecuted;
		return Const_General.calModes[this.stSelectedMode] + "                " + this.stTime+"                         "+Const_General.calStates[this.stState]+"                                 "+tempExecuted;
	}
}
