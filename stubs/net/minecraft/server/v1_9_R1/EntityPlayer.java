// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class EntityPlayer {
	private final String name;

	public EntityPlayer(String name) {
		this.name = name;
	}

	/**
	 * Prints to standard output, where the server sends a chat packet.
	 */
	public void sendMessage(IChatBaseComponent component) {
		System.out.println(name + ": " + component);
	}
}
