// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import server.BackendServer.Req;
import server.Store.Post;
import server.Store.User;

import static server.BackendServer.PARA_ERROR;
import static server.BackendServer.UN_EXIST;
import static server.BackendServer.UN_MATCHED;
import static server.BackendServer.fail;
import static server.BackendServer.info;
import static server.BackendServer.store;

/**
 * Part of the backend stand-in: the community board. Discussions in sections ("circles"),
 * replies to a discussion or to a reply, likes and complaints.
 */
class Community {

    /** The board's sections, as the operators set them up: "id;name". */
    static final String[] CIRCLES = {"1;车友交流", "2;路况分享", "3;车险问答"};

    static Object circles(Req req) {
        JSONArray list = new JSONArray();
        Collections.addAll(list, (Object[]) CIRCLES);
        return info(list);
    }

    /** Discussions of a section (0 all) holding the keyword, newest first, from startRow. */
    static Object search(Req req) {
        User me = req.user();
        long circle = req.num("circleId", 0);
        String keyword = req.str("keyword");
        List<Post> found = new ArrayList<Post>();
        for (Post p : store().posts.values()) {
            if (p.discussionId == 0 && (circle == 0 || p.circleId == circle)
                    && (keyword == null || p.content.contains(keyword))) {
                found.add(0, p);
            }
        }
        JSONObject o = new JSONObject();
        o.put("discussListInfo", page(found, req.num("startRow", 0), req.num("pageSize", 10), me));
        return o;
    }

    static Object publish(Req req) {
        User u = req.login();
        Post p = new Post();
        p.id = store().next();
        p.creatorId = u.id;
        p.circleId = req.num("circleId", 0);
        p.content = req.need("discussionContent");
        p.attaPaths = req.str("attas");
        p.time = System.currentTimeMillis();
        store().posts.put(p.id, p);
        return info(json(p, u));
    }

    /** The discussion followed by its first replies, pageSize rows in all. */
    static Object detail(Req req) {
        User me = req.user();
        Post d = discussion(req.num("id", 0));
        JSONArray rows = new JSONArray();
        rows.add(json(d, me));
        rows.addAll(page(repliesOf(d), 0, Math.max(0, req.num("pageSize", 10) - 1), me));
        JSONObject o = new JSONObject();
        o.put("replayListInfo", rows);
        return o;
    }

    /** Replies of a discussion, oldest first, from startRow. */
    static Object replies(Req req) {
        Post d = discussion(req.num("id", 0));
        JSONObject o = new JSONObject();
        o.put("replayListInfo", page(repliesOf(d), req.num("startRow", 0), req.num("pageSize", 10), req.user()));
        return o;
    }

    /**
     * A reply to the discussion or to one of its replies, which it then quotes as "<<nick>>:text"
     * (the app colours the name between the marks).
     */
    static Object reply(Req req) {
        User u = req.login();
        Post d = discussion(req.num("discussionId", 0));
        Post p = new Post();
        p.id = store().next();
        p.creatorId = u.id;
        p.circleId = d.circleId;
        p.discussionId = d.id;
        p.repliedId = req.num("repliedId", d.id);
        p.content = req.need("replyContent");
        p.time = System.currentTimeMillis();
        Post replied = store().posts.get(p.repliedId);
        if (replied == null || (replied != d && replied.discussionId != d.id)) {
            throw fail(UN_EXIST, "回复的内容已被删除");
        }
        if (replied != d) {
            p.parentContent = "<<" + nick(replied.creatorId) + ">>:" + replied.content;
        }
        store().posts.put(p.id, p);
        return info(json(p, u));
    }

    static Object like(Req req) {
        User u = req.login();
        Post p = store().posts.get(req.num("likedObjectId", 0));
        if (p == null) {
            throw fail(UN_EXIST, "内容已被删除");
        }
        if (!p.likes.add(u.id)) {
            throw fail(PARA_ERROR, "您已赞过");
        }
        JSONObject o = new JSONObject();
        o.put("likedCount", p.likes.size());
        return o;
    }

