/*
 * Swing panel that paints the launcher background and, when enabled, a launch-button image over
 * it. Both images are read once in the constructor. If reading fails, the stack trace is printed
 * and the image fields may stay null.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LauncherBackgroundPanel extends JPanel {
	
	public void setShowLaunchButton(boolean showLaunchButton) {
		this.showLaunchButton = showLaunchButton;
	}

	private static final long serialVersionUID = 1L;
	private JFrame frame;
	private Image background;
	private Image launchButtonImage;
	private boolean showLaunchButton = false;
	
	public LauncherBackgroundPanel(JFrame frame) {
		super();
		this.frame = frame;
		
		try {
			background = ImageIO.read(LoadingUtils.openResource("graphics/ui/launcher_bg.jpg"));
			launchButtonImage = ImageIO.read(LoadingUtils.openResource("graphics/ui/launch_button_bg.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onShown() {
	}

	@Override
	public void paintComponent(Graphics g) {
		Point abs = getLocationOnScreen();
		Point rel = new Point(-abs.x, -abs.y);
		g.drawImage(background, 0, 0, null);
		
		if (showLaunchButton) {
			// The button image is drawn at a fixed pixel offset from the panel's top-left corner.
			g.drawImage(launchButtonImage, 155, 224, null);
		}
	}

}
