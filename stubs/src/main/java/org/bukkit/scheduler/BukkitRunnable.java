// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		// Can schedule twice; Bukkit throws.
		return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
	}

	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
		return Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
	}
}
