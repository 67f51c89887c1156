package me.Roy.MessageCoolDown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, loaded from the test class path by the stand-in server, as a person sees it. */
class MainTest {
	/**
	 * These are the two lines Steve is sent when a message is blocked. The "[Steve] " prefix comes
	 * from Player.sendMessage.
	 */
	private static final String STEVE_WAITS = "[Steve] §c¡Más despacio, Steve!\n"
			+ "[Steve] §7Solo puedes enviar un mensaje cada §e5 §7segundos.\n";

	/**
	 * JUnit gives each test its own empty directory, so the config.yml from an earlier test is
	 * never seen.
	 */
	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(folder, new PrintStream(out, true, "UTF-8"));
		// Enabling happens here and prints the banner. Tests that don't check the banner call
		// console() once first to throw it away.
		server.load(getClass().getClassLoader());
	}

	/** What the console shows for these lines (for none: since the last call). */
	private String console(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		// Decoding must use UTF-8, because § and the accented letters are multi-byte. Resetting
		// the buffer makes the next call start empty.
		String shown = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return shown;
	}

	@Test
	void enableWritesConfigAndPrintsBanner() {
		// Enabling alone must leave config.yml in the plug-in's data folder under the temporary
		// root.
		assertTrue(new File(folder, "plugins/MessageCoolDown/config.yml").isFile());
		assertEquals("§2----------------------------\n§aMessageCoolDown 3.0 by §4ExampleDev\n"
				+ "§2----------------------------\n", console());
	}

	@Test
	void cooldownBlocksSecondMessageUnlessBypassed() throws InterruptedException {
		console();
		// The first message is broadcast as "<Steve> hola". The second comes within the cooldown,
		// is cancelled, and is replaced by the warning.
		assertEquals("<Steve> hola\n" + STEVE_WAITS, console("Steve: hola", "Steve: otra vez"));
		// In the stub, an operator has every permission, so both of Admin's messages pass.
		assertEquals("<Admin> uno\n<Admin> dos\n", console("op Admin", "Admin: uno", "Admin: dos"));
		// Chat events come on many threads at once; each player's first message must still be kept.
		PrintStream quiet = new PrintStream(new ByteArrayOutputStream());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Each thread takes its own block of 5000 names, so P0 to P19999 each send exactly one
			// message.
			int first = t * 5000;
			threads[t] = new Thread(() -> {
				for (int i = first; i < first + 5000; i++) {
					server.getPluginManager().callEvent(new AsyncPlayerChatEvent(new Player("P" + i, quiet)));
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Each player has already spoken once, so every second message must be cancelled. A first
		// message lost under concurrent writes fails with that player's name.
		for (int i = 0; i < 20000; i++) {
			AsyncPlayerChatEvent again = new AsyncPlayerChatEvent(new Player("P" + i, quiet));
			server.getPluginManager().callEvent(again);
			assertTrue(again.isCancelled(), "P" + i);
		}
	}

	@Test
	void reloadNeedsPermissionAndAppliesTheFileOnDisk() throws Exception {
		console("op Admin");
		assertEquals("[Steve] §cNo tienes permiso para usar este comando.\n", console("Steve: /mecd reload"));
		// The config file now sets the cooldown to 0 and changes the reload text, but nothing
		// reads it yet.
		Files.write(new File(folder, "plugins/MessageCoolDown/config.yml").toPath(),
				"cooldown: 0\nreload: '&bRecargado'\n".getBytes(StandardCharsets.UTF_8));
		// "/mecd" without "reload" prints nothing and keeps the old cooldown, so Steve is still
		// blocked.
		assertEquals("<Steve> uno\n" + STEVE_WAITS, console("Admin: /mecd", "Steve: uno", "Steve: dos"));
		// After the reload, "&b" shows as "§b", and a cooldown of 0 lets both of Steve's messages
		// through.
		assertEquals("[Admin] §bRecargado\n<Steve> tres\n<Steve> cuatro\n",
				console("Admin: /mecd reload", "Steve: tres", "Steve: cuatro"));
	}

	@Test
	void joinGreetsTheDeveloperOnly() {
		console();
		assertEquals("[ExampleDev] §aEl servidor está corriendo tu plugin de MessageCoolDown. Version: 3.0\n",
				console("join ExampleDev"));
		// Joining under any other name prints nothing.
		assertEquals("", console("join Steve"));
	}
}
