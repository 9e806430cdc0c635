/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.utils;

import java.security.SecureRandom;

/** Random digit strings. */
public class StringUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	private StringUtils() {
	}

	public static String randomNumber(int length) {
		StringBuilder digits = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}
}
