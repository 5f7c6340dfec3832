package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's memory: the records the app's backend keeps (users, circles, members, posts,
 * topics, labels, news, stored pictures), the readers of request data, and the JSON shapes of the
 * replies built from the records.
 */
class State {

	/** A refusal: the reply carries this code and message, which the app shows. */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: the envelope's data and its user (null when anonymous or unknown). */
	static class Req {
		final JsonObject data;
		final Integer envUser;

		Req(JsonObject data, Integer envUser) {
			this.data = data;
			this.envUser = envUser;
		}
	}

	record Blob(byte[] data, String type) {
	}

	static class User {
		int id;
		String mobile, pwd, uid, alias, sex, image, province, city, region, sign, background, pushCid;
		Long birthday;
	}

	static class Tag {
		int id;
		String name;
	}

	static class Pic {
		int id;
		String name, url;
	}

	static class Circle {
		int id, createUser, owner, lastUpdateUser, browse = 1, join = 1;
		Integer typeId;
		String name, desc, province, city, background, inviteNum;
		Pic logo;
		long createTime, lastUpdateTime;
		List<Tag> tags = new ArrayList<>();
		List<Pic> pictures = new ArrayList<>();
		/** member id → role: 1 owner, 2 admin, 3 member; in order of joining */
		Map<Integer, Integer> roles = new LinkedHashMap<>();
	}

	static class Photo {
		int id, index;
		String url, name;
		double width, height;
	}

	static class Label {
		int id;
		String name;
		Double x, y;
	}

	static class Highlight {
		int id;
		String word, result, code;
		Double x, y;
		Integer lightUser;
	}

	/** A comment (type 0 or 1) or a praise (type 2..6). */
	static class Reply {
		int id, user, toUser, type, commentType;
		Integer circleId;
		String content;
		long time;
	}

	static class Post {
		int id, publisher;
		String content, location;
		long time;
		Integer mainCircle;
		Highlight highlight;
		List<Photo> photos = new ArrayList<>();
		List<Label> labels = new ArrayList<>();
		List<Integer> topics = new ArrayList<>(), circles = new ArrayList<>(), toUsers = new ArrayList<>();
		List<Reply> comments = new ArrayList<>();
		/** praiser id → praise */
		Map<Integer, Reply> praises = new LinkedHashMap<>();
	}

	static class Gambit {
		int id, uses;
		String name;
	}

	static final String[] ROLE_NAMES = { "", "圈主", "管理员", "圈成员" };

	final String base;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Circle> circles = new LinkedHashMap<>();
	final Map<Integer, Post> posts = new LinkedHashMap<>();
	final Map<Integer, Gambit> gambits = new LinkedHashMap<>();
	/** image label name → label id */
	final Map<String, Integer> labels = new LinkedHashMap<>();
	/** mobile → last verification code; mobiles whose code was confirmed */
	final Map<String, String> codes = new HashMap<>();
	final Set<String> verified = new HashSet<>();
	/** user id → entries of NEWS_AT_ME, newest first */
	final Map<Integer, List<Map<String, Object>>> news = new HashMap<>();
	final List<Map<String, Object>> feedback = new ArrayList<>(), reports = new ArrayList<>(), actions = new ArrayList<>();
	/** stored pictures: files by name, OSS objects by "bucket/key" */
	final Map<String, Blob> files = new LinkedHashMap<>(), oss = new LinkedHashMap<>();
	private int seq;

	State(String base) {
		this.base = base;
	}

	int next() {
		return ++seq;
	}

	static Refusal refuse(String msg) {
		return new Refusal("0001", msg);
	}

	// ---- reading request data: numbers may come as strings, keys may be missing ----

