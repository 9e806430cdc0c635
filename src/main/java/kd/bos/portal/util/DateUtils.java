package kd.bos.portal.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
