// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {

	PluginManager getPluginManager();

	ScoreboardManager getScoreboardManager();

	Collection<? extends Player> getOnlinePlayers();

	BukkitScheduler getScheduler();
}
