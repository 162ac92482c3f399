// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	/** Handed over by the loader before it builds a main class, whose field initialisers may already need them. */
	public static Server nextServer;
	public static File nextDataFolder;
	public static Map<String, PluginCommand> nextCommands;

	private final Server server = nextServer;
	private final File configFile = new File(nextDataFolder, "config.yml");
	private final Map<String, PluginCommand> commands = nextCommands;
	private FileConfiguration config;

	/** Read on first use: config.yml from the data folder, with the bundled config.yml as defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			try (InputStream file = configFile.exists() ? new FileInputStream(configFile) : null;
					InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
				// Malformed YAML throws from here; Bukkit logs it and leaves the config empty.
				config = new FileConfiguration(file, bundled);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Null for a command that plugin.yml does not declare. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Server getServer() {
		return server;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
