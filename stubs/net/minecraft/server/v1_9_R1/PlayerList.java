// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

import java.util.HashMap;
import java.util.Map;

public class PlayerList {
	private final Map<String, EntityPlayer> players = new HashMap<String, EntityPlayer>();

	/**
	 * Makes a new player from a bare name.
	 */
	public void add(String name) {
		players.put(name, new EntityPlayer(name));
	}

	public EntityPlayer getPlayer(String name) {
		return players.get(name);
	}
}
