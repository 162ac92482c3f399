/*
 * Loads the compiled TabChat plug-in into a CraftServer on a new temporary folder for each test,
 * lets named players join with chosen permissions, and checks the lines each player or the console
 * was shown, in order. start must come first: it writes any given config, builds the server and
 * enables the plug-in. join then drains the queued tasks, so rank names and header packets are in
 * place before the assertions run.
 */
package de.lanmevik.tabchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Each test loads the plug-in from target/classes into the stand-in server, as the start does. */
public class TabChatTest {

	/**
	 * The line a player is shown for the header and footer packet when the bundled texts are used;
	 * the tests compare whole lines.
	 */
	static final String HEADER = "header: §6Willkommen auf dem Server, footer: §7Viel Spaß!";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	CraftServer server;
	TabChat plugin;

	/** Starts a server; a config given is written to the data folder first. */
	void start(String config) throws Exception {
		// Must match the data folder the server derives from the name in plugin.yml. It is written
		// before the server is built, so the plug-in reads it on enable instead of only the
		// bundled defaults.
		File file = new File(folder.getRoot(), "plugins/TabChat/config.yml");
		if (config != null) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// Each call replaces server, plugin and Bukkit's static server, so one test may start
		// twice on the same folder.
		server = new CraftServer(folder.getRoot());
		// Needs a prior build, since plugin.yml and the classes are read from target/classes.
		plugin = (TabChat) server.load(new File("target/classes"));
	}

	CraftPlayer join(String name, String... permissions) throws Exception {
		CraftPlayer player = server.join(name, permissions);
		// Waits for the queued threads first, then runs the main-thread tasks here, so the
		// tab-list name is set before the player is returned.
		server.waitForTasks();
		return player;
	}

	static String last(CraftPlayer player) {
		// Throws when the player was shown nothing.
		return player.shown.get(player.shown.size() - 1);
	}

	@Test
	public void enableWritesEveryKeyAndSetsTeamPrefixes() throws Exception {
		start(null);
		Yaml yaml = new Yaml();
		Object written = yaml.load(new FileInputStream(new File(folder.getRoot(), "plugins/TabChat/config.yml")));
		// Parsed maps are compared, so layout and key order don't matter, only that every bundled
		// key and value was written.
		assertEquals(yaml.load(getClass().getResourceAsStream("/config.yml")), written);
		assertEquals("§5Rang 11 §f", plugin.sb.getTeam("000000010").getPrefix());
		assertEquals("§7", plugin.sb.getTeam("000000020Default").getPrefix());
	}

	@Test
	public void joinSendsHeaderFooterThenRankTablistName() throws Exception {
		start(null);
		CraftPlayer alice = server.join("Alice", "tabchat.rang1");
		// Main-thread tasks run only inside waitForTasks, so after this pause the list name can
		// only still be the plain name.
		Thread.sleep(200);
		assertEquals("the rank waits for the main thread", "Alice", alice.getPlayerListName());
		server.waitForTasks();
		CraftPlayer bob = join("Bob");
		assertEquals(Arrays.asList(HEADER, "tab list: §4Rang 1 §fAlice"), alice.shown);
		assertSame(plugin.sb, alice.getScoreboard());
		assertSame(plugin.sb, bob.getScoreboard());
	}

	@Test
	public void chatLineIsRankPrefixNameChatTextAndMessage() throws Exception {
		start(null);
		CraftPlayer alice = join("Alice", "tabchat.rang1");
		CraftPlayer bob = join("Bob");
		server.chat(alice, "Hallo 100% &agrün");
		// In the expected line, % has become Prozent and &a has become a colour code.
		assertEquals("§4[Rang 1] §fAlice§7: §fHallo 100Prozent §agrün", last(bob));
	}

	@Test
	public void tabchatSendsInfoBlockWithPermissionElseUsage() throws Exception {
		start(null);
		CraftPlayer alice = join("Alice", "tabchat.tabchat");
		CraftPlayer bob = join("Bob");
		// Cleared so that the counts below cover only the command's output.
		alice.shown.clear();
		bob.shown.clear();
		server.command(alice, "tabchat");
		assertEquals(6, alice.shown.size());
		assertEquals("§3============§bTabChat§3============", alice.shown.get(0));
		assertEquals("§3===============================", last(alice));
		server.command(server.console, "tabchat");
		// The console holds every permission, so it gets the same six lines.
		assertEquals(alice.shown, server.consoleShown);
		server.command(bob, "tabchat");
		// Without the permission, the usage text from plugin.yml is sent, with its placeholder
		// replaced by the label.
		assertEquals(Arrays.asList("/tabchat"), bob.shown);
	}

	@Test
	public void mainSendsASpaceForNullHeaderAndFooter() throws Exception {
		start(null);
		CraftPlayer alice = join("Alice");
		assertSame(plugin, TabChat.main);
		TabChat.main.sendTablistHeaderAndFooter(alice, null, null);
		assertEquals("header:  , footer:  ", last(alice));
	}

	@Test
	public void lowestHeldRankWinsElseDefault() throws Exception {
		start(null);
		// rang2 wins although it is listed after rang3.
		CraftPlayer carl = join("Carl", "tabchat.rang3", "tabchat.rang2");
		CraftPlayer bob = join("Bob");
		assertEquals("§cRang 2 §fCarl", carl.getPlayerListName());
		assertEquals("§7Bob", bob.getPlayerListName());
		server.chat(carl, "a");
		assertEquals("§c[Rang 2] §fCarl§7: §fa", last(bob));
		server.chat(bob, "b");
		assertEquals("§7Bob§7: §fb", last(bob));
	}

	@Test
	public void headerFooterOnlyWhenEnabledAsBooleanOrText() throws Exception {
		start("HeaderFooter:\n  enable: false\n");
		assertFalse(join("Alice").shown.contains(HEADER));
		// A second start on the same folder overwrites config.yml; enable given as quoted text
		// still turns the header on.
		start("HeaderFooter:\n  enable: 'true'\n");
		assertEquals(HEADER, join("Alice").shown.get(0));
	}
}
