/*
 * Stores the game's save data in one file named game_archive under the activity's files directory,
 * and reports each save or load back to the game by running a script through JavaScriptProxy. init
 * must run first: it builds the static GameArchiveManager that getGameArchiveManager returns, and
 * until then that getter returns null. saveArchive overwrites the file and reports true or false.
 * readArchive hands over a temp copy's path, or false with an empty path.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Keeps the game archive in the app's private storage and answers the game with the same scripts
 * the Google Play plug-in sends for saves.
 */
public class GameServiceManager {
    private static GameArchiveManager gameArchiveManager;

    public static void init(Activity activity, Callback callback) {
        // No file is created here; the archive exists only after a successful saveArchive, which
        // is what readArchive checks for.
        gameArchiveManager = new GameArchiveManager(new File(activity.getFilesDir(), "game_archive"));
        // Building the manager touches no disk, so init reports success with an empty message
        // every time.
        callback.onResult(true, "");
    }

    public static GameArchiveManager getGameArchiveManager() {
        return gameArchiveManager;
    }

    public interface Callback {
        void onResult(boolean success, String message);
    }

    public static class GameArchiveManager {
        private final File archiveFile;

        GameArchiveManager(File archiveFile) {
            this.archiveFile = archiveFile;
        }

        public void saveArchive(byte[] data) {
            boolean success = true;
            // FileOutputStream truncates the earlier archive, so each save replaces the whole
            // content instead of appending to it.
            try (FileOutputStream out = new FileOutputStream(archiveFile)) {
                out.write(data);
            } catch (IOException e) {
                KLog.e("GameServiceManager", e.toString());
                success = false;
            }
            // The result script is sent whether or not the write worked; the locale changes
            // nothing for these plain %s arguments.
            JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onSaveFile(%s)", success ? "true" : "false"));
        }

        /**
         * Like saves, the text goes to the game through a temp file whose path is in the script.
         */
        public void readArchive() {
            String path = "";
            if (archiveFile.exists()) {
                try {
                    // A copy is handed over, not the archive itself, so reading it cannot change
                    // the saved file; deleteOnExit removes the copy on normal JVM exit.
                    File tmpFile = File.createTempFile("save-tmp-", ".txt");
                    Files.copy(archiveFile.toPath(), tmpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    tmpFile.deleteOnExit();
                    path = tmpFile.getAbsolutePath();
                } catch (IOException e) {
                    KLog.e("GameServiceManager", e.toString());
                }
            }
            // An empty path doubles as the failure flag: with no archive, or after a failed copy,
            // the game gets false and ''.
            JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onLoadSavefile(%s,'%s')", path.length() > 0 ? "true" : "false", path));
        }
    }
}
