/*
 * Registers the shop-area handlers on a Backend, each filtering the store's lists in memory.
 * Searches, question lists and cart lists are cut with page() at fixed sizes, and items() reduces
 * products to the id, name, price and img that list entries show. Image paths are resolved through
 * b.image. A new cart row copies the product's price, or the chosen sku's price when the product
 * has skus, together with any group offers. BY_Orders_add later reads these rows to price an order
 * and removes them once the order is made.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The backend stand-in's calls of the shop area: goods, favourites, questions and the cart.
 * Store lists: products (id, name, cate_parent, cate_id, price, ori_price, sales, img, imgs, desc,
 * group_ids, skus [id, price, sku_desc], group [name, price] or absent), favorites (id, uid, type "1",
 * product_id), faqs (id, pid, ask_uid, ask_content, ask_nickname, ask_time, reply_user_name,
 * reply_content) and carts (id, uid, p_id, sku_id, name, sku_desc, price, count, icon_url, group).
 * Image paths are relative; answers give them under the stand-in's own address.
 */
class ShopApi
{
    static final int PAGE_SIZE = 6;
    static final int FAQ_PAGE_SIZE = 10;
    static final int CART_PAGE_SIZE = 10;

    static void register(Backend b)
    {
        b.route("BY_Product_query", call -> {
            List<JsonObject> found = new ArrayList<>();
            String name = call.param("name");
            double min = price(call.param("min_cost"), Double.NEGATIVE_INFINITY);
            double max = price(call.param("max_cost"), Double.POSITIVE_INFINITY);
            for (JsonElement e : call.store.list("products"))
            {
                JsonObject p = e.getAsJsonObject();
                double price = p.get("price").getAsDouble();
                if (same(p, "cate_parent", call.param("cate_parent")) && same(p, "cate_id", call.param("cate_id"))
                        && (name == null || p.get("name").getAsString().contains(name.trim()))
                        && price >= min && price <= max)
                    found.add(p);
            }
            String order = call.param("order");
            if ("11".equals(order))
                found.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
            else if ("12".equals(order))
                found.sort(Comparator.comparingDouble(p -> p.get("price").getAsDouble()));
            else if ("13".equals(order))
                found.sort(Comparator.comparingDouble((JsonObject p) -> p.get("price").getAsDouble()).reversed());
            JsonObject answer = new JsonObject();
            answer.addProperty("count", found.size());
            answer.add("list", items(b, page(found, call.intParam("page_no", 1), PAGE_SIZE)));
            return answer;
        });
        // goods of a group (15: the mall's category blocks, 16: the shop's recommendations), of one category if given
        b.route("BY_Product_queryByGroup", call -> {
            String group = call.require("group_id");
            String cate = call.param("cate_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : call.store.list("products"))
            {
                JsonObject p = e.getAsJsonObject();
                if (p.getAsJsonArray("group_ids").contains(new JsonPrimitive(group))
                        && (cate == null || cate.equals(p.get("cate_parent").getAsString()) || cate.equals(p.get("cate_id").getAsString())))
                    found.add(p);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", found.size());
            answer.add("list", items(b, found));
            return answer;
        });
        b.route("BY_Product_detail", call -> {
            JsonObject p = product(call, call.require("id"));
            JsonObject d = new JsonObject();
            d.add("id", p.get("id"));
            d.add("name", p.get("name"));
            d.addProperty("main_img", b.image(p.get("img").getAsString()));
            JsonArray imgs = new JsonArray();
            for (JsonElement img : p.getAsJsonArray("imgs"))
                imgs.add(b.image(img.getAsString()));
            d.add("imgs", imgs);
            d.add("min_price", p.get("price"));
            d.add("min_ori_price", p.get("ori_price"));
            d.addProperty("total_sales", p.get("sales").getAsString());
            d.addProperty("favorite", MeApi.favorite(call.store, call.uid(), "1", "product_id", p.get("id").getAsString()) == null ? 0 : 1);
            d.addProperty("has_sku", p.getAsJsonArray("skus").size() > 0 ? 1 : 0);
            d.add("sku_list", p.getAsJsonArray("skus"));
            JsonObject skuInfo = new JsonObject();
            skuInfo.add("price", p.get("price"));
            d.add("sku_info", skuInfo);
            d.add("group", p.has("group") ? p.get("group") : JsonNull.INSTANCE);
            return d;
        });
        b.route("BY_Product_favorites", call -> {
            String uid = call.require("uid");
            String id = product(call, call.require("product_id")).get("id").getAsString();
            return MeApi.toggleFavorite(call, uid, "1", "product_id", id, "收藏成功", "已取消收藏");
        });
        // a good's questions, newest first; list null when it has none
        b.route("BY_Product_queryFaq", call -> {
            String pid = call.require("pid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : call.store.list("faqs"))
                if (pid.equals(e.getAsJsonObject().get("pid").getAsString()))
                    found.add(0, e.getAsJsonObject());
            JsonObject answer = new JsonObject();
            answer.add("list", found.isEmpty() ? JsonNull.INSTANCE : toArray(page(found, call.intParam("page_no", 1), FAQ_PAGE_SIZE)));
            return answer;
        });
        b.route("BY_Product_ask", call -> {
            String pid = product(call, call.require("pid")).get("id").getAsString();
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(call.store.nextId("faqs")));
            q.addProperty("pid", pid);
            String uid = call.require("ask_uid");
            JsonObject user = call.store.find(call.store.list("users"), "id", uid);
            q.addProperty("ask_uid", uid);
            q.addProperty("ask_content", call.require("ask_content").trim());
            q.addProperty("ask_nickname", user != null ? user.get("nickname").getAsString() : call.param("ask_username"));
            q.addProperty("ask_time", String.valueOf(System.currentTimeMillis() / 1000));
            call.store.list("faqs").add(q);
            return "提交成功，请等待回复";
        });
        // one good of one spec into the user's cart: a new row, answered with its id
        b.route("BY_ShoppingCart_add", call -> {
            String uid = call.require("uid");
            JsonObject p = product(call, call.require("p_id"));
            int count = call.intParam("count", 0);
            if (count < 1)
                throw new ApiError(1, "数量无效");
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(call.store.nextId("carts")));
            row.addProperty("uid", uid);
            row.add("p_id", p.get("id"));
            row.add("name", p.get("name"));
            row.add("price", p.get("price"));
            row.addProperty("sku_desc", "");
            if (p.getAsJsonArray("skus").size() > 0)
            {
                JsonObject sku = call.store.find(p.getAsJsonArray("skus"), "id", call.require("sku_id"));
                if (sku == null)
                    throw new ApiError(1, "规格不存在");
                row.add("sku_id", sku.get("id"));
                row.add("price", sku.get("price"));
                row.add("sku_desc", sku.get("sku_desc"));
            }
            row.addProperty("count", String.valueOf(count));
            row.addProperty("icon_url", b.image(p.get("img").getAsString()));
            if (p.has("group"))
                row.add("group", p.get("group"));
            call.store.list("carts").add(row);
            return row.get("id").getAsString();
        });
        b.route("BY_ShoppingCart_query", call -> {
            return toArray(page(OrdersApi.mine(call, "carts", call.require("uid")), call.intParam("page_no", 1), CART_PAGE_SIZE));
        });
        b.route("BY_ShoppingCart_delete", call -> {
            for (String id : call.require("id").split(","))
                call.store.list("carts").remove(call.store.find(call.store.list("carts"), "id", id.trim()));
            return "删除成功";
        });
        // sets the counts of the rows pairwise: id "3,7" count "2,1"
        b.route("BY_ShoppingCart_edit", call -> {
            String[] ids = call.require("id").split(",");
            String[] counts = call.require("count").split(",");
            if (ids.length != counts.length)
                throw new ApiError(1, "数量与商品不符");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids)
            {
                JsonObject row = call.store.find(call.store.list("carts"), "id", id.trim());
                if (row == null)
                    throw new ApiError(1, "购物车中没有该商品");
                rows.add(row);
            }
            for (int i = 0; i < ids.length; i++)
            {
                if (!counts[i].trim().matches("[1-9]\\d*"))
                    throw new ApiError(1, "数量无效");
                rows.get(i).addProperty("count", counts[i].trim());
            }
            return "修改成功";
        });
        b.page("/Webview/Product/detail", req -> {
            JsonObject p = product(req, req.param("id"));
            StringBuilder body = new StringBuilder("<p>").append(p.get("desc").getAsString()).append("</p>");
            for (JsonElement img : p.getAsJsonArray("imgs"))
                body.append("<img width=\"100%\" src=\"").append(b.image(img.getAsString())).append("\"/>");
            return ShellApi.html(p.get("name").getAsString(), body.toString());
        });
    }

