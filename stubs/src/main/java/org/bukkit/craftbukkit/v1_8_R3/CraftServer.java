// Stand-in for the Spigot 1.8.8 server: loads plug-ins and lets players join, chat and type commands.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, ScoreboardManager, BukkitScheduler {

	private final File folder;
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Queue<Thread> tasks = new ConcurrentLinkedQueue<>();
	private final Queue<Runnable> mainTasks = new ConcurrentLinkedQueue<>();
	/** What the console is sent, in order. */
	public final List<String> consoleShown = new ArrayList<>();
	/** The console holds every permission. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			consoleShown.add(message);
			System.out.println("[Console] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** A server whose plug-ins keep their data in plugins/ under the folder. */
	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	/** Loads the plug-in in a jar or classes folder, as plugin.yml names it, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, PluginCommand> declared = new HashMap<>();
		Map<String, Map<String, Object>> yml = (Map<String, Map<String, Object>>) description.get("commands");
		if (yml != null) {
			yml.forEach((name, command) -> declared.put(name, new PluginCommand(name, command == null ? null : (String) command.get("usage"))));
		}
		JavaPlugin.nextServer = this;
		JavaPlugin.nextDataFolder = new File(folder, "plugins/" + description.get("name"));
		JavaPlugin.nextCommands = declared;
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		declared.values().forEach(command -> command.setExecutor(plugin));
		commands.putAll(declared);
		System.out.println("Enabling " + description.get("name") + " v" + description.get("version"));
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return plugin;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public Scoreboard getNewScoreboard() {
		return new CraftScoreboard();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			// Keyed by method, so registering a second listener of the same class replaces the
			// first; Bukkit calls both.
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.put(method, listener);
		}
	}

	/** Calls every handler registered for the event's type. */
	private void call(Object event) {
		handlers.forEach((method, listener) -> {
			// Handlers run in registration order on the caller's thread; Bukkit orders them by
			// priority.
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(listener, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Runs the task on the main thread, when it next waits for tasks, after the delay in ticks of 50 ms. */
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		// The delay is slept on the thread that calls waitForTasks, which blocks it; Bukkit's
		// scheduler runs the task on the main thread once that many ticks have passed, without
		// blocking.
		Runnable later = () -> {
			try {
				Thread.sleep(delay * 50);
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		mainTasks.add(later);
		return () -> mainTasks.remove(later);
	}

	/** Runs the task on another thread after the delay in ticks of 50 ms. */
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(delay * 50);
			} catch (InterruptedException e) {
				return;
			}
			task.run();
		});
		tasks.add(thread);
		thread.start();
		return thread::interrupt;
	}

	/** Waits until every task on another thread has run, then runs the main thread's on this one. */
	public void waitForTasks() throws InterruptedException {
		for (Thread thread; (thread = tasks.poll()) != null;)
			thread.join();
		for (Runnable task; (task = mainTasks.poll()) != null;)
			task.run();
	}

	/** A player holding exactly these permissions comes online. */
	public CraftPlayer join(String name, String... permissions) {
		CraftPlayer player = new CraftPlayer(name, permissions);
		players.put(name, player);
		call(new PlayerJoinEvent(player));
		return player;
	}

	/** The chat line goes to every online player. */
	public void chat(Player player, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		call(event);
		String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
		// The line goes to every online player, not to the event's recipients as in Bukkit, and
		// the event was called on this thread rather than asynchronously.
		for (Player online : players.values())
			online.sendMessage(line);
	}

	/** Runs the plug-in command named by the line's first word. */
	public void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command.");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Loads and enables each plug-in, then reads console lines until stop or the end of input. */
	public static void main(String... jars) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		CraftServer server = new CraftServer(new File("."));
		for (String jar : jars)
			server.load(new File(jar));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); server.waitForTasks()) {
			String[] words = line.split(" ");
			try {
				if (words[0].equals("join"))
					server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
				else if (words[0].equals("chat"))
					server.chat(server.players.get(words[1]), line.split(" ", 3)[2]);
				else if (words[0].equals("as"))
					server.command(server.players.get(words[1]), line.split(" ", 3)[2]);
				else
					server.command(server.console, line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
