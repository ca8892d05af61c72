/*
 * Stores device logs; missing fields are kept as null.
 */
package stubs.backend;

import com.google.gson.JsonObject;

/** The backend stand-in's calls of the device area. */
class DeviceApi
{
    static void register(Backend b)
    {
        // a device log (a failed connection, a smart config time-out): kept in "device_logs"
        b.route("BY_Log_deviceLog", call -> {
            JsonObject log = new JsonObject();
            for (String key : new String[] {"did", "type", "log", "context"})
                log.addProperty(key, call.param(key));
            call.store.list("device_logs").add(log);
            return null;
        });
    }
}
