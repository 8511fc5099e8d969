// Stand-in for the CraftBukkit 1.9 server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A class advanced only by explicit tick calls; in Bukkit this is an interface the server drives
 * every tick.
 */
public class BukkitScheduler {
	private final Map<Integer, Runnable> tasks = new HashMap<Integer, Runnable>();
	private final Map<Integer, Long> due = new HashMap<Integer, Long>();
	private long ticks;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++lastId, task);
		due.put(lastId, ticks + delay);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
		due.remove(id);
	}

	public void tick() {
		ticks++;
		for (Integer id : new ArrayList<Integer>(due.keySet())) {
			Long at = due.get(id);
			if (at != null && at <= ticks) {
				due.remove(id);
				tasks.remove(id).run();
			}
		}
	}
}
