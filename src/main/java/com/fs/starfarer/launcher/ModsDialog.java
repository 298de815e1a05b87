/*
 * Builds a modal Swing dialog from ModManager.getInstance. It holds one checkbox for each
 * available mod, ticked when the mod is enabled, in a one-column grid, plus a Close button. Each
 * box's listener passes its new state straight to setEnabled, so there is no apply step and
 * closing only disposes the window. Looks and colours come from StarfarerLauncherUI's styling
 * helpers.
 */
package com.fs.starfarer.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Lists the mods in the mods folder, each with a box that enables or disables it; a change is
 * saved to enabled_mods.json at once.
 */
public class ModsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(ModsDialog.class);

	public ModsDialog(JFrame owner) {
		super(owner, "Mods", true);
		// GridLayout(0, 1) allows any number of rows in a single column.
		JPanel list = new JPanel(new GridLayout(0, 1));
		list.setBackground(Color.black);
		list.setBorder(BorderFactory.createLineBorder(StarfarerLauncherUI.TEXT_COLOR));
		// getInstance reads the mods folder on first use and throws unchecked if that fails, in
		// which case the dialog is not built.
		final ModManager manager = ModManager.getInstance();
		if (manager.getAvailableMods().isEmpty()) {
			JLabel none = new JLabel("No mods found in the mods folder");
			StarfarerLauncherUI.styleLabels(none);
			list.add(none);
		}
		for (final ModManager.ModSpec mod : manager.getAvailableMods()) {
			final JCheckBox box = new JCheckBox(mod.getName(), manager.isEnabled(mod));
			StarfarerLauncherUI.styleComponents(box);
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// If saving fails, the error is only logged: the box stays as clicked, and
						// the manager's set already holds the change.
						manager.setEnabled(mod, box.isSelected());
					} catch (Exception ex) {
						log.error("Failed to save the enabled mods", ex);
					}
				}
			});
			list.add(box);
		}
		JButton close = new JButton("Close");
		StarfarerLauncherUI.styleButtons(close);
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().setBackground(Color.black);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(list, BorderLayout.CENTER);
		getContentPane().add(StarfarerLauncherUI.wrapCentered(close), BorderLayout.SOUTH);
		// A fixed size; GridLayout gives each row an equal share of the height, so many mods make
		// each row shorter.
		setSize(360, 240);
		setLocationRelativeTo(owner);
	}
}
