/*
 * Static string helpers: a polynomial hash that matches String.hashCode, and a null-or-empty
 * check.
 */
package app.text2;

import java.util.regex.Pattern;

public abstract class TextUtils2 {

	static {
		Pattern.compile("([\t\r\n])+");
	}

	/**
	 * A null argument throws from length(). Overflow wraps just as in String.hashCode.
	 */
	public static int hash(String charSequence) {
		int length = charSequence.length();
		int result = 0;
		if (length > 0) {
			char[] chars = charSequence.toCharArray();
			result = 0;
			for (int index = 0; index < chars.length; index++) {
				result = (result * 31) + chars[index];
			}
		}
		return result;
	}

	public static boolean isEmpty(String charSequence) {
		return charSequence == null || charSequence.length() <= 0;
	}
}
