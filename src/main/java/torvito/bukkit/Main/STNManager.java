/*
 * Static helpers shared by the menus and the join handling. They translate '&' colour codes, put
 * the player's name in for %player%, test a player's current world against world lists in the
 * ranks configuration, send join messages from that configuration, and run the commands listed
 * under a menu entry. Each helper fetches its configuration from STNMain.getInstance() when
 * called, so the plugin instance must exist first.
 */
package torvito.bukkit.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class STNManager
{
	private static final String CONSOLE = "[console] ";

	public static String addColors(String text)
	{
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	public static List<String> addColors(List<String> lines)
	{
		List<String> colored = new ArrayList<>();
		for (String line : lines)
		{
			colored.add(addColors(line));
		}
		return colored;
	}

	public static String replacePlaceholder(String text, String placeholder, String value)
	{
		// A literal, non-regex replace of every occurrence: "Hi %player%, %player%" for a player
		// named X gives "Hi X, X".
		return text.replace(placeholder, value);
	}

	public static String setPlaceholders(Player player, String text)
	{
		return replacePlaceholder(text, "%player%", player.getName());
	}

	public static boolean getWorldsRanks(Player player, String rank)
	{
		return isInWorlds(player, "Ranks." + rank + ".Worlds");
	}

	public static boolean getWorldsOp(Player player)
	{
		return isInWorlds(player, "Administrator.Worlds");
	}

	public static void getJoinRankMessage(Player joined, Player receiver, String rank)
	{
		sendJoinMessage(joined, receiver, "Ranks." + rank + ".Message");
	}

	public static void getJoinAdministratorMessage(Player joined, Player receiver)
	{
		sendJoinMessage(joined, receiver, "Administrator.Message");
	}

	public static void getCommandItem(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getGUILanguage(), "Items." + key);
	}

	public static void getCommandSkull(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getGUILanguage(), "Skulls." + key);
	}

	public static void getCommandItemShop(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getShopKeeper(), "Items." + key);
	}

	public static void getCommandSkullShop(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getShopKeeper(), "Skulls." + key);
	}

	public static void getCommandAbovename(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getAbovename(), "Items." + key);
	}

	public static void getCommandItemKill(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getKillEffects(), "Items." + key);
	}

	public static void getCommandItemKill2(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getKillEffects2(), "Items." + key);
	}

	public static void getCommandItemKill3(Player player, String key)
	{
		runCommands(player, STNMain.getInstance().getKillEffects3(), "Items." + key);
	}

	private static boolean isInWorlds(Player player, String path)
	{
		// Reads a list such as Ranks.VIP.Worlds. A missing list comes back empty, which gives
		// false, and names match case-insensitively, so "World" matches a world named "world".
		for (String world : STNMain.getInstance().getRanks().getStringList(path))
		{
			if (player.getWorld().getName().equalsIgnoreCase(world))
			{
				return true;
			}
		}
		return false;
	}

	private static void sendJoinMessage(Player joined, Player receiver, String path)
	{
		// The name goes in before colouring. A message missing from the ranks file comes back
		// null, and the replace on it throws NullPointerException.
		receiver.sendMessage(addColors(setPlaceholders(joined, STNMain.getInstance().getRanks().getString(path))));
	}

	// "[console] " commands run as the console, the others as the player who clicked
	private static void runCommands(Player player, FileConfiguration menu, String entry)
	{
		// An entry of Items.<key> reads the list at Items.<key>.Commands, and a missing list runs
		// nothing. %player% is filled in before the prefix test, so "[console] give %player% dirt"
		// for a player named X makes the console run "give X dirt".
		for (String command : menu.getStringList(entry + ".Commands"))
		{
			command = setPlaceholders(player, command);
			// The prefix test is case-sensitive and needs the trailing space; any other line runs
			// as the clicking player, with that player's permissions.
			if (command.startsWith(CONSOLE))
			{
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.substring(CONSOLE.length()));
			}
			else
			{
				Bukkit.dispatchCommand(player, command);
			}
		}
	}
}
