// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class ChatModifier {
	private EnumChatFormat color;
	private ChatHoverable hoverable;
	private ChatClickable clickable;

	public ChatModifier setColor(EnumChatFormat color) {
		this.color = color;
		return this;
	}

	public ChatModifier setChatHoverable(ChatHoverable hoverable) {
		this.hoverable = hoverable;
		return this;
	}

	public ChatModifier setChatClickable(ChatClickable clickable) {
		this.clickable = clickable;
		return this;
	}

	/**
	 * Writes colour, text, hover and click as plain text, a method the server's class lacks.
	 */
	String show(String text) {
		return (color == null ? "" : color) + text + (hoverable == null ? "" : " " + hoverable) + (clickable == null ? "" : " " + clickable);
	}
}
