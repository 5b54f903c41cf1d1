package bg.alvotro.AlvotroManager14.Main.File;

import java.io.Serializable;
import java.util.ArrayList;

class EnclObj implements Serializable{		// saving object 
	ArrayList <MyObject> Devices= new ArrayList<MyObject>(); // devices
	int SelDevice=0; // selected device
	int selTabIndex=0; // selected tab of selected device
	int RefrIndex=0; // refresh index
}
