/*
 * Starts the program: creates the shared objects as static fields, builds the GUI and its handlers
 * on the Swing event thread, waits for that work to finish, then sets up the tray and tries to
 * connect.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.Calendar.sysObjClass;
import bg.alvotro.AlvotroManager14.Main.File.FileFunctions;

import java.awt.EventQueue;

public class StartPoint {
	
	static public MainGUI MainObj = new MainGUI();
	static public Handlers HandlObj = new Handlers();
	static public SysFunctions SysFuncObj = new SysFunctions();
	static public FileFunctions FileFuncObj = new FileFunctions();
	static public sysObjClass SystemObject = new sysObjClass();
	
	static public boolean Ready = false;

	public static void main(String[] args) {

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {                
				MainObj.initGUI();
				HandlObj.Handlers();
				MainObj.Init();
				Ready = true;
            }
        });

        // waiting for initGUI to complete
		while (Ready == false){
			try{Thread.sleep(1);} catch (InterruptedException e){}
		}
        SysFunctions.Tray();
        SysFuncObj.TryToConnect();
        
	}

}
