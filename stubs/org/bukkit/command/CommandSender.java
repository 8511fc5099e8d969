// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
