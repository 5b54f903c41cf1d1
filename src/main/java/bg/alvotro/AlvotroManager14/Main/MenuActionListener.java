/*
 * Maps each menu item's action command, a number from 0 to 12, to file operations, the exit
 * prompt, the About window, the view switch or the option checkboxes; other numbers do nothing.
 * Every view or option change is written at once with SaveSysFile, and any exception it throws is
 * ignored.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class MenuActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent event)
	{
		// A non-numeric command throws NumberFormatException here, so each menu item must carry
		// its number as its action command.
		int MenuItemN = Integer.valueOf(event.getActionCommand());
		switch(MenuItemN)
		{
			case 0 :	//open
				StartPoint.FileFuncObj.MenuOpenFile(); 
				break;
			case 1 :	//Save
				if(StartPoint.MainObj.MainWindow.getTitle() != "Alvotro Relay Manager")
					StartPoint.FileFuncObj.MenuSaveFile();
				else
					StartPoint.FileFuncObj.MenuSaveAsFile();
				break;
			case 2 : StartPoint.FileFuncObj.MenuSaveAsFile(); break;	//Save as
			case 3 : // Exit
				Object[] options = {"Yes",
						"No",
						"Cancel"};
				// Returns the chosen index in options (0 Yes, 1 No, 2 Cancel), with Cancel
				// preselected; closing the dialog returns -1, which, like Cancel, leaves the
				// program running.
				int n = JOptionPane.showOptionDialog(StartPoint.MainObj.MainWindow, 
						"Do you want to save the current file before exit?",
						"Save before exit",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[2]);
				// Yes exits only when MenuSaveAsFile returns true; otherwise the program stays
				// open.
				if(n==0)
				{
					if(StartPoint.FileFuncObj.MenuSaveAsFile())
						StartPoint.SysFuncObj.SystemExit();
				}
				else if(n==1)
					StartPoint.SysFuncObj.SystemExit();
				break;
			case 4: // About
				// Centres the About window on the screen using its current width and height.
				StartPoint.MainObj.AboutWindow.setBounds( (Toolkit.getDefaultToolkit().getScreenSize().width-StartPoint.MainObj.AboutWindow.getWidth()) / 2
					,(Toolkit.getDefaultToolkit().getScreenSize().height - StartPoint.MainObj.AboutWindow.getHeight())/2
					,StartPoint.MainObj.AboutWindow.getWidth()
					,StartPoint.MainObj.AboutWindow.getHeight());
				StartPoint.MainObj.AboutWindow.setVisible(true);
				break;     
			case 5 : StartPoint.FileFuncObj.MenuNewFile(); break;	//new
			case 6 :
				// Case 6 calls SetView(207) and sets the flag true, while case 7 calls SetView(0)
				// and sets it false; each then saves the system file.
				StartPoint.SysFuncObj.SetView(207);
				StartPoint.SystemObject.View_Simple_Advanced = true;
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				break;
			case 7 :
				StartPoint.SysFuncObj.SetView(0);
				StartPoint.SystemObject.View_Simple_Advanced = false;
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				break;
			case 8:
				// The option is read from the checkbox, which Swing has already toggled when the
				// action fires, and OnBoot applies it before saving.
				StartPoint.SystemObject.Options_StartOnBoot = StartPoint.MainObj.menuOptionsStartOnBoot.isSelected();
				StartPoint.FileFuncObj.OnBoot(StartPoint.SystemObject.Options_StartOnBoot);
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				// falls through to case 9
			case 9 :
				// Because case 8 falls through, choosing start-on-boot also re-reads the
				// load-last-file checkbox and saves the system file a second time.
				StartPoint.SystemObject.Options_LoadLastFile = StartPoint.MainObj.menuOptionsLoadLastFile.isSelected();
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				break;
			case 10 :
				StartPoint.SystemObject.Options_TryToConn = StartPoint.MainObj.menuOptionsTryToConn.isSelected();
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				break;
			case 11 :
				StartPoint.SystemObject.Options_SetOnConnect = StartPoint.MainObj.menuOptionsSetRelOnConn.isSelected();
				try {
					StartPoint.FileFuncObj.SaveSysFile();
				} catch (Exception e) {}
				break;
			case 12 : StartPoint.FileFuncObj.MenuCloseFile(); break;	//close
			default : break;
		}
	}
}
