package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's calls of the shell area: banners by position, news and announcements by
 * position, paged, and the web pages the shell opens (a post, the lottery).
 * Stored image paths and page links are relative to the server; answers give them in full.
 */
class ShellApi
{
    static final int PAGE_SIZE = 6;

    static void register(Backend b)
    {
        b.route("BY_Picture_getURL", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : call.store.list("pictures"))
            {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("position").getAsString().equals(call.require("position")))
                    continue;
                JsonObject picture = p.deepCopy();
                picture.addProperty("img_url", b.image(p.get("img_url").getAsString()));
                String url = p.get("url").getAsString();
                picture.addProperty("url", url.startsWith("/") ? b.url() + "/index.php" + url : url);
                list.add(picture);
            }
            return list;
        });
        // {count, list}: one page (PAGE_SIZE items, page_no from 1) of the position's items
        b.route("BY_News_query", call -> {
            String position = call.require("position");
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : call.store.list("news"))
                if (e.getAsJsonObject().get("position").getAsString().equals(position))
                    all.add(e.getAsJsonObject());
            JsonArray list = new JsonArray();
            for (JsonObject news : ShopApi.page(all, call.intParam("page_no", 1), PAGE_SIZE))
            {
                JsonObject item = news.deepCopy();
                item.addProperty("main_img", b.image(item.get("main_img").getAsString()));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", all.size());
            data.add("list", list);
            return data;
        });
        b.page("/Webview/Post/viewPost", page -> {
            JsonObject post = page.store.find(page.store.list("news"), "id", page.param("id"));
            if (post == null)
                throw new ApiError(1, "文章不存在");
            return html(text(post, "post_title"), "<img src=\"" + b.image(text(post, "main_img")) + "\"><p>"
                    + text(post, "post_excerpt") + "</p>");
        });
        // the lottery: the player signed in by uid and psw, and the current lottery notices (position 6088)
        b.page("/Webview/Game/index", page -> {
            JsonObject user = page.store.find(page.store.list("users"), "id", page.param("uid"));
            if (user == null || !text(user, "password").equals(page.param("psw")))
                return html("幸运抽奖", "<p>请先登录</p>");
            StringBuilder body = new StringBuilder("<p>" + text(user, "nickname") + "</p><ul>");
            for (JsonElement e : page.store.list("news"))
                if (text(e.getAsJsonObject(), "position").equals("6088"))
                    body.append("<li>").append(text(e.getAsJsonObject(), "post_title")).append("</li>");
            return html("幸运抽奖", body + "</ul>");
        });
    }

    private static String text(JsonObject o, String key)
    {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static String html(String title, String body)
    {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }
}
