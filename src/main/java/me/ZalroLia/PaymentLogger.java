/*
 * Records payment data sent by a non-player sender into one YAML file per user, and lets permitted
 * players browse and delete those records through clickable chat. logPayment writes the
 * transaction under its id in the user's file and also in the TRANSACTION_NAMES.yml index, which
 * maps each id back to its user. checkpayment lists a user's transactions as hover items; clicking
 * one runs deletepayment, which stores a pending request and a 120 second timer for that player.
 * confirmdel or declinedel then has to name the same id; confirmdel also has to find the id in the
 * index before deleteLog removes it from both files.
 */
package me.ZalroLia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.minecraft.server.v1_9_R1.ChatClickable;
import net.minecraft.server.v1_9_R1.ChatComponentText;
import net.minecraft.server.v1_9_R1.ChatHoverable;
import net.minecraft.server.v1_9_R1.ChatMessage;
import net.minecraft.server.v1_9_R1.ChatModifier;
import net.minecraft.server.v1_9_R1.IChatBaseComponent;
import net.minecraft.server.v1_9_R1.MinecraftServer;
import net.minecraft.server.v1_9_R1.NBTTagCompound;
import net.minecraft.server.v1_9_R1.PlayerList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PaymentLogger extends JavaPlugin {
	
    /**
     * Writes to the server-wide logger named "Minecraft", so messages carry a manual
     * "[PaymentLogger]" prefix.
     */
    Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Pending removal request per player: the transaction id that confirmdel or declinedel must
	 * repeat to be accepted.
	 */
	HashMap<Player, String> requestedTransactions = new HashMap<Player, String>();
	/**
	 * Scheduler task id of each player's request timeout; an entry is added and removed together
	 * with the one in requestedTransactions.
	 */
	HashMap<Player, Integer> tasks = new HashMap<Player, Integer>();
	
	@Override
	public void onEnable() {
		log.info("Enabled!");
	}
	
	
    /**
     * Returning false makes Bukkit show the command's usage, which happens for unknown commands, a
     * wrong argument count or a missing permission.
     */
    public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, final String[] args) {
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }           
    
        // logpayment is handled only for non-player senders; a player who runs it matches none of
        // the later branches and gets false.
        if ((cmd.getName().equalsIgnoreCase("logpayment")) && (!(sender instanceof Player))) {
        	logPayment(args);
        	return true;
        }
        
        // the remaining commands are player-only
        if (player == null) {
        	return false;
        }
        
        if ((cmd.getName().equalsIgnoreCase("checkpayment")) && (args.length == 1) && (player.hasPermission("logpayment.checkpayment"))) {
        	requestPaymentLog(player, args[0]);
        	return true;
        }
        
        if ((cmd.getName().equalsIgnoreCase("deletepayment")) && (args.length == 1) && (player.hasPermission("logpayment.deletepayment"))) {
        	// No check that the transaction exists happens here; a pending request is created for
        	// any id, and confirmdel validates it later.
        	requestPaymentDelete(player, getUserOfTransaction(args[0]), args[0]);
        	return true;
        }
        
        if ((cmd.getName().equalsIgnoreCase("confirmdel")) && (args.length == 1) && (player.hasPermission("logpayment.deletepayment"))) {
        	// Both checks must pass: the id matches this player's pending request, and the index
        	// still maps it to a user, so an id that is unknown or already deleted reports not
        	// found.
        	if ((args[0].equals(requestedTransactions.get(player))) && (getUserOfTransaction(args[0]) != null)) {
        		deleteLog(args[0]);
        		// Clearing the request means a second confirm for the same id reports not found.
        		cancelInviteTimer(player);
        		player.sendMessage(ChatColor.YELLOW + "Successfully deleted log for transaction " + args[0]);
        		return true;
        	} else {
        		player.sendMessage(ChatColor.RED + "Removal request not found. Are the 120 seconds over already?");
        	}
        	return true;
        }
        
        if ((cmd.getName().equalsIgnoreCase("declinedel")) && (args.length == 1) && (player.hasPermission("logpayment.deletepayment"))) {
        	if (args[0].equals(requestedTransactions.get(player))) {
        		cancelInviteTimer(player);
        		player.sendMessage(ChatColor.YELLOW + "Cancelled removal request for transaction " + args[0]);
        		return true;
        	} else {
        		player.sendMessage(ChatColor.RED + "Removal request not found. Are the 120 seconds over already?");
        	}
        	return true;
        }
        
        return false;
    }
	
	/**
	 * Expects at least nine arguments: user (file name), transaction id, price and currency
	 * (joined without a space), two time parts shown in reverse order, IP, package id, and a
	 * package name whose underscores become spaces. For example "Steve T1 10 USD a b ip 5
	 * VIP_Rank" writes key T1 into Steve.yml with "Price: 10USD" and "PackageName: VIP Rank".
	 */
	private void logPayment(String[] data) {
		File file = new File(getDataFolder(), data[0] + ".yml");
		
		// Rejects user names that resolve outside the data folder, such as "../x".
		if (!isInDataFolder(file)) {
			log.warning("[PaymentLogger] An error occured while logging data for transaction " + data[1]);
			return;
		}
		
		YamlConfiguration config;
		
		if (!file.exists()) {
			config = new YamlConfiguration();
		} else {
			config = YamlConfiguration.loadConfiguration(file);
		}
		
		List<String> list = new ArrayList<String>();
		
		// These eight lines later become the item lore shown on hover by getHoverText, so the
		// final line is the click hint.
		list.add(0, ChatColor.RED.toString() + "Transaction: " + ChatColor.GOLD.toString() + data[1]);
		list.add(1, ChatColor.RED.toString() + "Price: " + ChatColor.GOLD.toString() + data[2] + data[3]);
		list.add(2, ChatColor.RED.toString() + "Time: " + ChatColor.GOLD.toString() + data[5] + ", " + data[4]);
		list.add(3, ChatColor.RED.toString() + "IP: " + ChatColor.GOLD.toString() + data[6]);
		list.add(4, ChatColor.RED.toString() + "PackageID: " + ChatColor.GOLD.toString() + data[7]);
		list.add(5, ChatColor.RED.toString() + "PackageName: " + ChatColor.GOLD.toString() + data[8].replaceAll("_", " "));
		list.add(6, " ");
		list.add(7, ChatColor.GOLD.toString() + "Click to request a removal of this transaction.");
		
		// Logging the same transaction id again for the same user replaces the earlier entry.
		config.set(data[1], list);
		
		try {
			config.save(file);
		} catch (Exception e) {
			log.warning("[PaymentLogger] An error occured while logging data for transaction " + data[1]);
		}
		
		// The index lets deletepayment and confirmdel find the user's file from a transaction id
		// alone.
		File tFile = new File(getDataFolder(), "TRANSACTION_NAMES.yml");
		
		YamlConfiguration tconfig;
		
		if (!tFile.exists()) {
			tconfig = new YamlConfiguration();
		} else {
			tconfig = YamlConfiguration.loadConfiguration(tFile);
		}
		
		tconfig.set(data[1], data[0]);
		
		try {
			tconfig.save(tFile);
		} catch (Exception e) {
			log.warning("[PaymentLogger] An error occured while logging data for transaction " + data[1]);
		}
	}
	
	private void deleteLog(String transaction) {
		// The user is read before the index entry is removed, because getUserOfTransaction would
		// return null afterwards.
		String user = getUserOfTransaction(transaction);
		
		File tFile = new File(getDataFolder(), "TRANSACTION_NAMES.yml");
		
		YamlConfiguration tconfig;
		
		if (!tFile.exists()) {
			tconfig = new YamlConfiguration();
		} else {
			tconfig = YamlConfiguration.loadConfiguration(tFile);
		}
		
		// Setting a key to null removes it from a Bukkit YAML configuration.
		tconfig.set(transaction, null);
		
		try {
			tconfig.save(tFile);
		} catch (Exception e) {
			log.warning("[PaymentLogger] An error occured while deleting data for transaction " + transaction);
		}
		
		File file = new File(getDataFolder(), user + ".yml");
		
		if (!isInDataFolder(file)) {
			log.warning("[PaymentLogger] An error occured while deleting data for transaction " + transaction);
			return;
		}
		
		YamlConfiguration config;
		
		if (!file.exists()) {
			config = new YamlConfiguration();
		} else {
			config = YamlConfiguration.loadConfiguration(file);
		}
		
		config.set(transaction, null);
		
		try {
			config.save(file);
		} catch (Exception e) {
			log.warning("[PaymentLogger] An error occured while deleting data for transaction " + transaction);
		}
	}
	
	/**
	 * Sends a header and then one clickable hover line per transaction stored in the user's file;
	 * a missing file or a name outside the data folder gets an error message instead.
	 */
	public void requestPaymentLog(Player player, String user) {
		File file = new File(getDataFolder(), user + ".yml");
		
		if (isInDataFolder(file) && file.exists()) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			
			player.sendMessage(ChatColor.GRAY + "=========== " + ChatColor.YELLOW + user + "'s transactions" + ChatColor.GRAY + " ==========");
			
			PlayerList playerlist = MinecraftServer.getServer().getPlayerList();
			
			// Only top-level keys are taken, and each one is a transaction id written by
			// logPayment.
			Set<String> keys = config.getKeys(false);
			
			for (String s : keys) {
				List<String> list = config.getStringList(s);
				
				// The message goes through the server's own player object so the hover and click
				// data of the component reach the client.
				playerlist.getPlayer(player.getName()).sendMessage(getHoverText(s, list));
			}
		} else {
			player.sendMessage(ChatColor.RED + "Log file for user " + user + " does not exist.");
			return;
		}
	}
	
	/**
	 * Precondition: the player has a timer in tasks. Callers ensure this with containsKey or a
	 * matching request, since both maps are filled together.
	 */
	public void cancelInviteTimer(final Player player) {
		requestedTransactions.remove(player);
		getServer().getScheduler().cancelTask(tasks.remove(player));
	}
	
	public void requestPaymentDelete(final Player player, String user, String transaction) {
		// The requested transaction is kept per player, and the timer below clears it. An earlier
		// request ends first, with its timer.
		if (tasks.containsKey(player)) {
			// Cancelling first keeps the old timer from later clearing the new request.
			cancelInviteTimer(player);
		}
		requestedTransactions.put(player, transaction);
		// 120 * 20 = 2400 ticks, which is 120 seconds at the server's 20 ticks per second.
		tasks.put(player, getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				// After the timeout both entries are gone, so confirmdel and declinedel answer
				// that the request was not found.
				requestedTransactions.remove(player);
				tasks.remove(player);
			}
		}, (120 * 20)));
		
		player.sendMessage(" ");
		player.sendMessage(ChatColor.GRAY + "==========================================");
		player.sendMessage(ChatColor.YELLOW + "Are you sure you want to delete this transaction?");
		player.sendMessage(ChatColor.YELLOW + "This request times out after 120 seconds");
		player.sendMessage(" ");
		
		PlayerList playerlist = MinecraftServer.getServer().getPlayerList();
		
		playerlist.getPlayer(player.getName()).sendMessage(getDeleteText(transaction));
		
		player.sendMessage(ChatColor.GRAY + "==========================================");
	}
	
	private boolean isInDataFolder(File file) {
		try {
			// Appending the separator stops a sibling folder whose name only starts with the data
			// folder's name from passing the prefix test.
			String base = getDataFolder().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}
	
	/**
	 * Returns null when the index file is missing or has no entry for the transaction.
	 */
	private String getUserOfTransaction(String transaction) {
		File tFile = new File(getDataFolder(), "TRANSACTION_NAMES.yml");
		
		if (!tFile.exists()) {
			return null;
		}
		
		YamlConfiguration tconfig = YamlConfiguration.loadConfiguration(tFile);
		
		return tconfig.getString(transaction);
	}
	
	/**
	 * Wraps the stored lines as the lore of a stone item named after the transaction. The item's
	 * NBT is saved and its text is used as the SHOW_ITEM hover value, so the client shows the name
	 * and lines as a tooltip. Clicking the entry runs deletepayment for that transaction.
	 */
	private ChatComponentText getHoverText(String transaction, List<String> content) {
		ItemStack stack = new ItemStack(Material.STONE);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(transaction);
		meta.setLore(content);
		
		stack.setItemMeta(meta);
		
		net.minecraft.server.v1_9_R1.ItemStack nms = CraftItemStack.asNMSCopy(stack);
		
		NBTTagCompound tag = new NBTTagCompound();
		
		nms.save(tag);
		
		ChatComponentText text = new ChatComponentText(ChatColor.YELLOW + "[" + nms.getName() + ChatColor.YELLOW + "]");
	
		ChatModifier modifier = text.getChatModifier();
		modifier.setColor(nms.u().e);
		modifier.setChatHoverable(new ChatHoverable(ChatHoverable.EnumHoverAction.SHOW_ITEM, new ChatComponentText(tag.toString())));
		modifier.setChatClickable(new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, "/deletepayment " + transaction));
		
		return text;
	}
	
	/**
	 * Builds two stone items, Confirm and Decline, each with its own lore and NBT tag. They become
	 * hoverable, clickable texts that run confirmdel or declinedel with the same transaction id.
	 */
	private ChatComponentText getDeleteText(String transaction) {
		ItemStack yes = new ItemStack(Material.STONE);
		ItemMeta yesmeta = yes.getItemMeta();
		yesmeta.setDisplayName(ChatColor.GREEN.toString() + "Confirm");
		List<String> yescontent = new ArrayList<String>();
		yescontent.add(ChatColor.GOLD.toString() + "Click to " + ChatColor.GREEN.toString() + "CONFIRM" + ChatColor.GOLD.toString() + " the removal of the transaction");
		yescontent.add(ChatColor.GOLD.toString() + "from the payment logging system.");
		yesmeta.setLore(yescontent);
		yes.setItemMeta(yesmeta);
		
		ItemStack no = new ItemStack(Material.STONE);
		ItemMeta nometa = no.getItemMeta();
		nometa.setDisplayName(ChatColor.RED.toString() + "Decline");
		List<String> nocontent = new ArrayList<String>();
		nocontent.add(ChatColor.GOLD.toString() + "Click to " + ChatColor.RED.toString() + "DECLINE" + ChatColor.GOLD.toString() + " the removal of the transaction");
		nocontent.add(ChatColor.GOLD.toString() + "from the payment logging system.");
		nometa.setLore(nocontent);
		no.setItemMeta(nometa);
		
		net.minecraft.server.v1_9_R1.ItemStack yesnms = CraftItemStack.asNMSCopy(yes);
		
		NBTTagCompound tag = new NBTTagCompound();
		
		yesnms.save(tag);
		
		net.minecraft.server.v1_9_R1.ItemStack nonms = CraftItemStack.asNMSCopy(no);
		
		NBTTagCompound ntag = new NBTTagCompound();
		
		nonms.save(ntag);
		
		ChatComponentText yesText = new ChatComponentText(ChatColor.GREEN + "[" + yesnms.getName() + ChatColor.GREEN + "]");
	
		ChatModifier yesmodifier = yesText.getChatModifier();
		yesmodifier.setColor(yesnms.u().e);
		yesmodifier.setChatHoverable(new ChatHoverable(ChatHoverable.EnumHoverAction.SHOW_ITEM, new ChatComponentText(tag.toString())));
		yesmodifier.setChatClickable(new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, "/confirmdel " + transaction));
		
		ChatComponentText noText = new ChatComponentText(ChatColor.RED + "[" + nonms.getName() + ChatColor.RED + "]");
		
		ChatModifier nomodifier = noText.getChatModifier();
		nomodifier.setColor(nonms.u().e);
		nomodifier.setChatHoverable(new ChatHoverable(ChatHoverable.EnumHoverAction.SHOW_ITEM, new ChatComponentText(ntag.toString())));
		nomodifier.setChatClickable(new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, "/declinedel " + transaction));
		
		ChatMessage separator = new ChatMessage(ChatColor.GRAY.toString() + " | ");
		ChatMessage indent = new ChatMessage(ChatColor.GRAY.toString() + "             ");
		
		// The array order is the display order: indent, Confirm, separator, Decline.
		IChatBaseComponent[] chat = { indent, yesText, separator, noText };
		
		// An empty root text holds the parts as siblings, so they are sent as a single chat line.
		ChatComponentText master = new ChatComponentText("");
		
		for (IChatBaseComponent base : chat) {
			master.addSibling(base);
		}
		
		return master;
	}
}
