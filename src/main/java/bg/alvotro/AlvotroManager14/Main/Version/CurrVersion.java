/*
 * Holds the application version and release date as string constants.
 */
package bg.alvotro.AlvotroManager14.Main.Version;

public class CurrVersion {

	public static final String CurrVer = "1.4";
	public static final String RelDate = "10.05.2012";
}
