// Stand-in for the Bukkit server API: the base of a plug-in, with its server, data folder and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private static Server loadingServer;
	private static File loadingDataFolder;

	private final Server server = loadingServer;
	private final File dataFolder = loadingDataFolder;
	private FileConfiguration config;

	/** Constructs a main class; its field initialisers already have the server, the data folder and the config. */
	public static JavaPlugin load(Class<?> main, Server server, File dataFolder) throws ReflectiveOperationException {
		loadingServer = server;
		loadingDataFolder = dataFolder;
		return (JavaPlugin) main.getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			config = new FileConfiguration(new File(dataFolder, "config.yml"), defaultConfig());
		} catch (IOException e) {
			// An unreadable config.yml throws here. Bukkit's loadConfiguration instead logs the
			// error and keeps an empty configuration.
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = defaultConfig()) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private InputStream defaultConfig() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}
}
