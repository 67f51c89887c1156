// Stand-in for a Bukkit server: loads one plug-in and plays the console lines it is given.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			out.println(message);
		}
	};
	private Map<?, ?> commands;
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	/** Usage: Server PLUGIN.jar, then console lines on standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Reads plugin.yml from the loader, constructs its main class with its data folder in plugins/, and enables it. */
	public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		File dataFolder = new File(new File(folder, "plugins"), (String) description.get("name"));
		dataFolder.getParentFile().mkdirs();
		plugin = JavaPlugin.load(loader.loadClass((String) description.get("main")), this, dataFolder);
		plugin.onEnable();
	}

	/** Handles each line until the end of input, then disables the plug-in. */
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			handle(line);
		}
		plugin.onDisable();
	}

	/** One console line: "join NAME", "op NAME" or "NAME: TEXT", where a TEXT starting with / is a command. */
	public void handle(String line) {
		int colon = line.indexOf(": ");
		if (line.startsWith("join ")) {
			pluginManager.callEvent(new PlayerJoinEvent(player(line.substring(5))));
		} else if (line.startsWith("op ")) {
			player(line.substring(3)).setOp(true);
		} else if (colon < 0) {
			out.println("Unknown console line: " + line);
		} else if (line.startsWith("/", colon + 2)) {
			String[] words = line.substring(colon + 3).split(" ");
			Player player = player(line.substring(0, colon));
			// Only the top-level command names from plugin.yml are matched here. Bukkit also
			// accepts the aliases listed there.
			if (commands.containsKey(words[0])) {
				// The result of onCommand is ignored here, whereas Bukkit sends the command's
				// usage text when it returns false.
				plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
			} else {
				player.sendMessage("Unknown command: /" + words[0]);
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(line.substring(0, colon)));
			// Listeners run on the calling thread. Bukkit fires this event asynchronously for
			// player chat.
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				out.println("<" + event.getPlayer().getName() + "> " + line.substring(colon + 2));
			}
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}
}
