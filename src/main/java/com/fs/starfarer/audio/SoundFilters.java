/*
 * Drives two OpenAL EFX filters that the whole game shares: a main lowpass or highpass attached to
 * every sound source, and a secondary lowpass attached only to music sources. setLowpass,
 * setHighpass and setSecondaryFilter only record gains and flags. advance then creates or retypes
 * the EFX filter, writes the gains and attaches the filter to the sources. When a frame passes
 * with no new request, advance eases the gains toward 1 and deletes the filter once they reach it.
 * All state is static, and every OpenAL step is skipped when the EFX extension was not found at
 * class load.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EFX10;

import sound.SoundEngine;
import sound.SoundSystem;

public class SoundFilters {
	
	public static enum FilterType {
		LOWPASS, HIGHPASS, BANDPASS, NONE
	}
	
	public static boolean filtersAvailable = false;
	
	static {
		// The extension is probed only when sound is enabled; any throwable, including a missing
		// device, leaves filtersAvailable false.
		try {
			if (StarfarerSettings.isSoundEnabled()) {
				filtersAvailable = ALC10.alcIsExtensionPresent(AL.getDevice(), "ALC_EXT_EFX");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			filtersAvailable = false;
		}
	}
	
	/**
	 * A null value means no main filter is in use; the setters assign it, and advance clears it
	 * when the fade back to neutral ends.
	 */
	private static FilterType pendingFilter;
	private static int mainFilterId = -1;
	private static FilterType mainFilterType;
	/**
	 * The setters raise this flag and advance lowers it each frame, so a caller must request the
	 * filter every frame to hold it at full strength.
	 */
	private static boolean filterChanged = false;
	private static float mainGain = 1f;
	private static float lowpassGainHF = 1f;
	private static float highpassGainLF = 1f;
	private static int secondaryFilterId = -1;
	private static boolean secondaryActive = false;
	private static boolean secondaryPending = false;
	private static float secondaryGain = 1f;
	private static float secondaryGainHF = 1f;
	private static float secondaryHighpassGain = 1f;
	
	public static class FilterSettings {
		public FilterType filterType;
		public float mainGain;
		public float mainGainHF;
		public float fadeGain;
		public float fadeGainHF;
		public float secondaryGain;
		public float secondaryGainHF;
	}
	
	public static void advance(float amount) {
		if (!filtersAvailable) return;
		if (pendingFilter != null) {
			switch (pendingFilter) {
			case LOWPASS:
				applyLowpass(mainGain, lowpassGainHF);
				break;
			case HIGHPASS:
				applyHighpass(mainGain, highpassGainLF);
				break;
			}
			// when no filter was requested since the last frame, ease back to neutral and drop the filter
			if (!filterChanged) {
				// The test requires all three gains to equal exactly 1, so the unused one from an
				// earlier filter type must also have returned to 1 before deletion.
				if (isMainNeutral()) {
					deleteMainFilter();
					pendingFilter = null;
				} else {
					float fadeInDuration = 2f;
					// The gains eased here are the ones applied on the next advance, so the fade
					// shows up one frame later.
					mainGain = Utils.approach(mainGain, 1f, fadeInDuration, 1f, amount);
					lowpassGainHF = Utils.approach(lowpassGainHF, 1f, fadeInDuration, 1f, amount);
					highpassGainLF = Utils.approach(highpassGainLF, 1f, fadeInDuration, 1f, amount);
				}
			}
			filterChanged = false;
		} 
		
		// The secondary filter follows the same request-each-frame rule, easing back over a
		// shorter duration.
		if (secondaryActive) {
			applySecondaryFilter(secondaryGain, secondaryGainHF);
			if (!secondaryPending) {
				if (isSecondaryNeutral()) {
					deleteSecondaryFilter();
					secondaryActive = false;
				} else {
					float fadeInDuration = 1f;
					secondaryGain = Utils.approach(secondaryGain, 1f, fadeInDuration, 1f, amount);
					secondaryGainHF = Utils.approach(secondaryGainHF, 1f, fadeInDuration, 1f, amount);
				}
			}
			secondaryPending = false;
		}
	}
	
	public static void setLowpass(float gain, float gainHF) {
		// The setting is read on every call; when it is off, requests are ignored, but an existing
		// filter still fades out through advance.
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		pendingFilter = FilterType.LOWPASS;
		mainGain = gain;
		lowpassGainHF = gainHF;
		filterChanged = true;
	}
	
	public static void setSecondaryFilter(float gain, float gainHF) {
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		secondaryGain = gain;
		secondaryGainHF = gainHF;	
		secondaryPending = true;
		secondaryActive = true;
	}
	
	public static void setHighpass(float gain, float gainLF) {
		if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
		pendingFilter = FilterType.HIGHPASS;
		// The first argument becomes the shared main gain. The second goes into highpassGainLF and
		// ends up as AL_HIGHPASS_GAINLF.
		mainGain = gain;
		highpassGainLF = gainLF;
		filterChanged = true;
	}
	
	private static boolean isMainNeutral() {
		if (mainGain == 1f && lowpassGainHF == 1f && highpassGainLF == 1f) {
			return true;
		}
		return false;
	}
	
	private static boolean isSecondaryNeutral() {
		if (secondaryGain == 1f && secondaryGainHF == 1f) {
			return true;
		}
		return false;
	}
	
	private static void createHighpassFilter(float gain, float gainLF) throws RuntimeException {
		if (!filtersAvailable) return;
		// A filter that already exists is deleted first, so switching type detaches the sources
		// and frees the old id before a new one is generated.
		if (mainFilterId != -1) {
			deleteMainFilter();
		}
		mainFilterId = EFX10.alGenFilters();
		EFX10.alFilteri(mainFilterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_HIGHPASS);
		mainFilterType = FilterType.HIGHPASS;
	}
	
	private static void applyHighpass(float gain, float gainLF) throws RuntimeException {
		if (!filtersAvailable) return;
		// The filter is recreated when none exists or when its type differs, for example when a
		// lowpass was active and a highpass is now requested.
		if (mainFilterId == -1 || mainFilterType != FilterType.HIGHPASS) {
			createHighpassFilter(gain, gainLF);
		}
		EFX10.alFilterf(mainFilterId, EFX10.AL_HIGHPASS_GAIN, gain);
		EFX10.alFilterf(mainFilterId, EFX10.AL_HIGHPASS_GAINLF, gainLF);
		// The filter is attached to every source on each frame, so sources created since the last
		// frame also receive it.
		ArrayList<Integer> sources = SoundSystem.getInstance().getSources();
		for (int src : sources) {
			AL10.alSourcei(src, EFX10.AL_DIRECT_FILTER, mainFilterId);
		}
	}
	
	private static void createLowpassFilter(float gain, float gainHF) throws RuntimeException {
		if (!filtersAvailable) return;
		if (mainFilterId != -1) {
			deleteMainFilter();
		}
		mainFilterId = EFX10.alGenFilters();
		EFX10.alFilteri(mainFilterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
		mainFilterType = FilterType.LOWPASS;
	}
	
	private static void createSecondaryFilter(float gain, float gainHF) throws RuntimeException {
		if (!filtersAvailable) return;
		if (secondaryFilterId != -1) {
			deleteSecondaryFilter();
		}
		secondaryFilterId = EFX10.alGenFilters();
		EFX10.alFilteri(secondaryFilterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
	}
	
	private static void applyLowpass(float gain, float gainHF) throws RuntimeException {
		if (!filtersAvailable) return;
		if (mainFilterId == -1 || mainFilterType != FilterType.LOWPASS) {
			createLowpassFilter(gain, gainHF);
		}
		EFX10.alFilterf(mainFilterId, EFX10.AL_LOWPASS_GAIN, gain);
		EFX10.alFilterf(mainFilterId, EFX10.AL_LOWPASS_GAINHF, gainHF);
		for (int src : SoundSystem.getInstance().getSources()) {
			AL10.alSourcei(src, EFX10.AL_DIRECT_FILTER, mainFilterId);
		}
	}
	
	private static void applySecondaryFilter(float gain, float gainHF) throws RuntimeException {
		if (!filtersAvailable) return;
		if (secondaryFilterId == -1) {
			createSecondaryFilter(gain, gainHF);
		}
		EFX10.alFilterf(secondaryFilterId, EFX10.AL_LOWPASS_GAIN, gain);
		EFX10.alFilterf(secondaryFilterId, EFX10.AL_LOWPASS_GAINHF, gainHF);
		// applied to the music sources only
		synchronized (SoundEngine.getInstance()) {
			if (SoundEngine.getInstance().isMusicPlaying()) {
				int srcs[] = SoundEngine.getInstance().getMusicSources();
				for (int i = 0; i < srcs.length; i++) {
					int src = srcs[i];
					if (src < 0) continue;
					AL10.alSourcei(src, EFX10.AL_DIRECT_FILTER, secondaryFilterId);
				}
			}
		}
	}
	
	private static void deleteMainFilter() {
		if (!filtersAvailable) return;
		if (mainFilterId == -1) return;
		// Each source is detached before the id is freed, so no source keeps a deleted filter.
		for (int src : SoundSystem.getInstance().getSources()) {
			AL10.alSourcei(src, EFX10.AL_DIRECT_FILTER, 0);
		}
		EFX10.alDeleteFilters(mainFilterId);
		mainFilterId = -1;
	}
	
	private static void deleteSecondaryFilter() {
		if (!filtersAvailable) return;
		if (secondaryFilterId == -1) return;
		// This resets every source's direct filter to 0, which also removes the main filter;
		// applyLowpass or applyHighpass reattaches it on the next advance while a main filter is
		// pending.
		for (int src : SoundSystem.getInstance().getSources()) {
			AL10.alSourcei(src, EFX10.AL_DIRECT_FILTER, 0);
		}
		EFX10.alDeleteFilters(secondaryFilterId);
		secondaryFilterId = -1;
	}

}
