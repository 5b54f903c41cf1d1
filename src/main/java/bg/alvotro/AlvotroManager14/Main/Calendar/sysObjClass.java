package bg.alvotro.AlvotroManager14.Main.Calendar;

import java.io.Serializable;

public class sysObjClass implements Serializable{ // system object - opened file path, view(simple,advanced) and options save
	public String FileName="";
	public boolean View_Simple_Advanced=false;
	public boolean Options_StartOnBoot=false;
	public boolean Options_LoadLastFile=true;
	public boolean Options_TryToConn=true;
	public boolean Options_SetOnConnect=true;
}
