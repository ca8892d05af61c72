/*
 * Registers the order-area handlers on a Backend, each of which reads and changes the shared lists
 * in the call's store. BY_Orders_add turns the user's cart rows named by cart_ids into an unpaid
 * order in state (0,2). It prices the goods less group offers, applies store "2"'s promotion and
 * adds the province freight, then takes off an optional red packet, removes those cart rows and
 * answers with a payment object. That object's key is an MD5, SHA1, MD5 chain over the URL-encoded
 * text plus the app's pay salt. Later order calls go through order(), which checks the caller's
 * uid and the expected "pay,order" state before changing the state.
 */
package stubs.backend;

import com.dalmenix.sunsun.buy.ui.QueRenZhiFuActivity;
import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The backend stand-in's calls of the orders area: addresses, freight, the store's promotion, red
 * packets, orders and the logistics page. Store lists: addresses (id, uid, contactname, mobile,
 * province, city, area, detailinfo, postal_code, country, provinceid, cityid, areaid, is_default),
 * red_packets (id, uid, money, use_condition, name, notes, get_time, expire_time in seconds,
 * use_status "1" = used), store_promotions (store_id, condition, discount_money, free_shipping),
 * freight (an object: "default" fee and fees by province) and orders (id, uid, order_code, price,
 * post_price, discount_money, pay_status, order_status, cs_status, createtime, note, idcode,
 * address: a copy, reason, _items). An order's state is (pay_status, order_status): (0,2) to pay,
 * (0,8) closed, (1,2) to send, (1,4) to receive, (1,5) complete; cs_status "2" is an after-sale
 * request waiting, "3" a handled one. Orders are made from the shop's carts rows.
 */
