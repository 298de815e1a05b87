// Stand-in for the engine library's virtual file system (com.fs.util), which no registry serves.
package com.fs.util;

import com.fs.util.container.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Serves data paths such as "data/hulls/ship_data.csv". A path is looked up first in the enabled
 * mods' folders, in their order, then in the core data on the classpath.
 */
public class VirtualFileSystem {

	/** One source of a path: a mod folder or the core data. */
	public static class Entry {
		public boolean isMod;
		public Object modSpec;
		public String sourceName;
		/** The source's root folder, or "core" for the data on the classpath. */
		public String path;

		public Entry(boolean isMod, Object modSpec, String sourceName, String path) {
			this.isMod = isMod;
			this.modSpec = modSpec;
			this.sourceName = sourceName;
			this.path = path;
		}
	}

	private static VirtualFileSystem instance = new VirtualFileSystem();

	private static final Entry CORE = new Entry(false, null, "core", "core");

	private List<Entry> mods = new ArrayList<Entry>();

	public static VirtualFileSystem getInstance() {
		return instance;
	}

	/** The enabled mods, each with its root folder in path, in the order they are searched. */
	public void setMods(List<Entry> mods) {
		this.mods = new ArrayList<Entry>(mods);
	}

	private static String clean(String path) {
		path = path.replace('\\', '/');
		while (path.startsWith("/")) path = path.substring(1);
		while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
		return path;
	}

	private URL coreUrl(String path) {
		return VirtualFileSystem.class.getClassLoader().getResource(clean(path));
	}

	private InputStream open(Entry source, String path) throws IOException {
		if (source.isMod) {
			File f = new File(source.path, clean(path));
			return f.isFile() ? new FileInputStream(f) : null;
		}
		URL url = coreUrl(path);
		return url == null ? null : url.openStream();
	}

	private List<Entry> sources() {
		List<Entry> all = new ArrayList<Entry>(mods);
		all.add(CORE);
		return all;
	}

	public InputStream openStream(String path) throws IOException {
		for (Entry source : sources()) {
			InputStream in = open(source, path);
			if (in != null) return in;
		}
		throw new FileNotFoundException("[" + path + "] not found in the mods or the core data");
	}

	/** Every source that holds the path, mods first, each with an open stream. */
	public List<Pair<Entry, InputStream>> findEntries(String path) throws IOException {
		List<Pair<Entry, InputStream>> result = new ArrayList<Pair<Entry, InputStream>>();
		for (Entry source : sources()) {
			InputStream in = open(source, path);
			if (in != null) result.add(new Pair<Entry, InputStream>(source, in));
		}
		return result;
	}

	/** The paths of the files and folders directly in dir, from every source, without repeats. */
	public List<String> listFiles(String dir) throws IOException {
		return new ArrayList<String>(list(dir, null, true));
	}

	/** The paths of the files directly in dir that end with "." + extension. */
	public List<String> listFilesIn(String dir, String extension, boolean includeMods) throws IOException {
		return new ArrayList<String>(list(dir, "." + extension, includeMods));
	}

	private Set<String> list(String dir, String suffix, boolean includeMods) throws IOException {
		dir = clean(dir);
		Set<String> names = new LinkedHashSet<String>();
		if (includeMods) {
			for (Entry mod : mods) {
				String[] files = new File(mod.path, dir).list();
				if (files != null) names.addAll(java.util.Arrays.asList(files));
			}
		}
		URL url = coreUrl(dir);
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				String[] files = new File(url.toURI()).list();
				if (files != null) names.addAll(java.util.Arrays.asList(files));
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		} else if (url != null && "jar".equals(url.getProtocol())) {
			JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.startsWith(dir + "/")) {
					String rest = name.substring(dir.length() + 1);
					int slash = rest.indexOf('/');
					if (slash >= 0) rest = rest.substring(0, slash);
					if (!rest.isEmpty()) names.add(rest);
				}
			}
		}
		Set<String> result = new LinkedHashSet<String>();
		for (String name : names) {
			if (suffix == null || name.endsWith(suffix)) result.add(dir + "/" + name);
		}
		return result;
	}

	/** The first source's copy of the path as a file, or null if it is not a plain file. */
	public File getFile(String path, boolean includeMods) throws IOException {
		if (includeMods) {
			for (Entry mod : mods) {
				File f = new File(mod.path, clean(path));
				if (f.exists()) return f;
			}
		}
		URL url = coreUrl(path);
		if (url == null || !"file".equals(url.getProtocol())) return null;
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	public long getLastModified(String path, boolean includeMods) throws IOException {
		File f = getFile(path, includeMods);
		return f == null ? 0 : f.lastModified();
	}

	/** Nothing is cached here, so there is nothing to drop. */
	public void invalidate(String path) {
	}
}