    static Object deleteDiscussion(Req req) {
        Post d = own(req, discussion(req.num("id", 0)));
        for (Iterator<Post> it = store().posts.values().iterator(); it.hasNext(); ) {
            Post p = it.next();
            if (p == d || p.discussionId == d.id) {
                it.remove();
            }
        }
        return null;
    }

    static Object deleteReply(Req req) {
        Post p = store().posts.get(req.num("replyId", 0));
        if (p == null || p.discussionId == 0) {
            throw fail(UN_EXIST, "回复不存在");
        }
        store().posts.remove(own(req, p).id);
        return null;
    }

    /** A complaint about a post (id), or with mock=true about sample data the app was shown. */
    static Object complain(Req req) {
        User u = req.login();
        Post p = store().posts.get(req.num("id", 0));
        if (p != null) {
            p.complaints.add(u.id);
        }
        return null;
    }

    /** The most liked discussions, as the home page's recommended reading. */
    static List<JSONObject> recommended(int count) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : store().posts.values()) {
            if (p.discussionId == 0 && !p.likes.isEmpty()) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> b.likes.size() - a.likes.size());
        List<JSONObject> news = new ArrayList<JSONObject>();
        for (Post p : list.subList(0, Math.min(count, list.size()))) {
            JSONObject o = new JSONObject(true);
            o.put("id", p.id);
            o.put("title", p.content.length() > 30 ? p.content.substring(0, 30) : p.content);
            o.put("content", p.content);
            o.put("pic", p.attaPaths == null ? null : p.attaPaths.split(";")[0]);
            o.put("time", p.time);
            o.put("likedCount", p.likes.size());
            news.add(o);
        }
        return news;
    }

    private static Post discussion(long id) {
        Post d = store().posts.get(id);
        if (d == null || d.discussionId != 0) {
            throw fail(UN_EXIST, "该话题已被删除");
        }
        return d;
    }

    private static Post own(Req req, Post p) {
        if (p.creatorId != req.login().id) {
            throw fail(UN_MATCHED, "只能删除自己发布的内容");
        }
        return p;
    }

    private static List<Post> repliesOf(Post d) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : store().posts.values()) {
            if (p.discussionId == d.id) {
                list.add(p);
            }
        }
        return list;
    }

    private static JSONArray page(List<Post> posts, long from, long size, User me) {
        JSONArray rows = new JSONArray();
        for (long i = Math.max(0, from); i < posts.size() && rows.size() < size; i++) {
            rows.add(json(posts.get((int) i), me));
        }
        return rows;
    }

    /** A post as CommunityData reads it; liked tells whether the caller liked it. */
    private static JSONObject json(Post p, User me) {
        JSONObject o = new JSONObject(true);
        User creator = store().users.get(p.creatorId);
        int replies = 0;
        for (Post r : store().posts.values()) {
            if (r.discussionId == p.id || (r.repliedId == p.id && r.discussionId != 0 && p.discussionId != 0)) {
                replies++;
            }
        }
        o.put("id", p.id);
        o.put("circleId", p.circleId);
        o.put("discussionId", p.discussionId == 0 ? p.id : p.discussionId);
        o.put("creatorId", p.creatorId);
        o.put("name", nick(p.creatorId));
        o.put("headImg", creator == null ? null : creator.headImgUrl);
        o.put("content", p.content);
        o.put("attaPaths", p.attaPaths);
        o.put("parentContent", p.parentContent);
        o.put("pubTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.time)));
        o.put("likedCount", p.likes.size());
        o.put("repliedCount", replies);
        o.put("liked", me != null && p.likes.contains(me.id));
        return o;
    }

    private static String nick(long userId) {
        User u = store().users.get(userId);
        return u == null ? "" : u.nick;
    }
}
