// Stand-in for the Bukkit server API and for the host program: a plain server, not a Minecraft
// rebuild. It registers the WorldEdit stand-in, loads each plug-in jar in plugins/ from its
// plugin.yml, then reads players' actions and commands from standard input, one per line (the
// line forms are in README.md). Every message and teleport prints one line.
package org.bukkit;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";
	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final WorldEditPlugin worldEdit;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> online = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, JavaPlugin> commandPlugins = new HashMap<>();
	private final Map<String, String> usages = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[CONSOLE] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		worldEdit = (WorldEditPlugin) JavaPlugin.create(this, "WorldEdit", new File(pluginsFolder, "WorldEdit"), WorldEditPlugin.class);
		pluginManager.enablePlugin(worldEdit);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		// Jars load in file-name order, each enabled as soon as it loads, unlike Bukkit, which
		// orders plug-ins by their declared dependencies and enables them after all are loaded.
		File[] jars = Objects.requireNonNullElse(server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar")), new File[0]);
		Arrays.sort(jars);
		for (File jar : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
			server.load(loader, loader.findResource("plugin.yml"));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
	}

	/** Loads a plug-in as Bukkit does: reads its plugin.yml, creates its main class, enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader, URL pluginYml) throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream in = pluginYml.openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = JavaPlugin.create(this, name, new File(pluginsFolder, name), loader.loadClass((String) description.get("main")));
		((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of())).forEach((command, entry) -> {
			// Only command names are mapped. Aliases and a command's permission in plugin.yml are
			// ignored, unlike Bukkit, which registers each alias and checks that permission before
			// onCommand.
			commandPlugins.put(command.toLowerCase(), plugin);
			usages.put(command.toLowerCase(), entry == null ? null : entry.get("usage"));
		});
		pluginManager.enablePlugin(plugin);
	}

	/** Carries out one line of input; a line that cannot be read is reported and skipped. */
	public void handle(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] words = line.split("\\s+");
		try {
			switch (words[0]) {
			case "join" -> {
				Location spot = new Location(worlds.computeIfAbsent(words[2], World::new), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				Player player = new Player(this, words[1], spot);
				online.put(words[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
				print(words[1] + " joined the game");
			}
			case "quit" -> {
				online.remove(online(words[1]).getName().toLowerCase());
				print(words[1] + " left the game");
			}
			case "op" -> ops.add(words[1].toLowerCase());
			case "console" -> {
				String command = line.substring("console".length()).trim();
				if (!dispatch(console, command.startsWith("/") ? command.substring(1) : command)) {
					console.sendMessage(UNKNOWN_COMMAND);
				}
			}
			case "move" -> {
				Player player = online(words[1]);
				Location from = player.getLocation();
				Location to = spotFacingAs(from, words, 2);
				PlayerMoveEvent event = new PlayerMoveEvent(player);
				pluginManager.callEvent(event);
				// A handler that teleported the player has put them somewhere else already.
				if (!event.isCancelled() && player.getLocation() == from) {
					player.walk(to);
				}
			}
			case "break", "place" -> {
				Player player = online(words[1]);
				boolean breaking = words[0].equals("break");
				Event event = breaking ? new BlockBreakEvent(player) : new BlockPlaceEvent(player);
				pluginManager.callEvent(event);
				Location at = player.getLocation();
				print(player.getName() + (event.isCancelled() ? " could not " + words[0] : breaking ? " broke" : " placed") + " the block at "
						+ at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
			}
			default -> {
				if (words.length < 2 || !words[1].startsWith("/")) {
					throw new IllegalArgumentException("not a line form of the stand-in server");
				}
				type(online(words[0]), line.substring(words[0].length()).trim());
			}
			}
		} catch (RuntimeException e) {
			print("Cannot read \"" + line + "\": " + e);
		}
	}

	/** A player types a message that starts with a slash: plug-in commands, then the server's own. */
	private void type(Player player, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		pluginManager.callEvent(event);
		if (event.isCancelled() || dispatch(player, message.substring(1))) {
			return;
		}
		String[] words = message.substring(1).split(" ");
		Location spot = player.getLocation();
		switch (words[0].toLowerCase()) {
		case "tp" -> {
			player.teleport(spotFacingAs(spot, words, 1), TeleportCause.COMMAND);
		}
		case "/pos1", "/pos2" -> {
			worldEdit.select(player, words[0].equals("/pos1") ? 0 : 1, new Location(spot.getWorld(), spot.getBlockX(), spot.getBlockY(), spot.getBlockZ()));
			player.sendMessage((words[0].equals("/pos1") ? "First" : "Second") + " position set to (" + spot.getBlockX() + ", " + spot.getBlockY() + ", " + spot.getBlockZ() + ").");
		}
		default -> player.sendMessage(UNKNOWN_COMMAND);
		}
	}

	/** Runs a command that a plugin.yml declares; false when none does. */
	private boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commandPlugins.get(name);
		if (plugin == null) {
			return false;
		}
		try {
			// The label keeps the case it was typed in, unlike Bukkit, which lower-cases it before
			// passing it to onCommand and into the usage text.
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)) && usages.get(name) != null) {
				sender.sendMessage(usages.get(name).replace("<command>", words[0]));
			}
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
		return true;
	}

	/** The spot at the X Y Z given from words[first] on, in the world of from and facing as from does. */
	private static Location spotFacingAs(Location from, String[] words, int first) {
		Location spot = new Location(from.getWorld(), Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2]));
		spot.setYaw(from.getYaw());
		spot.setPitch(from.getPitch());
		return spot;
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** Prints one line of output, colour codes removed. */
	public void print(String line) {
		out.println(line.replaceAll("\u00a7.", ""));
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player of that name, ignoring case, or null. */
	public Player getPlayer(String name) {
		// Only an exact name matches here, unlike Bukkit's getPlayer, which also returns the best
		// match among online players whose names start with the given text.
		return online.get(name.toLowerCase());
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}
