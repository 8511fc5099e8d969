// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class ChatClickable {
	/**
	 * Only RUN_COMMAND here; the server's enum has other actions too.
	 */
	public enum EnumClickAction {
		RUN_COMMAND
	}

	private final EnumClickAction action;
	private final String value;

	public ChatClickable(EnumClickAction action, String value) {
		this.action = action;
		this.value = value;
	}

	@Override
	public String toString() {
		return "<click " + action + ": " + value + ">";
	}
}
