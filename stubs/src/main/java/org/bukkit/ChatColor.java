// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit;

public final class ChatColor {

	private ChatColor() {
	}

	/** Each altColorChar before a colour or format code becomes the section sign, the code lower case. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		StringBuilder text = new StringBuilder(textToTranslate);
		for (int i = 0; i + 1 < text.length(); i++) {
			char code = Character.toLowerCase(text.charAt(i + 1));
			if (text.charAt(i) == altColorChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				text.setCharAt(i, (char) 0xA7);
				text.setCharAt(i + 1, code);
			}
		}
		return text.toString();
	}
}
