package com.fs.starfarer.api.input;

/** A mouse or keyboard event of a frame, as plugins see it. */
public interface InputEventAPI {
}
