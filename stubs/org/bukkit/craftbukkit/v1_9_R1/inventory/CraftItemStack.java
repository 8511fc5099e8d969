// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit.craftbukkit.v1_9_R1.inventory;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftItemStack {
	public static net.minecraft.server.v1_9_R1.ItemStack asNMSCopy(ItemStack stack) {
		ItemMeta meta = stack.getItemMeta();
		// Builds the id from the lower-cased material name, not from the item registry.
		return new net.minecraft.server.v1_9_R1.ItemStack(stack.getType().name().toLowerCase(), meta.getDisplayName(), meta.getLore());
	}
}
