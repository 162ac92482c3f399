// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
}
