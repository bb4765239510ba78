package app.save;

import android.content.Context;
import android.util.Log;

import app.cards.UiScale;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONObject;

public class GameSaveFile {

    /**
     * This path must match the one built in saveData, or the delete leaves the save in place. A
     * missing file is a no-op.
     */
    public static void deleteSavedData(Context c) {
        File f = new File(c.getFilesDir(), UiScale.saveFileName + ".json");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * A null input returns before the file is opened, so any earlier save stays intact.
     */
    public void saveData(Context c, JSONObject dataToStore) {
        if (dataToStore == null) return;
        try {
            File f = new File(c.getFilesDir(), UiScale.saveFileName + ".json");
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