class OrdersApi
{
    static void register(Backend b)
    {
        // the seeded orders name their goods' pictures relative to the stand-in's address
        for (JsonElement o : b.store.list("orders"))
            for (JsonElement item : o.getAsJsonObject().getAsJsonArray("_items"))
                item.getAsJsonObject().addProperty("img_url", b.image(item.getAsJsonObject().get("img_url").getAsString()));
        b.route("BY_Address_queryNoPaging", call -> ShopApi.toArray(mine(call, "addresses", call.require("uid"))));
        b.route("BY_Address_getDefaultAddress", call -> {
            for (JsonObject a : mine(call, "addresses", call.require("uid")))
                if ("1".equals(a.get("is_default").getAsString()))
                    return a.get("id").getAsString();
            return "0";
        });
        b.route("BY_Address_getInfo", call -> address(call, call.require("id"), call.require("uid")));
        // the user's first address becomes the default
        b.route("BY_Address_add", call -> {
            String uid = call.require("uid");
            JsonObject a = new JsonObject();
            for (String key : new String[] {"contactname", "mobile", "province", "city", "area", "detailinfo"})
                a.addProperty(key, call.require(key).trim());
            a.addProperty("id", String.valueOf(call.store.nextId("addresses")));
            a.addProperty("uid", uid);
            for (String key : new String[] {"postal_code", "country", "provinceid", "cityid", "areaid"})
                a.addProperty(key, call.param(key) == null ? "" : call.param(key));
            a.addProperty("is_default", mine(call, "addresses", uid).isEmpty() ? "1" : "0");
            call.store.list("addresses").add(a);
            return a.get("id").getAsString();
        });
        b.route("BY_Address_setDefaultAddress", call -> {
            JsonObject chosen = address(call, call.require("id"), call.require("uid"));
            for (JsonObject a : mine(call, "addresses", call.uid()))
                a.addProperty("is_default", a == chosen ? "1" : "0");
            return "设置成功";
        });
        b.route("BY_Address_update", call -> {
            JsonObject a = address(call, call.require("id"), null);
            for (String key : new String[] {"contactname", "mobile", "detailinfo"})
                call.require(key);
            for (String key : new String[] {"contactname", "mobile", "detailinfo"})
                a.addProperty(key, call.param(key).trim());
            if (call.param("postal_code") != null)
                a.addProperty("postal_code", call.param("postal_code").trim());
            return "修改成功";
        });
        b.route("BY_Address_delete", call -> {
            JsonObject a = address(call, call.require("id"), null);
            if ("1".equals(a.get("is_default").getAsString()))
                throw new ApiError(1, "默认地址不可以删除");
            call.store.list("addresses").remove(a);
            return "删除成功";
        });

        b.route("BY_Freight_cost", call -> {
            String uid = call.require("uid");
            carts(call, uid);
            return freight(call, address(call, call.require("address_id"), uid));
        });
        b.route("BY_StorePromotion_getInfo", call -> promotion(call, call.require("store_id")));
        b.route("BY_RedEnvelope_query", call -> ShopApi.toArray(mine(call, "red_packets", call.require("uid"))));

        // the cart rows become an unpaid order: goods less group offers, the store's discount and the
        // red packet, plus freight unless the promotion ships free
        b.route("BY_Orders_add", call -> {
            String uid = call.require("uid");
            List<JsonObject> rows = carts(call, uid);
            JsonObject address = address(call, call.require("address_id"), uid);
            long id = call.store.nextId("orders");
            String code = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%06d", id);
            double goods = 0, group = 0;
            JsonArray items = new JsonArray();
            for (JsonObject row : rows)
            {
                int count = row.get("count").getAsInt();
                goods += row.get("price").getAsDouble() * count;
                if (row.has("group") && row.get("group").isJsonArray())
                    for (JsonElement g : row.getAsJsonArray("group"))
                        group += g.getAsJsonObject().get("price").getAsDouble() * count;
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(id * 100 + items.size() + 1));
                for (String key : new String[] {"p_id", "name", "sku_desc", "price", "count"})
                    item.add(key, row.get(key));
                item.add("img_url", row.get("icon_url"));
                item.addProperty("order_code", code);
                items.add(item);
            }
            JsonObject promotion = promotion(call, "2");
            boolean reached = goods - group >= promotion.get("condition").getAsDouble();
            double discount = reached ? promotion.get("discount_money").getAsDouble() : 0;
            int freight = reached && "1".equals(promotion.get("free_shipping").getAsString()) ? 0 : freight(call, address);
            double packet = 0;
            String idcode = call.param("idcode");
            if (idcode != null)
            {
                JsonObject p = call.store.find(call.store.list("red_packets"), "id", idcode);
                if (p == null || !uid.equals(p.get("uid").getAsString()) || !usable(p, goods - group))
                    throw new ApiError(1, "红包不可用");
                packet = Math.min(p.get("money").getAsDouble(), goods - group - discount - 0.01);
                p.addProperty("use_status", "1");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(id));
            order.addProperty("uid", uid);
            order.addProperty("order_code", code);
            order.addProperty("price", money(goods - group - discount - packet + freight));
            order.addProperty("post_price", money(freight));
            order.addProperty("discount_money", money(group + discount + packet));
            order.addProperty("pay_status", "0");
            order.addProperty("order_status", "2");
            order.addProperty("cs_status", "0");
            order.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("note", call.param("note") == null ? "" : call.param("note"));
            if (idcode != null)
                order.addProperty("idcode", idcode);
            JsonObject recipient = new JsonObject();
            for (String key : new String[] {"contactname", "mobile", "province", "city", "area", "detailinfo"})
                recipient.add(key, address.get(key));
            order.add("address", recipient);
            order.add("_items", items);
            call.store.list("orders").add(order);
            for (JsonObject row : rows)
                call.store.list("carts").remove(row);
            return payment(order);
        });
        // status "0" all, "1" to pay, "2" to send, "3" to receive, "5" with an after-sale request; newest first
        b.route("BY_Orders_query", call -> {
            String uid = call.require("uid");
            String status = call.require("status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : mine(call, "orders", uid))
            {
                String state = o.get("pay_status").getAsString() + "," + o.get("order_status").getAsString();
                String cs = o.get("cs_status").getAsString();
                if (status.equals("0") || status.equals("1") && state.equals("0,2") || status.equals("2") && (state.equals("1,2") || state.equals("1,3"))
                        || status.equals("3") && state.equals("1,4") || status.equals("5") && (cs.equals("2") || cs.equals("3")))
                    found.add(0, o);
            }
            JsonObject list = new JsonObject();
            for (JsonObject o : ShopApi.page(found, call.intParam("curpage", 1), Math.max(1, call.intParam("pagesize", 10))))
                list.add(o.get("order_code").getAsString(), o);
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        b.route("BY_Orders_qxorder", call -> {
            JsonObject o = order(call, "order_code", call.require("order_code"), "0,2", "只能取消未付款的订单");
            o.addProperty("order_status", "8");
            return "订单已取消";
        });
        b.route("BY_Orders_pay", call -> payment(order(call, "id", call.require("order_id"), "0,2", "订单不是待付款状态")));
        b.route("BY_Orders_sureorder", call -> {
            JsonObject o = order(call, "order_code", call.require("order_code"), "1,4", "订单不是待收货状态");
            o.addProperty("order_status", "5");
            return "已确认收货";
        });
        b.route("BY_Orders_detail", call -> {
            JsonObject o = call.store.find(call.store.list("orders"), "id", call.require("id"));
            if (o == null)
                throw new ApiError(1, "订单不存在");
            return o.get("address");
        });
        b.route("BY_Orders_afterSale", call -> {
            JsonObject o = order(call, "order_code", call.require("order_code"), null, null);
            if (!"1".equals(o.get("pay_status").getAsString()))
                throw new ApiError(1, "订单未付款，不能申请售后");
            if ("2".equals(o.get("cs_status").getAsString()))
                throw new ApiError(1, "售后申请正在处理中");
            o.addProperty("cs_status", "2");
            o.addProperty("reason", call.require("reason"));
            return "售后申请已提交";
        });

        b.page("/Webview/Express/viewOrder", page -> {
            JsonObject o = page.store.find(page.store.list("orders"), "order_code", page.require("order_code"));
            if (o == null)
                throw new ApiError(1, "订单不存在");
            String state = o.get("pay_status").getAsString() + "," + o.get("order_status").getAsString();
            JsonObject a = o.getAsJsonObject("address");
            return ShellApi.html("物流信息", "<p>订单号：" + o.get("order_code").getAsString()
                    + "</p><p>" + (state.equals("1,4") ? "运输中" : state.equals("1,5") || state.equals("1,7") ? "已签收" : "未发货")
                    + "</p><p>收货人：" + a.get("contactname").getAsString() + " " + a.get("mobile").getAsString() + "</p><p>"
                    + a.get("province").getAsString() + a.get("city").getAsString() + a.get("area").getAsString()
                    + a.get("detailinfo").getAsString() + "</p>");
        });
    }

    /** The entries of a list that belong to uid, in store order. */
    static List<JsonObject> mine(Call call, String list, String uid)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list(list))
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid))
                found.add(e.getAsJsonObject());
        return found;
    }

    /** An address by id; of uid unless uid is null. */
    private static JsonObject address(Call call, String id, String uid) throws ApiError
    {
        JsonObject a = call.store.find(call.store.list("addresses"), "id", id);
        if (a == null || uid != null && !uid.equals(a.get("uid").getAsString()))
            throw new ApiError(1, "地址不存在");
        return a;
    }

    /** The user's cart rows named by cart_ids ("3,7"). */
    private static List<JsonObject> carts(Call call, String uid) throws ApiError
    {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : call.require("cart_ids").split(","))
        {
            JsonObject row = call.store.find(call.store.list("carts"), "id", id.trim());
            if (row == null || !uid.equals(row.get("uid").getAsString()))
                throw new ApiError(1, "购物车中没有该商品");
            rows.add(row);
        }
        return rows;
    }

    private static int freight(Call call, JsonObject address)
    {
        JsonObject fees = call.store.obj("freight");
        String province = address.get("province").getAsString();
        return (fees.has(province) ? fees.get(province) : fees.get("default")).getAsInt();
    }

    private static JsonObject promotion(Call call, String storeId) throws ApiError
    {
        JsonObject p = call.store.find(call.store.list("store_promotions"), "store_id", storeId);
        if (p == null)
            throw new ApiError(1, "店铺没有优惠");
        return p;
    }

    /** Unused, not expired and its condition reached by the amount. */
    static boolean usable(JsonObject packet, double amount)
    {
        long end = packet.get("get_time").getAsLong() + packet.get("expire_time").getAsLong();
        return "0".equals(packet.get("use_status").getAsString()) && end * 1000 > System.currentTimeMillis()
                && packet.get("use_condition").getAsDouble() <= amount;
    }

    /** The user's order whose field has value, in the state "pay,order" unless state is null. */
    private static JsonObject order(Call call, String field, String value, String state, String refusal) throws ApiError
    {
        JsonObject o = call.store.find(call.store.list("orders"), field, value);
        if (o == null || !o.get("uid").getAsString().equals(call.require("uid")))
            throw new ApiError(1, "订单不存在");
        if (state != null && !state.equals(o.get("pay_status").getAsString() + "," + o.get("order_status").getAsString()))
            throw new ApiError(1, refusal);
        return o;
    }

    /**
     * The order as the pay screen takes it: name and desc URL-encoded and a key over code, name, desc
     * and total_price signed with the pay salt the app checks it with.
     */
    private static JsonObject payment(JsonObject order) throws ApiError
    {
        JsonArray items = order.getAsJsonArray("_items");
        String code = order.get("order_code").getAsString();
        String name = items.get(0).getAsJsonObject().get("name").getAsString() + (items.size() > 1 ? "等" + items.size() + "件商品" : "");
        String desc = "订单" + code;
        String total = order.get("price").getAsString();
        JsonObject pay = new JsonObject();
        pay.addProperty("code", code);
        pay.addProperty("name", encode(name));
        pay.addProperty("desc", encode(desc));
        pay.addProperty("total_price", total);
        pay.addProperty("key", payKey(code + name + desc + total));
        pay.addProperty("show_url", "");
        return pay;
    }

    /** The key the app checks on a payment, over its code, name, desc and total_price, with the pay salt. */
    static String payKey(String text) throws ApiError
    {
        return Sha1Md5Util.MD5(Sha1Md5Util.SHA1(Sha1Md5Util.MD5(encode(text).toLowerCase())) + QueRenZhiFuActivity.PAY_SIGN_SALT);
    }

    static String encode(String text) throws ApiError
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ApiError(1, e.toString());
        }
    }

    private static String money(double value)
    {
        return String.format(Locale.US, "%.2f", value);
    }
}
