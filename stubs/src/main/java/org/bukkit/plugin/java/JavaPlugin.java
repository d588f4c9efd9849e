// Stand-in for the Bukkit server API: the base of a plug-in, with its server and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	private static Server nextServer;
	private static String nextName;
	private static File nextDataFolder;

	// Set before a subclass's fields, which may already call getConfig() and getServer().
	private final Server server = nextServer;
	private final String name = nextName;
	private final File configFile = new File(nextDataFolder, "config.yml");
	private FileConfiguration config;

	/** Builds a plug-in as the server does: its server, name and data folder are known while it is built. */
	public static JavaPlugin create(Server server, String name, File dataFolder, Class<?> main) throws ReflectiveOperationException {
		nextServer = server;
		nextName = name;
		nextDataFolder = dataFolder;
		return (JavaPlugin) main.getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	/** The data folder's config.yml, read on first use, with the jar's config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
					InputStream saved = configFile.exists() ? new FileInputStream(configFile) : null) {
				config = new FileConfiguration(saved, defaults == null ? null : new FileConfiguration(defaults, null));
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
			System.err.println("Could not save config to " + configFile + ": " + e);
		}
	}
}
