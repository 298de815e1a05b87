/*
 * A first pass turns the text into lists of cells, tracking whether it is inside quotes. A second
 * pass pairs each later line with the first line's cells as keys. Keys and values are trimmed, and
 * cells beyond the header's width are dropped.
 */
package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses CSV text into rows keyed by the header's cells, all values as strings. A quoted cell may
 * hold commas, line breaks and doubled quotes. Rows shorter than the header get empty values.
 */
public class CsvParser {

	public static JSONArray parse(String csv) throws JSONException {
		List<List<String>> lines = new ArrayList<List<String>>();
		List<String> line = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < csv.length(); i++) {
			char c = csv.charAt(i);
			if (quoted) {
				// Inside quotes, a doubled quote becomes one literal quote and the second is
				// skipped; a single quote ends the quoted part but not the cell, so any text after
				// it joins the same cell.
				if (c == '"' && i + 1 < csv.length() && csv.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				line.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n') {
				line.add(cell.toString());
				cell.setLength(0);
				lines.add(line);
				line = new ArrayList<String>();
			} else if (c != '\r') {
				cell.append(c);
			}
		}
		// Keeps a last row that has no closing newline; after a trailing newline nothing is
		// pending, so no empty row is added.
		if (cell.length() > 0 || !line.isEmpty()) {
			line.add(cell.toString());
			lines.add(line);
		}

		JSONArray result = new JSONArray();
		if (lines.isEmpty()) return result;
		List<String> header = lines.get(0);
		for (int i = 1; i < lines.size(); i++) {
			List<String> cells = lines.get(i);
			JSONObject row = new JSONObject();
			for (int j = 0; j < header.size(); j++) {
				// A blank line becomes a row of empty values, and with duplicate header names the
				// later column's value wins.
				row.put(header.get(j).trim(), j < cells.size() ? cells.get(j).trim() : "");
			}
			result.put(row);
		}
		return result;
	}
}
