// Stand-in for the engine library's marker interface (com.fs.util), which no registry serves.
package com.fs.util;

/** Marks classes whose names must survive obfuscation (saved games, scripts). */
public interface DoNotObfuscate {
}
