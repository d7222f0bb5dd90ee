/*
 * Global switch and tag for the player's log output.
 */
package info;

/**
 * Player log switch and tag.
 */
public class config {
	public static boolean bOpenPlayerLog = true;
	public static String strTAG = "TVGOPlayer";
}
