/*
 * Describes the eight-relay USB board to the rest of the program and turns its relay states into
 * the byte for the chip's pins. The constructor hands the fixed count, image path, name,
 * information text, type number and buy link to USB4RelayBoard; Pins then builds the pin byte from
 * a state array, bit by bit.
 */
package bg.alvotro.AlvotroManager14.Main;

import bg.alvotro.AlvotroManager14.Main.gui.Const_General;

// The 8 relay USB board: USB4RelayBoard's FT245RL board with 8 relays on the pins D0-D7
public class USB8RelayBoard extends USB4RelayBoard
{
	/**
	 * Passed to the superclass as the relay count; Pins reads it back as relNumber to bound its
	 * loop.
	 */
	private static final int const_RelayNumber = 8;
	private static final String const_ImageName = "/src/Images/USB8RelayBoard.jpg";
	/**
	 * Indexed by the same type number as const_DevType, so the shown name and the type stay
	 * paired.
	 */
	private static final String const_DevName = Const_General.ListAllRB[Const_General.DevN_8RelayBoardUSB];
	private static final String const_DevInformation = "Number relays: 8\nInrterface: USB\nProtocol: FT245RL bit-bang (D2XX)\nPower Supply: 12VDC";
	private static final int const_DevType = Const_General.DevN_8RelayBoardUSB;
	private static final String const_BuyItLink = "www.vendor.example/product/34/usb-eight-channel-relay-board.html";

	public USB8RelayBoard()
	{
		super(const_RelayNumber, const_ImageName, const_DevName, const_DevInformation, const_DevType, const_BuyItLink);
	}

	// Relay n on the pin D(n-1)
	int Pins(int[] RelayState)
	{
		// Bit i is set only when relay i holds exactly 1, so relay n drives D(n-1). Other values
		// leave the bit clear. RelayState needs at least relNumber entries. Example: states
		// 1,0,0,1,0,0,0,0 give 1 | 8 = 9.
		int pins = 0;
		for (int i = 0; i < relNumber; i++)
			if (RelayState[i] == 1)
				pins |= 1 << i;
		return pins;
	}
}
