/*
 * Main class of a Bukkit plugin: onEnable records the instance, loads config.yml and every plugin
 * file, then registers the event listeners and the two command executors. Files are split across
 * two STNConfiguration holders: Lang holds the language, GUI and ranks files, and spawn holds
 * spawn.yml on its own. The getters map a fixed path to one of those holders. The static instance
 * is how other classes reach these holders, so the getters only work after onEnable has run.
 */
package torvito.bukkit.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import torvito.bukkit.Commands.STNCommands;
import torvito.bukkit.Commands.STNSpawn;
import torvito.bukkit.Events.STNAuth;
import torvito.bukkit.Events.STNEvent;
import torvito.bukkit.Events.STNMotd;
import torvito.bukkit.Events.STNRanks;
import torvito.bukkit.GUI.STNAbovename;
import torvito.bukkit.GUI.STNLanguage;
import torvito.bukkit.GUI.STNShopKeeper;
import torvito.bukkit.GUI.killeffects.STNKillEffects;
import torvito.bukkit.GUI.killeffects.STNKillEffects2;
import torvito.bukkit.GUI.killeffects.STNKillEffects3;

public class STNMain extends JavaPlugin
{
	/**
	 * Set at the start of onEnable. getInstance returns null before that.
	 */
	private static STNMain plugin;
	/**
	 * Holds the language files, GUI files and ranks.yml, with the active language chosen from
	 * config.yml.
	 */
	public STNConfiguration Lang;
	/**
	 * Separate holder for spawn.yml only, read through getFile and getSpawn.
	 */
	public STNConfiguration spawn;
	
	private static String[] stringConstants;
	private static int[] intConstants;
	
	private static void initStringConstants() {
		// The string table's size and slots come from the int table, which is why the static block
		// builds the ints first. Several paths are stored twice under different slots: one set
		// feeds Initiate and the other feeds the getters.
		stringConstants = new String[intConstants[23]];
		stringConstants[intConstants[1]] = "lang/en.yml";
		stringConstants[intConstants[2]] = "lang/es.yml";
		stringConstants[intConstants[3]] = "gui/language.yml";
		stringConstants[intConstants[4]] = "gui/shopkeeper.yml";
		stringConstants[intConstants[5]] = "gui/abovename.yml";
		stringConstants[intConstants[6]] = "gui/killeffects.yml";
		stringConstants[intConstants[7]] = "gui/killeffects2.yml";
		stringConstants[intConstants[8]] = "gui/killeffects3.yml";
		stringConstants[intConstants[9]] = "ranks.yml";
		stringConstants[intConstants[0]] = "lang/";
		stringConstants[intConstants[10]] = "Language";
		stringConstants[intConstants[11]] = ".yml";
		stringConstants[intConstants[12]] = "spawn.yml";
		stringConstants[intConstants[13]] = "stn";
		stringConstants[intConstants[14]] = "spawn";
		stringConstants[intConstants[15]] = "spawn.yml";
		stringConstants[intConstants[16]] = "gui/language.yml";
		stringConstants[intConstants[17]] = "gui/shopkeeper.yml";
		stringConstants[intConstants[18]] = "gui/killeffects.yml";
		stringConstants[intConstants[19]] = "gui/killeffects2.yml";
		stringConstants[intConstants[20]] = "gui/killeffects3.yml";
		stringConstants[intConstants[21]] = "gui/abovename.yml";
		stringConstants[intConstants[22]] = "ranks.yml";
	}
	
	private static void initIntConstants() {
		intConstants = new int[24];
		intConstants[0] = 127 + 148 - 247 + 157 ^ 27 + 6 - -113 + 30;
		intConstants[1] = (0x59 ^ 0x6b) & ~(0x5e ^ 0x6c);
		intConstants[2] = " ".length();
		intConstants[3] = "  ".length();
		intConstants[4] = "   ".length();
		intConstants[5] = 0x64 ^ 0x60;
		intConstants[6] = 0x41 ^ 0x31 ^ (0x35 ^ 0x40);
		intConstants[7] = 0xc2 ^ 0xc4;
		intConstants[8] = 0x8d ^ 0x8a;
		intConstants[9] = 0xb5 ^ 0xc4 ^ (0x21 ^ 0x58);
		intConstants[10] = 0xb ^ 1;
		intConstants[11] = 0x88 ^ 0x83;
		intConstants[12] = 64 + 24 - 5 + 78 ^ 92 + 59 - 82 + 104;
		intConstants[13] = 0x1e ^ 0x45 ^ (0x3b ^ 0x6d);
		intConstants[14] = 0x8d ^ 0x83;
		intConstants[15] = 0x87 ^ 0x88;
		intConstants[16] = 0x4e ^ 0x5e;
		intConstants[17] = 0x1d ^ 0x26 ^ (0xbb ^ 0x91);
		intConstants[18] = 111 + 38 - 76 + 75 ^ 123 + 41 - 151 + 121;
		intConstants[19] = 0xa5 ^ 0xb6;
		intConstants[20] = 0x2d ^ 0xb ^ (0xf ^ 0x3d);
		intConstants[21] = 0x16 ^ 0x36 ^ (0x9f ^ 0xaa);
		intConstants[22] = 0x84 ^ 0x92;
		intConstants[23] = 134 + 79 - 103 + 26 ^ 101 + 145 - 142 + 55;
	}
	
