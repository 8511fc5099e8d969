// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public enum EnumChatFormat {
	WHITE('f');

	private final char code;

	EnumChatFormat(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
