// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

public class MinecraftServer {
	/**
	 * An empty singleton holding only a player list.
	 */
	private static final MinecraftServer server = new MinecraftServer();
	private final PlayerList playerList = new PlayerList();

	public static MinecraftServer getServer() {
		return server;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}
}
