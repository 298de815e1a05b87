/*
 * Starts the program by loading settings and showing the launcher window, on its activation panel
 * or, with a valid serial, its launch panel. Pressing Play reads the chosen resolution, fullscreen
 * and sound, and runs startGame on a separate thread. startGame closes the launcher, sizes the
 * display and screen scaler, and registers the loader, title, combat and campaign states with the
 * driver. It then runs the driver until the game ends and exits the process, with status 1 if the
 * driver threw.
 */
package com.fs.starfarer;

import com.fs.graphics.DisplayContainer;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.launcher.LicenseManager;
import com.fs.starfarer.launcher.StarfarerLauncherUI;
import com.fs.starfarer.launcher.opengl.LauncherControl;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.prototype.DisplaySettings;
import com.fs.starfarer.settings.DisplayScale;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.TitleScreenState;
import com.fs.state.AppDriver;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * The game's start: the launcher window, with its licence activation and its settings, and the
 * game itself once Play is pressed.
 */
public class StarfarerLauncher {
	private static Logger log = Logger.getLogger(StarfarerLauncher.class);

	/**
	 * Static so the Play listener, created before this field is assigned, can read the launcher's
	 * choices when pressed; null until openLauncher runs.
	 */
	private static LauncherControl launcher;

	public static void main(String[] args) throws Exception {
		StarfarerSettings.load();
		LauncherControl control = openLauncher();
		// A valid serial skips activation and moves to the launch panel; otherwise the first input
		// field takes focus.
		if (LicenseManager.getInstance().isSerialValid()) {
			control.switchToLaunch();
		} else {
			control.focusOnFirstInputField();
		}
	}

	/**
	 * Builds the launcher and shows it in the middle of the screen, on its activation panel. Its
	 * Play button starts the game, on a thread of its own, with the settings chosen.
	 */
	public static LauncherControl openLauncher() throws Exception {
		launcher = StarfarerLauncherUI.createLauncher(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Read on the event thread before the game thread starts, so the game gets the
				// choices as they stood when Play was pressed.
				final String resolution = launcher.getResolution();
				final boolean fullscreen = launcher.isFullscreen();
				final boolean sound = launcher.isSoundOn();
				// The driver's loop blocks until the game ends, so it runs here rather than on the
				// event thread that called the listener.
				new Thread("game") {
					public void run() {
						startGame(resolution, fullscreen, sound);
					}
				}.start();
			}
		}, false, null, 0f);
		launcher.preCenter();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: a 1920x1080 screen and an 800x600 launcher give (560, 240).
		launcher.setLocation((screen.width - launcher.getWidth()) / 2, (screen.height - launcher.getHeight()) / 2);
		launcher.show();
		return launcher;
	}

	/**
	 * Plays the game with the given settings ("1280x800"): closes the launcher, opens the game's
	 * window, loads the data and goes to the title screen. Returns when the game ends, and ends the
	 * program.
	 */
	public static void startGame(String resolution, boolean fullscreen, boolean sound) {
		// Null when startGame runs without openLauncher having been called.
		if (launcher != null) {
			launcher.dispose();
		}
		log.info("Starting the game at " + resolution + (fullscreen ? ", fullscreen" : "") + (sound ? ", sound on" : ""));
		// "1280x800" gives 1280 and 800. A string without an x, or with a part that is not a
		// number, throws here, before the try below, so System.exit is not reached from this call.
		String[] size = resolution.split("x");
		int width = Integer.parseInt(size[0].trim());
		int height = Integer.parseInt(size[1].trim());
		StarfarerSettings.setSoundEnabled(sound);

		DisplaySettings.setWidth(width);
		DisplaySettings.setHeight(height);
		DisplaySettings.setFullscreen(fullscreen);
		DisplaySettings.setVsync(true);
		// The scaler gets the chosen size as both its original and current size, at scale 1, so
		// nothing is scaled.
		DisplayScale scale = StarfarerSettings.getScreenScaler();
		scale.setOriginalWidth(width);
		scale.setOriginalHeight(height);
		scale.setWidth(width);
		scale.setHeight(height);
		scale.setScale(1f);

		DisplayContainer container = new DisplayContainer();
		container.setFullscreen(DisplaySettings.isFullscreen());
		container.setWidth(width);
		container.setHeight(height);
		container.setVsync(DisplaySettings.isVsync());
		container.setResizable(false);
		container.setWindowPosition(false, 0, 0);

		AppDriver driver = AppDriver.getInstance();
		// The loader, made the start state below, is built with the title screen's id.
		driver.addState(new ResourceLoaderState(TitleScreenState.STATE_ID));
		driver.addState(new TitleScreenState());
		driver.addState(new CombatState());
		driver.addState(new com.fs.starfarer.campaign.CampaignState());
		driver.setStartState(ResourceLoaderState.STATE_ID);
		// 0 when begin returns, 1 when it throws; System.exit then ends the program either way,
		// with any launcher threads.
		int status = 0;
		try {
			StarfarerSettings.setProcessingDisabled(false);
			driver.begin();
		} catch (Throwable t) {
			log.error("The game stopped on an error", t);
			status = 1;
		}
		System.exit(status);
	}
}
