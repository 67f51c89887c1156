// Stand-in for the Bukkit server API: the colours the plug-in names, and its colour-code translation.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), GREEN('a'), DARK_RED('4');

	private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

	/** Each altColorChar followed by a colour or format code becomes § and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			// Unlike Bukkit, this keeps the letter's case, so &A gives §A, not §a.
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = '§';
			}
		}
		return new String(chars);
	}
}
