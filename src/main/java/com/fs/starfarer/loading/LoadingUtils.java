/*
 * Loads game data files through the virtual file system, where one path can resolve to several
 * sources such as base data and mods. CSV files are parsed into JSON rows and combined by key, and
 * JSON files have their '#' comments removed before being parsed and deep-merged, each loader with
 * its own rule for which source wins. Every CSV row these loaders return is tagged under
 * rowSourceKey with the source it came from. readAllText closes each stream it reads, and the CSV
 * and JSON loaders read their streams through it.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;
import com.fs.util.VirtualFileSystem;
import com.fs.util.container.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingUtils {
	
	private static Logger log = Logger.getLogger(LoadingUtils.class);
		
	/**
	 * Column added to each merged CSV row, holding entry.path + "/" + filename to record which
	 * source entry the row was read from.
	 */
	public static String rowSourceKey = "fs_rowSource";
	
	public static List<String> listResources(String path) throws IOException {
		return VirtualFileSystem.getInstance().listFiles(path);
	}
	
	/**
	 * Both list helpers pass the same directory and extension to the virtual file system and
	 * differ only in the modsOnly flag.
	 */
	public static List<String> listModResources(String directory, String extension)
		throws IOException {
		return listResourcesInDirectory(directory, extension, true);
	}
	public static List<String> listBaseResources(String directory, String extension)
		throws IOException {
		return listResourcesInDirectory(directory, extension, false);
	}
			
	
	public static InputStream openResource(String filename) throws IOException {
		return VirtualFileSystem.getInstance().openStream(filename);
	}
	public static void invalidateResource(String filename) {
		VirtualFileSystem.getInstance().invalidate(filename);
	}
	
	/**
	 * Reads the whole resource as text and hands it to parseJsonWithComments, so '#' comments are
	 * allowed; the file name is used only in the log line and in error messages.
	 */
	public static JSONObject loadJson(String filename) throws IOException, JSONException {
		log.info("Loading JSON from [" + filename + "]");
		String json = LoadingUtils.readResourceText(filename);
		return parseJsonWithComments(filename, json);
	}
	
	public static JSONObject loadJsonFromStream(String filename, InputStream stream) throws IOException, JSONException {
		log.info("Loading JSON from [" + filename + "]");
		String json = LoadingUtils.readStreamText(stream);
		return parseJsonWithComments(filename, json);
	}
	
	/**
	 * Copies the text while dropping comment characters, keeping each '\n' so the parser's line
	 * positions still match the file; a parse failure is rethrown with the file name on the first
	 * line of its message.
	 */
	public static JSONObject parseJsonWithComments(String filename, String json) throws IOException, JSONException {
		
		try {
			StringBuffer buffer = new StringBuffer();
			
			// '#' starts a comment that runs to the end of the line
			boolean inComment = false;
			for (int i = 0; i < json.length(); i++) {
				char c = json.charAt(i);
				
				// Either line-break character ends a comment, but only '\n' is copied, so "\r\n"
				// endings become "\n".
				if (c == '\n' || c == '\r') {
					inComment = false;
					if (c == '\n') {
						buffer.append('\n');
					}
					continue;
				}
				
				if (c == '#') {
					inComment = true;
					continue;
				}
				
				if (!inComment) {
					buffer.append(c);
				}
			}
			
			return new JSONObject(buffer.toString());
		} catch (JSONException ex) {
			throw new JSONException(filename + "\n" + ex.getMessage());
		}
	}
	
	public static String readResourceText(String filename) throws IOException {
		return readAllText(LoadingUtils.openResource(filename));
	}
	
	public static String readStreamText(InputStream stream) throws IOException {
		return readAllText(stream);
	}
	
	/**
	 * Refuses an existing file unless overwrite is true, and always refuses a directory, both with
	 * an unchecked exception; missing parent directories are created before the file is opened.
	 */
	public static void writeTextFile(String text, String filename, boolean overwrite)
		throws IOException {
		File file = new File(filename);
		if (file.exists() && !overwrite) {
			throw new RuntimeException(String.format("Can't save to %s, file exists", filename));
		}
		if (file.isDirectory()) {
			throw new RuntimeException(String.format("Can't save to %s, file is directory",
													 filename));
		}
		
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		
		BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
		try {
			// Text is written as UTF-8; the finally block flushes and closes the stream even if
			// the write throws.
			stream.write(text.getBytes("UTF-8"));
		} finally {
			stream.flush();
			stream.close();
		}
	}
	
	/**
	 * Reads the stream in chunks of up to 1 MiB, decodes each chunk as UTF-8, closes the stream in
	 * every case, and removes every '\r' from the result, so Windows line endings come back as
	 * plain '\n'.
	 */
	public static String readAllText(InputStream stream) throws IOException {
		byte[] bytes = new byte[1024 * 1024];
		
		StringBuffer buffer = new StringBuffer();
		try {
			int read;
			while ((read = stream.read(bytes)) != -1) {
				buffer.append(new String(bytes, 0, read, "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			// throw this exception away
		} finally {
			stream.close();
		}
		return buffer.toString().replaceAll("\\r", "");
	}
	
	public static String readSourceStrippingAnnotations(String filename) throws IOException {
		String text = readResourceText(filename);
		text = text.replaceAll("\\r", "");
		String[] lines = text.split("\n");
		
		StringBuffer buffer = new StringBuffer();
		for (String line : lines) {
			if (line.contains("@SuppressWarnings")) {
				buffer.append("\n");
			} else if (line.contains("@Override")) {
				buffer.append("\n");
			} else {
				buffer.append(line + "\n");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Keyed on a single column, with sortModDataTopNotBottom false, so rows keep the order of
	 * their sources.
	 */
	public static JSONArray loadCsvRows(String keyField, String filename) throws IOException, JSONException {
		return loadCsvRowsKeyed(keyField, filename, false);
	}
	
	public static JSONArray loadCsvRowsKeyed(String keyField, String filename, boolean sortModDataTopNotBottom) throws IOException, JSONException {
		List<String> keyFields = new ArrayList<String>();
		// A null key field leaves the list empty, which turns off key checks, so every row of
		// every source is kept.
		if (keyField != null) {
			keyFields.add(keyField);
		}
		return mergeCsvRows(keyFields, filename, sortModDataTopNotBottom);
	}
		
	/**
	 * Reads every source of the CSV file in the order findEntries returns them and concatenates
	 * their rows. With key fields, each row's key is the fields joined with " | " after each one,
	 * e.g. id "fuel" gives "fuel | ". A key repeated within one file throws, a key already taken
	 * by an earlier source makes the later row be skipped, and rows whose key fields are all empty
	 * are dropped.
	 */
	public static JSONArray mergeCsvRows(List<String> keyFields, String filename, boolean sortModDataTopNotBottom) throws IOException, JSONException {
		List<Pair<VirtualFileSystem.Entry, InputStream>> mods = VirtualFileSystem.getInstance().findEntries(filename);
		List<Pair<VirtualFileSystem.Entry, InputStream>> allSources = new ArrayList<Pair<VirtualFileSystem.Entry, InputStream>>(mods);
		
		// a mod that fully overrides this file replaces all other sources
		for (Pair<VirtualFileSystem.Entry, InputStream> p : mods) {
			// Only the first overriding mod found is kept; the streams of the other sources are
			// closed here because they will not be read.
			if (p.one.isMod) {
				ModManager.ModSpec spec = (ModManager.ModSpec) p.one.modSpec;
				if (spec != null && spec.getFullOverrides().contains(filename)) {
					for (Pair<VirtualFileSystem.Entry, InputStream> p2 : allSources) {
						if (p2.two == p.two) continue;
						p2.two.close();
					}
					mods.clear();
					mods.add(p);
					break;
				}
			}
		}
		
		List<JSONObject> merged = new ArrayList<JSONObject>();
		Set<String> keys = new HashSet<String>();
		
		for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
			VirtualFileSystem.Entry entry = mod.one;
			InputStream modStream = mod.two;
			Set<String> keysInThisFile = new HashSet<String>();
			
			
			log.info("Loading CSV data from [" + mod.one.sourceName + ": " + mod.one.path + "]");
			String csv = LoadingUtils.readAllText(modStream);
			
			
			
			JSONArray array = CsvParser.parse(csv);
			
			// Rows normally go to the end; with sortModDataTopNotBottom set, the rows of the last
			// source in the list are inserted from index 0 instead, ahead of all earlier rows but
			// in their own order, since insertAt grows after each insert.
			int insertAt = merged.size();
			if (sortModDataTopNotBottom) {
				if (mods.indexOf(mod) == mods.size() - 1) {
					insertAt = 0;
				}
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				if (!keyFields.isEmpty()) {
					String key = "";
					boolean allKeyFieldsEmpty = true;
					for (String keyField : keyFields) {
						// getString throws JSONException if a row lacks a key column.
						String cur = obj.getString(keyField);
						key += cur + " | ";
						allKeyFieldsEmpty &= cur.isEmpty();
					}
					
					// The duplicate check within one file runs before the skip below, so a key
					// repeated inside a later source still throws even though those rows would be
					// skipped.
					if (!allKeyFieldsEmpty) {
						if (keysInThisFile.contains(key)) {
							throw new RuntimeException("Duplicate key [" + key + "] while loading [" + filename + " from [" + mod.one.path + "]");
						}
						keysInThisFile.add(key);
					}
					
					// rows without a key, or with a key already loaded from an earlier source, are skipped
					if (keys.contains(key) || allKeyFieldsEmpty) {
						continue;
					}
					keys.add(key);
				}
				
				// Only rows that are kept get the source tag, which is written into the parsed row
				// object itself.
				obj.put(rowSourceKey, entry.path + "/" + filename);
				
				merged.add(insertAt++, obj);
			}
		}
		
		JSONArray result = new JSONArray();
		for (JSONObject row : merged) {
			result.put(row);
		}
		
		return result;
	}
	
	/**
	 * Merges every source, with no keys excluded from merging.
	 */
	public static JSONObject loadJsonMerged(String resourcePath) throws IOException, JSONException {
		return loadJsonWithOverrides(resourcePath, null);
	}
	
	/**
	 * A mod that lists this path among its full overrides wins outright: only its file is parsed
	 * and returned. Otherwise the first non-mod source becomes the master, which starts empty if
	 * there is none, and every remaining source is merged into it in list order; keys in overrides
	 * are skipped only when merging mod sources.
	 */
	public static JSONObject loadJsonWithOverrides(String resourcePath, Set<String> overrides) throws IOException, JSONException {
		boolean DEBUG = false;
		
    	if (DEBUG) log.info("JSON LOADING DEBUG");
    	if (DEBUG) log.info("PATH: " + resourcePath);
    	List<Pair<VirtualFileSystem.Entry, InputStream>> mods = VirtualFileSystem.getInstance().findEntries(resourcePath);
    	
    	for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
    		if (mod.one.isMod && mod.one.modSpec != null) {
    			ModManager.ModSpec spec = (ModManager.ModSpec) mod.one.modSpec;
    			// The path is tried as given, with backslashes turned into '/', and with '/'
    			// turned into backslashes, so an override listed in either style matches.
    			if (!spec.getFullOverrides().contains(resourcePath) &&
    					!(spec.getFullOverrides().contains(resourcePath.replaceAll("\\\\", "/")))&&
    					!(spec.getFullOverrides().contains(resourcePath.replaceAll("/", "\\\\")))
    					) {
    				continue;
    			}
    			String src = mod.one.sourceName + ": " + mod.one.path + " (" + resourcePath + ")";
    			JSONObject result = loadJsonFromStream(src, mod.two);
    	    	if (DEBUG) log.info("Loaded override result:");
    	    	if (DEBUG) log.info(result.toString(2));
    	    	return result;
    		}
    	}
    	
		JSONObject merged = new JSONObject();
		for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
			if (!mod.one.isMod) {
				// Removed from the list so the master is not merged into itself; the loop breaks
				// right after, so the list is not iterated further once it has changed.
				mods.remove(mod);
				InputStream stream = mod.two;
				String src = mod.one.sourceName + ": " + mod.one.path + " (" + resourcePath + ")";
				merged = loadJsonFromStream(src, stream);
				break;
			}
		}
    	if (DEBUG) log.info("Loaded master:");
    	if (DEBUG) log.info(merged.toString(2));
		
		for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
			VirtualFileSystem.Entry entry = mod.one;
			InputStream stream = mod.two;
			String src = mod.one.sourceName + ": " + mod.one.path + " (" + resourcePath + ")";
			JSONObject next = loadJsonFromStream(src, stream);
			
	    	if (DEBUG) log.info("Merging master with:");
	    	if (DEBUG) log.info(next.toString(2));
	    	
			mergeJsonInto(merged, next, entry.isMod ? overrides : null);
		}
		
    	if (DEBUG) log.info("Merged result:");
    	if (DEBUG) log.info(merged.toString(2));
		
		return merged;
	}
	
	

	/**
	 * Deep-merges next into merged in place, visiting keys in sorted order. Arrays are appended to
	 * the existing array, e.g. [1,2] then [3] gives [1,2,3], and an empty array in next clears the
	 * merged value. Objects merge recursively, with overrides passed down so a listed key is
	 * skipped at any depth. An array or object in next under a key where merged holds a different
	 * kind of value throws; any other value in next replaces the old one.
	 */
	private static void mergeJsonInto(JSONObject merged, JSONObject next, Set<String> overrides) throws JSONException {
		Iterator itr = next.sortedKeys();
		while (itr.hasNext()) {
			String curr = (String) itr.next();
			if (overrides != null && overrides.contains(curr)) continue;

			JSONArray nextArray = next.optJSONArray(curr);
			JSONObject nextObject = next.optJSONObject(curr);

			if (nextArray != null) {
				// append to the old list
				if (merged.has(curr) && merged.optJSONArray(curr) == null) {
					throw new RuntimeException(String.format("Value for key %s must be a JSON array",
															 curr));
				} else if (!merged.has(curr)) {
					merged.put(curr, new JSONArray());
				}
				nextArray = next.getJSONArray(curr);
				
				if (nextArray.length() <= 0) {
					merged.put(curr, new JSONArray());
					continue;
				}
				
				JSONArray mergedArray = merged.getJSONArray(curr);
				// Replaces rather than appends when the existing array has exactly four entries
				// and the key contains "color" or "button" in any case, and always for keys
				// starting with "music_", because && binds tighter than ||. For example a
				// four-entry "textColor" of [255,0,0,255] merged with [0,0,255,255] ends as
				// [0,0,255,255], not eight entries.
				if (mergedArray.length() == 4 && (curr.toLowerCase().contains("color") || curr.toLowerCase().contains("button")) 
					|| curr.toLowerCase().startsWith("music_")
						) {
					mergedArray = new JSONArray();
					merged.put(curr, mergedArray);
				}
				for (int i = 0; i < nextArray.length(); i++) {
					mergedArray.put(nextArray.get(i));
				}
			} else if (nextObject != null) {
				if (merged.has(curr) && merged.optJSONObject(curr) == null) {
					throw new RuntimeException(String.format("Value for key %s must be a JSON object",
															 curr));
				} else if (!merged.has(curr)) {
					merged.put(curr, new JSONObject());
				}
				mergeJsonInto(merged.getJSONObject(curr), next.getJSONObject(curr), overrides);
			} else {
				// optString stores the value's string form, so a number such as 5 is stored as the
				// string "5".
				merged.put(curr, next.optString(curr));
			}
		}
	}

	/**
	 * Turns each run of consecutive line breaks into a single one, e.g. "a\n\n\nb" becomes "a\nb".
	 */
	public static String collapseNewlines(String text) {
		return text.replaceAll("((\n)|(\r\n))+", "$2");
	}
	
	public static List<String> listResourcesInDirectory(String directory, String extension, boolean modsOnly) throws IOException {
		return VirtualFileSystem.getInstance().listFilesIn(directory, extension, modsOnly);
	}
	
	/**
	 * Lists the entries whose directory part (everything before the last '/') equals directory
	 * exactly and whose name ends with extension, so "data/x/a.csv" matches directory "data/x" but
	 * not "data", and subdirectories are not searched. A missing jar gives an empty list when
	 * "../starfarer.res/res" exists and throws otherwise.
	 */
	public static List<String> listJarEntries(String jarPath, String directory, String extension) throws IOException {
		List<String> result = new ArrayList<String>();
		
		if (!new File(jarPath).exists()) {
			if (new File("../starfarer.res/res").exists()) {
				return result;
			} else {
				throw new RuntimeException("[" + jarPath + "] not found!!!");
			}
		}
		
		JarFile jar = new JarFile(jarPath);
		Enumeration entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry) entries.nextElement();
			String path = entry.getName();
			String path_dir = path.lastIndexOf("/") == -1 ? "" : 
							  path.substring(0, path.lastIndexOf("/"));
			if (path_dir.equals(directory) && path.endsWith(extension)) {
				result.add(path);
			}
		}
		jar.close();		
		return result;
	}
	
	/**
	 * Loads the first source whose path contains priority as the base, keeping all its rows
	 * without key checks, then reads the other sources in order. Each later row removes the first
	 * earlier row with the same key and is appended at the end, so a replaced row moves to the
	 * bottom: base rows a, b followed by a mod row a give b, then the mod's a.
	 */
	public static JSONArray mergeCsvByPriority(String keyField, String filename, String priority) throws IOException, JSONException {
		List<Pair<VirtualFileSystem.Entry, InputStream>> mods = VirtualFileSystem.getInstance().findEntries(filename);
		
		List<JSONObject> merged = new ArrayList<JSONObject>();
		
		for (Pair<VirtualFileSystem.Entry, InputStream> base : mods) {
			if (base.one.path != null && base.one.path.contains(priority)) {
				// Removed before the other sources are read so its rows are not loaded twice; the
				// loop ends at once after the removal.
				mods.remove(base);
				
				VirtualFileSystem.Entry entry = base.one;
				InputStream modStream = base.two;
				log.info("Loading CSV data from [" + base.one.sourceName + ": " + base.one.path + "]");
				String csv = LoadingUtils.readAllText(modStream);
				
				JSONArray array = CsvParser.parse(csv);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					obj.put(rowSourceKey, entry.path + "/" + filename);
					merged.add(obj);
				}
				break;
			}
		}
		
		for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
			VirtualFileSystem.Entry entry = mod.one;
			InputStream modStream = mod.two;
			log.info("Loading CSV data from [" + mod.one.sourceName + ": " + mod.one.path + "]");

			String csv = LoadingUtils.readAllText(modStream);

			JSONArray array = CsvParser.parse(csv);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				obj.put(rowSourceKey, entry.path + "/" + filename);
				
				// a later row with the same key replaces the earlier one
				String key = obj.getString(keyField);
				// Only the first matching earlier row is removed, and the scan stops there.
				for (JSONObject prev : merged) {
					String key2 = prev.getString(keyField);
					if (key.equals(key2)) {
						merged.remove(prev);
						break;
					}
				}
				
				merged.add(obj);
			}
		}
		
		JSONArray result = new JSONArray();
		for (JSONObject row : merged) {
			result.put(row);
		}
		return result;
	}
	
	/**
	 * Works like the JSON merge above, but the base is the first source whose path contains
	 * priority, or an empty object if none matches, and every other source is merged into it in
	 * order with no keys skipped.
	 */
	public static JSONObject loadJsonPreferring(String resourcePath, String priority) throws IOException, JSONException {
		List<Pair<VirtualFileSystem.Entry, InputStream>> mods = VirtualFileSystem.getInstance().findEntries(resourcePath);
		
		JSONObject merged = new JSONObject();
		for (Pair<VirtualFileSystem.Entry, InputStream> base : mods) {
			if (base.one.path != null && base.one.path.contains(priority)) {
				mods.remove(base);
				InputStream stream = base.two;
				String src = base.one.sourceName + ": " + base.one.path + " (" + resourcePath + ")";
				merged = loadJsonFromStream(src, stream);
				break;
			}
		}
		
		for (Pair<VirtualFileSystem.Entry, InputStream> mod : mods) {
			VirtualFileSystem.Entry entry = mod.one;
			InputStream stream = mod.two;
			String src = mod.one.sourceName + ": " + mod.one.path + " (" + resourcePath + ")";
			JSONObject next = loadJsonFromStream(src, stream);
			mergeJsonInto(merged, next, null);
		}
		
		return merged;
	}
	
}
