// Stand-in for the engine library's font loader (com.fs.graphics.text), which no registry serves.
package com.fs.graphics.text;

import com.fs.util.VirtualFileSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads BMFont text files (.fnt) through the VirtualFileSystem, once each. Only the size of the
 * "info" line and the line height of the "common" line are read; the line height is the
 * size when the file gives none.
 */
public class FontLoader {
	private static final Pattern PAIR = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
	private static Map<String, FontData> fonts = new HashMap<String, FontData>();

	public static synchronized FontData getFont(String path) {
		FontData font = fonts.get(path);
		if (font == null) {
			font = read(path);
			fonts.put(path, font);
		}
		return font;
	}

	private static FontData read(String path) {
		Integer size = null;
		Float lineHeight = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(VirtualFileSystem.getInstance().openStream(path),
				StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				String tag = line.split("\\s+", 2)[0];
				Matcher m = PAIR.matcher(line);
				while (m.find()) {
					String key = m.group(1), value = m.group(2).replace("\"", "");
					if (tag.equals("info") && key.equals("size")) size = Math.abs(Integer.parseInt(value));
					if (tag.equals("common") && key.equals("lineHeight")) lineHeight = Float.parseFloat(value);
				}
			}
		} catch (IOException | NumberFormatException e) {
			throw new RuntimeException("[" + path + "] is not a readable font: " + e.getMessage(), e);
		}
		if (size == null) throw new RuntimeException("[" + path + "] gives no font size");
		return new FontData(size, lineHeight != null ? lineHeight : size);
	}
}
