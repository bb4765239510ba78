/*
 * Keeps one saved game as a JSON text file in the app's private files directory, named from
 * UiScale.dataFileName plus a .json suffix. saveData overwrites that file, load parses it back,
 * and deleteSavedData removes it; all three build the same path, so they must agree on that name.
 */
package app.save;

import android.content.Context;
import android.util.Log;

import app.cards.UiScale;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.io.BufferedReader;

import org.json.JSONObject;

public class GameSaveFile {

    /**
     * Skips the delete when no file exists, so it can be called when nothing was ever saved.
     */
    public static void deleteSavedData(Context c) {
        File f = new File(c.getFilesDir(), UiScale.dataFileName + ".json");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Reads back what saveData wrote; null when there is no save or it cannot be read.
     */
    public static JSONObject load(Context c) {
        File f = new File(c.getFilesDir(), UiScale.dataFileName + ".json");
        if (!f.exists()) return null;
        // Lines are joined without separators, which fits the single-line text saveData writes;
        // any read or parse failure is printed and yields null.
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            return new JSONObject(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveData(Context c, JSONObject dataToStore) {
        // A null object writes nothing and leaves any earlier save file in place.
        if (dataToStore == null) return;
        try {
            File f = new File(c.getFilesDir(), UiScale.dataFileName + ".json");
            // Create a new Writer for writing out a file
            Writer bw = new BufferedWriter(new FileWriter(f));
            bw.write(dataToStore.toString());
            bw.close();
            Log.d("dataToStore", "" + dataToStore.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
