// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class ChatHoverable {
	/**
	 * Only SHOW_ITEM here; the server's enum has other actions too.
	 */
	public enum EnumHoverAction {
		SHOW_ITEM
	}

	private final EnumHoverAction action;
	private final IChatBaseComponent value;

	public ChatHoverable(EnumHoverAction action, IChatBaseComponent value) {
		this.action = action;
		this.value = value;
	}

	@Override
	public String toString() {
		return "<hover " + action + ": " + value + ">";
	}
}
