package stubs.backend;

import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's calls and pages of the me area: favourites, notices, daily sign-in, invitations and the
 * points market. Store lists: favorites (id, uid, type "1" with product_id or "2" with tid), messages (id, uid,
 * msg_type "1" system / "2" order, title, content, time, extra {order_code}), signs (uid, date) and score_goods
 * (id, name, desc, price); it reads the shop's products, the forum's threads and the account's users.
 */
class MeApi
{
    static void register(Backend b)
    {
        b.route("BY_Product_getFavorites", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : favorites(call, "1"))
            {
                JsonObject p = call.store.find(call.store.list("products"), "id", f.get("product_id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("id", p.get("id").getAsString());
                row.addProperty("favorite_id", f.get("id").getAsString());
                row.addProperty("name", p.get("name").getAsString());
                row.addProperty("price", p.get("price").getAsString());
                row.addProperty("img_url", b.image(p.get("img").getAsString()));
                list.add(row);
            }
            return page(call, list);
        });
        b.route("BY_ForumThread_getFavorites", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : favorites(call, "2"))
            {
                JsonObject row = ForumApi.threadRow(call.store, call.store.find(call.store.list("threads"), "tid", f.get("tid").getAsString()));
                row.addProperty("favorite_id", f.get("id").getAsString());
                list.add(row);
            }
            return page(call, list);
        });
        // favorite_id: a comma list; empty, repeated and unknown ids are passed over
        b.route("BY_Favorites_cancel", call -> {
            String type = call.require("type");
            List<String> ids = Arrays.asList(call.require("favorite_id").split(","));
            JsonArray favorites = call.store.list("favorites");
            for (int i = favorites.size() - 1; i >= 0; i--)
            {
                JsonObject f = favorites.get(i).getAsJsonObject();
                if (f.get("type").getAsString().equals(type) && ids.contains(f.get("id").getAsString()))
                    favorites.remove(i);
            }
            return "取消成功";
        });
        // the user's notices of one type, newest first; extra goes as a JSON text
        b.route("BY_Message_query", call -> {
            String uid = call.require("uid");
            String type = call.require("msg_type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.store.list("messages"))
            {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("uid").getAsString().equals(uid) || !m.get("msg_type").getAsString().equals(type))
                    continue;
                JsonObject row = new JsonObject();
                row.addProperty("msg_id", m.get("id").getAsString());
                row.addProperty("title", m.get("title").getAsString());
                row.addProperty("content", m.get("content").getAsString());
                row.addProperty("time", m.get("time").getAsString());
                row.addProperty("extra", m.has("extra") ? m.get("extra").toString() : null);
                rows.add(0, row);
            }
            return ShopApi.toArray(rows);
        });

        b.page("/Webview/index/systemMessage", page -> {
            JsonObject user = user(page);
            JsonObject m = page.store.find(page.store.list("messages"), "id", page.param("id"));
            if (m == null || !m.get("uid").getAsString().equals(user.get("id").getAsString()))
                throw new ApiError(1, "消息不存在");
            return ShellApi.html(m.get("title").getAsString(), "<p>" + m.get("time").getAsString() + "</p><p>"
                    + m.get("content").getAsString() + "</p>");
        });
        // ?uid with psw posted shows the user's sign-in days; &sign=1 signs in for today
        b.page("/Webview/Index/signIn", page -> {
            String uid = user(page).get("id").getAsString();
            String today = LocalDate.now().toString();
            JsonArray signs = page.store.list("signs");
            int days = 0;
            boolean signed = false;
            for (JsonElement e : signs)
            {
                JsonObject s = e.getAsJsonObject();
                if (s.get("uid").getAsString().equals(uid))
                {
                    days++;
                    signed |= s.get("date").getAsString().equals(today);
                }
            }
            if (!signed && "1".equals(page.param("sign")))
            {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid);
                s.addProperty("date", today);
                signs.add(s);
                days++;
                signed = true;
            }
            String link = signed ? "<p>今天已签到</p>" : "<form method=\"post\" action=\"signIn?uid=" + uid
                    + "&sign=1\"><input type=\"hidden\" name=\"psw\" value=\"" + page.param("psw") + "\"><button>签到</button></form>";
            return ShellApi.html("每日签到", "<p>已签到 " + days + " 天</p>" + link);
        });
        // with the inviter's uid and password: the friends who signed up with the invitation; without: the invitation
        b.page("/Webview/Index/invitationAward", page -> {
            String uid = page.param("uid");
            if (page.param("psw") == null)
                return ShellApi.html("邀请有奖", "<p>注册时填写邀请码 " + uid + "，一起领奖励</p>");
            user(page);
            StringBuilder body = new StringBuilder();
            int count = 0;
            for (JsonElement e : page.store.list("users"))
            {
                JsonObject u = e.getAsJsonObject();
                if (u.has("invite_id") && !u.get("invite_id").isJsonNull() && u.get("invite_id").getAsString().equals(uid))
                {
                    count++;
                    body.append("<li>").append(u.get("nickname").getAsString()).append("</li>");
                }
            }
            return ShellApi.html("邀请有奖", "<p>已邀请 " + count + " 位好友</p><ul>" + body + "</ul>");
        });
        // each good links to its payment: the link carries the order's fields and their key
        b.page("/Webview/ScoreGoods/index", page -> {
            String uid = user(page).get("id").getAsString();
            String showUrl = NetPublicConstant.secondUrl + "/Webview/ScoreGoods/index";
            StringBuilder body = new StringBuilder();
            for (JsonElement e : page.store.list("score_goods"))
            {
                JsonObject g = e.getAsJsonObject();
                String code = "SG" + g.get("id").getAsString() + "U" + uid;
                String name = g.get("name").getAsString();
                String desc = g.get("desc").getAsString();
                String price = g.get("price").getAsString();
                String pay = "pay?SUNSUN_ALIPAY_FOR_SCOREGOODS&code=" + code
                        + "&name=" + OrdersApi.encode(name) + "&desc=" + OrdersApi.encode(desc) + "&total_price=" + price
                        + "&key=" + OrdersApi.payKey(code + name + desc + price) + "&show_url=" + showUrl;
                body.append("<p>").append(name).append(" ").append(desc).append(" ￥").append(price)
                        .append(" <a href=\"").append(pay).append("\">兑换</a></p>");
            }
            return ShellApi.html("积分商城", body.toString());
        });
    }

    /** The user of a page's uid and psw (the password as the sign-in answered it). */
    private static JsonObject user(Call page) throws ApiError
    {
        JsonObject u = page.store.find(page.store.list("users"), "id", page.param("uid"));
        if (u == null || !u.get("password").getAsString().equals(page.param("psw")))
            throw new ApiError(1, "请先登录");
        return u;
    }

    /** The user's favourites of a type, newest first. */
    /** The user's favourite of one item (type 1: goods by product_id, 2: threads by tid), or null. */
    static JsonObject favorite(Store store, String uid, String type, String field, String value)
    {
        for (JsonElement e : store.list("favorites"))
        {
            JsonObject f = e.getAsJsonObject();
            if (type.equals(f.get("type").getAsString()) && f.get("uid").getAsString().equals(uid)
                    && f.get(field).getAsString().equals(value))
                return f;
        }
        return null;
    }

    /** favorite_value 1 adds the user's favourite of the item (once), else removes it; answers the message for each. */
    static String toggleFavorite(Call call, String uid, String type, String field, String value, String added, String removed)
            throws ApiError
    {
        JsonObject old = favorite(call.store, uid, type, field, value);
        if ("1".equals(call.require("favorite_value")))
        {
            if (old == null)
            {
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(call.store.nextId("favorites")));
                f.addProperty("uid", uid);
                f.addProperty("type", type);
                f.addProperty(field, value);
                call.store.list("favorites").add(f);
            }
            return added;
        }
        call.store.list("favorites").remove(old);
        return removed;
    }

    private static List<JsonObject> favorites(Call call, String type) throws ApiError
    {
        String uid = call.require("uid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list("favorites"))
        {
            JsonObject f = e.getAsJsonObject();
            if (f.get("type").getAsString().equals(type) && f.get("uid").getAsString().equals(uid))
                found.add(0, f);
        }
        return found;
    }

    /** {count, list}: the page page_no of page_size rows; count is the number of all rows. */
    private static JsonObject page(Call call, JsonArray all)
    {
        int size = call.intParam("page_size", 10);
        int from = (call.intParam("page_no", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++)
            list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(all.size()));
        data.add("list", list);
        return data;
    }
}
