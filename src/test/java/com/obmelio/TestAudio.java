/*
 * Builds an ffmpeg command that generates a sine tone through the lavfi input and attaches each
 * tag as a -metadata option. It then runs the command as a child process that shares the test's
 * console. A failure to start, an interruption or a nonzero exit becomes an IllegalStateException,
 * so a caller gets a file only if ffmpeg succeeded.
 */
package com.obmelio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Writes small tagged audio files for tests with Debian's ffmpeg (a sine tone of the given length). */
public final class TestAudio {
    private TestAudio() {
    }

    /** tags: key=value pairs as ffmpeg's -metadata takes them, e.g. "title=One", "artist=A". */
    public static File make(File dir, String fileName, double seconds, int frequency, int sampleRate, String... tags) {
        File out = new File(dir, fileName);
        dir.mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-v");
        cmd.add("error");
        // -y overwrites an existing file of the same name instead of stopping at a prompt.
        cmd.add("-y");
        cmd.add("-f");
        cmd.add("lavfi");
        cmd.add("-i");
        cmd.add("sine=frequency=" + frequency + ":duration=" + seconds + ":sample_rate=" + sampleRate);
        for (String tag : tags) {
            cmd.add("-metadata");
            cmd.add(tag);
        }
        // ffmpeg picks the container and codec from the output extension, so names ending in
        // ".mp3" or ".flac" give MP3 or FLAC files.
        cmd.add(out.getPath());
        try {
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg failed for " + out);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
