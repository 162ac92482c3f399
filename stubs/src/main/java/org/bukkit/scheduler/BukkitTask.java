// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}
