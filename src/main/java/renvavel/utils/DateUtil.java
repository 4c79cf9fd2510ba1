/*
 * The count changes at the device's local midnight, not at midnight UTC.
 */
package renvavel.utils;

import java.time.LocalDate;

public class DateUtil {
	/** Today's date in the device's time zone, as whole days since 1 January 1970. */
	public static int getSignInDays() {
		return (int) LocalDate.now().toEpochDay();
	}
}
