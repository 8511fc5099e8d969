// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class here, where the server declares an interface.
 */
public abstract class IChatBaseComponent {
	private final String text;
	private final ChatModifier modifier = new ChatModifier();
	private final List<IChatBaseComponent> siblings = new ArrayList<IChatBaseComponent>();

	protected IChatBaseComponent(String text) {
		this.text = text;
	}

	public ChatModifier getChatModifier() {
		return modifier;
	}

	public IChatBaseComponent addSibling(IChatBaseComponent sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(modifier.show(text));
		for (IChatBaseComponent sibling : siblings) {
			out.append(sibling);
		}
		return out.toString();
	}
}
