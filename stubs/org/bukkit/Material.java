// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit;

public enum Material {
	STONE
}
