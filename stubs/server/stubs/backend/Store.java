package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** The backend stand-in's data, in memory: the data file's top-level keys, changed by the calls. */
public class Store
{
    public final JsonObject root;
    private final Map<String, Long> ids = new HashMap<>();

    Store(JsonObject root)
    {
        this.root = root;
    }

    public JsonArray list(String key)
    {
        if (!root.has(key))
            root.add(key, new JsonArray());
        return root.getAsJsonArray(key);
    }

    public JsonObject obj(String key)
    {
        if (!root.has(key))
            root.add(key, new JsonObject());
        return root.getAsJsonObject(key);
    }

    /** The next free numeric id of a list, above every id it holds or has handed out. */
    public long nextId(String key)
    {
        return nextId(key, "id");
    }

    /** The same, for an id under another name (a thread's tid, a post's pid). */
    public long nextId(String key, String field)
    {
        long next = ids.containsKey(key) ? ids.get(key) : 0;
        for (JsonElement e : list(key))
        {
            JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get(field) : null;
            if (id != null && id.getAsString().matches("\\d+"))
                next = Math.max(next, Long.parseLong(id.getAsString()));
        }
        ids.put(key, next + 1);
        return next + 1;
    }

    public JsonObject find(JsonArray list, String field, String value)
    {
        for (JsonElement e : list)
        {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value))
                return e.getAsJsonObject();
        }
        return null;
    }
}
