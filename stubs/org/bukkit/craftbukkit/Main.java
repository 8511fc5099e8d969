// Stand-in for the CraftBukkit 1.9 server: the start. Loads the plug-in that plugin.yml names, runs
// the commands typed on standard input and ticks the scheduler.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.server.v1_9_R1.MinecraftServer;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike CraftBukkit's Main, which parses options and starts a full server, this builds one
 * plug-in in the constructor and runs commands synchronously through run.
 */
public class Main {
	private final Server server = new Server();
	private final JavaPlugin plugin;
	private final Map<String, Map<String, Object>> commands;
	private final Set<String> opPermissions = new HashSet<String>();
	private final List<String> ops;
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = message -> System.out.println("CONSOLE: " + message);

	@SuppressWarnings("unchecked")
	public Main(File folder, List<String> ops) throws Exception {
		this.ops = ops;
		Map<String, Object> yml = new Yaml().load(Main.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) yml.get("permissions")).entrySet()) {
			if ("op".equals(permission.getValue().get("default"))) {
				opPermissions.add(permission.getKey());
			}
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(server, new File(folder, "plugins/" + yml.get("name")));
		plugin.onEnable();
	}

	/** One typed line: "Name: /command args" from player Name, any other from the console. */
	public void run(String line) {
		CommandSender sender = console;
		String[] chat = line.split(": /", 2);
		if (chat.length == 2 && chat[0].matches("\\w+")) {
			sender = players.get(chat[0]);
			if (sender == null) {
				// Operators get only the permissions whose default is op and others get none;
				// Bukkit also grants default-true permissions to everyone.
				sender = new Player(chat[0], ops.contains(chat[0]) ? opPermissions : new HashSet<String>());
				players.put(chat[0], (Player) sender);
				MinecraftServer.getServer().getPlayerList().add(chat[0]);
			}
			line = chat[1];
		}
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		String label = words[0];
		// Looks up only the lower-cased label, so command aliases from plugin.yml are not
		// recognised as they would be in Bukkit.
		Map<String, Object> command = commands.get(label.toLowerCase());
		try {
			if (command == null) {
				sender.sendMessage("Unknown command");
			} else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(((String) command.get("usage")).replace("<command>", label));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred");
		}
	}

	public void tick() {
		server.getScheduler().tick();
	}

	/** The arguments name the operators. Runs until standard input ends or a line says stop. */
	public static void main(String[] args) throws Exception {
		Main main = new Main(new File("."), Arrays.asList(args));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		for (String line = ""; !line.trim().equals("stop"); line = lines.take()) {
			if (!line.isEmpty()) {
				main.run(line);
			}
			while (lines.isEmpty()) {
				Thread.sleep(50);
				main.tick();
			}
		}
	}
}
