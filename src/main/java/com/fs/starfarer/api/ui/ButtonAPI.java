package com.fs.starfarer.api.ui;

/** A button of the UI. */
public interface ButtonAPI {
	/** A key that presses the button too; putLast shows the key's name after the text. */
	void setShortcut(int key, boolean putLast);
}
