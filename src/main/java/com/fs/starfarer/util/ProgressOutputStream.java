/*
 * Wraps an output stream in a 1,000,000-byte buffer and counts the bytes written through it, so
 * that a caller can read progress scaled into the range [minProgress, maxProgress]. The
 * three-argument write also pumps window messages each time the running count crosses a megabyte
 * boundary, if the settings allow it. finish() sets the count to the expected size so that
 * getProgress returns the maximum.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.settings.StarfarerSettings;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.lwjgl.opengl.Display;

public class ProgressOutputStream extends OutputStream
{
    private final long expectedSize;
    /**
     * Volatile, so a thread calling getProgress sees the latest count written by the writing
     * thread.
     */
    private volatile long progress;
    private OutputStream delegate;
    private final float minProgress;
    private final float maxProgress;

    public float getProgress()
    {
        // Example: expectedSize 990000 (stored as 1000000), progress 500000, min 0.2, max 0.6
        // gives a ratio of 0.5 and a result of 0.2 + 0.4 * 0.5 = 0.4. Once the count reaches the
        // stored size, the method returns max directly.
        float result = (float) ((double) this.progress / this.expectedSize);
        if (this.progress >= this.expectedSize)
            return this.maxProgress;
        result = this.minProgress + (this.maxProgress - this.minProgress) * result;
        if (result < this.minProgress)
            result = this.minProgress;
        if (result > this.maxProgress)
            result = this.maxProgress;
        return result;
    }

    public void finish()
    {
        this.progress = this.expectedSize;
    }

    public long getExpectedSize()
    {
        return this.expectedSize;
    }

    public ProgressOutputStream(OutputStream delegate, long expectedSize, float minProgress, float maxProgress)
    {
        this.delegate = delegate;
        // All writes pass through the buffer, so bytes reach the wrapped stream only when the
        // buffer fills or on flush or close.
        this.delegate = new BufferedOutputStream(delegate, 1000000);
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        // The padding of 10000 keeps the ratio below 1 until 10000 bytes past the declared size,
        // so the bar reaches max through finish() or an overrun.
        this.expectedSize = expectedSize + 10000L;
    }

    @Override
    public void write(int i) throws IOException
    {
        this.delegate.write(i);
        ++this.progress;
    }

    @Override
    public void close() throws IOException
    {
        this.delegate.close();
    }

    @Override
    public void flush() throws IOException
    {
        this.delegate.flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        this.delegate.write(b, off, len);
        // This is the megabyte index before the write. For example, 999000 plus len 2000 moves the
        // index from 0 to 1, which triggers message processing.
        long oldProgress = this.progress / 1000000L;
        this.progress += len;
        // keep the window responsive once per megabyte written
        if (this.progress / 1000000L > oldProgress && !StarfarerSettings.isProcessingDisabled() && StarfarerSettings.getBoolean("processMessagesWhileSavingOrLoading"))
            try
            {
                // Any failure here is swallowed, so the write still completes.
                Display.processMessages();
            }
            catch (Throwable t)
            {
            }
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        this.delegate.write(b);
        // Counts the bytes but never pumps messages, unlike the offset/length overload.
        this.progress += b.length;
    }
}
