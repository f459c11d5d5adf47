// Stand-in for the ffmpeg library's file helpers, for the ffmpeg program that LoadJNI runs.
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class GeneralUtils {

    public static boolean checkIfFileExistAndNotEmpty(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static void copyFileToFolder(String filePath, String folderPath) throws IOException {
        File file = new File(filePath);
        Files.copy(file.toPath(), new File(folderPath, file.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * "Transcoding Status: Finished OK" when the log's exit code line says 0, else
     * "Transcoding Status: Failed" (a missing log too).
     */
    public static String getReturnCodeFromLog(String logPath) {
        try {
            List<String> lines = Files.readAllLines(new File(logPath).toPath(),
                    StandardCharsets.ISO_8859_1);
            if (!lines.isEmpty() && lines.get(lines.size() - 1).equals(LoadJNI.EXIT_CODE_LINE + 0)) {
                return "Transcoding Status: Finished OK";
            }
        } catch (IOException e) {
            // no log: the run failed
        }
        return "Transcoding Status: Failed";
    }

    /** The ffmpeg program reads no licence file, so there is nothing to copy. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Activity act, String workFolder) {
    }
}
