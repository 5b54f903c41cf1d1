package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

/**
 * USB 16 relay board v2 on a virtual COM port (8N1): the v1 board's commands, and
 * "x" + two state bytes + "//" sets all 16 relays (relay 1 = MSB of the first byte), the board echoes it
 */
public class USB16RelayBoard_v2 extends USB16RelayBoard_v1
{
    private final static String const_ImageName = "/src/Images/USB16RelayBoard_v2.jpg";
    private final static String const_DevName = Const_General.ListAllRB[Const_General.DevN_16RelayBoardUSBv2];
    private final static int const_DevType = Const_General.DevN_16RelayBoardUSBv2;
    private final static String const_BuyItLink = "www.vendor.example/product/44/usb-sixteen-channel-relay-board-v2.html";

    public USB16RelayBoard_v2()
    {
        super(const_ImageName, const_DevName, const_DevType, const_BuyItLink);
    }

    // All 16 relays in one "x" command
    boolean SendStates(int[] RelayState)
    {
        // Example: relays 1 and 16 on give 'x', 0x80, 0x01, '/', '/'. The 5-byte echo is awaited
        // as for the v1 commands.
        byte[] command = {'x', 0, 0, '/', '/'};
        for (int i = 0; i < relNumber; i++)
        {
            // Relay i+1 is bit 7 - i%8 of byte 1 + i/8. The compound assignment narrows the int
            // result back to a byte.
            if (RelayState[i] == 1) {command[1 + i / 8] |= 0x80 >> (i % 8);}
        }
        return SendCommand(command, 5);
    }
}
