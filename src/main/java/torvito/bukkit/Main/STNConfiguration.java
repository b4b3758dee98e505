/*
 * Loads a plugin's YAML files into memory and hands them out by name, plus colored messages from
 * one chosen language file. initiate fills two maps that share the same keys, one holding the
 * parsed YamlConfiguration and one the File it came from, so saveFile can write a change back to
 * the right place. It loads the names passed in and every plain file in a folder under the data
 * folder. setLanguageFile must run after initiate, because getMessage, getInt and getStringList
 * all read the file it selects.
 */
package torvito.bukkit.Main;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class STNConfiguration
{
	/**
	 * Kept so reloadFiles can rerun initiate without being given the plugin again.
	 */
	private JavaPlugin plugin;
	/**
	 * Parsed YAML keyed by the name it was loaded under. filesData uses the same keys, and the two
	 * maps are filled together so they stay in step.
	 */
	private Map<String, YamlConfiguration> files;
	private Map<String, File> filesData;
	/**
	 * Stays null until setLanguageFile selects a file. It also becomes null if the name given was
	 * never loaded, and every language lookup then fails.
	 */
	private YamlConfiguration langFile = null;
	private final String prefix = null;
	
	/**
	 * Lookup tables read through each other: a string is fetched with
	 * stringConstants[intConstants[i]], so both tables must be built before any method uses them.
	 */
	private static String[] stringConstants;
	private static int[] intConstants;
	
	private static void initStringConstants() {
		stringConstants = new String[6];
		stringConstants[0] = ".yml";
		stringConstants[1] = "lang";
		stringConstants[2] = "lang/";
		stringConstants[3] = "lang/";
		stringConstants[4] = "Message '";
		stringConstants[5] = "' not found";
	}
	
	private static void initIntConstants() {
		intConstants = new int[8];
		intConstants[0] = ((25 ^ 4 ^ (45 ^ 36)) & (23 ^ 73 ^ (55 ^ 95) ^ -" ".length()));
		intConstants[1] = " ".length();
		intConstants[2] = "  ".length();
		intConstants[3] = "   ".length();
		intConstants[4] = 31 ^ 25 ^ "  ".length();
		intConstants[5] = "  ".length() ^ (116 ^ 115);
		intConstants[6] = 179 ^ 181;
		intConstants[7] = 180 ^ 188;
	}
	
	static {
	    // The int table is built first. The string table here does not depend on it, but every
	    // lookup indexes through it.
	    initIntConstants();
	    initStringConstants();
	}

	public STNConfiguration()
	{
		
	}
	
	/**
	 * Returns the colored value for key from the selected language file. If the key is absent, it
	 * builds a not-found notice from two string-table entries placed around the key, so callers
	 * always get text back instead of null.
	 */
	public String getMessage(String key)
	{
		String message;
		if (isNonZero(langFile.contains(key) ? 1 : 0))
		{
			message = STNManager.addColors(langFile.getString(key));
		}
		else
		{
			message = String.valueOf(new StringBuilder().append(stringConstants[intConstants[4]]).append(key).append(stringConstants[intConstants[5]]));
		}
		return message;
	}

	
	/**
	 * Starts with fresh maps, so earlier entries are dropped and not merged. The data folder is
	 * created first so saveResource and the folder scan have somewhere to work. Returns this so
	 * setLanguageFile can be chained on.
	 */
	public STNConfiguration initiate(JavaPlugin plugin, String... filenames)
	{
		this.plugin = plugin;
		files = new HashMap<>();
		filesData = new HashMap<>();
		if (!(isNonZero(files.isEmpty() ? 1 : 0)) || isZero(filesData.isEmpty() ? 1 : 0))
		{
			files.clear();
			filesData.clear();
		}
		if (isZero(plugin.getDataFolder().exists() ? 1 : 0))
		{
			plugin.getDataFolder().mkdirs();
		}
		String[] names = filenames;
		int count = names.length;
		int index = intConstants[0];
		while (isLessThan(index, count))
		{
			String filename = names[index];
			File file = new File(plugin.getDataFolder(), filename);
			// Directories are skipped. A missing file is copied from the plugin's bundled resource
			// of the same name before loading.
			if (isZero(file.isDirectory() ? 1 : 0))
			{
				if (isZero(file.exists() ? 1 : 0))
				{
					plugin.saveResource(filename, intConstants[0] != 0);
				}
				// Only names that pass this suffix test are parsed and recorded. Other names may
				// still have been copied out above but are not put into either map.
				if (isNonZero(filename.endsWith(stringConstants[intConstants[0]]) ? 1 : 0))
				{
					files.put(filename, YamlConfiguration.loadConfiguration(file));
					filesData.put(filename, file);
				}
			}
			++index;
		}
		// Scans a subfolder of the data folder. Every non-directory entry there is loaded,
		// whatever its name, under a key made of a table prefix plus the bare file name, so a file
		// already loaded by name above is replaced under the same key.
		File[] folderFiles = new File(String.valueOf(new StringBuilder().append(plugin.getDataFolder()).append(File.separator).append(stringConstants[intConstants[1]]))).listFiles();
		count = folderFiles.length;
		index = intConstants[0];
		while (isLessThan(index, count))
		{
			File folderFile = folderFiles[index];
			if (isZero(folderFile.isDirectory() ? 1 : 0))
			{
				files.put(String.valueOf(new StringBuilder().append(stringConstants[intConstants[2]]).append(folderFile.getName())), YamlConfiguration.loadConfiguration(folderFile));
				filesData.put(String.valueOf(new StringBuilder().append(stringConstants[intConstants[3]]).append(folderFile.getName())), folderFile);
			}
			++index;
		}
		return this;
	}

	/**
	 * Picks the file that getMessage, getInt and getStringList read. The name must be a key
	 * produced by initiate, and it is chained after initiate for that reason.
	 */
	public STNConfiguration setLanguageFile(String name)
	{
		langFile = files.get(name);
		return this;
	}
	
	public YamlConfiguration getFile(String filename)
	{
		return files.get(filename);
	}
	
	/**
	 * Bukkit returns 0 when the key is missing.
	 */
	public int getInt(String key)
	{
		return langFile.getInt(key);
	}
	
	/**
	 * Builds a new list with colors applied to each line. A missing key gives an empty list.
	 */
	public List<String> getStringList(String key)
	{
		List<String> lineas = Lists.newArrayList();
		for (String s : langFile.getStringList(key))
		{
			lineas.add(STNManager.addColors(s));
		}
		return lineas;
	}
	
	public File getFileData(String name)
	{
		return filesData.get(name);
	}
	
	/**
	 * Writes the in-memory YAML back to the File recorded under the same key. An IOException is
	 * printed and not rethrown, so callers cannot tell a failed save from a good one.
	 */
	public void saveFile(String name)
	{
		try
		{
			getFile(name).save(getFileData(name));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds both maps through initiate using the stored plugin. The language selection is not
	 * redone here, so langFile still points at the YAML object parsed before the reload.
	 */
	public void reloadFiles()
	{
		initiate(plugin, new String[intConstants[0]]);
	}
	
	// Decrypts with the whole digest of the key as the secret key
	private static String decryptFullKey(String encrypted, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decryptDes(String encrypted, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Boolean checks in this class are written as 1/0 ints passed through these three helpers.
	 */
	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isLessThan(int left, int right) {
		return left < right;
	}

}
