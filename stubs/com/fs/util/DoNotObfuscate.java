// Stand-in for the engine library's marker interface (com.fs.util), which no registry serves.
package com.fs.util;

import java.io.Serializable;

/**
 * Marks classes whose names must survive obfuscation (saved games, scripts); a saved game is
 * written with Java serialization, so they are serializable.
 */
public interface DoNotObfuscate extends Serializable {
}
