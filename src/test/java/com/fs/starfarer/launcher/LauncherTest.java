/*
 * Tests the launcher's serial check, the activation panel's error lines, the resolution filter,
 * the saving of chosen settings, mod toggling, and a fresh start in a child JVM that picks up an
 * enabled mod. Core data is loaded once per class. After each test the mods folder is reset to an
 * empty one and settings are reloaded, so an override one test installs does not reach the next.
 * Tests that need the launcher window share one instance, created on first use, and are skipped
 * rather than failed when there is no display. Swing actions run on the event thread before
 * anything is asserted.
 */
package com.fs.starfarer.launcher;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.fs.starfarer.launcher.opengl.LauncherControl;
import com.fs.starfarer.loading.GameData;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.DisplayMode;

/** The launcher's jobs; those that open its window need a display (run under xvfb-run). */
public class LauncherTest {
	/**
	 * Shared by every test in the class and created only on first need.
	 */
	private static LauncherControl launcher;

	@BeforeClass
	public static void load() throws Exception {
		GameData.load();
	}

	@After
	public void noMods() throws Exception {
		GameData.useMods(null);
		// Settings are reloaded after the mods reset so that values read from a mod, such as the
		// 4k threshold, go back to the core values.
		StarfarerSettings.load();
	}

	private static LauncherControl launcher() throws Exception {
		// A failed assumption marks the test as skipped, so headless runs or runs without DISPLAY
		// do not fail.
		assumeTrue(!GraphicsEnvironment.isHeadless() && System.getenv("DISPLAY") != null);
		if (launcher == null) {
			launcher = StarfarerLauncherUI.createLauncher(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			}, false, null, 0f);
		}
		return launcher;
	}

	/**
	 * Depth-first, parents before children. Every Container is searched, and Swing components are
	 * Containers, so nested panels are reached.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) result.add(type.cast(c));
			if (c instanceof Container) result.addAll(find((Container) c, type));
		}
		return result;
	}

	private static void onSwingThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// The event thread runs tasks in order, so anything the first task queued with invokeLater
		// finishes before this empty task. When this returns, those effects are visible.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void noSerialIsValid() {
		// A made-up serial must be rejected.
		LicenseManager.getInstance().setSerial("ABCDE-12345-FGHIJ-KLMNO");
		assertFalse(LicenseManager.getInstance().isSerialValid());
	}

	@Test
	public void activationRefusesASerialWithItsErrorLines() throws Exception {
		// Called for its display check and to make sure the launcher exists. Its value isn't used.
		launcher();
		final StarfarerLauncherUI.ActivationPanel panel = new StarfarerLauncherUI.ActivationPanel();
		final List<JTextField> fields = find(panel, JTextField.class);
		onSwingThread(new Runnable() {
			public void run() {
				for (JTextField field : fields) field.setText("ABCDE");
				for (AbstractButton b : find(panel, AbstractButton.class)) {
					if ("Activate!".equals(b.getText())) b.doClick();
				}
			}
		});
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(panel, JLabel.class)) texts.add(label.getText());
		// The error message is split over several labels. Passing the list as the assertion
		// message shows every label if this fails.
		assertTrue(texts.toString(), texts.contains("The serial number you entered appears to"));
		assertTrue(texts.contains("code in your confirmation email and try again."));
	}

	@Test
	public void theResolutionListKeepsModesOfAtLeast1024x768() throws Exception {
		launcher();
		List<DisplayMode> modes = Arrays.asList(new DisplayMode(800, 600), new DisplayMode(1024, 768),
				new DisplayMode(1280, 800), new DisplayMode(1920, 1080), new DisplayMode(1280, 720));
		List<String> kept = new ArrayList<String>();
		for (DisplayMode m : StarfarerLauncherUI.filterDisplayModes(modes)) kept.add(m.getWidth() + "x" + m.getHeight());
		// Modes under 1024x768 are dropped, which covers 800x600 and also 1280x720 because its
		// height is under 768. The kept modes stay in their input order.
		assertEquals(Arrays.asList("1024x768", "1280x800", "1920x1080"), kept);

		// on a screen at or past the 4k threshold, only modes up to half its width stay
		int screenWidth = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
		// Setting the threshold to half the real screen width makes the screen count as at or past
		// it. The mod's value only takes effect after the settings reload that follows.
		GameData.useMods("small4k", "data/config/settings.json", "{\"4kThreshold\":" + (screenWidth / 2) + "}");
		StarfarerSettings.load();
		kept.clear();
		for (DisplayMode m : StarfarerLauncherUI.filterDisplayModes(modes)) kept.add(m.getWidth() + "x" + m.getHeight());
		// Only the upper width bound is checked, so an empty result would also pass.
		for (String mode : kept) assertTrue(mode, Integer.parseInt(mode.split("x")[0]) <= screenWidth / 2);
	}

	@Test
	public void playSavesTheChosenSettings() throws Exception {
		launcher();
		final StarfarerLauncherUI.SettingsPanel panel = StarfarerLauncherUI.getSettingsPanel();
		final LicenseManager licence = LicenseManager.getInstance();
		// The previous values are kept so the finally block can restore them and leave the stored
		// settings as the test found them.
		final String oldRes = licence.getString("resolution");
		final boolean oldFull = licence.getBoolean("fullscreen"), oldSound = licence.getBoolean("sound");
		try {
			onSwingThread(new Runnable() {
				public void run() {
					panel.getResolutionBox().setSelectedIndex(0);
					// Both checkboxes are flipped from their stored values, so the saved result
					// differs from the old one whatever it was.
					panel.getFullscreenBox().setSelected(!oldFull);
					panel.getSoundBox().setSelected(!oldSound);
					for (AbstractButton b : find(panel, AbstractButton.class)) {
						// Every button with empty text is clicked. The asserts below expect the
						// chosen values to be saved after that.
						if ("".equals(b.getText())) b.doClick();
					}
				}
			});
			assertEquals(panel.getResolutionBox().getItemAt(0), licence.getString("resolution"));
			assertEquals(!oldFull, licence.getBoolean("fullscreen"));
			assertEquals(!oldSound, licence.getBoolean("sound"));
		} finally {
			if (oldRes != null) licence.setString("resolution", oldRes);
			licence.setBoolean("fullscreen", oldFull);
			licence.setBoolean("sound", oldSound);
		}
	}

	@Test
	public void togglingAModSavesItAndChangesTheMergedData() throws Exception {
		// The mod is enabled and sets smallFontMode to true, which the first assert sees in the
		// merged settings.
		File dir = GameData.useMods("extra", "data/config/settings.json", "{\"smallFontMode\":true}");
		ModManager mods = new ModManager(dir);
		ModManager.ModSpec mod = mods.getAvailableMods().get(0);
		assertTrue(LoadingUtils.loadJsonMerged("data/config/settings.json").getBoolean("smallFontMode"));

		mods.setEnabled(mod, false);
		// Disabling the mod rewrites enabled_mods.json with an empty list, and the merged settings
		// then lose the mod's override.
		JSONObject saved = new JSONObject(LoadingUtils.readAllText(new java.io.FileInputStream(new File(dir, "enabled_mods.json"))));
		assertEquals(0, saved.getJSONArray("enabledMods").length());
		assertFalse(LoadingUtils.loadJsonMerged("data/config/settings.json").getBoolean("smallFontMode"));

		mods.setEnabled(mod, true);
		// A new manager on the same folder reads its state from disk, which shows the re-enable
		// was saved and not only held in memory.
		assertTrue(new ModManager(dir).isEnabled(mod));
		assertTrue(LoadingUtils.loadJsonMerged("data/config/settings.json").getBoolean("smallFontMode"));
	}

	/** A fresh start of the game in the working directory: prints whether the settings say dev mode. */
	public static class FreshStart {
		public static void main(String[] args) throws Exception {
			// Runs in a child JVM, reading settings through the files found from its working
			// directory.
			StarfarerSettings.load();
			System.out.print(StarfarerSettings.isDevMode());
		}
	}

	@Test
	public void aFreshStartMergesTheEnabledModsSettings() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("start").toFile();
		// The built mods folder is moved into a temporary home as "mods", and that home becomes
		// the child's working directory.
		assertTrue(GameData.useMods("dev", "data/config/settings.json", "{\"devMode\":true}").renameTo(new File(home, "mods")));
		// The child uses the same Java binary and classpath as the running tests.
		Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), FreshStart.class.getName()).directory(home).start();
		// readAllText reads until the child's output ends. FreshStart prints without a newline, so
		// the text must be exactly "true".
		assertEquals("true", LoadingUtils.readAllText(start.getInputStream()));
	}
}
