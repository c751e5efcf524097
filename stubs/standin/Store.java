// Stands in for the backend's database: tables of JSON rows in memory, seeded from stubs/standin/seed*.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    /** Every seed*.json of the folder, in name order; a key starting with "_" is a note, not a table. */
    static Store seeded(File dir) throws Exception {
        Store s = new Store();
        File[] seeds = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File f : seeds) {
                s.load(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        return s;
    }

    synchronized void load(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getKey().startsWith("_") || !e.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    /** Puts the state handed over by the stand-in of another class loader in place of this one's. */
    synchronized void replace(JsonObject data) {
        tables.clear();
        load(data);
    }

    synchronized String dump() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> e : tables.entrySet()) {
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (JsonObject row : e.getValue()) {
                rows.add(row);
            }
            all.add(e.getKey(), rows);
        }
        return all.toString();
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        String text = String.valueOf(value);
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(key);
            if (v != null && !v.isJsonNull() && text.equals(v.isJsonPrimitive() ? v.getAsString() : v.toString())) {
                return row;
            }
        }
        return null;
    }

    public synchronized int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(key);
            if (v != null && v.isJsonPrimitive()) {
                try {
                    max = Math.max(max, (int) Double.parseDouble(v.getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max + 1;
    }
}
