package bg.alvotro.AlvotroManager14.Main.Calendar;

import java.io.Serializable;
import java.util.ArrayList;

public class OneRelaySchedule implements Serializable{ // list of MODE-DATE-TIME-STATE entries
	public ArrayList<OneRelayState> OneRelayArray = new ArrayList<OneRelayState>();	// object array
}
