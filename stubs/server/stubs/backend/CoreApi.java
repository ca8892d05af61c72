/*
 * Routes storing logs and answering the config list unchanged.
 */
package stubs.backend;

import com.google.gson.JsonObject;

/** The backend stand-in's calls every part uses: logs and the app configuration. */
class CoreApi
{
    static void register(Backend b)
    {
        b.route("BY_Log_add", call -> {
            JsonObject log = new JsonObject();
            log.addProperty("notes_name", call.require("notes_name"));
            log.addProperty("notes", call.require("notes"));
            call.store.list("logs").add(log);
            return "ok";
        });
        // the configuration entries as a list of {name, value}
        b.route("BY_Config_app", call -> call.store.list("config"));
    }
}
