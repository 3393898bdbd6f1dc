/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): the data it keeps in
 * memory (places and their settings, feed and video categories, devices, users, pages, posts,
 * likes, views, comments, follows, tags, reports, notifications, topics, invitations,
 * referrals) and the loading of the seed (seed.json). Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Store {
    static final String SEED_RESOURCE = "/stubserver/seed.json";
    static final String SEED_FILE = "stubs/stubserver/seed.json";
    /** Avatar for users without a picture, under the files folder (written on load). */
    static final String DEFAULT_AVATAR = "seed/avatar-default.png";

    // ---------------------------------------------------------------- entities

    static final class Place {
        String id;
        String name;
        String stateName;
        String success;
        String youtubeApi;
        String wordCount;
        List<String> category = new ArrayList<>();
        List<String> topics = new ArrayList<>();
    }

    static final class Category {
        String id;
        String name;
        /** Name per lang_code, used before name. */
        Map<String, String> names = new LinkedHashMap<>();
        String image;
        /** Feed: "all", "user", "page" or "" (posts listing this id). Video: "all" or "". */
        String filter = "";
        /** Video categories: only posts with this src_type (when set). */
        String srcType;

        String nameFor(String lang) {
            String n = lang == null ? null : names.get(lang);
            return n != null ? n : name;
        }
    }

    static final class Page {
        String id;
        String name;
        String image;
        String about;
        String verified;
        String userName;
    }

    static final class User {
        String id;
        String phone;
        String deviceId;
        String firstName;
        String lastName;
        String dob;
        String gender;
        String status;
        String email;
        String profilePic;
        String userName;
        String verified;
        String cityId;
        String networkType;
        String lastUsed;
        int referrals;

        String displayName() {
            String f = firstName == null ? "" : firstName.trim();
            String l = lastName == null ? "" : lastName.trim();
            String n = (f + " " + l).trim();
            if (!n.isEmpty()) {
                return n;
            }
            return userName != null ? userName : "User";
        }
    }

    static final class Device {
        String id;
        String model;
        String cityName;
        String networkType;
        String created;
        String lastUsed;
    }

    static final class Image {
        String url;
        int width;
        int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    static final class Post {
        String id;
        long seq;
        String type;
        String srcType;
        String title;
        String description;
        String sourceLink;
        String publishTime;
        /** Single image / thumbnail; null for text cards. */
        String imgLink;
        int imgWidth;
        int imgHeight;
        /** Multi-photo images (also filled with the one image of single photos). */
        List<Image> images = new ArrayList<>();
        String videoLink;
        /** Storage reference of an uploaded video ("gs://..."), kept as sent. */
        String videoRef;
        String colorCode;
        List<String> tags = new ArrayList<>();
        String owner;
        List<String> categories = new ArrayList<>();
        String videoCategory;
        String language;
        String language2;
        String lat;
        String lng;
        String status = "Published";
        int likeBase;
        /** identity -> like sequence number (for "liked posts", newest like first) */
        Map<String, Long> likers = new LinkedHashMap<>();
        int views;
        boolean deleted;

        int likeCount() {
            return likeBase + likers.size();
        }

        boolean isUserPost() {
            return type.startsWith("UserPostType");
        }

        boolean isVideo() {
            return ("PostTypeVideo".equals(type) && "youtube".equals(srcType))
                    || ("PostTypeVideoFacebook".equals(type) && "facebook".equals(srcType))
                    || "UserPostTypeVideo".equals(type) || "VideoTypePost".equals(type);
        }

        boolean isMultiple() {
            return "PostTypePhotoMultiple".equals(type) || "UserPostTypePhotoMultiple".equals(type);
        }
    }

    static final class Comment {
        long seq;
        String postId;
        String userId;
        String message;
        String time;
    }

    static final class Follow {
        long seq;
        String follower;
        String target;
    }

    static final class Notice {
        long seq;
        String recipient;
        /** comment, other_post_comment, liked, follow */
        String type;
        String postId;
        String actor;
        int count;
        boolean read;
        String time;
    }

    static final class TagCategory {
        String name;
        String colorCode;
        String language;
        List<String> tags = new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    final String baseUrl;
    final File filesDir;

    int pageSize = 5;
    int commentPageSize = 10;
    int followPageSize = 10;
    int notificationLimit = 50;
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    String shareProtocol = "http://";
    boolean adShow;
    String adType = "native";
    int adPosition = 4;
    String adUnitId = "";
    String bannerSize = "banner";
    int latestVersionCode = 56;
    int updateDays = 7;
    int launchCount = 5;
    int rateCount = 10;

    final List<Place> places = new ArrayList<>();
    final List<Category> feedCategories = new ArrayList<>();
    final List<Category> videoCategories = new ArrayList<>();
    final Map<String, Page> pages = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<TagCategory> tagCategories = new ArrayList<>();
    final List<JsonObject> liveChannels = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> referrals = new ArrayList<>();
    final List<JsonObject> invitations = new ArrayList<>();
    /** identity -> FCM topics it subscribed through add_subscribe */
    final Map<String, Set<String>> topics = new LinkedHashMap<>();

    private long seq;
    private long ids = 1000;

    Store(String baseUrl, File filesDir) {
        this.baseUrl = baseUrl;
        this.filesDir = filesDir;
    }

    long nextSeq() {
        return ++seq;
    }

    String newId(String prefix) {
        return prefix + (++ids);
    }

    /** The seed's id, or a new one when it gives none. */
    private String idOr(String id, String prefix) {
        return id != null ? id : newId(prefix);
    }

    String now() {
        return format(System.currentTimeMillis());
    }

    String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(timeFormat, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ---------------------------------------------------------------- lookups

    Post post(String id) {
        Post p = id == null ? null : posts.get(stripQuotes(id));
        return p == null || p.deleted ? null : p;
    }

    static String stripQuotes(String id) {
        return id == null ? null : id.replace("\"", "").trim();
    }

    /** Live posts, newest first. */
    List<Post> livePosts() {
        List<Post> l = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.deleted) {
                l.add(p);
            }
        }
        Collections.sort(l, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        return l;
    }

    User userByPhone(String phone) {
        String want = digits(phone);
        if (want.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            String have = digits(u.phone);
            // "+919900000001" and "9900000001" name the same phone
            if (!have.isEmpty() && (have.equals(want) || have.endsWith(want) || want.endsWith(have))
                    && Math.min(have.length(), want.length()) >= 6) {
                return u;
            }
        }
        return null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    boolean follows(String follower, String target) {
        if (follower == null || target == null) {
            return false;
        }
        for (Follow f : follows) {
            if (f.follower.equals(follower) && f.target.equals(target)) {
                return true;
            }
        }
        return false;
    }

    int followerCount(String target) {
        int n = 0;
        for (Follow f : follows) {
            if (f.target.equals(target)) {
                n++;
            }
        }
        return n;
    }

    int followingCount(String follower) {
        int n = 0;
        for (Follow f : follows) {
            if (f.follower.equals(follower)) {
                n++;
            }
        }
        return n;
    }

    int postCount(String owner) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && owner.equals(p.owner)) {
                n++;
            }
        }
        return n;
    }

    int commentCount(String postId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.postId.equals(postId)) {
                n++;
            }
        }
        return n;
    }

    Place place(String name) {
        if (name != null) {
            for (Place p : places) {
                if (p.name.equalsIgnoreCase(name.trim()) || p.id.equalsIgnoreCase(name.trim())) {
                    return p;
                }
            }
        }
        return places.isEmpty() ? null : places.get(0);
    }

    // ---------------------------------------------------------------- seed

    /** Clears everything and loads the seed, writing its placeholder files. */
    void loadSeed() throws IOException {
        clear();
        String text = readSeedText().replace("{base}", baseUrl);
        JsonObject seed = new JsonParser().parse(text).getAsJsonObject();

        JsonObject s = obj(seed, "settings");
        pageSize = Math.max(1, num(s, "page_size", pageSize));
        commentPageSize = Math.max(1, num(s, "comment_page_size", commentPageSize));
        followPageSize = Math.max(1, num(s, "follow_page_size", followPageSize));
        notificationLimit = Math.max(1, num(s, "notification_limit", notificationLimit));
        timeFormat = str(s, "time_format", timeFormat);
        shareProtocol = str(s, "share_protocol", shareProtocol);
        JsonObject ads = obj(s, "ads");
        adShow = bool(ads, "ad_show", false);
        adType = str(ads, "ad_type", adType);
        adPosition = Math.max(1, num(ads, "ad_position", adPosition));
        adUnitId = str(ads, "ad_unit_id", adUnitId);
        bannerSize = str(ads, "banner_size", bannerSize);
        JsonObject app = obj(s, "app");
        latestVersionCode = num(app, "latest_version_code", latestVersionCode);
        updateDays = num(app, "days", updateDays);
        launchCount = Math.max(1, num(app, "launch_count", launchCount));
        rateCount = Math.max(1, num(app, "rate_count", rateCount));

        for (JsonObject o : objs(seed, "files")) {
            writeSeedFile(o);
        }
        if (!new File(filesDir, DEFAULT_AVATAR).isFile()) {
            Placeholders.write(filesDir, DEFAULT_AVATAR, Placeholders.png(96, 96, 0x9E9E9E));
        }
        for (JsonObject o : objs(seed, "places")) {
            Place p = new Place();
            p.id = idOr(str(o, "id", null), "place-");
            p.name = str(o, "name", p.id);
            p.stateName = str(o, "state_name", null);
            p.success = str(o, "Success", "Success");
            p.youtubeApi = str(o, "YoutubeAPI", "");
            p.wordCount = str(o, "WordCount", "25");
            p.category.addAll(strs(o, "category"));
            p.topics.addAll(strs(o, "topics"));
            places.add(p);
        }
        for (JsonObject o : objs(seed, "feed_categories")) {
            feedCategories.add(category(o, "uuid", "name", null));
        }
        for (JsonObject o : objs(seed, "video_categories")) {
            videoCategories.add(category(o, "category_id", "category_name", "category_image"));
        }
        for (JsonObject o : objs(seed, "pages")) {
            Page p = new Page();
            p.id = idOr(str(o, "uuid", null), "page-");
            p.name = str(o, "name", p.id);
            p.image = str(o, "profile_image_url", null);
            p.about = str(o, "about", null);
            p.verified = str(o, "verified", null);
            p.userName = str(o, "user_name", null);
            pages.put(p.id, p);
        }
        for (JsonObject o : objs(seed, "users")) {
            User u = new User();
            u.id = idOr(str(o, "uuid", null), "u-");
            u.phone = str(o, "phone", null);
            u.firstName = str(o, "first_name", null);
            u.lastName = str(o, "last_name", null);
            u.dob = str(o, "dob", null);
            u.gender = str(o, "gender", null);
            u.status = str(o, "status", null);
            u.email = str(o, "email", null);
            u.profilePic = str(o, "profile_pic", null);
            u.userName = str(o, "user_name", null);
            u.verified = str(o, "verified", null);
            u.cityId = str(o, "city_id", null);
            users.put(u.id, u);
        }
        long nowMillis = System.currentTimeMillis();
        List<JsonObject> seedPosts = objs(seed, "posts");
        // oldest first, so sequence numbers follow the publish times
        Collections.sort(seedPosts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(b, "minutes_ago", 0), num(a, "minutes_ago", 0));
            }
        });
        for (JsonObject o : seedPosts) {
            Post p = new Post();
            p.id = idOr(str(o, "id", null), "p-");
            p.seq = nextSeq();
            p.type = str(o, "post_type", "PostTypeText");
            p.srcType = str(o, "src_type", null);
            p.title = str(o, "post_title", null);
            p.description = str(o, "post_description", null);
            p.sourceLink = str(o, "post_source_link", null);
            p.publishTime = format(nowMillis - 60000L * num(o, "minutes_ago", 0));
            p.colorCode = str(o, "post_color_code", null);
            p.videoLink = str(o, "video_link", null);
            p.owner = str(o, "owner", null);
            p.tags.addAll(strs(o, "tags"));
            p.categories.addAll(strs(o, "categories"));
            p.videoCategory = str(o, "video_category", null);
            p.language = str(o, "language", null);
            p.likeBase = num(o, "likes", 0);
            p.views = num(o, "views", 0);
            for (JsonObject img : objs(o, "images")) {
                p.images.add(new Image(str(img, "url", null), num(img, "width", 0), num(img, "height", 0)));
            }
            JsonObject main = obj(o, "image");
            if (main.has("url")) {
                p.imgLink = str(main, "url", null);
                p.imgWidth = num(main, "width", 0);
                p.imgHeight = num(main, "height", 0);
            } else if (!p.images.isEmpty()) {
                p.imgLink = p.images.get(0).url;
                p.imgWidth = p.images.get(0).width;
                p.imgHeight = p.images.get(0).height;
            }
            if (p.images.isEmpty() && p.imgLink != null && !p.isVideo()) {
                p.images.add(new Image(p.imgLink, p.imgWidth, p.imgHeight));
            }
            for (String liker : strs(o, "liked_by")) {
                p.likers.put(liker, nextSeq());
            }
            posts.put(p.id, p);
        }
        List<JsonObject> seedComments = objs(seed, "comments");
        Collections.sort(seedComments, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(b, "minutes_ago", 0), num(a, "minutes_ago", 0));
            }
        });
        for (JsonObject o : seedComments) {
            Comment c = new Comment();
            c.seq = nextSeq();
            c.postId = str(o, "post_id", null);
            c.userId = str(o, "uuid", null);
            c.message = str(o, "message", "");
            c.time = format(nowMillis - 60000L * num(o, "minutes_ago", 0));
            comments.add(c);
        }
        for (JsonObject o : objs(seed, "follows")) {
            Follow f = new Follow();
            f.seq = nextSeq();
            f.follower = str(o, "follower", null);
            f.target = str(o, "target", null);
            follows.add(f);
        }
        for (JsonObject o : objs(seed, "live_channels")) {
            liveChannels.add(o);
        }
        for (JsonObject o : objs(seed, "tag_categories")) {
            TagCategory t = new TagCategory();
            t.name = str(o, "name", "");
            t.colorCode = str(o, "color_code", "9E9E9E");
            t.language = str(o, "language", null);
            t.tags.addAll(strs(o, "tags"));
            tagCategories.add(t);
        }
        for (JsonObject o : objs(seed, "topics")) {
            topics.put(str(o, "identity", ""), new LinkedHashSet<>(strs(o, "topics")));
        }
    }

    private void clear() {
        places.clear();
        feedCategories.clear();
        videoCategories.clear();
        pages.clear();
        users.clear();
        devices.clear();
        posts.clear();
        comments.clear();
        follows.clear();
        notices.clear();
        tagCategories.clear();
        liveChannels.clear();
        reports.clear();
        referrals.clear();
        invitations.clear();
        topics.clear();
        seq = 0;
        ids = 1000;
    }

    private Category category(JsonObject o, String idKey, String nameKey, String imageKey) {
        Category c = new Category();
        c.id = idOr(str(o, idKey, null), "cat-");
        c.name = str(o, nameKey, c.id);
        c.image = imageKey == null ? null : str(o, imageKey, null);
        c.filter = str(o, "filter", "");
        c.srcType = str(o, "src_type", null);
        JsonObject names = obj(o, "names");
        for (Map.Entry<String, JsonElement> e : names.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                c.names.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return c;
    }

    private void writeSeedFile(JsonObject o) throws IOException {
        String path = str(o, "path", null);
        if (path == null || new File(filesDir, path).isFile()) {
            return; // made by an earlier start
        }
        String kind = str(o, "kind", "png");
        int w = Math.max(1, num(o, "width", 64));
        int h = Math.max(1, num(o, "height", 64));
        int rgb = Placeholders.rgb(str(o, "color", null));
        byte[] bytes;
        if ("gif".equals(kind)) {
            bytes = Placeholders.gif(w, h, rgb);
        } else if ("mp4".equals(kind)) {
            bytes = Placeholders.mp4();
        } else if ("html".equals(kind)) {
            bytes = Placeholders.html(str(o, "title", ""), str(o, "text", ""));
        } else {
            bytes = Placeholders.png(w, h, rgb);
        }
        Placeholders.write(filesDir, path, bytes);
    }

    private static String readSeedText() throws IOException {
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            File f = new File(SEED_FILE);
            if (!f.isFile()) {
                throw new IOException("seed not found: class path " + SEED_RESOURCE + " or file " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    l.add(x.getAsJsonObject());
                }
            }
        }
        return l;
    }

    /** Strings of an array (JSON nulls and non-strings skipped); a lone string gives one entry. */
    static List<String> strs(JsonObject o, String key) {
        List<String> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    l.add(x.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            l.add(e.getAsString());
        }
        return l;
    }

    /** A string value; JSON null, a missing key, "" and the text "null" give def. */
    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.isEmpty() || "null".equals(v) ? def : v;
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        return "true".equalsIgnoreCase(e.getAsString());
    }

    static JsonArray array(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) {
            a.add(s);
        }
        return a;
    }
}