	static String str(JsonObject o, String... keys) {
		for (String k : keys) {
			JsonElement e = o == null ? null : o.get(k);
			if (e != null && !e.isJsonNull())
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return null;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Integer toInt(String s) {
		if (s == null)
			return null;
		try {
			double d = Double.parseDouble(s.trim());
			return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (int) d : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Integer num(JsonObject o, String... keys) {
		return toInt(str(o, keys));
	}

	static Double dbl(JsonObject o, String key) {
		try {
			String s = str(o, key);
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JsonArray list(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject obj(JsonElement e) {
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static String lastSegment(String url) {
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	Integer known(Integer id) {
		return id != null && users.containsKey(id) ? id : null;
	}

	/** The user named by the first of the keys present in data, else the envelope's user. */
	Integer who(Req r, String... keys) {
		for (String k : keys)
			if (r.data.has(k) && !r.data.get(k).isJsonNull())
				return known(num(r.data, k));
		return r.envUser;
	}

	User me(Req r, String... keys) {
		Integer id = who(r, keys);
		if (id == null)
			throw refuse("请先登录");
		return users.get(id);
	}

	User byMobile(String mobile) {
		for (User u : users.values())
			if (mobile != null && mobile.equals(u.mobile))
				return u;
		return null;
	}

	Circle circle(Req r, String... keys) {
		Integer id = num(r.data, keys);
		Circle c = id == null ? null : circles.get(id);
		if (c == null)
			throw refuse("圈子不存在");
		return c;
	}

	Circle byName(String name) {
		for (Circle c : circles.values())
			if (c.name.equals(name))
				return c;
		return null;
	}

	Post post(Req r) {
		Integer id = num(r.data, "dynamicId");
		Post p = id == null ? null : posts.get(id);
		if (p == null)
			throw refuse("该动态不存在或已删除");
		return p;
	}

	/** 0 not public (private browse permission), 1 public */
	static int circleType(Circle c) {
		return c.browse == 2 ? 0 : 1;
	}

	boolean canSee(Post p, Integer viewer) {
		if (p.circles.isEmpty() || Objects.equals(p.publisher, viewer))
			return true;
		for (int id : p.circles) {
			Circle c = circles.get(id);
			if (c != null && (circleType(c) == 1 || c.roles.containsKey(viewer)))
				return true;
		}
		return false;
	}

	/** Posts the viewer may see that pass the filter, newest first. */
	List<Post> newest(Integer viewer, Predicate<Post> which) {
		List<Post> out = new ArrayList<>();
		for (Post p : posts.values())
			if (which.test(p) && canSee(p, viewer))
				out.add(0, p);
		return out;
	}

	/** One page (1-based pageIndex); the whole list when no pageSize is sent. */
	static <T> List<T> page(List<T> all, Req r) {
		Integer index = num(r.data, "pageIndex"), size = num(r.data, "pageSize");
		if (size == null || size <= 0)
			return all;
		int from = (Math.max(1, index == null ? 1 : index) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---- stored pictures ----

	/** The bucket a virtual-host name "<bucket>.<anything>" names, when the OSS store holds it. */
	String hostBucket(String host) {
		if (host == null)
			return null;
		int dot = host.indexOf('.');
		if (dot <= 0)
			return null;
		String bucket = host.substring(0, dot);
		// A bucket is recognized only while it holds at least one stored object, and any name
		// after the first dot is accepted as the endpoint, so the virtual-host name of a bucket
		// with no objects gives null here; Aliyun OSS, by contrast, answers on the virtual-host
		// name of any existing bucket, empty or not.
		for (String key : oss.keySet())
			if (key.startsWith(bucket + "/"))
				return bucket;
		return null;
	}

	private static final Pattern URL = Pattern.compile("https?://([^/:]+)[^/]*/(.+)");

	Blob blobAt(String url) {
		if (url == null)
			return null;
		if (url.startsWith(base + "/files/"))
			return files.get(url.substring(base.length() + 7));
		if (url.startsWith(base + "/oss/"))
			return oss.get(url.substring(base.length() + 5));
		Matcher m = URL.matcher(url);
		String bucket = m.matches() ? hostBucket(m.group(1)) : null;
		return bucket == null ? null : oss.get(bucket + "/" + m.group(2));
	}

	/** Width and height of a picture this server stores, 0 for others. */
	double[] imageSize(String url) {
		Blob b = blobAt(url);
		if (b != null)
			try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b.data()))) {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
				if (readers.hasNext()) {
					ImageReader reader = readers.next();
					reader.setInput(in);
					return new double[] { reader.getWidth(0), reader.getHeight(0) };
				}
			} catch (Exception e) {
				// not a picture: no size
			}
		return new double[] { 0, 0 };
	}

	// ---- JSON shapes: every key present, null for absent objects ----

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	Map<String, Object> userFull(User u) {
		return map("userId", String.valueOf(u.id), "userAlias", u.alias, "userImage", u.image, "userMobile", u.mobile,
				"province", u.province, "city", u.city, "region", u.region, "userEmail", null, "zxingImage", null,
				"userSign", u.sign, "backGround", u.background, "userBirthday", u.birthday, "userSex", u.sex);
	}

	Map<String, Object> snap(Integer id) {
		User u = id == null ? null : users.get(id);
		return u == null ? null : map("userId", u.id, "userAlias", u.alias, "imgUrl", u.image, "userStatus", 1, "pushCID", u.pushCid);
	}

	/** circleLevel = the viewer's level: 1 creator/owner, 2 member, 0 none */
	Map<String, Object> circleSnap(Circle c, Integer viewer) {
		Integer role = c.roles.get(viewer);
		String logo = c.logo == null ? null : c.logo.url;
		return map("id", c.id, "circleName", c.name, "circleType", circleType(c), "circleLevel", role == null ? 0 : role == 1 ? 1 : 2,
				"circleDesc", c.desc, "logoPhotoId", c.logo == null ? 0 : c.logo.id, "logoPhotoUrl", logo, "logoPhotoScanUrl", logo,
				"backgroudPicUrl", c.background, "ownerUserId", c.owner);
	}

	static Map<String, Object> pic(Pic p) {
		return p == null ? null : map("id", p.id, "photoName", p.name, "photoUrl", p.url);
	}

	Map<String, Object> circleDetail(Circle c) {
		List<Object> tags = new ArrayList<>(), pictures = new ArrayList<>(), admins = new ArrayList<>();
		for (Tag t : c.tags)
			tags.add(map("tagId", t.id, "tagName", t.name, "extFlag", 0));
		for (Pic p : c.pictures)
			pictures.add(pic(p));
		c.roles.forEach((id, role) -> {
			if (role == 2)
				admins.add(map("userId", id));
		});
		return map("id", c.id, "circleName", c.name, "typeId", c.typeId, "circleDesc", c.desc, "circleLevel", circleType(c),
				"recordStatus", 1, "currAreaProvince", c.province, "currAreaCity", c.city, "browsePermission", c.browse,
				"joinPermission", c.join, "createUserId", c.createUser, "ownerUserId", c.owner, "lastUpdateUserId", c.lastUpdateUser,
				"circleUrl", null, "circleLogo", pic(c.logo), "createTime", c.createTime, "lastUpdateTime", c.lastUpdateTime,
				"circleTags", tags, "pictures", pictures, "admins", admins, "backgroudPicUrl", c.background);
	}

	/** The circle's members, owner first, then admins, then members, each in order of joining. */
	List<Object> members(Circle c, Predicate<User> which) {
		List<Object> out = new ArrayList<>();
		for (int role = 1; role <= 3; role++)
			for (Map.Entry<Integer, Integer> e : c.roles.entrySet()) {
				User u = users.get(e.getKey());
				if (e.getValue() == role && which.test(u))
					out.add(map("memberId", u.id, "nickname", u.alias, "imageUrl", u.image, "roleId", String.valueOf(role),
							"roleName", ROLE_NAMES[role]));
			}
		return out;
	}

	Map<String, Object> reply(Post p, Reply x) {
		return map("id", x.id, "replyId", x.id, "dynamicId", p.id, "circleId", x.circleId, "replyType", x.type,
				"commentType", x.commentType, "content", x.content, "replyTime", x.time, "replyUser", snap(x.user),
				"replyToUser", snap(x.toUser));
	}

	List<Object> praiseFlats(Post p) {
		List<Object> out = new ArrayList<>();
		for (Reply x : p.praises.values()) {
			User u = users.get(x.user);
			out.add(map("userId", String.valueOf(u.id), "userAlias", u.alias, "imgUrl", u.image, "replyType", String.valueOf(x.type)));
		}
		return out;
	}

	Map<String, Object> dynamic(Post p, Integer viewer) {
		List<Object> toUsers = new ArrayList<>(), tags = new ArrayList<>(), topics = new ArrayList<>(), circleList = new ArrayList<>(),
				photos = new ArrayList<>(), praises = new ArrayList<>(), comments = new ArrayList<>();
		for (int id : p.toUsers)
			toUsers.add(snap(id));
		for (Label l : p.labels)
			tags.add(map("id", l.id, "tagId", l.id, "tagName", l.name, "locationX", l.x, "locationY", l.y));
		for (int id : p.topics)
			topics.add(map("id", id, "tagName", gambits.get(id).name, "dynamicId", p.id));
		for (int id : p.circles)
			circleList.add(circleSnap(circles.get(id), viewer));
		for (Photo f : p.photos)
			photos.add(map("id", f.id, "dynamicId", p.id, "photoUrl", f.url, "photoScalUrl", f.url, "photoName", f.name,
					"photoIndex", f.index, "photoWidth", f.width, "photoHeight", f.height));
		for (Reply x : p.praises.values())
			praises.add(reply(p, x));
		for (Reply x : p.comments)
			comments.add(0, reply(p, x)); // newest first, where the detail screen puts a new comment
		Highlight h = p.highlight;
		Circle main = p.mainCircle == null ? null : circles.get(p.mainCircle);
		return map("dynamicId", p.id, "content", p.content, "location", p.location, "createTime", p.time, "fromType", 0,
				"fromSource", null, "publishUser", snap(p.publisher), "toUsers", toUsers, "tags", tags, "indexTags", topics,
				"highlight", h == null ? null : map("id", h.id, "highlight", h.word, "highlightResult", h.result, "codeContent", h.code,
						"locationX", h.x, "locationY", h.y, "lightUser", snap(h.lightUser)),
				"praiseCount", p.praises.size(), "commentCount", p.comments.size(), "syncCircleCount", p.circles.size(),
				"syncCircles", circleList, "dynamicPhotos", photos, "praises", praises, "comments", comments, "backgroudPicUrl", null,
				"circleId", main == null ? null : main.id, "circleName", main == null ? null : main.name,
				"circleLogoUrl", main == null || main.logo == null ? null : main.logo.url, "reply2User", null);
	}

	/** A page of the posts that pass the filter, as Dynamic shapes, newest first. */
	List<Object> feed(Req r, Integer viewer, Predicate<Post> which) {
		List<Object> out = new ArrayList<>();
		for (Post p : page(newest(viewer, which), r))
			out.add(dynamic(p, viewer));
		return out;
	}
}
