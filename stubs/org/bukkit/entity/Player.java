// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.command.CommandSender;

/**
 * A class here; Bukkit declares Player as an interface.
 */
public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;

	public Player(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}
}
