// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class ChatMessage extends IChatBaseComponent {
	public ChatMessage(String key, Object... args) {
		super(key);
	}
}
