package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the app's server stand-in: its state. Each data/NAME.json is read once per start into
 * a JSON object whose lists the handlers read and change; files uploaded while it runs are kept
 * beside those of data/files/. The server answers under this object's lock; a pusher thread
 * that reads lists takes it too (synchronized (data)).
 */
public class Data {

    private final File dir;
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    Data(String dir) {
        this.dir = new File(dir);
    }

    /** data/NAME.json, or an empty object when there is no such file. */
    public synchronized JsonObject file(String name) {
        return files.computeIfAbsent(name, new Function<String, JsonObject>() {
            @Override
            public JsonObject apply(String n) {
                File f = new File(dir, n + ".json");
                try {
                    return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                            StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }

    /** The list under key in data/NAME.json, made empty when absent, so that writes can fill it. */
    public synchronized JsonArray list(String name, String key) {
        JsonObject o = file(name);
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        uploads.put(name, bytes);
    }

    /** An uploaded file, else data/files/NAME, else null. */
    public synchronized byte[] readFile(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File f = new File(new File(dir, "files"), name);
        return !name.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }
}
