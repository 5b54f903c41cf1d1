package bg.alvotro.AlvotroManager14.Main;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

// Listener for right menu button "Buy it now" to open browser and goes to product link specified pn a product sheet
class BuyItNowLink implements MouseListener{

	@Override
	public void mouseClicked(MouseEvent e) {
		
		try {
			if(StartPoint.MainObj.MyList.getSelectedIndex()>=0)
				Desktop.getDesktop().browse(new URI("http","//"+StartPoint.MainObj.MainDeviceList.get(StartPoint.MainObj.MyList.getSelectedIndex()).BuyItLink,null)) ;
			else Desktop.getDesktop().browse(new URI("http","//www.vendor.example",null)) ;
			
		} catch (IOException e1) {
			// Failures are only printed, so the click has no visible effect.
			e1.printStackTrace();
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
		}
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

}
