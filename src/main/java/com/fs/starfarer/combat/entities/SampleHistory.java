/*
 * Keeps a bounded list of (value, duration) samples in insertion order, dropping the oldest once
 * the cap is exceeded. getStats walks back from the newest sample until the summed duration passes
 * the window. It then scans those samples oldest first to gather min, max, sum and a
 * time-normalised average, and fits a line of value against sample start time.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

public class SampleHistory {
    
    public static final class Sample {
        public float value;
        public float duration;
    }
    
    /**
     * The initializer is always overwritten, because both constructors assign maxSamples; the
     * no-argument constructor uses 20.
     */
    private int maxSamples = 10;
    private List<Sample> samples = new ArrayList<Sample>();
    
    public SampleHistory() {
        this(20);
    }
    
    public SampleHistory(int maxSamples) {
        this.maxSamples = maxSamples;
    }
    
    public int sampleCount() {
        return samples.size();
    }
    
    public boolean isFull() {
        // addSample trims the list to maxSamples, so the size never exceeds it and this becomes
        // true once that many samples have been added; with a cap of 0 it is always true.
        if (samples.size() == maxSamples) return true;
        
        return false;
    }
    
    public void clear() {
        samples.clear();
    }
    
    public void addSample(float value, float duration) {
        Sample sample = new Sample();
        sample.value = value;
        sample.duration = duration;
        
        samples.add(sample);
        // Removing index 0 drops the oldest samples; with a negative cap the loop reaches an empty
        // list and remove throws IndexOutOfBoundsException.
        while (samples.size() > maxSamples) {
            samples.remove(0);
        }
    }
    
    public static class WindowStats {
        public float max;
        public float min;
        public float intercept;
        public float slope;
        public float average;
        public float sum;
    }
    
    public WindowStats getStats(float sec) {
        return getStats(0f, sec);
    }
    
    
    public WindowStats getStats(float startTime, float windowSec) {
        WindowStats stats = new WindowStats();
        
        List<Sample> window = new ArrayList<Sample>();
        
        // newest samples first, until the window's duration is exceeded
        float duration = 0f;
        for (int i = samples.size() - 1; i >= 0; i--) {
            Sample s = samples.get(i);
            window.add(s);
            duration += s.duration;
            
            // The sample that pushes the total past windowSec is still included. With 0.4 s
            // samples and a 1 s window, three samples totalling 1.2 s are taken.
            if (duration > windowSec) {
                break;
            }
        }
        
        // These sentinels are left unchanged when the window is empty, that is, when no samples
        // exist.
        stats.max = -Float.MAX_VALUE / 4f;
        stats.min = Float.MAX_VALUE / 4f;
        stats.average = 0f;
        stats.sum = 0f;
        
        List<Float> xVals = new ArrayList<Float>();
        List<Float> yVals = new ArrayList<Float>();
        
        float t = startTime;
        // Iterating the window backwards restores oldest-first order, so each x is that sample's
        // start time: startTime 0 with 0.4 s samples gives 0, 0.4 and 0.8.
        for (int i = window.size() - 1; i >= 0; i--) {
            Sample s = window.get(i);
            if (s.value > stats.max) stats.max = s.value;
            if (s.value < stats.min) stats.min = s.value;
            stats.average += s.value;
            stats.sum += s.value;
            xVals.add(t);
            yVals.add(s.value);
            
            t += s.duration;
        }
        
        // The sum is divided by total duration, not by sample count: values 2, 4 and 6 over 1.2 s
        // give 10. A total duration of zero leaves the average equal to the sum.
        if (duration > 0f) stats.average /= duration;
        
        // Index 0 of the fitted result is taken as the intercept and index 1 as the slope.
        float[] linearRes = Utils.fitLine(xVals, yVals);
        stats.intercept = linearRes[0];
        stats.slope = linearRes[1];
        
        return stats;
    }
    
    
    public static void main(java.lang.String[] args) {
    }
    
}
