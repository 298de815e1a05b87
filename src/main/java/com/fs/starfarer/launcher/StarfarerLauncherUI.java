/*
 * Builds the undecorated Swing launcher window, which first shows a serial-entry activation screen
 * and then a settings screen with resolution, fullscreen and sound choices plus a play button. The
 * swap happens once LicenseManager accepts the entered serial. createLauncher must run first: it
 * stores the caller's options and the loaded font in static fields, creates the frame and both
 * panels, and returns a LauncherControl through which the caller shows, positions and switches the
 * window and later reads the chosen settings. The static style helpers give widgets the shared
 * font, transparent background and hover colours. Resolution choices come from the display
 * manager's modes, reduced to one entry per size and sorted.
 */
package com.fs.starfarer.launcher;

import com.fs.graphics.DisplayManager;
import com.fs.starfarer.StarfarerLauncher;
import com.fs.starfarer.launcher.opengl.LauncherControl;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * All members are static; the frame and panels live in static fields filled in by createLauncher.
 */
public class StarfarerLauncherUI {
	private static Logger log = Logger.getLogger(StarfarerLauncher.class);
	
	/**
	 * Content pane size in pixels; showLaunchPanel reuses WIDTH when it resizes the header.
	 */
	private static final int WIDTH = 500; private static final int HEIGHT = 373;
	public static final Color TEXT_COLOR = new Color(147, 203, 251, 255); 
	public static final Color HOVER_COLOR = new Color(216, 240, 255, 255);
	
	/**
	 * Written in createLauncher; the Runnables posted by showLaunchPanel and the focus helpers
	 * read these on the event dispatch thread.
	 */
	private volatile static SettingsPanel settingsPanel;
	/**
	 * The wrapper around the activation panel, kept so showLaunchPanel can remove it from
	 * contentPanel.
	 */
	private volatile static JPanel centerPanel;
	private volatile static JPanel headerPanel;
	private volatile static ActivationPanel activationPanel;
	private volatile static JFrame frame;
	private volatile static LauncherBackgroundPanel contentPanel;
	/**
	 * When true, saved settings are neither loaded into the settings panel nor written back from
	 * it.
	 */
	private volatile static boolean skipSettings = false;
	private volatile static Font font;
	/**
	 * When non-null, the resolution box offers only this string and display-mode filtering is
	 * skipped.
	 */
	private volatile static String fixedResolution = null;
	/**
	 * Zero means createResolutionBox derives the ratio from the screen size instead.
	 */
	private volatile static float aspectRatio = 0;
	
	
	/**
	 * Requires font to have been loaded by createLauncher; labels get a 16pt derivation of it.
	 */
	public static void styleLabels(JLabel ... labels) {
		for (JLabel label : labels) {
			label.setFont(font.deriveFont(16f));
			label.setBackground(new Color(0, 0, 0, 0));
			label.setForeground(TEXT_COLOR);
		}
	}
	
