/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): the endpoints under
 * v1.1/ and v2.0/ and the /files/ download path. Every handler works on the Store and answers a
 * JSON object in the shape the app's DataProvider reads. Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.HttpCall.Reply;
import stubserver.Store.Category;
import stubserver.Store.Comment;
import stubserver.Store.Device;
import stubserver.Store.Follow;
import stubserver.Store.Image;
import stubserver.Store.Notice;
import stubserver.Store.Page;
import stubserver.Store.Place;
import stubserver.Store.Post;
import stubserver.Store.TagCategory;
import stubserver.Store.User;

final class Api {
    private static final String LIKES_POST = "LIKES_POST";
    private static final String FOLLOWS = "FOLLOWS";

    private final Store db;

    Api(Store db) {
        this.db = db;
    }

    Reply handle(HttpCall c) {
        String path = c.path;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.startsWith("files/")) {
            return file(path.substring("files/".length()));
        }
        if (path.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("service", "stand-in backend for the app");
            o.addProperty("base", db.baseUrl);
            return Reply.json(200, o);
        }
        String[] seg = path.split("/");
        try {
            synchronized (db) {
                if (seg.length == 2 && "v2.0".equals(seg[0]) && "create_user_post".equals(seg[1])) {
                    return createUserPostV2(c);
                }
                if (seg.length == 3 && "v1.1".equals(seg[0]) && "feed".equals(seg[2])) {
                    return feed(c, seg[1]);
                }
                if (seg.length == 2 && "v1.1".equals(seg[0])) {
                    return endpoint(c, seg[1]);
                }
            }
        } catch (BadRequest e) {
            return Reply.error(e.status, e.getMessage());
        }
        return Reply.error(404, "no such endpoint: /" + path);
    }

    private Reply endpoint(HttpCall c, String name) {
        switch (name) {
            // bootstrap / device / config
            case "places":
                return places(c);
            case "device_users":
                return deviceUsers(c);
            case "get_category_tabs":
                return categoryTabs(c);
            case "checkUpdates":
                return checkUpdates(c);
            case "youtubeapi":
                return youtubeApi(c);
            case "network":
                return network(c);
            case "user_time_update":
                return userTimeUpdate(c);
            // feeds
            case "getPost":
                return pageFeed(c);
            case "profile_posts":
                return profilePosts(c);
            case "tag_posts":
                return tagPosts(c);
            case "videoCategory":
                return videoCategories(c);
            case "CategoryVideos":
                return categoryVideos(c);
            case "livevideos":
                return liveVideos(c);
            case "post_details":
                return postDetails(c);
            case "youtube":
                return streamSource(c, "youtube");
            case "facebookSD":
                return streamSource(c, "facebook");
            // likes / comments / views / report / delete
            case "post_likes":
                return postLikes(c);
            case "postComments":
                return postComments(c);
            case "post_comments":
                return addComment(c);
            case "user_delete_comment":
                return deleteComment(c);
            case "post_views":
                return postViews(c);
            case "reports_post":
                return reportPost(c);
            case "delete_posts":
                return deletePost(c);
            // follow / counts / verification
            case "follow_source":
                return follow(c);
            case "users_followed_user":
                return followers(c);
            case "user_following_users":
                return following(c);
            case "user_counts":
                return userCounts(c);
            case "getPostCount":
                return pagePostCount(c);
            case "user_type":
                return userType(c);
            // login / registration / profile
            case "user_id":
                return userId(c);
            case "unique_users":
                return uniqueUsers(c);
            case "existUser":
                return existUser(c);
            case "user_profiles":
                return userProfiles(c);
            case "user_profile_update":
                return userProfileUpdate(c);
            case "username_update":
                return usernameUpdate(c);
            case "get_user_name":
                return getUserName(c);
            case "user_profile_view":
                return userProfileView(c);
            case "user_image":
                return userImage(c);
            // upload / tags
            case "category_tags":
                return categoryTags(c);
            case "create_new_tag":
                return createTag(c);
            case "create_user_post":
                return createUserPost(c);
            // notifications / topics / invites
            case "notifications":
                return notifications(c);
            case "set_notification_read":
                return setNotificationRead(c);
            case "subscribe_all":
                return subscribeAll(c);
            case "add_subscribe":
                return addSubscribe(c);
            case "user_subscriptions":
                return userSubscriptions(c);
            case "referals":
                return referral(c);
            case "sendInvitations":
                return sendInvitations(c);
            default:
                return Reply.error(404, "no such endpoint: /v1.1/" + name);
        }
    }

    // ================================================================ bootstrap / config

    private Reply places(HttpCall c) {
        String asked = clean(c.param("place_name"));
        Place p = db.place(asked);
        if (p == null) {
            throw new BadRequest(404, "no place");
        }
        JsonObject item = new JsonObject();
        item.addProperty("uuid", p.id);
        item.addProperty("Success", p.success);
        item.addProperty("YoutubeAPI", p.youtubeApi);
        item.addProperty("WordCount", p.wordCount);
        JsonArray cat = new JsonArray();
        for (int i = 0; i < p.category.size(); i++) {
            String v = p.category.get(i);
            // the pair keyed by the place's own name is keyed by the name the app asked for
            if (i % 2 == 0 && asked != null && v.equalsIgnoreCase(p.name)) {
                v = asked;
            }
            cat.add(v);
        }
        item.add("category", cat);
        return data(array(item));
    }

    private Reply deviceUsers(HttpCall c) {
        JsonObject b = c.json();
        Device d = new Device();
        d.id = db.newId("d-");
        d.model = Store.str(b, "device_model", null);
        d.cityName = Store.str(b, "city_name", null);
        d.created = db.now();
        d.lastUsed = d.created;
        db.devices.put(d.id, d);
        return data(array(record(d.id)));
    }

    /** One record in the { keys, _fields } form the app reads (data[0]._fields[0]). */
    private static JsonObject record(String id) {
        JsonObject rec = new JsonObject();
        JsonArray keys = new JsonArray();
        keys.add("uuid");
        JsonArray fields = new JsonArray();
        fields.add(id);
        rec.add("keys", keys);
        rec.add("_fields", fields);
        return rec;
    }

    private Reply categoryTabs(HttpCall c) {
        String lang = Store.str(c.json(), "lang_code", null);
        JsonArray a = new JsonArray();
        for (Category cat : db.feedCategories) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", cat.id);
            o.addProperty("name", cat.nameFor(lang));
            a.add(o);
        }
        return data(a);
    }

    private Reply checkUpdates(HttpCall c) {
        int asked;
        try {
            asked = Integer.parseInt(String.valueOf(c.param("version_code")).trim());
        } catch (NumberFormatException e) {
            asked = 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("days", db.updateDays);
        d.addProperty("launch_count", db.launchCount);
        d.addProperty("rate_count", db.rateCount);
        d.addProperty("available", db.latestVersionCode > asked);
        d.addProperty("latest_version_code", db.latestVersionCode);
        return data(d);
    }

    private Reply youtubeApi(HttpCall c) {
        Place p = db.place(null);
        JsonObject o = new JsonObject();
        o.addProperty("YoutubeAPI", p == null ? "" : p.youtubeApi);
        return Reply.json(200, o);
    }

    private Reply network(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "uuid", null), identity(c));
        String type = Store.str(b, "network_type", null);
        boolean known = false;
        if (who != null && db.users.containsKey(who)) {
            db.users.get(who).networkType = type;
            known = true;
        }
        if (who != null && db.devices.containsKey(who)) {
            db.devices.get(who).networkType = type;
            known = true;
        }
        JsonObject o = ok();
        o.addProperty("known", known);
        return Reply.json(200, o);
    }

    private Reply userTimeUpdate(HttpCall c) {
        String who = identity(c);
        String now = db.now();
        boolean known = false;
        if (who != null && db.users.containsKey(who)) {
            db.users.get(who).lastUsed = now;
            known = true;
        }
        if (who != null && db.devices.containsKey(who)) {
            db.devices.get(who).lastUsed = now;
            known = true;
        }
        JsonObject o = ok();
        o.addProperty("known", known);
        o.addProperty("last_used", now);
        return Reply.json(200, o);
    }

    // ================================================================ feeds

    private Reply feed(HttpCall c, String catId) {
        Category cat = null;
        for (Category x : db.feedCategories) {
            if (x.id.equals(catId)) {
                cat = x;
            }
        }
        if (cat == null) {
            throw new BadRequest(404, "no such feed category: " + catId);
        }
        List<Post> list = new ArrayList<>();
        for (Post p : db.livePosts()) {
            boolean in;
            if ("all".equals(cat.filter)) {
                in = true;
            } else if ("user".equals(cat.filter)) {
                in = p.isUserPost();
            } else if ("page".equals(cat.filter)) {
                in = !p.isUserPost();
            } else {
                in = p.categories.contains(cat.id);
            }
            if (in) {
                list.add(p);
            }
        }
        return postList(c, "v1.1/" + cat.id + "/feed", list, viewer(c, "uuid"));
    }

    private Reply pageFeed(HttpCall c) {
        String owner = clean(c.param("id"));
        if (owner == null) {
            throw new BadRequest(400, "id is required");
        }
        List<Post> list = new ArrayList<>();
        for (Post p : db.livePosts()) {
            if (owner.equals(p.owner)) {
                list.add(p);
            }
        }
        return postList(c, "v1.1/getPost", list, viewer(c, "uuid"));
    }

    private Reply profilePosts(HttpCall c) {
        final String owner = clean(c.param("uuid"));
        String tab = clean(c.param("tab"));
        if (owner == null) {
            throw new BadRequest(400, "uuid is required");
        }
        String viewer = viewer(c, "user_id");
        if ("likedposts".equals(tab)) {
            List<Post> liked = new ArrayList<>();
            for (Post p : db.livePosts()) {
                if (p.likers.containsKey(owner)) {
                    liked.add(p);
                }
            }
            // newest like first; the paging cursor is the like's sequence number
            Collections.sort(liked, (a, b) -> Long.compare(b.likers.get(owner), a.likers.get(owner)));
            Paged<Post> page = Paged.of(liked, p -> p.likers.get(owner), cursor(c, "before"), cursor(c, "after"), db.pageSize);
            return listReply(c, "v1.1/profile_posts", renderAll(page.items, viewer), page);
        }
        if (tab != null && !"myposts".equals(tab)) {
            throw new BadRequest(400, "unknown tab: " + tab);
        }
        List<Post> list = new ArrayList<>();
        for (Post p : db.livePosts()) {
            if (owner.equals(p.owner)) {
                list.add(p);
            }
        }
        return postList(c, "v1.1/profile_posts", list, viewer);
    }

    private Reply tagPosts(HttpCall c) {
        String tag = normTag(c.param("tag"));
        if (tag == null) {
            throw new BadRequest(400, "tag is required");
        }
        List<Post> list = new ArrayList<>();
        for (Post p : db.livePosts()) {
            for (String t : p.tags) {
                if (tag.equals(normTag(t))) {
                    list.add(p);
                    break;
                }
            }
        }
        return postList(c, "v1.1/tag_posts", list, viewer(c, "uuid"));
    }

    private Reply videoCategories(HttpCall c) {
        String lang = clean(c.param("lang_code"));
        JsonArray a = new JsonArray();
        for (Category cat : db.videoCategories) {
            JsonObject o = new JsonObject();
            o.addProperty("category_id", cat.id);
            o.addProperty("category_name", cat.nameFor(lang));
            put(o, "category_image", cat.image);
            a.add(o);
        }
        return data(a);
    }

    private Reply categoryVideos(HttpCall c) {
        String id = clean(c.param("category_id"));
        String name = clean(c.param("category"));
        Category cat = null;
        for (Category x : db.videoCategories) {
            if (x.id.equals(id) || (id == null && name != null && name.equals(x.name))) {
                cat = x;
            }
        }
        if (cat == null) {
            throw new BadRequest(404, "no such video category: " + id);
        }
        List<Post> list = new ArrayList<>();
        for (Post p : db.livePosts()) {
            if (!p.isVideo()) {
                continue;
            }
            boolean in;
            if (cat.srcType != null) {
                in = cat.srcType.equals(p.srcType);
            } else if ("all".equals(cat.filter)) {
                in = true;
            } else {
                in = cat.id.equals(p.videoCategory);
            }
            if (in) {
                list.add(p);
            }
        }
        return postList(c, "v1.1/CategoryVideos", list, viewer(c, "uuid"));
    }

    private Reply liveVideos(HttpCall c) {
        JsonArray a = new JsonArray();
        for (JsonObject o : db.liveChannels) {
            JsonObject item = new JsonObject();
            for (String k : new String[]{"post_video_id", "src_uuid", "src_youtube_id", "src_name",
                    "src_profile_image_url", "post_title", "language", "category_name"}) {
                put(item, k, Store.str(o, k, null));
            }
            a.add(item);
        }
        return data(a);
    }

    private Reply postDetails(HttpCall c) {
        String id = Store.stripQuotes(clean(c.param("post_id")));
        if (id == null) {
            throw new BadRequest(400, "post_id is required");
        }
        Post p = db.post(id);
        JsonArray a = new JsonArray();
        if (p != null) {
            a.add(render(p, viewer(c, "uuid")));
        }
        return data(a);
    }

    /** youtube / facebookSD: a playable URL for a video id, served from this server's /files/. */
    private Reply streamSource(HttpCall c, String kind) {
        String video = Store.str(c.json(), "video", null);
        if (video == null) {
            throw new BadRequest(400, "video is required");
        }
        String source;
        if (video.startsWith(db.baseUrl)) {
            source = video;
        } else {
            String safe = video.replaceAll("[^A-Za-z0-9_-]", "_");
            if (safe.length() > 80) {
                safe = safe.substring(0, 80);
            }
            String path = "stream/" + kind + "-" + safe + ".mp4";
            if (!new File(db.filesDir, path).isFile()) {
                try {
                    Placeholders.write(db.filesDir, path, Placeholders.mp4());
                } catch (IOException e) {
                    throw new BadRequest(500, "cannot write " + path + ": " + e.getMessage());
                }
            }
            source = db.baseUrl + "files/" + path;
        }
        JsonObject o = new JsonObject();
        o.addProperty("source", source);
        o.addProperty("video", video);
        return Reply.json(200, o);
    }

    // ================================================================ likes / comments / views

    private Reply postLikes(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "uuid", null), identity(c));
        Post p = db.post(Store.str(b, "post_id", null));
        if (who == null) {
            throw new BadRequest(400, "uuid is required");
        }
        if (p == null) {
            throw new BadRequest(404, "no such post");
        }
        String check = Store.str(b, "check", "Liked");
        if ("Unliked".equalsIgnoreCase(check)) {
            p.likers.remove(who);
        } else if (!p.likers.containsKey(who)) {
            p.likers.put(who, db.nextSeq());
            if (p.owner != null && !p.owner.equals(who)) {
                notify(p.owner, "liked", p.id, who, p.likeCount());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("post_id", p.id);
        d.addProperty("post_likes_count", p.likeCount());
        put(d, "like_relation", p.likers.containsKey(who) ? LIKES_POST : null);
        return data(d);
    }

    private Reply postComments(HttpCall c) {
        String id = Store.stripQuotes(clean(c.param("post_id")));
        if (id == null) {
            throw new BadRequest(400, "post_id is required");
        }
        List<Comment> list = new ArrayList<>();
        for (Comment cm : db.comments) {
            if (cm.postId.equals(id)) {
                list.add(cm);
            }
        }
        Collections.reverse(list); // newest first
        Paged<Comment> page = Paged.of(list, cm -> cm.seq, cursor(c, "before"), cursor(c, "after"), db.commentPageSize);
        JsonArray a = new JsonArray();
        for (Comment cm : page.items) {
            a.add(renderComment(cm));
        }
        return listReply(c, "v1.1/postComments", a, page);
    }

    private JsonObject renderComment(Comment cm) {
        User u = cm.userId == null ? null : db.users.get(cm.userId);
        JsonObject o = new JsonObject();
        put(o, "uuid", cm.userId);
        put(o, "user_profile_pic", u != null && u.profilePic != null ? u.profilePic : defaultAvatar());
        put(o, "user_first_name", u != null && u.firstName != null ? u.firstName : (u != null ? u.displayName() : "User"));
        put(o, "user_last_name", u != null && u.lastName != null ? u.lastName : "");
        put(o, "message", cm.message);
        put(o, "comment_time", cm.time);
        o.addProperty("post_id", cm.postId);
        return o;
    }

    private Reply addComment(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "uuid", null), identity(c));
        Post p = db.post(Store.str(b, "post_id", null));
        String message = Store.str(b, "message", null);
        if (who == null || message == null || message.trim().isEmpty()) {
            throw new BadRequest(400, "uuid and message are required");
        }
        if (p == null) {
            throw new BadRequest(404, "no such post");
        }
        Comment cm = new Comment();
        cm.seq = db.nextSeq();
        cm.postId = p.id;
        cm.userId = who;
        cm.message = message;
        cm.time = firstNonNull(Store.str(b, "time", null), db.now());
        db.comments.add(cm);
        int count = db.commentCount(p.id);
        if (p.owner != null && !p.owner.equals(who)) {
            notify(p.owner, "comment", p.id, who, count);
        }
        Set<String> others = new LinkedHashSet<>();
        for (Comment x : db.comments) {
            if (x.postId.equals(p.id) && !x.userId.equals(who) && !x.userId.equals(p.owner)) {
                others.add(x.userId);
            }
        }
        for (String o : others) {
            notify(o, "other_post_comment", p.id, who, count);
        }
        JsonObject d = renderComment(cm);
        d.addProperty("post_comment_count", count);
        return data(d);
    }

    private Reply deleteComment(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "user_id", null), identity(c));
        String postId = Store.stripQuotes(Store.str(b, "post_id", null));
        String message = Store.str(b, "message", null);
        String time = Store.str(b, "time", null);
        Comment found = null;
        for (Comment cm : db.comments) {
            if (cm.postId.equals(postId) && cm.userId.equals(who) && cm.message.equals(message)
                    && (time == null || time.equals(cm.time))) {
                found = cm;
            }
        }
        if (found == null) {
            // the time the app shows may differ in form from the stored one: match without it
            for (Comment cm : db.comments) {
                if (cm.postId.equals(postId) && cm.userId.equals(who) && cm.message.equals(message)) {
                    found = cm;
                }
            }
        }
        if (found == null) {
            throw new BadRequest(404, "no such comment");
        }
        db.comments.remove(found);
        JsonObject o = ok();
        o.addProperty("post_comment_count", db.commentCount(postId));
        return Reply.json(200, o);
    }

    private Reply postViews(HttpCall c) {
        JsonObject b = c.json();
        List<String> ids = Store.strs(b, "postId");
        int updated = 0;
        for (String id : ids) {
            Post p = db.post(id);
            if (p != null) {
                p.views++;
                updated++;
            }
        }
        JsonObject o = ok();
        o.addProperty("updated", updated);
        return Reply.json(200, o);
    }

    private Reply reportPost(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "user_id", null), identity(c));
        Post p = db.post(Store.str(b, "post_id", null));
        if (p == null) {
            throw new BadRequest(404, "no such post");
        }
        JsonObject r = new JsonObject();
        put(r, "user_id", who);
        r.addProperty("post_id", p.id);
        put(r, "reasons", Store.str(b, "reasons", null));
        put(r, "post_link", Store.str(b, "post_link", null));
        r.addProperty("time", db.now());
        db.reports.add(r);
        int n = 0;
        for (JsonObject x : db.reports) {
            if (p.id.equals(Store.str(x, "post_id", null))) {
                n++;
            }
        }
        JsonObject o = ok();
        o.addProperty("report_count", n);
        return Reply.json(200, o);
    }

    private Reply deletePost(HttpCall c) {
        JsonObject b = c.json();
        String who = Store.str(b, "user_id", null);
        String id = Store.str(b, "postId", Store.str(b, "post_id", null));
        if (who == null || id == null) {
            throw new BadRequest(400, "user_id and postId are required");
        }
        Post p = db.post(id);
        if (p == null) {
            throw new BadRequest(404, "no such post");
        }
        if (!who.equals(p.owner)) {
            throw new BadRequest(403, "only the owner may delete a post");
        }
        p.deleted = true;
        JsonObject o = ok();
        o.addProperty("post_id", p.id);
        return Reply.json(200, o);
    }

    // ================================================================ follow / counts

    private Reply follow(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "user_id", null), identity(c));
        String target = Store.str(b, "page_id", null);
        if (who == null || target == null) {
            throw new BadRequest(400, "user_id and page_id are required");
        }
        boolean unfollow = FOLLOWS.equals(Store.str(b, "follow", null));
        if (unfollow) {
            for (int i = db.follows.size() - 1; i >= 0; i--) {
                Follow f = db.follows.get(i);
                if (f.follower.equals(who) && f.target.equals(target)) {
                    db.follows.remove(i);
                }
            }
        } else if (!who.equals(target) && !db.follows(who, target)) {
            Follow f = new Follow();
            f.seq = db.nextSeq();
            f.follower = who;
            f.target = target;
            db.follows.add(f);
            notify(target, "follow", null, who, db.followerCount(target));
        }
        JsonObject d = new JsonObject();
        d.addProperty("page_id", target);
        put(d, "follow_relation", db.follows(who, target) ? FOLLOWS : null);
        d.addProperty("follow_count", db.followerCount(target));
        return data(d);
    }

    /** users_followed_user: who follows page_id. */
    private Reply followers(HttpCall c) {
        String target = clean(c.param("page_id"));
        if (target == null) {
            throw new BadRequest(400, "page_id is required");
        }
        List<Follow> list = new ArrayList<>();
        for (Follow f : db.follows) {
            if (f.target.equals(target)) {
                list.add(f);
            }
        }
        return followList(c, "v1.1/users_followed_user", list, true);
    }

    /** user_following_users: whom page_id follows. */
    private Reply following(HttpCall c) {
        String follower = clean(c.param("page_id"));
        if (follower == null) {
            throw new BadRequest(400, "page_id is required");
        }
        List<Follow> list = new ArrayList<>();
        for (Follow f : db.follows) {
            if (f.follower.equals(follower)) {
                list.add(f);
            }
        }
        return followList(c, "v1.1/user_following_users", list, false);
    }

    private Reply followList(HttpCall c, String path, List<Follow> list, boolean showFollower) {
        Collections.reverse(list); // newest follow first
        String viewer = viewer(c, "user_id");
        Paged<Follow> page = Paged.of(list, f -> f.seq, cursor(c, "before"), cursor(c, "after"), db.followPageSize);
        JsonArray a = new JsonArray();
        for (Follow f : page.items) {
            String id = showFollower ? f.follower : f.target;
            JsonObject o = new JsonObject();
            o.addProperty("uuid", id);
            put(o, "profile_pic", ownerImage(id));
            put(o, "page_about", ownerAbout(id));
            put(o, "follow_relation", db.follows(viewer, id) ? FOLLOWS : null);
            put(o, "name", ownerName(id));
            put(o, "user_name", ownerUserName(id));
            a.add(o);
        }
        return listReply(c, path, a, page);
    }

    private Reply userCounts(HttpCall c) {
        String id = clean(c.param("uuid"));
        JsonObject d = new JsonObject();
        if (id != null) {
            d.addProperty("post_count", db.postCount(id));
            // shown by the app as "followers"
            d.addProperty("following_count", db.followerCount(id));
            // shown by the app as "following"
            d.addProperty("follow_count", db.followingCount(id));
            put(d, "follow_relation", db.follows(identity(c), id) ? FOLLOWS : null);
        }
        return data(d);
    }

    private Reply pagePostCount(HttpCall c) {
        String id = clean(c.param("id"));
        if (id == null) {
            throw new BadRequest(400, "id is required");
        }
        JsonObject d = new JsonObject();
        d.addProperty("post_count", db.postCount(id));
        d.addProperty("follow_count", db.followerCount(id));
        put(d, "follow_relation", db.follows(identity(c), id) ? FOLLOWS : null);
        return data(array(d));
    }

    private Reply userType(HttpCall c) {
        String id = clean(c.param("uuid"));
        JsonObject d = new JsonObject();
        if (id != null && db.users.containsKey(id)) {
            put(d, "user_verified", db.users.get(id).verified);
        } else if (id != null && db.pages.containsKey(id)) {
            put(d, "user_verified", db.pages.get(id).verified);
        } else {
            d.addProperty("user_verified", "User Does not exist");
        }
        return data(d);
    }

    // ================================================================ login / profile

    private Reply userId(HttpCall c) {
        String phone = Store.str(c.json(), "phone", null);
        User u = db.userByPhone(phone);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u == null ? "NotAvailable" : u.id);
        return Reply.json(200, o);
    }

    private Reply uniqueUsers(HttpCall c) {
        JsonObject b = c.json();
        String phone = Store.str(b, "mobile_no", null);
        if (phone == null) {
            throw new BadRequest(400, "mobile_no is required");
        }
        User u = db.userByPhone(phone);
        if (u == null) {
            u = new User();
            u.id = db.newId("u-");
            u.phone = phone;
            db.users.put(u.id, u);
        }
        String device = Store.str(b, "uuid", null);
        if (device != null) {
            u.deviceId = device;
        }
        String city = Store.str(b, "city_id", null);
        if (city != null) {
            u.cityId = city;
        }
        u.lastUsed = db.now();
        return data(array(record(u.id)));
    }

    private Reply existUser(HttpCall c) {
        JsonObject b = c.json();
        User u = db.users.get(String.valueOf(Store.str(b, "uuid", null)));
        JsonObject d = new JsonObject();
        d.addProperty("exists", u != null);
        if (u != null) {
            String city = Store.str(b, "city_id", null);
            if (city != null) {
                u.cityId = city;
            }
            u.lastUsed = db.now();
        }
        return data(d);
    }

    private User knownUser(String id) {
        User u = id == null ? null : db.users.get(id);
        if (u == null) {
            throw new BadRequest(404, "no such user: " + id);
        }
        return u;
    }

    private Reply userProfiles(HttpCall c) {
        JsonObject b = c.json();
        User u = knownUser(Store.str(b, "uuid", null));
        u.firstName = Store.str(b, "fname", u.firstName);
        u.lastName = Store.str(b, "lname", u.lastName);
        u.dob = Store.str(b, "dob", u.dob);
        u.gender = Store.str(b, "gender", u.gender);
        u.status = Store.str(b, "status", u.status);
        return data(renderUser(u));
    }

    private Reply userProfileUpdate(HttpCall c) {
        JsonObject b = c.json();
        User u = knownUser(firstNonNull(Store.str(b, "user_id", null), identity(c)));
        u.firstName = Store.str(b, "first_name", u.firstName);
        u.lastName = Store.str(b, "last_name", u.lastName);
        u.dob = Store.str(b, "dob", u.dob);
        u.gender = Store.str(b, "gender", u.gender);
        u.status = Store.str(b, "status", u.status);
        u.email = Store.str(b, "email", u.email);
        return data(renderUser(u));
    }

    private Reply usernameUpdate(HttpCall c) {
        JsonObject b = c.json();
        User u = knownUser(Store.str(b, "uuid", null));
        u.firstName = Store.str(b, "fname", u.firstName);
        u.lastName = Store.str(b, "lname", u.lastName);
        u.dob = Store.str(b, "dob", u.dob);
        u.gender = Store.str(b, "gender", u.gender);
        u.status = Store.str(b, "status", u.status);
        if (u.userName == null) {
            u.userName = uniqueUserName(u);
        }
        JsonObject d = new JsonObject();
        put(d, "user_name", u.userName);
        return data(d);
    }

    private String uniqueUserName(User u) {
        String base = ((u.firstName == null ? "" : u.firstName) + "." + (u.lastName == null ? "" : u.lastName))
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]", "").replaceAll("\\.+", ".").replaceAll("^\\.|\\.$", "");
        if (base.isEmpty()) {
            base = "user" + u.id.replaceAll("[^0-9]", "");
        }
        String name = base;
        int n = 1;
        while (userNameTaken(name, u)) {
            name = base + (++n);
        }
        return name;
    }

    private boolean userNameTaken(String name, User self) {
        for (User x : db.users.values()) {
            if (x != self && name.equals(x.userName)) {
                return true;
            }
        }
        for (Page p : db.pages.values()) {
            if (name.equals(p.userName)) {
                return true;
            }
        }
        return false;
    }

    private Reply getUserName(HttpCall c) {
        User u = knownUser(Store.str(c.json(), "uuid", null));
        if (u.userName == null) {
            // every user has a handle once asked for (ProfileNav stores it as the username)
            u.userName = uniqueUserName(u);
        }
        JsonObject d = new JsonObject();
        put(d, "user_name", u.userName);
        return data(d);
    }

    private Reply userProfileView(HttpCall c) {
        User u = db.userByPhone(Store.str(c.json(), "mobile_no", null));
        JsonArray a = new JsonArray();
        if (u != null) {
            a.add(renderUser(u));
        }
        return data(a);
    }

    private JsonObject renderUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u.id);
        put(o, "profile_pic", u.profilePic);
        put(o, "first_name", u.firstName);
        put(o, "last_name", u.lastName);
        put(o, "user_status", u.status);
        put(o, "user_name", u.userName);
        put(o, "user_gender", u.gender);
        put(o, "user_email", u.email);
        put(o, "user_dob", u.dob);
        put(o, "user_verified", u.verified);
        put(o, "mobile_no", u.phone);
        return o;
    }

    private Reply userImage(HttpCall c) {
        JsonObject b = c.json();
        User u = knownUser(firstNonNull(Store.str(b, "uuid", null), identity(c)));
        String pic = Store.str(b, "profile_pic", null);
        if (pic == null) {
            throw new BadRequest(400, "profile_pic is required");
        }
        u.profilePic = pic;
        return data(renderUser(u));
    }

    // ================================================================ upload / tags

    private Reply categoryTags(HttpCall c) {
        String lang = clean(c.param("language"));
        JsonArray a = new JsonArray();
        for (TagCategory t : db.tagCategories) {
            if (t.language != null && lang != null && !t.language.equals(lang)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", t.name);
            o.addProperty("color_code", t.colorCode);
            o.add("tags", Store.array(t.tags));
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("category", a);
        return data(d);
    }

    private Reply createTag(HttpCall c) {
        JsonObject b = c.json();
        String catName = Store.str(b, "category", null);
        String tag = Store.str(b, "tag", null);
        JsonObject o = new JsonObject();
        TagCategory cat = null;
        for (TagCategory t : db.tagCategories) {
            if (t.name.equalsIgnoreCase(String.valueOf(catName))) {
                cat = t;
            }
        }
        String norm = normTag(tag);
        boolean exists = false;
        if (norm != null) {
            for (TagCategory t : db.tagCategories) {
                for (String x : t.tags) {
                    if (norm.equals(normTag(x))) {
                        exists = true;
                    }
                }
            }
        }
        // "Status": false means created (the app's convention), true means refused
        if (cat == null || norm == null || exists) {
            o.addProperty("Status", true);
            o.addProperty("message", cat == null ? "no such category" : norm == null ? "tag is required" : "tag exists");
        } else {
            cat.tags.add(tag.trim().toLowerCase(Locale.ROOT));
            o.addProperty("Status", false);
            o.addProperty("tag", tag.trim().toLowerCase(Locale.ROOT));
            o.addProperty("category", cat.name);
        }
        return Reply.json(200, o);
    }

    /** v1.1 create_user_post: {array:[usrId,title,type,pubTime,lang,lang2,bg,lat,lng,w,h,videoRef], tags, image}. */
    private Reply createUserPost(HttpCall c) {
        JsonObject b = c.json();
        List<String> a = new ArrayList<>();
        JsonElement arr = b.get("array");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                a.add(e == null || e.isJsonNull() ? null : e.getAsString());
            }
        }
        if (a.size() < 3) {
            throw new BadRequest(400, "array needs at least user id, title and type");
        }
        List<String> images = Store.strs(b, "image");
        String kind = at(a, 2);
        Post p = new Post();
        p.owner = firstNonNull(at(a, 0), identity(c));
        p.title = at(a, 1);
        p.publishTime = firstNonNull(at(a, 3), db.now());
        p.language = at(a, 4);
        p.language2 = at(a, 5);
        p.lat = at(a, 7);
        p.lng = at(a, 8);
        p.imgWidth = toInt(at(a, 9));
        p.imgHeight = toInt(at(a, 10));
        p.videoRef = at(a, 11);
        if ("text".equals(kind)) {
            p.type = "UserPostTypeText";
            p.colorCode = firstNonNull(at(a, 6), "#90caf9");
        } else if ("photo".equals(kind) || "gif".equals(kind)) {
            if (images.isEmpty()) {
                throw new BadRequest(400, "image is required");
            }
            p.type = "gif".equals(kind) ? "UserPostTypeGif" : "UserPostTypePhotoSingle";
            p.imgLink = images.get(0);
            p.images.add(new Image(p.imgLink, p.imgWidth, p.imgHeight));
        } else if ("video".equals(kind)) {
            if (images.size() < 2) {
                throw new BadRequest(400, "image needs the thumbnail and the video URL");
            }
            p.type = "UserPostTypeVideo";
            p.imgLink = images.get(0);
            p.videoLink = images.get(1);
        } else {
            throw new BadRequest(400, "unknown post type: " + kind);
        }
        p.tags.addAll(Store.strs(b, "tags"));
        return created(p);
    }

    /** v2.0 create_user_post: {data: UploadFormat} for one or more photos. */
    private Reply createUserPostV2(HttpCall c) {
        JsonObject d = Store.obj(c.json(), "data");
        Post p = new Post();
        p.owner = firstNonNull(firstStr(d, "userid", "userId", "user_id", "uuid"), identity(c));
        p.title = firstStr(d, "post_title", "postTitle", "title");
        p.publishTime = firstNonNull(firstStr(d, "publish_time", "publishTime"), db.now());
        List<String> langs = Store.strs(d, "language");
        p.language = langs.isEmpty() ? null : langs.get(0);
        p.language2 = langs.size() < 2 ? null : langs.get(1);
        p.lat = firstStr(d, "latitude", "lat");
        p.lng = firstStr(d, "longitude", "lng");
        for (JsonObject img : Store.objs(d, "image")) {
            String url = firstStr(img, "imgLink", "img_link", "url", "link");
            if (url != null) {
                p.images.add(new Image(url, firstNum(img, "imgWidth", "img_width", "width"),
                        firstNum(img, "imgHeight", "img_height", "height")));
            }
        }
        if (p.images.isEmpty()) {
            throw new BadRequest(400, "data.image is required");
        }
        String kind = firstStr(d, "type");
        p.type = p.images.size() > 1 || "multiple".equals(kind) ? "UserPostTypePhotoMultiple" : "UserPostTypePhotoSingle";
        p.imgLink = p.images.get(0).url;
        int maxW = firstNum(d, "max_width", "maxWidth");
        int maxH = firstNum(d, "max_height", "maxHeight");
        for (Image i : p.images) {
            maxW = Math.max(maxW, i.width);
            maxH = Math.max(maxH, i.height);
        }
        p.imgWidth = maxW;
        p.imgHeight = maxH;
        p.tags.addAll(Store.strs(d, "tags"));
        if (p.title == null && !p.tags.isEmpty()) {
            p.title = p.tags.get(0);
        }
        return created(p);
    }

    private Reply created(Post p) {
        if (p.owner == null) {
            throw new BadRequest(400, "user id is required");
        }
        p.id = db.newId("p-");
        p.seq = db.nextSeq();
        db.posts.put(p.id, p);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", p.id);
        o.addProperty("status", p.status);
        o.add("post", render(p, p.owner));
        return Reply.json(200, o);
    }

    // ================================================================ notifications / topics / invites

    private void notify(String recipient, String type, String postId, String actor, int count) {
        if (recipient == null) {
            return;
        }
        Notice n = null;
        for (Notice x : db.notices) {
            if (x.recipient.equals(recipient) && x.type.equals(type)
                    && (postId == null ? x.postId == null : postId.equals(x.postId))
                    && (!"follow".equals(type) || x.actor.equals(actor))) {
                n = x;
            }
        }
        if (n == null) {
            n = new Notice();
            n.recipient = recipient;
            n.type = type;
            n.postId = postId;
            db.notices.add(n);
        }
        n.seq = db.nextSeq();
        n.actor = actor;
        n.count = count;
        n.read = false;
        n.time = db.now();
    }

    private Reply notifications(HttpCall c) {
        String who = viewer(c, "user_id");
        List<Notice> list = new ArrayList<>();
        for (Notice n : db.notices) {
            if (n.recipient.equals(who)) {
                list.add(n);
            }
        }
        Collections.sort(list, (x, y) -> Long.compare(y.seq, x.seq));
        JsonArray a = new JsonArray();
        for (Notice n : list) {
            if (a.size() >= db.notificationLimit) {
                break;
            }
            Post p = n.postId == null ? null : db.post(n.postId);
            if (n.postId != null && p == null) {
                continue; // the post was deleted
            }
            JsonObject o = new JsonObject();
            o.addProperty("notification_time", n.time);
            o.addProperty("read", n.read);
            o.addProperty("count", n.count);
            o.addProperty("notification_type", n.type);
            o.addProperty("event_user_uuid", n.actor);
            if (p != null) {
                o.addProperty("post_type", p.type);
                o.addProperty("uuid", p.id);
                // the actor's name leads the notification text
                put(o, "post_title", ownerName(n.actor));
                put(o, "post_main_img_link", p.isVideo() || !p.images.isEmpty() ? firstImage(p) : null);
                put(o, "video_id", p.videoLink);
                put(o, "post_owner_id", p.owner);
                put(o, "user_status", ownerAbout(n.actor));
            } else {
                o.addProperty("post_type", n.type);
                o.addProperty("uuid", n.recipient);
                put(o, "post_title", ownerName(n.actor));
                put(o, "post_main_img_link", ownerImage(n.actor));
                o.add("video_id", JsonNull.INSTANCE);
                o.addProperty("post_owner_id", n.recipient);
                put(o, "user_status", ownerAbout(n.actor));
            }
            a.add(o);
        }
        int unread = 0;
        for (Notice n : list) {
            if (!n.read) {
                unread++;
            }
        }
        JsonObject r = new JsonObject();
        r.add("data", a);
        r.addProperty("unread", unread);
        return Reply.json(200, r);
    }

    private Reply setNotificationRead(HttpCall c) {
        JsonObject b = c.json();
        String who = firstNonNull(Store.str(b, "user_id", null), identity(c));
        String type = Store.str(b, "notification_type", null);
        String postId = Store.stripQuotes(Store.str(b, "post_id", null));
        int marked = 0;
        for (Notice n : db.notices) {
            if (!n.recipient.equals(who) || n.read) {
                continue;
            }
            boolean match;
            if ("follow".equals(type)) {
                match = "follow".equals(n.type);
            } else {
                match = postId != null && postId.equals(n.postId);
            }
            if (match) {
                n.read = true;
                marked++;
            }
        }
        JsonObject o = ok();
        o.addProperty("marked", marked);
        return Reply.json(200, o);
    }

    /** Every topic the identity should hear: the place's, its own and one per followed page. */
    private List<String> topicsOf(String who) {
        Set<String> t = new LinkedHashSet<>();
        Place p = db.place(null);
        if (p != null) {
            t.addAll(p.topics);
        }
        if (who != null) {
            Set<String> own = db.topics.get(who);
            if (own != null) {
                t.addAll(own);
            }
            for (Follow f : db.follows) {
                if (f.follower.equals(who)) {
                    t.add("follower-" + f.target);
                }
            }
        }
        return new ArrayList<>(t);
    }

    private Reply subscribeAll(HttpCall c) {
        return data(Store.array(topicsOf(identity(c))));
    }

    private Reply addSubscribe(HttpCall c) {
        JsonObject b = c.json();
        String who = identity(c);
        String topic = Store.str(b, "subscribe", null);
        if (who == null || topic == null) {
            throw new BadRequest(400, "an identity header and subscribe are required");
        }
        Set<String> own = db.topics.get(who);
        if (own == null) {
            own = new LinkedHashSet<>();
            db.topics.put(who, own);
        }
        if ("unsubscribe".equals(Store.str(b, "type", "subscribe"))) {
            own.remove(topic);
        } else {
            own.add(topic);
        }
        return data(Store.array(new ArrayList<>(own)));
    }

    private Reply userSubscriptions(HttpCall c) {
        JsonObject o = new JsonObject();
        o.add("user_subscription", Store.array(topicsOf(identity(c))));
        return Reply.json(200, o);
    }

    private Reply referral(HttpCall c) {
        JsonObject b = c.json();
        JsonObject r = new JsonObject();
        put(r, "user_id", firstNonNull(Store.str(b, "user_id", null), identity(c)));
        String by = Store.str(b, "referral_id", null);
        if (by == null) {
            throw new BadRequest(400, "referral_id is required");
        }
        r.addProperty("referral_id", by);
        put(r, "opened_with", Store.str(b, "opened_with", null));
        r.addProperty("time", db.now());
        db.referrals.add(r);
        User referrer = db.users.get(by);
        if (referrer != null) {
            referrer.referrals++;
        }
        JsonObject o = ok();
        o.addProperty("referrer_known", referrer != null);
        return Reply.json(200, o);
    }

    private Reply sendInvitations(HttpCall c) {
        JsonObject b = c.json();
        List<String> data = new ArrayList<>();
        JsonElement dl = b.get("datalist");
        if (dl != null && dl.isJsonArray()) {
            for (JsonElement e : dl.getAsJsonArray()) {
                data.add(e == null || e.isJsonNull() ? null : e.getAsString());
            }
        }
        List<String> numbers = Store.strs(b, "numberArray");
        if (numbers.isEmpty()) {
            throw new BadRequest(400, "numberArray is empty");
        }
        for (String n : numbers) {
            JsonObject inv = new JsonObject();
            put(inv, "from", firstNonNull(at(data, 0), identity(c)));
            put(inv, "link", at(data, 1));
            put(inv, "name", at(data, 2));
            put(inv, "city", at(data, 3));
            put(inv, "locale", at(data, 4));
            inv.addProperty("number", n);
            inv.addProperty("time", db.now());
            db.invitations.add(inv);
        }
        JsonObject o = ok();
        o.addProperty("sent", numbers.size());
        return Reply.json(200, o);
    }

    // ================================================================ files

    private Reply file(String rel) {
        try {
            File root = db.filesDir.getCanonicalFile();
            File f = new File(root, rel).getCanonicalFile();
            if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
                return Reply.error(404, "no such file: " + rel);
            }
            InputStream in = new FileInputStream(f);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new Reply(200, Placeholders.contentType(f.getName()), out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return Reply.error(500, "cannot read " + rel + ": " + e.getMessage());
        }
    }

    // ================================================================ post rendering and lists

    private Reply postList(HttpCall c, String path, List<Post> newestFirst, String viewer) {
        Paged<Post> page = Paged.of(newestFirst, p -> p.seq, cursor(c, "before"), cursor(c, "after"), db.pageSize);
        return listReply(c, path, renderAll(page.items, viewer), page);
    }

    private JsonArray renderAll(List<Post> posts, String viewer) {
        JsonArray a = new JsonArray();
        for (Post p : posts) {
            a.add(render(p, viewer));
        }
        return a;
    }

    /** The common Post object (api.md §0.1), with relations as seen by viewer. */
    JsonObject render(Post p, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("post_type", p.type);
        put(o, "src_type", p.srcType);
        put(o, "post_title", p.title);
        put(o, "post_description", p.description);
        put(o, "post_source_link", p.sourceLink);
        put(o, "post_source_publish_time", p.publishTime);
        if (p.isMultiple()) {
            JsonArray imgs = new JsonArray();
            for (Image i : p.images) {
                JsonObject x = new JsonObject();
                x.addProperty("url", i.url);
                x.addProperty("height", i.height);
                x.addProperty("width", i.width);
                imgs.add(x);
            }
            o.addProperty("post_main_img_link", imgs.toString());
        } else {
            put(o, "post_main_img_link", p.imgLink);
        }
        o.addProperty("post_main_img_width", p.imgWidth);
        o.addProperty("post_main_img_height", p.imgHeight);
        o.addProperty("post_likes_count", p.likeCount());
        o.addProperty("post_viewed_count", p.views);
        o.addProperty("post_comment_count", db.commentCount(p.id));
        o.add("tags", Store.array(p.tags));
        put(o, "video_link", p.videoLink);
        put(o, "post_color_code", p.colorCode);
        put(o, "page_uuid", p.owner);
        put(o, "page_name", ownerName(p.owner));
        put(o, "page_profile_image_url", ownerImage(p.owner));
        put(o, "page_about", ownerAbout(p.owner));
        put(o, "like_relation", viewer != null && p.likers.containsKey(viewer) ? LIKES_POST : null);
        put(o, "user_verified", ownerVerified(p.owner));
        put(o, "follow_relation", db.follows(viewer, p.owner) ? FOLLOWS : null);
        put(o, "language", p.language);
        o.addProperty("status", p.status);
        return o;
    }

    private String firstImage(Post p) {
        if (!p.images.isEmpty()) {
            return p.images.get(0).url;
        }
        return p.imgLink;
    }

    private String ownerName(String id) {
        if (id == null) {
            return null;
        }
        Page pg = db.pages.get(id);
        if (pg != null) {
            return pg.name;
        }
        User u = db.users.get(id);
        return u != null ? u.displayName() : "User";
    }

    private String ownerImage(String id) {
        Page pg = id == null ? null : db.pages.get(id);
        if (pg != null && pg.image != null) {
            return pg.image;
        }
        User u = id == null ? null : db.users.get(id);
        if (u != null && u.profilePic != null) {
            return u.profilePic;
        }
        return defaultAvatar();
    }

    private String ownerAbout(String id) {
        Page pg = id == null ? null : db.pages.get(id);
        if (pg != null) {
            return pg.about;
        }
        User u = id == null ? null : db.users.get(id);
        return u != null ? u.status : null;
    }

    private String ownerVerified(String id) {
        Page pg = id == null ? null : db.pages.get(id);
        if (pg != null) {
            return pg.verified;
        }
        User u = id == null ? null : db.users.get(id);
        return u != null ? u.verified : null;
    }

    private String ownerUserName(String id) {
        Page pg = id == null ? null : db.pages.get(id);
        if (pg != null) {
            return pg.userName;
        }
        User u = id == null ? null : db.users.get(id);
        return u != null ? u.userName : null;
    }

    private String defaultAvatar() {
        return db.baseUrl + "files/" + Store.DEFAULT_AVATAR;
    }

    /**
     * A list reply: data, the ad fields at the root (the app reads them for every item),
     * share_protocol, and paging links on this server's base that repeat the request's query with
     * a before / after cursor.
     */
    private Reply listReply(HttpCall c, String path, JsonArray data, Paged<?> page) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("ad_show", db.adShow);
        o.addProperty("ad_type", db.adType);
        o.addProperty("ad_position", db.adPosition);
        o.addProperty("ad_unit_id", db.adUnitId);
        o.addProperty("banner_size", db.bannerSize);
        o.addProperty("share_protocol", db.shareProtocol);
        JsonObject paging = new JsonObject();
        put(paging, "next", page.items.isEmpty() ? null : link(c, path, "before", page.last));
        put(paging, "previous", page.items.isEmpty() ? null : link(c, path, "after", page.first));
        o.add("paging", paging);
        return Reply.json(200, o);
    }

    private String link(HttpCall c, String path, String cursorName, long cursor) {
        StringBuilder sb = new StringBuilder(db.baseUrl).append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : c.query.entrySet()) {
            if ("before".equals(e.getKey()) || "after".equals(e.getKey())) {
                continue;
            }
            sb.append(sep).append(HttpCall.encode(e.getKey())).append('=').append(HttpCall.encode(e.getValue()));
            sep = '&';
        }
        sb.append(sep).append(cursorName).append('=').append(cursor);
        return sb.toString();
    }

    /** One page of a newest-first list, by before / after cursors on a per-item key. */
    static final class Paged<T> {
        final List<T> items;
        /** key of the newest item on the page */
        final long first;
        /** key of the oldest item on the page */
        final long last;

        private Paged(List<T> items, long first, long last) {
            this.items = items;
            this.first = first;
            this.last = last;
        }

        interface Key<T> {
            long of(T t);
        }

        static <T> Paged<T> of(List<T> newestFirst, Key<T> key, Long before, Long after, int size) {
            List<T> out = new ArrayList<>();
            if (after != null) {
                // the items just newer than the cursor, so repeated refreshes leave no gap
                List<T> newer = new ArrayList<>();
                for (T t : newestFirst) {
                    if (key.of(t) > after) {
                        newer.add(t);
                    }
                }
                out.addAll(newer.subList(Math.max(0, newer.size() - size), newer.size()));
            } else {
                for (T t : newestFirst) {
                    if (out.size() >= size) {
                        break;
                    }
                    if (before == null || key.of(t) < before) {
                        out.add(t);
                    }
                }
            }
            long first = out.isEmpty() ? 0 : key.of(out.get(0));
            long last = out.isEmpty() ? 0 : key.of(out.get(out.size() - 1));
            return new Paged<>(out, first, last);
        }
    }

    // ================================================================ small helpers

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Reply data(JsonElement d) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        return Reply.json(200, o);
    }

    private static JsonArray array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value == null) {
            o.add(key, JsonNull.INSTANCE);
        } else {
            o.addProperty(key, value);
        }
    }

    /** null for absent values and for the texts the app sends for them ("", "null", "undefined"). */
    static String clean(String v) {
        if (v == null) {
            return null;
        }
        String t = v.trim();
        return t.isEmpty() || "null".equals(t) || "undefined".equals(t) ? null : t;
    }

    private static String firstNonNull(String a, String b) {
        return a != null ? a : b;
    }

    /** The caller's identity from the headers: usrId, else device_id. */
    private static String identity(HttpCall c) {
        String u = clean(c.header("usrId"));
        return u != null ? u : clean(c.header("device_id"));
    }

    /** The viewer named by a query parameter, else the header identity. */
    private static String viewer(HttpCall c, String param) {
        String v = clean(c.param(param));
        return v != null ? v : identity(c);
    }

    private static Long cursor(HttpCall c, String name) {
        String v = clean(c.param(name));
        if (v == null) {
            return null;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new BadRequest(400, "bad " + name + " cursor: " + v);
        }
    }

    /** A tag as compared: fully percent-decoded (the app double-encodes), '#' dropped, lower case. */
    static String normTag(String t) {
        String v = clean(t);
        if (v == null) {
            return null;
        }
        for (int i = 0; i < 3 && v.matches(".*%[0-9A-Fa-f]{2}.*"); i++) {
            v = HttpCall.decode(v);
        }
        v = v.trim();
        while (v.startsWith("#")) {
            v = v.substring(1);
        }
        v = v.trim().toLowerCase(Locale.ROOT);
        return v.isEmpty() ? null : v;
    }

    private static String at(List<String> l, int i) {
        return i < l.size() ? clean(l.get(i)) : null;
    }

    private static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String firstStr(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = Store.str(o, k, null);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static int firstNum(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k)) {
                return Store.num(o, k, 0);
            }
        }
        return 0;
    }
}
