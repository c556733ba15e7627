/*
 * Gathers the app's numbered log files from internal storage into one text block capped by a
 * character limit. It finds the highest index from the file names, then reads files from that
 * index down to 0.
 */
package com.torvitec.rainbow.crashreport;

import android.content.Context;

import com.torvitec.rainbow.RBLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogReader {

    private static final String LOG_FILENAME = "Rainbow-Android-logs.";
    private static final String LOG_TAG = "LogReader";
    public static final String LOG_FILEPATH = "Rainbow/";


    public static String getRainbowLogs(int sizeLimit, Context context) {
        String logs = "=== Rainbow logs === \n";
        logs += getLogsFromSdCard(sizeLimit, context);
        return logs;
    }

    private static String getLogsFromSdCard(int sizeLimit, Context context) {
        StringBuilder sb = new StringBuilder();
        File file;
        File filesDir = context.getFilesDir();
        int index = getMaxLogCount(filesDir);
        // Read log files from the highest index down to 0
        while (index >= 0) {
            // Only the name is used; openFileInput resolves it inside the app's files directory,
            // the same directory getMaxLogCount scans.
            file = new File(LOG_FILENAME + index + ".txt");
            try (FileInputStream fis = context.openFileInput(file.getName()); BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                String text;
                while ((text = br.readLine()) != null) {
                    // The appended newline is not counted. With sizeLimit 100 and 90 characters
                    // held, a 12-character line gives 102 and ends this file, but lower indices
                    // are still tried.
                    if (sb.length() + text.length() < sizeLimit) {
                        sb.append(text).append("\n");
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                // A missing index, such as 0 when no log exists, lands here and is skipped.
                RBLog.warn(LOG_TAG, e.getMessage());
            }
            index--;
        }
        return sb.toString();
    }

    private static int getMaxLogCount(File file) {
        int result = 0;
        for (File f : file.listFiles()) {
            if (f.getName().contains(LOG_FILENAME)) {
                // Takes the text between the first and last dot, so Rainbow-Android-logs.3.txt
                // yields 3.
                result = Math.max(result, Integer.valueOf(f.getName().substring(f.getName().indexOf(".") + 1, f.getName().lastIndexOf("."))));
            }
        }
        return result;
    }
}
