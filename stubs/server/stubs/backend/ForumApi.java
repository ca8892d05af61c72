/*
 * Forum routes read and change the shared store lists in place. Answer rows are new objects or
 * deep copies, so the fields they add never land on stored entries. Deleting a thread or post only
 * sets status to 0, and listings filter with shown, while comments are removed outright. Each
 * listing is sorted first, then handed to ShopApi.page with PAGE_SIZE.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The backend stand-in's calls of the forum area. Store lists: forums (fid, fup, name, displayorder,
 * icon_id, icon_active_id), threads (tid, fid, subject, author, author_id, dateline in seconds,
 * status "1" shown / "0" deleted, digest, stick, likes, views), posts (pid, tid, fid, position: 1 is
 * the thread's own post, author, author_id, message, img [paths], dateline, status), comments (id,
 * pid, tid, author, author_id, comment, dateline), likes (uid, tid), favorites (id, uid, type "2",
 * tid; the list the shop's favourites share), reports and bbs_users (id, group {fid: "0" all boards or one board, allowpost, allowdigest,
 * allowstick, allowdelete}); names and avatars come from the account's users. A user without a
 * bbs_users entry may post everywhere and moderates nothing.
 */
class ForumApi
{
    static final int PAGE_SIZE = 10;
    static final int INLINE_COMMENTS = 3;

