// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only five of the real colours.
	 */
	RED('c'), GOLD('6'), YELLOW('e'), GRAY('7'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
