// Stand-in for the ffmpeg library's native loader: it hands the command to the ffmpeg program
// on the PATH (Debian's ffmpeg package) instead of a bundled native build.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LoadJNI {
    /** The last line of vk.log: this text followed by ffmpeg's exit code. */
    public static final String EXIT_CODE_LINE = "ffmpeg exit code: ";

    /**
     * Runs the command (command[0] is "ffmpeg") in workFolder and writes all its output to
     * workFolder + "vk.log", ending with the exit code line.
     */
    public void run(String[] command, String workFolder, Context context)
            throws IOException, InterruptedException {
        File log = new File(workFolder + "vk.log");
        Process process = new ProcessBuilder(command).directory(new File(workFolder))
                .redirectErrorStream(true).redirectOutput(log).start();
        process.getOutputStream().close();
        int exitCode = process.waitFor();
        try (Writer writer = new FileWriter(log, true)) {
            writer.write(EXIT_CODE_LINE + exitCode + "\n");
        }
    }
}