	public static void styleComponents(JComponent ... components) {
		for (final JComponent c : components) {
			// Small-font mode uses 18pt instead of 20pt.
			if (StarfarerSettings.isSmallFontMode()) {
				c.setFont(font.deriveFont(18f));  
			} else {
				c.setFont(font.deriveFont(20f));
			}
			c.setBackground(new Color(0, 0, 0, 0));
			c.setOpaque(false);
			c.setForeground(TEXT_COLOR);
			// Only check boxes get the hover highlight; other components keep TEXT_COLOR.
			if (c instanceof JCheckBox) {
				c.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) {
						c.setForeground(HOVER_COLOR);
					}
					public void mouseExited(MouseEvent e) {
						c.setForeground(TEXT_COLOR);
					}
				});
			}
		}
	}
	
	/**
	 * makeTransparent runs first because it also blanks the foreground; the setForeground call
	 * after it makes the text visible again.
	 */
	private static void styleTextFields(JTextField ... fields) {
		for (JTextField textField : fields) {
			makeTransparent(textField);
			
			textField.setFont(font.deriveFont(16f));
			textField.setBackground(new Color(0, 0, 0, 0));
			textField.setForeground(TEXT_COLOR);
			textField.setBorder(BorderFactory.createLineBorder(TEXT_COLOR));
			
			textField.setPreferredSize(new Dimension(80, 25));
			textField.setSelectionColor(Color.white);
			// Disabled fields show no text at all.
			textField.setDisabledTextColor(new Color(0, 0, 0, 0));
			textField.setCaretColor(Color.white);
		}
	}
	
	/**
	 * Clears any icon, so a caller that wants an icon must set it after this call, as
	 * SettingsPanel does for the play button.
	 */
	public static void styleButtons(JButton ... buttons) {
		for (final JButton button : buttons) {
			button.setIcon(null);
			button.setFont(font);
			button.setBackground(new Color(0, 0, 0, 0));
			button.setForeground(TEXT_COLOR);
			button.setBorder(null);
			button.setContentAreaFilled(false);
			button.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					button.setForeground(HOVER_COLOR);
				}
				public void mouseExited(MouseEvent e) {
					button.setForeground(TEXT_COLOR);
				}
			});
		}
	}
	
	/**
	 * GridBagLayout with default constraints keeps the child at its preferred size, centred in
	 * whatever space the wrapper is given.
	 */
	public static JPanel wrapCentered(JComponent c) {
		JPanel result = new JPanel(new GridBagLayout());
		makeTransparent(result);
		result.add(c);
		return result;
	}

	/**
	 * Anchors the child at the top-left; unlike wrapCentered, the wrapper is not made transparent.
	 */
	public static JPanel wrapWest(JComponent c) {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		result.add(c, gc);
		return result;
	}
	
	/**
	 * Selecting all on focus lets the next keystroke replace the contents, which LimitedDocument
	 * accepts because a replace removes the selected text before the insert is length-checked.
	 * Losing focus clears the selection.
	 */
	public static void addSelectAllOnFocus(JTextField ... fields) {
		for (final JTextField field : fields) {
			field.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					field.selectAll();
				}
				public void focusLost(FocusEvent e) {
					field.select(0, 0);
				}
			});
		}
	}

	/**
	 * Escape exits the whole JVM, but only while one of these components has keyboard focus.
	 */
	public static void addEscapeKeyListener(JComponent ... components) {
		for (JComponent component : components) {
			component.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
				}
				
				public void keyReleased(KeyEvent e) {
				}
				
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						System.exit(0);
					}
				}
			});
		}
	}
	
	
	/**
	 * Turns on antialiasing in the Graphics before Swing paints the button; the text field and
	 * label classes below do the same.
	 */
	private static class AntialiasedButton extends JButton {
		public AntialiasedButton(String text) {
			super(text);
		}
		
		public void paint(Graphics g) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			super.paint(g);
		}
	}
	
	private static class AntialiasedTextField extends JTextField {
		public void paint(Graphics g) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			super.paint(g);
		}
	}
	
	
	private static class AntialiasedLabel extends JLabel {
		public AntialiasedLabel(String text) {
			super(text);
		}
		
		public void paint(Graphics g) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			super.paint(g);
		}
	}
	
	
	/**
	 * Paste button on top, the four-part serial fields in the middle, and the Activate button
	 * above a three-line error area at the bottom.
	 */
	public static class ActivationPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		
		private SerialInputPanel serialPanel;
		private JButton pasteButton;
		private JButton activateButton;
		private JLabel errorLine1;
		private JLabel errorLine2;
		private JLabel errorLine3;

		public ActivationPanel() {
			setLayout(new BorderLayout());
			makeTransparent(this);
			setPreferredSize(new Dimension(500, 155));
			
			serialPanel = new SerialInputPanel();
			pasteButton = new AntialiasedButton("click here to paste code");
			activateButton = new AntialiasedButton("Activate!");
			errorLine1 = new JLabel();
			errorLine2 = new JLabel();
			errorLine3 = new JLabel();
			styleLabels(errorLine1, errorLine2, errorLine3);
			
			styleButtons(pasteButton, activateButton);
			
			JPanel errorPanel = new JPanel(new GridLayout(3, 1));
			makeTransparent(errorPanel);
			
			errorPanel.setPreferredSize(new Dimension(450, 65));
			errorPanel.add(wrapCentered(errorLine1));
			errorPanel.add(wrapCentered(errorLine2));
			errorPanel.add(wrapCentered(errorLine3));
			
			addEscapeKeyListener(pasteButton, activateButton, errorPanel, 
					errorLine1, errorLine2, errorLine3);
			
			// Overrides the 20pt font that styleButtons set, giving the paste button a smaller
			// size.
			pasteButton.setFont(font.deriveFont(16f));
			activateButton.setFont(font.deriveFont(20f));
			
			pasteButton.setPreferredSize(new Dimension(260, 20));
			activateButton.setPreferredSize(new Dimension(150, 25));
			add(wrapCentered(serialPanel), BorderLayout.CENTER);
			add(wrapCentered(pasteButton), BorderLayout.NORTH);
			
			BorderLayout layout = new BorderLayout();
			layout.setVgap(5);
			JPanel south = new JPanel(layout);
			makeTransparent(south);
			south.add(wrapCentered(activateButton), BorderLayout.NORTH);
			south.add(wrapCentered(errorPanel), BorderLayout.SOUTH);
			add(wrapCentered(south), BorderLayout.SOUTH);
			
			pasteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String clipboardText = getClipboardText();
					// (?is) makes matching case-insensitive and lets . span line breaks, so a code
					// inside multi-line email text is found. Example: clipboard text "Key:
					// ABCDE-12345-FGHIJ-67890" followed by a newline and more text gives group 1 =
					// ABCDE-12345-FGHIJ-67890. Because the leading .* is greedy, the last code
					// wins when several are present. An empty clipboard gives no match and leaves
					// the fields unchanged.
					Pattern serialPattern = Pattern.compile("(?is).*((\\w{5})-(\\w{5})-(\\w{5})-(\\w{5})).*");
					Matcher matcher = serialPattern.matcher(clipboardText);
					if (matcher.find()) {
						String serial = matcher.group(1);
						serialPanel.setSerial(serial);
					}
				}
			});
			
			activateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The serial is handed to LicenseManager before the check, so isSerialValid
					// judges exactly what is in the fields now.
					LicenseManager.getInstance().setSerial(serialPanel.getSerial());
					if (!LicenseManager.getInstance().isSerialValid()) {
						errorLine1.setText("The serial number you entered appears to");
						errorLine2.setText("be invalid. Please ensure that it matches the");
						errorLine3.setText("code in your confirmation email and try again.");
					} else {
						errorLine1.setText("");
						errorLine2.setText("");
						errorLine3.setText("");
						// Only a valid serial advances to the settings screen; an invalid one
						// leaves the activation screen in place with the message shown.
						showLaunchPanel();
					}
				}
			});
		}
	}
	
	
	/**
	 * Posts the swap to the event dispatch thread; it relies on contentPanel, centerPanel,
	 * settingsPanel, headerPanel and frame having been built by createLauncher.
	 */
	public static void showLaunchPanel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				contentPanel.remove(centerPanel);
				contentPanel.add(wrapCentered(settingsPanel), BorderLayout.CENTER);
				contentPanel.setShowLaunchButton(true);
				// The header shrinks from its activation-screen height of 75 pixels to 25.
				headerPanel.setPreferredSize(new Dimension(WIDTH, 25));
				// The glass pane holds the Mods and close buttons that SettingsPanel installed,
				// kept hidden until this point.
				frame.getGlassPane().setVisible(true);
				// pack resizes the frame to the new layout's preferred size.
				frame.pack();
				settingsPanel.getResolutionBox().requestFocus();
			}
		});
	}
	
	/**
	 * Four five-character fields separated by dash labels; each field's LimitedDocument moves
	 * focus to the next field once it is full.
	 */
	public static class SerialInputPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		
		private JTextField part1Field;
		private JTextField part2Field;
		private JTextField part3Field;
		private JTextField part4Field;
		private JLabel dash1Label;
		private JLabel dash2Label;
		private JLabel dash3Label;
		
		public SerialInputPanel() {
			setLayout(new FlowLayout());
			part1Field = new AntialiasedTextField();
			part2Field = new AntialiasedTextField();
			part3Field = new AntialiasedTextField();
			part4Field = new AntialiasedTextField();
			
			dash1Label = new AntialiasedLabel("-");
			dash2Label = new AntialiasedLabel("-");
			dash3Label = new AntialiasedLabel("-");
			
			makeTransparent(this);
			
			styleLabels(dash1Label, dash2Label, dash3Label);
			styleTextFields(part1Field, part2Field, part3Field, part4Field);
			addEscapeKeyListener(part1Field, part2Field, part3Field, part4Field, 
					dash1Label, dash2Label, dash3Label);
			addSelectAllOnFocus(part1Field, part2Field, part3Field, part4Field);
			
			// Chaining: a full part1 focuses part2, and so on; part4 has no successor, so focus
			// stays there.
			part1Field.setDocument(new LimitedDocument(5, part2Field));
			part2Field.setDocument(new LimitedDocument(5, part3Field));
			part3Field.setDocument(new LimitedDocument(5, part4Field));
			part4Field.setDocument(new LimitedDocument(5, null));
			
			add(part1Field);
			add(dash1Label);
			add(part2Field);
			add(dash2Label);
			add(part3Field);
			add(dash3Label);
			add(part4Field);
		}
		
		/**
		 * Accepts only a string that splits into exactly four parts on "-", and ignores anything
		 * else. Each setText passes through LimitedDocument, so every part is upper-cased, and a
		 * part longer than five characters is rejected whole, leaving that field empty.
		 */
		public void setSerial(String serial) {
			String [] parts = serial.split("-");
			if (parts.length != 4) return;
			part1Field.setText(parts[0]);
			part2Field.setText(parts[1]);
			part3Field.setText(parts[2]);
			part4Field.setText(parts[3]);
		}
		
		/**
		 * Joins the fields with dashes: ABCDE, 12345, FGHIJ, 67890 becomes
		 * ABCDE-12345-FGHIJ-67890, and four empty fields give "---".
		 */
		public String getSerial() {
			return String.format("%s-%s-%s-%s", part1Field.getText(), part2Field.getText(),
								 part3Field.getText(), part4Field.getText());
		}
	}
	
	
	/**
	 * Returns "" when the clipboard is empty, holds no text or cannot be read; read failures are
	 * printed, not thrown.
	 */
	public static String getClipboardText() {
		String result = "";
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		boolean hasTransferableText =
			(contents != null) &&
			contents.isDataFlavorSupported(DataFlavor.stringFlavor);
		if ( hasTransferableText ) {
			try {
				result = (String)contents.getTransferData(DataFlavor.stringFlavor);
			}
			catch (UnsupportedFlavorException ex){
				//highly unlikely since we are using a standard DataFlavor
				System.out.println(ex);
				ex.printStackTrace();
			}
			catch (IOException ex) {
				System.out.println(ex);
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * Limits the text length, upper-cases input and moves focus on to the next field once full.
	 */
	public static class LimitedDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Upper bound on the document's total character count.
		 */
		private int maxLength;
		private boolean uppercase = true;
		/**
		 * Component to focus once the document reaches maxLength; null for the last field.
		 */
		private JComponent nextField = null;
		
		LimitedDocument(int maxLength, JComponent nextField) {
			this.maxLength = maxLength;
			this.nextField = nextField;
		}
		
		/**
		 * An insert that would push the length past maxLength is dropped entirely rather than
		 * truncated. For example, with 3 characters present and a limit of 5, pasting 4 characters
		 * inserts nothing. Null text is ignored.
		 */
		public void insertString(int offset, String string, AttributeSet attrs) throws BadLocationException {
			
			if ( string == null ) {
				return;
			} else {
				if ( (getLength() + string.length()) <= maxLength ) {
					string = uppercase ? string.toUpperCase() : string;
					super.insertString(offset, string, attrs);
					// Focus moves only when the field becomes exactly full, for example on typing
					// the fifth character.
					if (nextField != null && getLength() == maxLength) {
						nextField.requestFocus();
					}
				}
			}
		}
	}
	
	/**
	 * Settings screen with the resolution box and two check boxes above the play button; the Mods
	 * and close buttons go on the frame's glass pane. The panel is its own listener for play, mods
	 * and close.
	 */
	public static class SettingsPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;
		
		private JComboBox resolutionBox;
		private JCheckBox fullscreenBox;
		private JCheckBox soundBox;
		private JButton playButton;
		private JButton closeButton;
		private JButton modsButton;
		
		/**
		 * Must be constructed after createLauncher has set frame and font, since it installs a
		 * glass pane on frame and derives fonts from font.
		 */
		public SettingsPanel(ActionListener actionListener) throws IOException {
			makeTransparent(this);

			resolutionBox = StarfarerLauncherUI.createResolutionBox();
			
			// Restores the saved resolution. If it is missing or no longer offered, the last item
			// (the largest after sorting) is selected instead. With skipSettings, the default
			// chosen by createResolutionBox stays.
			if (!skipSettings) {
				String res = LicenseManager.getInstance().getString("resolution"); 
				boolean found = false;
				for (int i = 0; i < resolutionBox.getItemCount(); i++) {
					String item = (String) resolutionBox.getItemAt(i);
					if (item != null && item.equals(res)) {
						resolutionBox.setSelectedIndex(i);
						found = true;
						break;
					}
				}
				if (!found) {
					resolutionBox.setSelectedIndex(resolutionBox.getItemCount() - 1);
				}			
			}
			
			// With skipSettings both check boxes start unticked.
			boolean fullscreenDefault = !skipSettings && LicenseManager.getInstance().getBoolean("fullscreen");
			boolean soundDefault = !skipSettings && LicenseManager.getInstance().getBoolean("sound");
			
			fullscreenBox = new JCheckBox("fullscreen", fullscreenDefault) {
				public void paint(Graphics g) {
					((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					super.paint(g);
				}
			};
			
			soundBox = new JCheckBox("sound", soundDefault) {
				public void paint(Graphics g) {
					((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					super.paint(g);
				}
			};
			
			
			playButton = new JButton("");
			playButton.addActionListener(this);
			// The play button notifies both this panel, which saves the settings, and the caller's
			// listener.
			playButton.addActionListener(actionListener);
			
			closeButton = new JButton("X");
			closeButton.addActionListener(this);
			modsButton = new JButton("Mods...");
			modsButton.addActionListener(this);
			
			resolutionBox.setPreferredSize(new Dimension(200, 32));
			
			fullscreenBox.setPreferredSize(new Dimension(150, 32));
			soundBox.setPreferredSize(new Dimension(150, 32));
			
			playButton.setPreferredSize(new Dimension(160, 36));
			
			modsButton.setPreferredSize(new Dimension(120, 70));
			closeButton.setPreferredSize(new Dimension(40, 40));
			
			makeTransparent(resolutionBox);
			styleComponents(resolutionBox, fullscreenBox, soundBox);
			styleButtons(playButton, modsButton, closeButton);
			// The close button uses TEXT_COLOR at alpha 155 of 255, dimmer than the other
			// controls.
			closeButton.setForeground(new Color(TEXT_COLOR.getRed(), TEXT_COLOR.getGreen(), TEXT_COLOR.getBlue(), 155));
			
			// These font overrides must come after styleComponents and styleButtons, which set the
			// default sizes.
			resolutionBox.setFont(font.deriveFont(16f));
			modsButton.setFont(font.deriveFont(16f));
			closeButton.setFont(font.deriveFont(16f).deriveFont(Font.BOLD));
			
			// The pressed image doubles as the hover image. Icons are set here, after
			// styleButtons, because styleButtons clears them.
			ImageIcon icon = new ImageIcon(ImageIO.read(LoadingUtils.openResource("graphics/ui/play_button0.png")));
			final ImageIcon pressedIcon = new ImageIcon(ImageIO.read(LoadingUtils.openResource("graphics/ui/play_button1.png")));
			final ImageIcon icon2 = icon;
			playButton.setIcon(icon);
			playButton.setPressedIcon(pressedIcon);
			playButton.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					playButton.setIcon(pressedIcon);
				}
				public void mouseExited(MouseEvent e) {
					playButton.setIcon(icon2);
				}
			});
			
			playButton.setFont(font.deriveFont(20f));
			
			resolutionBox.setBackground(Color.black);
			
			addEscapeKeyListener(resolutionBox, fullscreenBox, soundBox, playButton, modsButton, closeButton);

			setLayout(new BorderLayout());
			JPanel playPanel = new JPanel();
			JPanel settingsPanel = new JPanel();
			JPanel modsPanel = new JPanel();
			makeTransparent(playPanel, settingsPanel, modsPanel);
			
			playPanel.setLayout(new BorderLayout());
			
			settingsPanel.setLayout(new GridLayout(3, 1));
			settingsPanel.add(resolutionBox);
			settingsPanel.add(wrapCentered(fullscreenBox));
			settingsPanel.add(wrapCentered(soundBox));
			
			playPanel.add(settingsPanel, BorderLayout.CENTER);
			playPanel.add(wrapCentered(playButton), BorderLayout.SOUTH);
			
			((BorderLayout) playPanel.getLayout()).setVgap(21);
			
			JPanel spacer = new JPanel();
			spacer.setPreferredSize(new Dimension(250, 200));
			
			add(playPanel, BorderLayout.CENTER);
			
			JPanel newPanel = new JPanel();
			makeTransparent(newPanel);
			
			// Replaces the frame's glass pane; createLauncher hides it again until showLaunchPanel
			// makes it visible.
			frame.setGlassPane(newPanel);
			newPanel.setVisible(true);
			newPanel.setLayout(new BorderLayout(0, 0));
			newPanel.add(wrapCentered(modsButton), BorderLayout.SOUTH);
			
			JPanel topPanel = new JPanel(new BorderLayout());
			makeTransparent(topPanel);
			topPanel.add(closeButton, BorderLayout.EAST);
			
			newPanel.add(topPanel, BorderLayout.NORTH);
		}
		
		
		public JComboBox getResolutionBox() {
			return resolutionBox;
		}
		
		public JCheckBox getFullscreenBox() {
			return fullscreenBox;
		}
		
		public JCheckBox getSoundBox() {
			return soundBox;
		}
		
		
		/**
		 * Play saves only the values that differ from what LicenseManager holds, and saves nothing
		 * when skipSettings is set; an empty or null resolution is never saved.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == playButton && !skipSettings) {
				String res = (String) resolutionBox.getSelectedItem();
				boolean fullscreen1 = fullscreenBox.getModel().isSelected();
				boolean sound1 = soundBox.getModel().isSelected();
				
				if (res != null) {
					String resolutionDefault = LicenseManager.getInstance().getString("resolution");
					if (res != null &&
							!res.equals("") &&
							(resolutionDefault == null || !resolutionDefault.equals(res))) {
						LicenseManager.getInstance().setString("resolution", res);
					}
				}
				if (fullscreen1 != LicenseManager.getInstance().getBoolean("fullscreen")) {
					LicenseManager.getInstance().setBoolean("fullscreen", fullscreen1);
				}
				if (sound1 != LicenseManager.getInstance().getBoolean("sound")) {
					LicenseManager.getInstance().setBoolean("sound", sound1);
				}
			} else if (e.getSource() == modsButton) {
				// Opens the mods dialog with the launcher frame as its owner.
				ModsDialog dialog = new ModsDialog(frame);
				dialog.show();
				dialog.repaint();
			} else if (e.getSource() == closeButton) {
				System.exit(0);
			}
		}
		
	}
	
	
	/**
	 * Clears the foreground as well as the background, so callers that need visible text must set
	 * a foreground afterwards.
	 */
	public static void makeTransparent(JComponent ... components) {
		for (JComponent component : components) {
			component.setBackground(new Color(0, 0, 0, 0));
			component.setForeground(new Color(0, 0, 0, 0));
			component.setOpaque(false);
		}
	}

	
	/**
	 * Builds the resolution choices and, as a side effect, stores the aspect ratio in the display
	 * settings.
	 */
	private static JComboBox createResolutionBox() {
		JComboBox result = new JComboBox();
		// At most six entries show before the drop-down scrolls.
		result.setMaximumRowCount(6);
		List<DisplayMode> modes = DisplayManager.getInstance().getDisplayModes();
		
		for (DisplayMode mode : modes) {
			log.info("Found display mode: " + mode.getWidth() + "x" + mode.getHeight() + ", " + 
					 mode.getFrequency() + "Hz, " + mode.getBitsPerPixel() + "bpp");
		}
		
		int index = 0;
		int defaultIndex = -1;
		int defaultHeight = 0;
		// Example: filtered modes 1024x768, 1280x720, 1280x800 and 1280x1024 put 1280x720 at index
		// 1 and then 1280x800 at index 2, so index 2 becomes the default. 1280x1024 is skipped
		// because it is over 800 high. With no 1280-wide mode, defaultIndex stays -1 and the box
		// keeps its first item.
		if (fixedResolution == null) {
			modes = filterDisplayModes(modes);
			
			// An empty list means no mode is at least 1024x768 within the width limit, and the
			// launcher cannot continue.
			if (modes.isEmpty()) {
				throw new RuntimeException("No valid display modes found. Stafarer requires " +
						 "at least a 1024x768 screen to run.");
			}
			
			for (DisplayMode mode : modes) {
				result.addItem(mode.getWidth() + "x" + mode.getHeight());
				index++;
				
				// default to the tallest 1280-wide mode that is at most 800 high
				if (mode.getWidth() == 1280 && mode.getHeight() > defaultHeight &&
						mode.getHeight() <= 800) {
					defaultIndex = index - 1;
					defaultHeight = mode.getHeight();
				}
			}
		} else {
			// The fixed resolution is added as given, without checking it against the display
			// modes.
			result.addItem(fixedResolution);
			index++;
		}
		
		if (defaultIndex >= 0) {
			result.setSelectedIndex(defaultIndex);
		}
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		float aspectRatio = 0;
		// A caller-supplied ratio wins; otherwise the screen's ratio is used, so 1920x1080 gives
		// about 1.778.
		if (StarfarerLauncherUI.aspectRatio != 0) {
			aspectRatio = StarfarerLauncherUI.aspectRatio;
		} else {
			aspectRatio = ((float) screenSize.width) / screenSize.height; 
		}
		StarfarerSettings.getDisplaySettings().setAspectRatio(aspectRatio);
		
		return result;
	}
	
	/**
	 * Keeps one {@code DisplayMode} per resolution, preferring the highest frequency, and
	 * filters out resolutions that are too high or too low.
	 */
	public static List<DisplayMode> filterDisplayModes(List<DisplayMode> displayModes) {
		// Keyed by the "WxH" string, so modes that differ only in frequency or colour depth
		// collapse to one entry.
		Map<String, DisplayMode> best = new HashMap<String, DisplayMode>();
		int fourKThreshold = (int) StarfarerSettings.getFloat("4kThreshold");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// There is effectively no width limit unless the screen is at least 4kThreshold pixels
		// wide. In that case modes wider than half the screen are dropped, so a 3840-wide screen
		// allows widths up to 1920.
		int widthFilter = 10000000;
		if (screenSize.width >= fourKThreshold) {
			widthFilter = screenSize.width / 2;
		}
		
		int currWidth = (int) Display.getWidth();
		
		for (DisplayMode mode : displayModes) {
			if (mode.getWidth() < 1024 || mode.getHeight() < 768) continue;
			if (mode.getWidth() > widthFilter) continue;
			
			String key = mode.getWidth() + "x" + mode.getHeight();
			
			DisplayMode prev = best.get(key);
			
			boolean bppBetter = prev == null || mode.getBitsPerPixel() >= prev.getBitsPerPixel();
			boolean hzBetter = prev == null || mode.getFrequency() >= prev.getFrequency();
			// A mode replaces the stored one whenever its frequency is at least as high, so among
			// equal frequencies the later mode in the input list is kept.
			if (hzBetter || (hzBetter && bppBetter)) {
				best.put(key, mode);
			}
		}
		
		// HashMap order is arbitrary, so the list is sorted by width and then height, ascending;
		// the last entry is therefore the widest.
		List<DisplayMode> result = new ArrayList<DisplayMode>(best.values());
		Collections.sort(result, new Comparator<DisplayMode>() {
			public int compare(DisplayMode o1, DisplayMode o2) {
				int delta = o1.getWidth() - o2.getWidth();
				if (delta != 0) return delta;
				delta = o1.getHeight() - o2.getHeight();
				return delta;
			}
		});
		
		return result;
	}

	
	public static SettingsPanel getSettingsPanel() {
		return settingsPanel;
	}
	
	/**
	 * Entry point; it must run before any other method here that touches the static panels or the
	 * frame.
	 */
	public static LauncherControl createLauncher(ActionListener playButtonActionListener,
												final boolean skipSettings,
												final String fixedRes,
												final float aspectRatio) throws FontFormatException, IOException {
		
		// Stored before any panel is built, because SettingsPanel and createResolutionBox read
		// these fields.
		StarfarerLauncherUI.skipSettings = skipSettings;
		StarfarerLauncherUI.fixedResolution = fixedRes;
		StarfarerLauncherUI.aspectRatio = aspectRatio;
		
		font = Font.createFont(Font.TRUETYPE_FONT, 
								  LoadingUtils.openResource("graphics/fonts/orbitron-light.ttf"));
		font = font.deriveFont(Font.PLAIN, 20f);
		
		// An identity scale translated down by 2 units shifts the glyphs when they are drawn;
		// combined with BOLD, this is the font every style helper derives from.
		AffineTransform transform = AffineTransform.getScaleInstance(1, 1);
		transform.translate(0, 2);
		font = font.deriveFont(Font.BOLD, transform);
		
		frame = new JFrame("Starsector 0.9.1a-RC8");
		frame.setUndecorated(true);
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().setPreferredSize(new Dimension(WIDTH, HEIGHT));
		
		BufferedImage icon = ImageIO.read(LoadingUtils.openResource("graphics/ui/s_icon32.png"));
		frame.setIconImage(icon);
		
		LauncherBackgroundPanel panel = new LauncherBackgroundPanel(frame);
		contentPanel = panel;
		panel.setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setBounds(0, 0, WIDTH, HEIGHT);

		headerPanel = new JPanel();
		makeTransparent(headerPanel);
		// 75 pixels during activation; showLaunchPanel cuts it to 25.
		headerPanel.setPreferredSize(new Dimension(WIDTH, 75));
		panel.add(headerPanel, BorderLayout.NORTH);
		
		activationPanel = new ActivationPanel();
		
		// centerPanel keeps the wrapper so showLaunchPanel can remove it later.
		panel.add(centerPanel = wrapCentered(activationPanel), BorderLayout.CENTER);
		
		// Built now but not added to the content panel until showLaunchPanel runs; its constructor
		// also sets the frame's glass pane.
		settingsPanel = new SettingsPanel(playButtonActionListener);
		
		frame.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
				}
			}
			public void keyReleased(KeyEvent e) {
			
			}
			public void keyTyped(KeyEvent e) {
			
			}
		});
		
		frame.addWindowListener(new WindowAdapter() {
			 public void windowClosing(WindowEvent e) {
				 System.exit(0);
			 }
		});
		
		// Hides the Mods and close buttons that SettingsPanel just placed on the glass pane, so
		// they appear only on the settings screen.
		frame.getGlassPane().setVisible(false);
		
		frame.addWindowListener(new WindowAdapter() {
			 public void windowClosing(WindowEvent e) {
				 System.exit(0);
			 }
		});

		// The returned control drives the window. Its getters read live widget state, so they
		// reflect the user's current choices at the moment of the call.
		return new LauncherControl() {
			public void switchToLaunch() {
				showLaunchPanel();
			}
			
			public void setLocation(int x, int y) {
				frame.setLocation(x, y);
			}
			
			public boolean isSoundOn() {
				return getSettingsPanel().getSoundBox().getModel().isSelected();
			}
			
			public boolean isFullscreen() {
				return getSettingsPanel().getFullscreenBox().getModel().isSelected();
			}
			
			public int getWidth() {
				return frame.getSize().width;
			}
			
			public int getHeight() {
				return frame.getSize().height;
			}
			
			public String getResolution() {
				return (String) getSettingsPanel().getResolutionBox().getSelectedItem();
			}
			
			public void focusOnResComboBox() {
				StarfarerLauncherUI.focusResolutionBox();
			}
			
			public void focusOnFirstInputField() {
				StarfarerLauncherUI.focusSerialField();
			}
			
			// Hides the window first, then releases its native resources.
			public void dispose() {
				frame.setVisible(false);
				frame.dispose();
			}
			
			// Packs the frame so getWidth and getHeight report its laid-out size.
			public void preCenter() {
				frame.pack();
			}
			
			public void show() {
				frame.setVisible(true);
			}
		};
	}
	
	/**
	 * Deferred to the event dispatch thread, where it reaches into the activation panel's first
	 * serial field.
	 */
	public static void focusSerialField() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				activationPanel.serialPanel.part1Field.requestFocus();
			}
		});
	}
	
	/**
	 * Deferred to the event dispatch thread; settingsPanel must already exist.
	 */
	public static void focusResolutionBox() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				settingsPanel.getResolutionBox().requestFocus();
			}
		});
	}
}
