package bg.alvotro.AlvotroManager14.Main;

import java.util.ArrayList;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

// FTDI's D2XX library (ftd2xx.dll / libftd2xx.so) through JNA: the functions the USB 4/8 relay boards
// (FT245RL in bit-bang mode) call. A missing library throws an Error at the first use of Lib; the helpers return nothing then.
interface FTD2XX extends Library
{
	final class Lib { static final FTD2XX INSTANCE = Native.load("ftd2xx", FTD2XX.class); }

	int FT_CreateDeviceInfoList(IntByReference NumDevs);
	int FT_GetDeviceInfoDetail(int Index, int[] Flags, int[] Type, int[] ID, int[] LocId, byte[] SerialNumber, byte[] Description, PointerByReference Handle);
	int FT_OpenEx(String SerialNumber, int Flags, PointerByReference Handle);	// Flags 1 = FT_OPEN_BY_SERIAL_NUMBER
	int FT_SetBitMode(Pointer Handle, byte Mask, byte Mode);
	int FT_Write(Pointer Handle, byte[] Buffer, int BytesToWrite, IntByReference BytesWritten);
	int FT_Close(Pointer Handle);

	// Serial numbers of the connected FTDI devices
	static ArrayList<String> Serials()
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			IntByReference num = new IntByReference();
			Lib.INSTANCE.FT_CreateDeviceInfoList(num);
			int[] d = new int[1];
			for (int i = 0; i < num.getValue(); i++)
			{
				byte[] serial = new byte[16];
				if (Lib.INSTANCE.FT_GetDeviceInfoDetail(i, d, d, d, d, serial, new byte[64], new PointerByReference()) == 0)
					list.add(Native.toString(serial));
			}
		}
		catch (Error e) { }
		return list;
	}

	// Opens the device with this serial number, all 8 pins outputs in asynchronous bit-bang mode; null on error
	static Pointer Open(String Serial)
	{
		try
		{
			PointerByReference h = new PointerByReference();
			if (Lib.INSTANCE.FT_OpenEx(Serial, 1, h) != 0)
				return null;
			if (Lib.INSTANCE.FT_SetBitMode(h.getValue(), (byte)0xFF, (byte)1) == 0)
				return h.getValue();
			Lib.INSTANCE.FT_Close(h.getValue());
		}
		catch (Error e) { }
		return null;
	}

	// Sets the 8 pins D0-D7 to the byte Pins; true when the device took it
	static boolean Write(Pointer Handle, int Pins)
	{
		IntByReference written = new IntByReference();
		return Handle != null && Lib.INSTANCE.FT_Write(Handle, new byte[] { (byte)Pins }, 1, written) == 0 && written.getValue() == 1;
	}
}
