// Stand-in for the engine library's GeometryUtils (com.fs.util), which no registry serves.
package com.fs.util;

public class GeometryUtils {
}
