/*
 * Defines numeric platform IDs and a fixed platform choice. QRLogoActivity reads it through
 * getPlatform to decide whether to delay before starting the game.
 */
package renvavel.platform;

public class GamePlatform {
	public static boolean B_LOGININSDK = false;
	
	public static final int GAME_PLATFORM_SELF = 0;
	
	public static final int GAME_PLATFORM_DT = 1;
	public static final int GAME_PLATFORM_CMCC = 2;
	public static final int GAME_PLATFORM_MM = 3;
	public static final int GAME_PLATFORM_CU = 4;
	public static final int GAME_PLATFORM_QQ = 10;
	public static final int GAME_PLATFORM_SKY = 11;
	public static final int GAME_PLATFORM_JF = 12;
	
	/**
	 * Because this is a final constant, getPlatform always returns GAME_PLATFORM_SELF (0).
	 */
	public final static int gamePlat = GAME_PLATFORM_SELF;
	public static int getPlatform(){
		return gamePlat;
	}
}
