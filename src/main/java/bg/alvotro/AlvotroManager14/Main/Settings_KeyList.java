/*
 * Mirrors edits in the device name, IP and password text fields into the device selected in MyList
 * as each document changes, and renames that device's entry in MyModel when its name field
 * changes.
 */
package bg.alvotro.AlvotroManager14.Main;

import static bg.alvotro.AlvotroManager14.Main.StartPoint.MainObj;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class Settings_KeyList implements DocumentListener {

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (e.getDocument() == MainObj.DevNameText.getDocument()){
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).devName = MainObj.DevNameText.getText();
			// Setting MyModel at the same index keeps the visible list entry in step with the
			// stored device name.
			MainObj.MyModel.set(MainObj.MyList.getSelectedIndex(), MainObj.DevNameText.getText());
		}
		if (e.getDocument() == MainObj.SettText1.getDocument()){
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).IP = MainObj.SettText1.getText();
		}
		if (e.getDocument() == MainObj.SettText2.getDocument()){
			MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).Pass = MainObj.SettText2.getText();
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		try{
			if (e.getDocument() == MainObj.DevNameText.getDocument()){
				// Deletions are copied only while the field still holds text, so clearing a field
				// completely leaves the device with its last non-empty value.
				if (MainObj.DevNameText.getText().length()>0){
					MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).devName = MainObj.DevNameText.getText();
					MainObj.MyModel.set(MainObj.MyList.getSelectedIndex(), MainObj.DevNameText.getText());
				}
			}
			if (e.getDocument() == MainObj.SettText1.getDocument()){
				if (MainObj.SettText1.getText().length()>0){
					MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).IP = MainObj.SettText1.getText();
				}
			}
			if (e.getDocument() == MainObj.SettText2.getDocument()){
				if (MainObj.SettText2.getText().length()>0){
					MainObj.MainDeviceList.get(MainObj.MyList.getSelectedIndex()).Pass = MainObj.SettText2.getText();
				}
			}
		}catch(Exception err){}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
