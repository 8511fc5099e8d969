// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

import java.util.List;

public class ItemStack {
	private final String id;
	private final String name;
	private final List<String> lore;

	public ItemStack(String id, String name, List<String> lore) {
		this.id = id;
		this.name = name;
		this.lore = lore;
	}

	public NBTTagCompound save(NBTTagCompound tag) {
		tag.set("id", "minecraft:" + id);
		tag.set("Count", (byte) 1);
		NBTTagCompound display = new NBTTagCompound();
		display.set("Name", name);
		display.set("Lore", lore);
		NBTTagCompound extra = new NBTTagCompound();
		extra.set("display", display);
		tag.set("tag", extra);
		return tag;
	}

	public String getName() {
		return name != null ? name : id;
	}

	/**
	 * Always COMMON here; the server derives rarity from the item and its enchantments.
	 */
	public EnumItemRarity u() {
		return EnumItemRarity.COMMON;
	}
}