    private static JsonObject product(Call call, String id) throws ApiError
    {
        JsonObject p = id == null ? null : call.store.find(call.store.list("products"), "id", id);
        if (p == null)
            throw new ApiError(1, "商品不存在");
        return p;
    }

    private static boolean same(JsonObject p, String field, String wanted)
    {
        return wanted == null || wanted.equals(p.get(field).getAsString());
    }

    private static double price(String text, double none) throws ApiError
    {
        if (text == null || text.trim().isEmpty())
            return none;
        try
        {
            return Double.parseDouble(text.trim());
        }
        catch (NumberFormatException e)
        {
            throw new ApiError(1, "价格无效");
        }
    }

    /** Page n (from 1) of the list; past the end, an empty one. */
    static List<JsonObject> page(List<JsonObject> all, int n, int size)
    {
        int from = Math.max(0, (n - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonArray toArray(List<JsonObject> list)
    {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** The goods as the lists show them: id, name, price, img. */
    private static JsonArray items(Backend b, List<JsonObject> products)
    {
        JsonArray array = new JsonArray();
        for (JsonObject p : products)
        {
            JsonObject item = new JsonObject();
            item.add("id", p.get("id"));
            item.add("name", p.get("name"));
            item.add("price", p.get("price"));
            item.addProperty("img", b.image(p.get("img").getAsString()));
            array.add(item);
        }
        return array;
    }
}
