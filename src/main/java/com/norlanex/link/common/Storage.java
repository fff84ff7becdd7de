/*
 * Keeps one string token in a private file, under the given name, in the activity's internal
 * storage. saveLinkAuthToken overwrites the file with the token's bytes. loadLinkAuthToken reads
 * back its first line and returns null when the file is missing, unreadable or blank.
 */
package com.norlanex.link.common;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Storage {

    private final Activity activity;
    private final String fileName;
    private String tag = "LinkLib";

    public Storage(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    private String readToken() {
        try {
            FileInputStream fis = activity.openFileInput(getFileName());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is returned, so a token containing a line break comes back
            // truncated.
            String token = reader.readLine();
            fis.close();
            return token;
        } catch (FileNotFoundException fne) {
            AimingLinkLogger.info(tag, "LinkAuthToken not found. Please call AimingLinkAuth.requestLinkAuthToken() first."); // ファイルが無い場合は無視
            return null;
        } catch (IOException e) {
            AimingLinkLogger.error(tag, e.getMessage(), e);
            return null;
        }
    }

    private void writeToken(String token) throws IOException {
        // MODE_PRIVATE replaces any existing file content rather than appending to it.
        try (FileOutputStream fos = activity.openFileOutput(getFileName(), Context.MODE_PRIVATE)) {
            fos.write(token.getBytes());
        } catch (IOException e) {
            AimingLinkLogger.error(tag, e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            AimingLinkLogger.error(tag, e.getMessage(), e);
        }
    }

    private String getFileName() {
        return fileName;
    }

    public String loadLinkAuthToken() {
        String token = readToken();
        // Content that is only whitespace is reported the same as no token.
        if (StringUtils.isBlank(token)) {
            token = null;
        }
        return token;
    }

    public void saveLinkAuthToken(String token) throws IOException {
        writeToken(token);
    }
}
