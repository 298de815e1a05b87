package com.fs.starfarer.api;

import org.apache.log4j.Logger;

/** Where scripts find the running game. */
public class Global {
	public static Logger getLogger(Class c) {
		return Logger.getLogger(c);
	}
}
