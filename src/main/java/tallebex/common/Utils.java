package tallebex.common;

public class Utils {

	/**
	 * @return the text in lower case but for its first letter, so "LAPIS LAZULI" gives "Lapis lazuli"
	 */
	public static String capitalize(String text) {
		// An empty text has no first letter and throws; a null text throws as well.
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}
}