	static {
	    initIntConstants();
	    initStringConstants();
	}

	/**
	 * The instance is assigned first so code run while files load and listeners register can
	 * already call getInstance. Files load before the listeners and commands are attached.
	 */
	public void onEnable()
	{
		plugin = this;
		getLoadAllFiles();
		getEvents();
		getCommands();
	}

	public void onDisable() {}

	/**
	 * Returns the language/GUI holder, not the spawn holder.
	 */
	public STNConfiguration getFileUtils()
	{
		return Lang;
	}

	/**
	 * Color codes are translated before the text is sent to the server console.
	 */
	public void getConsole(String msg)
	{
		Bukkit.getConsoleSender().sendMessage(STNManager.addColors(msg));
	}

	public void getEvents()
	{
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new STNEvent(), this);
		pm.registerEvents(new STNAuth(), this);
		pm.registerEvents(new STNMotd(), this);
		pm.registerEvents(new STNLanguage(), this);
		pm.registerEvents(new STNShopKeeper(), this);
		pm.registerEvents(new STNKillEffects(), this);
		pm.registerEvents(new STNKillEffects2(), this);
		pm.registerEvents(new STNKillEffects3(), this);
		pm.registerEvents(new STNAbovename(), this);
		pm.registerEvents(new STNRanks(), this);
	}

	public void getCommands()
	{
		// Bukkit's getCommand only finds commands declared in the plugin's plugin.yml.
		getCommand(stringConstants[intConstants[13]]).setExecutor(new STNCommands());
		getCommand(stringConstants[intConstants[14]]).setExecutor(new STNSpawn());
	}

	public void Initiate()
	{
		// Loads the listed language, GUI and ranks files, then selects the language file whose key
		// is "lang/" + the config's Language value + ".yml". For example, Language: es selects
		// "lang/es.yml", one of the names loaded in the same call. Needs config.yml already
		// loaded, because it reads Language from it.
		this.Lang = new STNConfiguration().initiate(this, new String[] {stringConstants[intConstants[1]], stringConstants[intConstants[2]], stringConstants[intConstants[3]], stringConstants[intConstants[4]], stringConstants[intConstants[5]], stringConstants[intConstants[6]], stringConstants[intConstants[7]], stringConstants[intConstants[8]], stringConstants[intConstants[9]]}).setLanguageFile(String.valueOf(new StringBuilder().append(stringConstants[intConstants[0]]).append(getConfig().getString(stringConstants[intConstants[10]])).append(stringConstants[intConstants[11]])));
	}

	public void getFiles()
	{
		// A separate instance means spawn.yml has its own maps and its own reload, apart from the
		// language files.
		this.spawn = new STNConfiguration().initiate(this, new String[] {stringConstants[intConstants[12]]});
	}
	
	/**
	 * saveDefaultConfig writes the bundled config.yml only when none exists. reloadConfig then
	 * reads the file on disk. Both must come before Initiate because it reads the Language
	 * setting.
	 */
	public void getLoadAllFiles() {
		saveDefaultConfig();
		reloadConfig();
		Initiate();
		getFiles();
	}

	/**
	 * Looks only in the spawn holder, so it cannot return the language or GUI files.
	 */
	public YamlConfiguration getFile(String filename)
	{
		return spawn.getFile(filename);
	}

	/**
	 * Each of these getters returns null if its path was not loaded into Lang.
	 */
	public FileConfiguration getGUILanguage()
	{
		return Lang.getFile(stringConstants[intConstants[16]]);
	}

	public FileConfiguration getShopKeeper()
	{
		return Lang.getFile(stringConstants[intConstants[17]]);
	}

	public FileConfiguration getAbovename()
	{
		return Lang.getFile(stringConstants[intConstants[21]]);
	}

	public FileConfiguration getKillEffects()
	{
		return Lang.getFile(stringConstants[intConstants[18]]);
	}

	public FileConfiguration getKillEffects2()
	{
		return Lang.getFile(stringConstants[intConstants[19]]);
	}

	public FileConfiguration getKillEffects3()
	{
		return Lang.getFile(stringConstants[intConstants[20]]);
	}

	public FileConfiguration getRanks()
	{
		return Lang.getFile(stringConstants[intConstants[22]]);
	}

	/**
	 * Goes through getFile, so this reads from the spawn holder and not from Lang.
	 */
	public FileConfiguration getSpawn()
	{
		return getFile(stringConstants[intConstants[15]]);
	}

	public static STNMain getInstance()
	{
		return plugin;
	}
	
	// XORs the Base64-decoded text with the key, repeating the key as needed
	private static String decryptXor(String encrypted, String key) {
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyChar = key.toCharArray();
		// The key index starts at the table's first slot and wraps with the modulo. An empty key
		// would make that modulo divide by zero.
		int index = intConstants[1];
		for (char x : encrypted.toCharArray()) {
		    decrypted.append((char)(x ^ keyChar[index % keyChar.length]));
		    index++;
		}
		return String.valueOf(decrypted);
	}
	
	// Decrypts with the whole digest of the key as the secret key
	private static String decryptFullKey(String encrypted, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decryptDes(String encrypted, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