    static void register(Backend b)
    {
        // no fup: the home (boards of group 1 and the newest threads); fup: that board's sub-boards
        b.route("BY_ForumForum_query", call -> {
            JsonObject answer = new JsonObject();
            JsonArray boards = children(call.store, call.param("fup") == null ? "1" : call.param("fup"));
            answer.addProperty("count", boards.size());
            answer.add("list", boards);
            if (call.param("fup") == null)
                answer.add("thread_list", threadRows(call.store, ShopApi.page(threads(call.store, null, null, null), 1, PAGE_SIZE)));
            return answer;
        });
        // a board's threads (sticky first, newest first), or a user's (author_id), or those holding keyword
        b.route("BY_ForumThread_query", call -> {
            List<JsonObject> found = threads(call.store, call.param("fid"), call.param("author_id"), call.param("keyword"));
            return listAnswer(threadRows(call.store, ShopApi.page(found, call.intParam("page_no", 1), PAGE_SIZE)));
        });
        b.route("BY_ForumThread_detail", call -> {
            JsonObject t = thread(call.store, call.require("tid"));
            JsonObject d = threadRow(call.store, t);
            d.add("status", t.get("status"));
            d.addProperty("is_love", like(call.store, call.uid(), t) == null ? "0" : "1");
            d.addProperty("favorite", MeApi.favorite(call.store, call.uid(), "2", "tid", t.get("tid").getAsString()) == null ? 0 : 1);
            return d;
        });
        b.route("BY_ForumThread_add", call -> {
            String fid = call.require("fid");
            String uid = call.require("author_id");
            if (call.store.find(call.store.list("forums"), "fid", fid) == null)
                throw new ApiError(1, "版块不存在");
            if (!right(call.store, uid, fid, "allowpost", true))
                throw new ApiError(2, "无权发帖");
            JsonObject t = new JsonObject();
            t.addProperty("tid", call.store.nextId("threads", "tid"));
            t.addProperty("fid", fid);
            t.addProperty("subject", call.require("subject"));
            t.addProperty("author", call.param("author"));
            t.addProperty("author_id", uid);
            t.addProperty("dateline", System.currentTimeMillis() / 1000);
            t.addProperty("status", "1");
            t.addProperty("digest", "0");
            t.addProperty("stick", "0");
            t.addProperty("likes", 0);
            call.store.list("threads").add(t);
            addPost(call, t, call.require("message"));
            return "发帖成功";
        });
        b.route("BY_ForumThread_delete", call -> {
            JsonObject t = thread(call.store, call.require("tid"));
            String uid = call.require("uid");
            // The author needs no right. Others need allowdelete, which is false for a user
            // without a bbs_users entry.
            if (!uid.equals(t.get("author_id").getAsString()) && !right(call.store, uid, t.get("fid").getAsString(), "allowdelete", false))
                throw new ApiError(2, "无权删除");
            t.addProperty("status", "0");
            return "删除成功";
        });
        b.route("BY_ForumThread_digest", call -> moderate(call, "allowdigest", "digest", call.require("digest_value")));
        b.route("BY_ForumThread_stick", call -> moderate(call, "allowstick", "stick", call.require("stick_value")));
        // a like is for good: a second one is refused
        b.route("BY_ForumThread_like", call -> {
            JsonObject t = thread(call.store, call.require("tid"));
            String uid = call.require("uid");
            if (like(call.store, uid, t) != null)
                throw new ApiError(3, "您已经赞过了");
            JsonObject l = new JsonObject();
            l.addProperty("uid", uid);
            l.add("tid", t.get("tid"));
            call.store.list("likes").add(l);
            t.addProperty("likes", t.get("likes").getAsInt() + 1);
            return "点赞成功";
        });
        b.route("BY_ForumThread_favorites", call -> {
            JsonObject t = thread(call.store, call.require("tid"));
            return MeApi.toggleFavorite(call, call.require("uid"), "2", "tid", t.get("tid").getAsString(), "收藏成功", "取消收藏成功");
        });
        // a thread's posts in order, each with its first comments; page 1 begins with the thread's own post
        b.route("BY_ForumPost_query", call -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : call.store.list("posts"))
                if (shown(e, "tid", call.require("tid")))
                    posts.add(e.getAsJsonObject());
            posts.sort(Comparator.comparingInt(p -> p.get("position").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject p : ShopApi.page(posts, call.intParam("curpage", 1), PAGE_SIZE))
            {
                JsonObject row = postRow(call.store, p);
                List<JsonObject> comments = comments(call.store, p.get("pid").getAsString());
                // Only the first INLINE_COMMENTS (3) comments go with each post. With 5 comments,
                // view_more is 1 and commentQuery serves the rest.
                row.add("comments", commentRows(call.store, comments.subList(0, Math.min(INLINE_COMMENTS, comments.size()))));
                row.addProperty("view_more", comments.size() > INLINE_COMMENTS ? 1 : 0);
                list.add(row);
            }
            return listAnswer(list);
        });
        b.route("BY_ForumPost_reply", call -> {
            JsonObject t = thread(call.store, call.require("tid"));
            if (!right(call.store, call.require("author_id"), t.get("fid").getAsString(), "allowpost", true))
                throw new ApiError(2, "无权发帖");
            addPost(call, t, call.require("message"));
            return "回帖成功";
        });
        b.route("BY_ForumPost_replyPost", call -> {
            JsonObject p = post(call.store, call.require("pid"));
            JsonObject c = new JsonObject();
            c.addProperty("id", call.store.nextId("comments"));
            c.add("pid", p.get("pid"));
            c.add("tid", p.get("tid"));
            c.addProperty("author", call.param("author"));
            c.addProperty("author_id", call.require("author_id"));
            c.addProperty("comment", call.require("comment"));
            c.addProperty("dateline", System.currentTimeMillis() / 1000);
            call.store.list("comments").add(c);
            return "评论成功";
        });
        b.route("BY_ForumPost_Delete", call -> {
            JsonObject p = post(call.store, call.require("pid"));
            String uid = call.require("uid");
            if (!uid.equals(p.get("author_id").getAsString()) && !right(call.store, uid, p.get("fid").getAsString(), "allowdelete", false))
                throw new ApiError(2, "无权删除");
            p.addProperty("status", "0");
            return "删除成功";
        });
        b.route("BY_ForumPost_DeleteComment", call -> {
            JsonObject c = call.store.find(call.store.list("comments"), "id", call.require("id"));
            if (c == null)
                throw new ApiError(1, "评论不存在");
            if (!c.get("author_id").getAsString().equals(call.require("uid")))
                throw new ApiError(2, "无权删除");
            call.store.list("comments").remove(c);
            return "删除成功";
        });
        b.route("BY_ForumPost_commentQuery", call -> listAnswer(commentRows(call.store,
                ShopApi.page(comments(call.store, call.require("pid")), call.intParam("curpage", 1), PAGE_SIZE))));
        b.route("BY_BbsUserCenter_getUserInfo", call -> userInfo(call.store, call.require("uid"), null));
        // the user's comments on posts, each shown with its thread
        b.route("BY_BbsUserCenter_queryComment", call -> {
            String uid = call.require("uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.store.list("comments"))
                if (e.getAsJsonObject().get("author_id").getAsString().equals(uid))
                    rows.add(replyRow(call.store, e.getAsJsonObject(), "comment"));
            return listAnswer(replyPage(rows, call));
        });
        // type 0: others' follow-ups in the user's threads; 1: others' comments on the user's posts;
        // 2: the user's own follow-ups
        b.route("BY_BbsUserCenter_queryReply", call -> {
            String uid = call.require("uid");
            String type = call.require("type");
            List<JsonObject> rows = new ArrayList<>();
            if ("1".equals(type))
            {
                for (JsonElement e : call.store.list("comments"))
                {
                    JsonObject c = e.getAsJsonObject();
                    // post throws when a comment's post is missing, which fails the whole listing.
                    JsonObject p = post(call.store, c.get("pid").getAsString());
                    if (!c.get("author_id").getAsString().equals(uid) && p.get("author_id").getAsString().equals(uid))
                        rows.add(replyRow(call.store, c, "comment"));
                }
            }
            else
                for (JsonElement e : call.store.list("posts"))
                {
                    JsonObject p = e.getAsJsonObject();
                    String threadAuthor = thread(call.store, p.get("tid").getAsString()).get("author_id").getAsString();
                    boolean mine = p.get("author_id").getAsString().equals(uid);
                    // A position above 1 leaves out each thread's opening post.
                    if (p.get("position").getAsInt() > 1 && shown(p, "tid", p.get("tid").getAsString())
                            && ("2".equals(type) ? mine : !mine && threadAuthor.equals(uid)))
                        rows.add(replyRow(call.store, p, "message"));
                }
            return listAnswer(replyPage(rows, call));
        });
        b.route("BY_CoreReport_bbsReport", call -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"tid", "fid", "pid", "uid", "username"})
                r.addProperty(k, call.param(k));
            r.addProperty("op_uid", call.require("op_uid"));
            thread(call.store, call.require("tid"));
            call.store.list("reports").add(r);
            return "举报成功";
        });
    }

    private static JsonArray children(Store store, String fup)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("forums"))
            if (e.getAsJsonObject().get("fup").getAsString().equals(fup))
                found.add(e.getAsJsonObject());
        found.sort(Comparator.comparingInt(f -> f.get("displayorder").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject f : found)
        {
            JsonObject row = f.deepCopy();
            row.addProperty("sub_forum", String.valueOf(children(store, f.get("fid").getAsString()).size()));
            list.add(row);
        }
        return list;
    }

    private static List<JsonObject> threads(Store store, String fid, String authorId, String keyword)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("threads"))
        {
            JsonObject t = e.getAsJsonObject();
            if ("1".equals(t.get("status").getAsString()) && (fid == null || fid.equals(t.get("fid").getAsString()))
                    && (authorId == null || authorId.equals(t.get("author_id").getAsString()))
                    && (keyword == null || t.get("subject").getAsString().contains(keyword.trim())
                        || firstPost(store, t).get("message").getAsString().contains(keyword.trim())))
                found.add(t);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(t -> -t.get("dateline").getAsLong());
        // With a board given, sticky threads sort first (false orders before true), each group
        // newest first through the negated dateline. Without a board, the order is simply newest
        // first.
        found.sort(fid == null ? newest : Comparator.comparing((JsonObject t) -> !"1".equals(t.get("stick").getAsString())).thenComparing(newest));
        return found;
    }

    private static JsonArray threadRows(Store store, List<JsonObject> threads)
    {
        JsonArray rows = new JsonArray();
        for (JsonObject t : threads)
            rows.add(threadRow(store, t));
        return rows;
    }

    /** A thread with its board's name, its first post's text and images, and its counts. */
    static JsonObject threadRow(Store store, JsonObject t)
    {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"tid", "fid", "subject", "author", "author_id", "digest", "stick"})
            row.add(k, t.get(k));
        row.add("name", store.find(store.list("forums"), "fid", t.get("fid").getAsString()).get("name"));
        JsonObject first = firstPost(store, t);
        row.add("message", first.get("message"));
        row.add("img", first.get("img"));
        row.addProperty("likes", t.get("likes").getAsString());
        // Counts only shown follow-ups: deleted posts and the opening post are left out.
        int replies = 0;
        for (JsonElement e : store.list("posts"))
            if (shown(e, "tid", t.get("tid").getAsString()) && e.getAsJsonObject().get("position").getAsInt() > 1)
                replies++;
        row.addProperty("replies", String.valueOf(replies));
        row.addProperty("dateline_show", show(t.get("dateline").getAsLong()));
        row.add("user_info", userInfo(store, t.get("author_id").getAsString(), t.get("author").getAsString()));
        return row;
    }

    private static JsonObject postRow(Store store, JsonObject p) throws ApiError
    {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"pid", "tid", "fid", "author", "author_id", "message", "img"})
            row.add(k, p.get(k));
        row.add("subject", thread(store, p.get("tid").getAsString()).get("subject"));
        row.addProperty("dateline_show", show(p.get("dateline").getAsLong()));
        row.add("user_info", userInfo(store, p.get("author_id").getAsString(), p.get("author").getAsString()));
        return row;
    }

    private static JsonArray commentRows(Store store, List<JsonObject> comments)
    {
        JsonArray rows = new JsonArray();
        for (JsonObject c : comments)
        {
            JsonObject row = c.deepCopy();
            row.addProperty("dateline_show", show(c.get("dateline").getAsLong()));
            row.add("user_info", userInfo(store, c.get("author_id").getAsString(), c.get("author").getAsString()));
            rows.add(row);
        }
        return rows;
    }

    /** A follow-up (text in "message") or a comment (text in "comment") with its thread, as the "my forum" lists show it. */
    private static JsonObject replyRow(Store store, JsonObject item, String text) throws ApiError
    {
        JsonObject t = thread(store, item.get("tid").getAsString());
        JsonObject row = new JsonObject();
        row.add("fid", t.get("fid"));
        row.add("tid", t.get("tid"));
        row.add("pid", item.get("pid"));
        row.add("post_author", item.get("author"));
        row.add("post_author_id", item.get("author_id"));
        row.add("post_dateline", item.get("dateline"));
        row.addProperty("post_dateline_show", show(item.get("dateline").getAsLong()));
        row.add("post_message", item.get(text));
        // Comments have no img, so an empty array keeps every row the same shape.
        row.add("img", item.has("img") ? item.get("img") : new JsonArray());
        row.add("user_info", userInfo(store, item.get("author_id").getAsString(), item.get("author").getAsString()));
        row.add("thread_subject", t.get("subject"));
        row.add("thread_author", t.get("author"));
        row.add("thread_author_id", t.get("author_id"));
        row.add("thread_dateline", t.get("dateline"));
        row.add("thread_status", t.get("status"));
        return row;
    }

    private static List<JsonObject> replyPage(List<JsonObject> rows, Call call)
    {
        rows.sort(Comparator.comparingLong(r -> -r.get("post_dateline").getAsLong()));
        return ShopApi.page(rows, call.intParam("page_no", 1), PAGE_SIZE);
    }

    private static void addPost(Call call, JsonObject t, String message) throws ApiError
    {
        // The new position is one past the thread's highest, deleted posts included, so a deleted
        // post's position is never reused. A new thread's first post gets 1.
        int position = 0;
        for (JsonElement e : call.store.list("posts"))
            if (e.getAsJsonObject().get("tid").getAsString().equals(t.get("tid").getAsString()))
                position = Math.max(position, e.getAsJsonObject().get("position").getAsInt());
        JsonObject p = new JsonObject();
        p.addProperty("pid", call.store.nextId("posts", "pid"));
        p.add("tid", t.get("tid"));
        p.add("fid", t.get("fid"));
        p.addProperty("position", position + 1);
        p.addProperty("author", call.param("author"));
        p.addProperty("author_id", call.require("author_id"));
        p.addProperty("message", message);
        JsonArray img = new JsonArray();
        if (call.param("attachments") != null)
            for (String path : call.param("attachments").split(","))
                img.add(path);
        p.add("img", img);
        p.addProperty("dateline", System.currentTimeMillis() / 1000);
        p.addProperty("status", "1");
        call.store.list("posts").add(p);
    }

    private static String moderate(Call call, String allow, String field, String value) throws ApiError
    {
        JsonObject t = thread(call.store, call.require("tid"));
        if (!right(call.store, call.require("uid"), t.get("fid").getAsString(), allow, false))
            throw new ApiError(2, "无权操作");
        // Any value but "1" clears the flag: "2" gives "0".
        t.addProperty(field, "1".equals(value) ? "1" : "0");
        return "操作成功";
    }

    /** Whether the user's group grants (or, if absent, defaults to) right in board fid. */
    private static boolean right(Store store, String uid, String fid, String right, boolean def)
    {
        // A group scoped to another board falls back to def rather than refusing. For example, a
        // group for board 3 asked about board 5 gives allowpost true but allowdelete false.
        JsonObject u = store.find(store.list("bbs_users"), "id", uid);
        if (u == null)
            return def;
        JsonObject group = u.getAsJsonObject("group");
        String scope = group.get("fid").getAsString();
        if (!"0".equals(scope) && !scope.equals(fid))
            return def;
        return "1".equals(group.get(right).getAsString());
    }

    /** The user (of the account's users, else by the author's name) with the forum group bbs_users gives. */
    private static JsonObject userInfo(Store store, String uid, String author)
    {
        JsonObject u = store.find(store.list("users"), "id", uid);
        JsonObject info = new JsonObject();
        info.addProperty("id", uid);
        info.addProperty("username", u == null ? author : u.get("username").getAsString());
        info.addProperty("nickname", u == null ? author : u.get("nickname").getAsString());
        info.addProperty("head", u == null ? "" : u.get("head").getAsString());
        JsonObject rights = store.find(store.list("bbs_users"), "id", uid);
        if (rights != null)
            info.add("group", rights.get("group"));
        return info;
    }

    private static JsonObject thread(Store store, String tid) throws ApiError
    {
        JsonObject t = store.find(store.list("threads"), "tid", tid);
        if (t == null)
            throw new ApiError(1, "帖子不存在");
        return t;
    }

    private static JsonObject post(Store store, String pid) throws ApiError
    {
        JsonObject p = store.find(store.list("posts"), "pid", pid);
        if (p == null)
            throw new ApiError(1, "回帖不存在");
        return p;
    }

    private static JsonObject firstPost(Store store, JsonObject t)
    {
        for (JsonElement e : store.list("posts"))
            if (e.getAsJsonObject().get("tid").getAsString().equals(t.get("tid").getAsString())
                    && e.getAsJsonObject().get("position").getAsInt() == 1)
                return e.getAsJsonObject();
        // Every thread needs a position-1 post. Without one, the RuntimeException turns any
        // listing that includes the thread into a 500.
        throw new IllegalStateException("thread " + t.get("tid") + " has no first post");
    }

    private static List<JsonObject> comments(Store store, String pid)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("comments"))
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid))
                found.add(e.getAsJsonObject());
        return found;
    }

    private static JsonObject like(Store store, String uid, JsonObject t)
    {
        for (JsonElement e : store.list("likes"))
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid) && e.getAsJsonObject().get("tid").getAsString().equals(t.get("tid").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean shown(JsonElement e, String field, String value)
    {
        JsonObject o = e.getAsJsonObject();
        return o.get(field).getAsString().equals(value) && "1".equals(o.get("status").getAsString());
    }

    private static JsonObject listAnswer(Iterable<? extends JsonElement> rows)
    {
        JsonArray list = new JsonArray();
        for (JsonElement r : rows)
            list.add(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("count", list.size());
        answer.add("list", list);
        return answer;
    }

    private static String show(long seconds)
    {
        // dateline is in seconds, hence the factor of 1000. The time is formatted in the JVM's
        // default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
