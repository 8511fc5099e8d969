// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public enum EnumItemRarity {
	COMMON(EnumChatFormat.WHITE);

	public final EnumChatFormat e;

	EnumItemRarity(EnumChatFormat color) {
		this.e = color;
	}
}
