package com.fs.starfarer.api.campaign;

/** What the intel tab shows and keeps. */
public interface IntelDataAPI {
}
