package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The calls of the stand-in server, one per Const name, each computing its record from the state the
 * earlier calls made.
 */
class Calls extends State {

	final Map<String, Function<Req, Object>> table = new LinkedHashMap<>();
	/** The latest app version LOAD_VERSION_INFO announces. */
	String latestVersion = System.getProperty("standin.version", "2.0");
	/** Seeded pictures this server serves: system circle logos and stickers. */
	final List<String> logos = new ArrayList<>(), pasters = new ArrayList<>();
	static final String[] PASTER_NAMES = { "圆点", "菱形", "爱心", "方块" };
	private final Random random = new Random();
	private JsonElement areas;

	Calls(String base) {
		super(base);
		// account and profile
		table.put("GET_VERIFY_URL", r -> sendCode(r, false));
		table.put("FORGET_PASSWORD_VERIFY", r -> sendCode(r, true));
		table.put("COMFIRM_VERIFY", this::confirmCode);
		table.put("FORGET_PASSWORD_VERIFY_UPDATE", this::updatePassword);
		table.put("REGISTER_URL", this::register);
		table.put("LOGIN_URL", this::login);
		table.put("LOGIN_OUT", r -> {
			Integer id = who(r, "userId");
			if (id != null)
				users.get(id).pushCid = null;
			return null;
		});
		table.put("PERSONL_UPDATE", this::updateProfile);
		table.put("GET_USERIFO_BY_USERID", r -> {
			Integer id = who(r, "userId");
			if (id == null)
				throw refuse("用户不存在");
			return userFull(users.get(id));
		});
		table.put("PERSONAL_FEEDBACK", r -> {
			if (blank(str(r.data, "content")))
				throw refuse("请输入反馈内容");
			feedback.add(map("userId", who(r, "feedbackUserId"), "content", str(r.data, "content"), "time", System.currentTimeMillis()));
			return null;
		});
		table.put("ME_QUERY_MY_CIRCLE_URL", r -> myCircles(r, role -> true, false));
		table.put("ME_QUERY_MY_DYNAMIC_URL", r -> {
			Integer id = who(r, "userId");
			return feed(r, r.envUser, p -> id != null && p.publisher == id);
		});
		// circles: create, edit, read
		table.put("Q_CHECKCIRCLENAME", r -> {
			String name = str(r.data, "circleName");
			if (blank(name))
				throw refuse("请输入圈子名称");
			if (byName(name.trim()) != null)
				throw refuse("圈子名称已存在");
			return null;
		});
		table.put("LOAD_SYSTEM_LOG", r -> {
			List<Object> out = new ArrayList<>();
			for (String name : logos)
				out.add(map("logoUrl", base + "/files/" + name));
			return out;
		});
		table.put("Q_TYPE", r -> List.of(
				type("1", "运动", type("11", "篮球"), type("12", "足球"), type("13", "跑步")),
				type("2", "兴趣", type("21", "摄影"), type("22", "旅行"), type("23", "美食")),
				type("3", "生活", type("31", "宠物"), type("32", "亲子"))));
		table.put("Q_COMPELTE", this::createCircle);
		table.put("UPDATE_Q_NAME", r -> {
			Circle c = managed(r, "id");
			String name = str(r.data, "circleName");
			if (blank(name))
				throw refuse("请输入圈子名称");
			if (byName(name.trim()) != null && byName(name.trim()) != c)
				throw refuse("圈子名称已存在");
			c.name = name.trim();
			return null;
		});
		table.put("UPDATE_Q_LOGO", r -> {
			Circle c = managed(r, "id");
			c.logo = logo(obj(r.data.get("circleLogo")));
			return null;
		});
		table.put("UPDATE_Q_ORAL", r -> {
			managed(r, "id").desc = str(r.data, "circleDesc");
			return null;
		});
		table.put("UPDATE_Q_LABLE", this::editTags);
		table.put("UPDATE_Q_PICTURES", r -> {
			Circle c = managed(r, "id");
			for (JsonElement e : list(r.data, "pictures")) {
				JsonObject o = obj(e);
				Integer id = num(o, "id");
				String url = str(o, "photoUrl");
				if ("-2".equals(str(o, "recordStatus")))
					c.pictures.removeIf(p -> Objects.equals(p.id, id) || Objects.equals(p.url, url));
				else if (url != null)
					c.pictures.add(pic(url, str(o, "photoName")));
			}
			return null;
		});
		table.put("UPDATE_BACKGROUND_LOG", this::setBackground);
		table.put("MODIFY_BACKGROUND_LOG", this::setBackground);
		table.put("SEARCH_CIRCLE_DATAS", r -> circleDetail(circle(r, "id", "circleId")));
		table.put("Q_ROLE", r -> {
			Integer role = circle(r, "busineseId", "circleId", "id").roles.get(who(r, "userId"));
			return role == null ? null : map("roleId", role);
		});
		table.put("CREATE_SECRETCIRCLE_CODE", r -> {
			Circle c = circle(r, "circleId", "id");
			if (!c.roles.containsKey(who(r, "userId", "memberId")))
				throw refuse("你不是该圈成员");
			if (c.inviteNum == null)
				c.inviteNum = freshCode(code -> circles.values().stream().anyMatch(x -> code.equals(x.inviteNum)));
			return map("inviteNum", c.inviteNum);
		});
		table.put("QUARY_Q_POWER", r -> {
			Circle c = circle(r, "id", "circleId");
			return map("joinPermission", String.valueOf(c.join), "browsePermission", String.valueOf(c.browse));
		});
		table.put("Q_MEMEBER_JOIN_POWER", r -> {
			Circle c = managed(r, "id");
			c.join = permission(r, "joinPermission", c.join);
			return null;
		});
		table.put("Q_MEMEBER_BROWSER_POWER", r -> {
			Circle c = managed(r, "id");
			c.browse = permission(r, "browsePermission", c.browse);
			return null;
		});
		// circle lists
		table.put("LOAD_MYCIRCLE_DATAS", r -> myCircles(r, role -> true, false));
		table.put("Q_QUARY_JOIN_DATAS", r -> myCircles(r, role -> role != 1, true));
		table.put("Q_QUARY_CREATE_DATAS", r -> myCircles(r, role -> role == 1, true));
		table.put("QUARY_MY_CIRCLE", r -> myCircles(r, role -> true, false));
		table.put("LOAD_HOTCIRCLE_DATAS", this::hotCircles);
		table.put("SEARCH_CIRCLE_URL", r -> {
			Integer viewer = who(r, "userId");
			String text = Objects.toString(str(r.data, "searchCircleName"), "");
			List<Object> out = new ArrayList<>();
			for (Circle c : page(circlesBy(c -> c.name.contains(text) && (circleType(c) == 1 || c.roles.containsKey(viewer))), r))
				out.add(map("circleId", c.id, "circleName", c.name, "circleDesc", c.desc, "circleLogoUrl", c.logo == null ? null : c.logo.url,
						"backGroundUrl", c.background));
			return out;
		});
		table.put("Q_PUBLIC_QUARY", r -> {
			Integer viewer = who(r, "userId");
			List<Object> out = new ArrayList<>();
			for (Circle c : page(circlesBy(c -> circleType(c) == 1 && !c.roles.containsKey(viewer)), r))
				out.add(circleSnap(c, viewer));
			return out;
		});
		// membership
		table.put("Q_JOIN", r -> {
			join(circle(r, "circleId", "id"), me(r, "memberId", "userId"), true);
			return null;
		});
		table.put("JOIN_SECRETCIRCLE", r -> {
			String code = str(r.data, "inviteNum");
			Circle c = circles.values().stream().filter(x -> x.inviteNum != null && x.inviteNum.equals(code)).findFirst().orElse(null);
			if (c == null)
				throw refuse("邀请码无效");
			User u = me(r, "memberId", "userId");
			join(c, u, true);
			return circleSnap(c, u.id);
		});
		table.put("APPLAY_JOIN_Q", r -> {
			User u = me(r, "applyUserId", "userId");
			for (JsonElement e : list(r.data, "circleIds")) {
				Circle c = circles.get(e.isJsonPrimitive() ? toInt(e.getAsString()) : null);
				if (c != null)
					join(c, u, false);
			}
			return null;
		});
		table.put("Q_MEMEBER_OUT", r -> {
			Circle c = circle(r, "circleId", "id");
			Integer role = c.roles.get(who(r, "memberId", "userId"));
			if (role == null)
				throw refuse("你不是该圈成员");
			if (role == 1)
				throw refuse("圈主不能退出圈子，请先转让或解散圈子");
			c.roles.remove(who(r, "memberId", "userId"));
			return c.id;
		});
		table.put("Q_MEMEBER_LOSE", r -> {
			Circle c = circle(r, "id", "circleId");
			if (!Objects.equals(who(r, "lastUpdateUserId"), c.owner))
				throw refuse("只有圈主可以解散圈子");
			circles.remove(c.id);
			posts.values().removeIf(p -> p.circles.remove(Integer.valueOf(c.id)) && p.circles.isEmpty());
			for (Post p : posts.values()) {
				if (Objects.equals(p.mainCircle, c.id))
					p.mainCircle = p.circles.isEmpty() ? null : p.circles.get(0);
			}
			return c.id;
		});
		table.put("Q_QUARY_MEMEBER", r -> members(circle(r, "id", "circleId"), u -> true));
		table.put("Q_QUARY_MEMEBERPAGE", r -> members(circle(r, "id", "circleId"), u -> true));
		table.put("Q_SREACH_MEMEBER", r -> {
			String text = Objects.toString(str(r.data, "memberNickname"), "");
			return members(circle(r, "circleId", "id"), u -> u.alias != null && u.alias.contains(text));
		});
		table.put("Q_MEMEBER_SET", r -> setRole(r, 3, 2, "该用户不是普通圈成员"));
		table.put("Q_MEMEBER_CANCEL", r -> setRole(r, 2, 3, "该用户不是管理员"));
		table.put("Q_MEMEBER_TRANSFER", r -> {
			Circle c = circle(r, "circleId", "id");
			Integer current = who(r, "currCirleOwnerId"), next = known(num(r.data, "newCircleOwnerId"));
			if (!Objects.equals(current, c.owner))
				throw refuse("只有圈主可以转让圈子");
			if (next == null || next.equals(current) || !c.roles.containsKey(next))
				throw refuse("只能转让给本圈成员");
			c.roles.put(next, 1);
			c.roles.put(current, 3);
			c.owner = next;
			return null;
		});
		table.put("Q_MEMEBER_TAKEOUT", r -> {
			Circle c = circle(r, "circleId", "id");
			Integer target = known(num(r.data, "memberId")), actorRole = c.roles.get(r.envUser);
			Integer targetRole = c.roles.get(target);
			if (targetRole == null)
				throw refuse("该用户不是圈成员");
			if (actorRole == null || actorRole >= targetRole)
				throw refuse("没有权限移除该成员");
			c.roles.remove(target);
			return null;
		});
		table.put("Q_MEMEBER_REPORT", r -> {
			Circle c = circle(r, "circleId", "id");
			Integer defendant = known(num(r.data, "defendantMemId"));
			if (!c.roles.containsKey(defendant))
				throw refuse("该用户不是圈成员");
			reports.add(map("circleId", c.id, "accuser", who(r, "accuserMemId"), "defendant", defendant,
					"complainType", num(r.data, "complainType"), "time", System.currentTimeMillis()));
			return null;
		});
		// posts, comments, praises
		table.put("POUBLISH_DYNAMIC", this::publish);
		table.put("DYNAMIC_DETAIL", r -> {
			Post p = post(r);
			if (!canSee(p, who(r, "userId")))
				throw refuse("没有权限查看该动态");
			return dynamic(p, who(r, "userId"));
		});
		table.put("Q_DYNIMIC_PRIZE", this::praise);
		table.put("Q_DYNIMIC_COMMENT", this::comment);
		table.put("DELECT_COMMENT", r -> {
			Post p = post(r);
			Integer id = num(r.data, "id", "replyId"), actor = who(r, "replyUserId");
			Reply c = p.comments.stream().filter(x -> Objects.equals(x.id, id)).findFirst().orElseThrow(() -> refuse("评论不存在"));
			if (!Objects.equals(actor, c.user) && !Objects.equals(actor, p.publisher))
				throw refuse("只能删除自己的评论");
			p.comments.remove(c);
			return null;
		});
		// feeds
		table.put("LOAD_DESE_DATAS", r -> feed(r, who(r, "userId"), p -> true));
		table.put("LOAD_LIGHTER_DATAS", r -> feed(r, who(r, "userId"), p -> p.highlight != null));
		table.put("MAIN_VIEW_DYNAMIC", r -> {
			Integer me = who(r, "userId");
			return feed(r, me, p -> me != null && (p.publisher == me || p.circles.stream().anyMatch(id -> circles.get(id).roles.containsKey(me))));
		});
		table.put("CIRCLE_DYNAMIC", this::circlePosts);
		table.put("Q_DYNIMIC", this::circlePosts);
		table.put("SEARCH_DYNAMIC_BY_TAG_URL", r -> {
			Integer topic = num(r.data, "searchTagId", "tagId");
			return feed(r, who(r, "userId"), p -> p.topics.contains(topic));
		});
		table.put("MAIN_VIEW_TOPIC", r -> {
			Gambit g = gambit(str(r.data, "tagName", "gambitName"));
			return feed(r, who(r, "userId"), p -> g != null && p.topics.contains(g.id));
		});
		table.put("GETSWITCHPAGER_INFO", r -> {
			List<Object> out = new ArrayList<>();
			for (Post p : newest(who(r, "userId"), p -> !p.photos.isEmpty()))
				if (out.size() < 5)
					out.add(map("imageUrl", p.photos.get(0).url));
			// the plaza's banner pager needs at least one page: the app's icon until posts have photos
			if (out.isEmpty())
				out.add(map("imageUrl", base + "/files/ic_launcher.png"));
			return out;
		});
		// topics, labels, stickers
		table.put("SUBJECT_QUARY", r -> topics(r, ""));
		table.put("SUBJECT_QUARY_SEARCH", r -> topics(r, Objects.toString(str(r.data, "tagName", "gambitName", "searchTagName"), "")));
		table.put("SEARCH_TAG_URL", r -> {
			String text = Objects.toString(str(r.data, "searchTagName", "tagName"), "");
			List<Object> out = new ArrayList<>();
			for (Gambit g : page(gambitsBy(text), r))
				out.add(map("tagId", g.id, "tagName", g.name, "matchedCount", newest(who(r, "userId"), p -> p.topics.contains(g.id)).size()));
			return out;
		});
		table.put("LABLE_QUARY_SEARCH", r -> {
			String text = Objects.toString(str(r.data, "searchTagName", "tagName"), "");
			List<Object> out = new ArrayList<>();
			labels.forEach((name, id) -> {
				if (name.contains(text))
					out.add(map("tagId", id, "tagName", name));
			});
			return page(out, r);
		});
		table.put("LOAD_PAPER", r -> {
			List<Object> out = new ArrayList<>();
			for (int i = 0; i < pasters.size(); i++)
				out.add(map("pasterId", String.valueOf(i + 1), "pasterName", PASTER_NAMES[i], "pasterUrl", base + "/files/" + pasters.get(i)));
			return out;
		});
		// news
		table.put("NEWS_AT_ME", r -> page(news.getOrDefault(who(r, "userId"), new ArrayList<>()), r));
		table.put("CLEAR_NEWS_AT_ME", r -> {
			news.remove(who(r, "userId"));
			return null;
		});
		// legacy events (活动): kept as records only
		for (String name : new String[] { "ACTION_COMMENT", "ACTION_REPORT", "ACTION_SIGN", "ACTION_APPL_POWER" })
			table.put(name, r -> {
				Map<String, Object> action = map("id", next(), "call", name, "data", r.data, "auditStatus", str(r.data, "auditState"));
				actions.add(action);
				return map("id", action.get("id"), "auditStatus", action.get("auditStatus"));
			});
		// system
		table.put("LOAD_VERSION_INFO", r -> map("innerVersion", latestVersion, "downUrl", base + "/files/hy-" + latestVersion + ".apk"));
		table.put("LOAD_AREA_URL", r -> areas());
	}

	// ---- account ----

	private String freshCode(Predicate<String> taken) {
		String code;
		do
			code = String.format("%06d", random.nextInt(1000000));
		while (taken.test(code));
		return code;
	}

	private Object sendCode(Req r, boolean mustExist) {
		String mobile = str(r.data, "userMobile");
		if (blank(mobile))
			throw refuse("请输入手机号");
		if (mustExist && byMobile(mobile) == null)
			throw refuse("该手机号未注册");
		String code = freshCode(c -> false);
		codes.put(mobile, code);
		verified.remove(mobile);
		return code;
	}

	private Object confirmCode(Req r) {
		String mobile = str(r.data, "userMobile"), code = str(r.data, "verifyCode");
		if (code == null || !code.equals(codes.get(mobile)))
			throw refuse("验证码错误");
		codes.remove(mobile);
		verified.add(mobile);
		return null;
	}

	private Object updatePassword(Req r) {
		String mobile = str(r.data, "userMobile"), pwd = str(r.data, "loginPwd");
		if (blank(mobile) || blank(pwd))
			throw refuse("请输入手机号和密码");
		if (!verified.contains(mobile))
			throw refuse("请先验证手机号");
		User u = byMobile(mobile);
		if (u != null && r.envUser != null && u.id != r.envUser)
			throw refuse("该手机号已绑定其他账号");
		if (u == null && r.envUser != null)
			(u = users.get(r.envUser)).mobile = mobile;
		if (u == null)
			throw refuse("该手机号未注册");
		verified.remove(mobile);
		u.pwd = pwd;
		return null;
	}

	private User newUser() {
		User u = new User();
		u.id = next();
		users.put(u.id, u);
		return u;
	}

	private Object register(Req r) {
		String mobile = str(r.data, "userMobile"), pwd = str(r.data, "loginPwd");
		if (blank(mobile) || blank(pwd))
			throw refuse("请输入手机号和密码");
		if (byMobile(mobile) != null)
			throw refuse("手机号已注册");
		User u = newUser();
		u.mobile = mobile;
		u.pwd = pwd;
		u.alias = str(r.data, "userAlias");
		u.sex = str(r.data, "userSex");
		u.image = str(r.data, "userImage");
		u.province = str(r.data, "province");
		u.city = str(r.data, "city");
		return u.id;
	}

	private Object login(Req r) {
		String mobile = str(r.data, "userMobile"), uid = str(r.data, "uid");
		User u;
		if (mobile != null || uid == null) {
			u = byMobile(mobile);
			if (u == null)
				throw refuse("该手机号未注册");
			if (u.pwd == null || !u.pwd.equals(str(r.data, "loginPwd")))
				throw refuse("密码错误");
		} else {
			u = users.values().stream().filter(x -> uid.equals(x.uid)).findFirst().orElse(null);
			if (u == null) {
				u = newUser();
				u.uid = uid;
				u.alias = "用户" + u.id;
			}
		}
		u.pushCid = str(r.data, "pushCid");
		return userFull(u);
	}

	private Object updateProfile(Req r) {
		User u = me(r, "userId");
		JsonObject d = r.data;
		if (d.has("userAlias"))
			u.alias = str(d, "userAlias");
		if (d.has("userSign"))
			u.sign = str(d, "userSign");
		if (d.has("userSex"))
			u.sex = str(d, "userSex");
		if (d.has("userBirthday")) {
			Double birthday = dbl(d, "userBirthday");
			u.birthday = birthday == null ? null : birthday.longValue();
		}
		if (d.has("userImage"))
			u.image = str(d, "userImage");
		if (d.has("userBackground"))
			u.background = str(d, "userBackground");
		if (d.has("province")) {
			u.province = str(d, "province");
			u.city = str(d, "city");
			u.region = str(d, "region");
		}
		return null;
	}

	// ---- circles ----

	private static Map<String, Object> type(String id, String name, Object... children) {
		return map("id", id, "typeName", name, "childTypes", children.length == 0 ? null : List.of(children));
	}

	private Pic pic(String url, String name) {
		Pic p = new Pic();
		p.id = next();
		p.url = url;
		p.name = name != null ? name : lastSegment(url);
		return p;
	}

	private Pic logo(JsonObject o) {
		String url = str(o, "photoUrl");
		return blank(url) ? null : pic(url, str(o, "photoName"));
	}

	private Object createCircle(Req r) {
		User u = me(r, "createUserId");
		String name = str(r.data, "circleName");
		if (blank(name))
			throw refuse("请输入圈子名称");
		if (byName(name.trim()) != null)
			throw refuse("圈子名称已存在");
		Circle c = new Circle();
		c.id = next();
		c.name = name.trim();
		c.desc = str(r.data, "circleDesc");
		c.typeId = num(r.data, "typeId");
		c.province = str(r.data, "currAreaProvince");
		c.city = str(r.data, "currAreaCity");
		c.browse = permission(r, "browsePermission", 1);
		c.join = permission(r, "joinPermission", 1);
		c.logo = logo(obj(r.data.get("circleLogo")));
		for (JsonElement e : list(r.data, "circleTags"))
			addTag(c, str(obj(e), "tagName"));
		c.createUser = c.owner = c.lastUpdateUser = u.id;
		c.createTime = c.lastUpdateTime = System.currentTimeMillis();
		c.roles.put(u.id, 1);
		circles.put(c.id, c);
		return c.id;
	}

	private static int permission(Req r, String key, int current) {
		Integer value = num(r.data, key);
		return value == null ? current : value;
	}

	/** The circle, when the acting user (lastUpdateUserId, else the envelope's) is its owner or an admin. */
	private Circle managed(Req r, String key) {
		Circle c = circle(r, key, "circleId");
		Integer actor = who(r, "lastUpdateUserId"), role = c.roles.get(actor);
		if (role == null || role > 2)
			throw refuse("只有圈主和管理员可以修改圈子");
		c.lastUpdateUser = actor;
		c.lastUpdateTime = System.currentTimeMillis();
		return c;
	}

	private void addTag(Circle c, String name) {
		if (blank(name) || c.tags.stream().anyMatch(t -> t.name.equals(name.trim())))
			return;
		if (c.tags.size() >= 5)
			throw refuse("圈子标签最多5个");
		Tag t = new Tag();
		t.id = next();
		t.name = name.trim();
		c.tags.add(t);
	}

	private Object editTags(Req r) {
		if (list(r.data, "circleTags").isEmpty())
			return null;
		Circle c = managed(r, "id");
		for (JsonElement e : list(r.data, "circleTags")) {
			JsonObject t = obj(e);
			Integer id = num(t, "tagId");
			String name = str(t, "tagName");
			if ("-2".equals(str(t, "extFlag")))
				c.tags.removeIf(x -> id != null ? x.id == id : x.name.equals(name));
			else if ("-1".equals(str(t, "extFlag")))
				addTag(c, name);
		}
		return null;
	}

	private Object setBackground(Req r) {
		Circle c = circle(r, "circleId", "id");
		c.background = str(r.data, "pictureUrl");
		c.lastUpdateTime = System.currentTimeMillis();
		return null;
	}

	private List<Circle> circlesBy(Predicate<Circle> which) {
		List<Circle> out = new ArrayList<>();
		for (Circle c : circles.values())
			if (which.test(c))
				out.add(c);
		return out;
	}

	/** The circles the user (data userId, else the envelope's) belongs to with a role that passes. */
	private Object myCircles(Req r, Predicate<Integer> role, boolean paged) {
		Integer me = who(r, "userId");
		List<Circle> mine = circlesBy(c -> c.roles.containsKey(me) && role.test(c.roles.get(me)));
		List<Object> out = new ArrayList<>();
		for (Circle c : paged ? page(mine, r) : mine)
			out.add(circleSnap(c, me));
		return out;
	}

	private Object hotCircles(Req r) {
		Integer viewer = who(r, "userId");
		String text = Objects.toString(str(r.data, "searchCircleName"), "");
		List<Circle> hot = circlesBy(c -> circleType(c) == 1 && c.name.contains(text));
		hot.sort(Comparator.comparingInt((Circle c) -> -c.roles.size())
				.thenComparingLong(c -> -posts.values().stream().filter(p -> p.circles.contains(c.id)).count())
				.thenComparingInt(c -> -c.id));
		List<Object> out = new ArrayList<>();
		for (Circle c : page(hot, r)) {
			List<Object> dynamics = new ArrayList<>();
			for (Post p : newest(viewer, p -> p.circles.contains(c.id) && !p.photos.isEmpty()))
				if (dynamics.size() < 3)
					dynamics.add(map("dynamicId", p.id, "photoUrl", p.photos.get(0).url, "photoScalUrl", p.photos.get(0).url));
			out.add(map("circleId", c.id, "circleName", c.name, "circleDesc", c.desc, "circleLogoUrl", c.logo == null ? null : c.logo.url,
					"circleBackgroud", c.background == null ? null : map("photoUrl", c.background), "dynamics", dynamics,
					"flag", c.roles.containsKey(viewer)));
		}
		return out;
	}

	private void join(Circle c, User u, boolean refuseMember) {
		if (c.roles.containsKey(u.id)) {
			if (refuseMember)
				throw refuse("你已经是该圈成员");
			return;
		}
		c.roles.put(u.id, 3);
	}

	/** Owner only: turns a member of role `from` into role `to`. */
	private Object setRole(Req r, int from, int to, String notFrom) {
		Circle c = circle(r, "circleId", "id");
		if (!Objects.equals(r.envUser, c.owner))
			throw refuse("只有圈主可以设置管理员");
		Integer target = known(num(r.data, "memberId"));
		if (!Objects.equals(c.roles.get(target), from))
			throw refuse(notFrom);
		c.roles.put(target, to);
		return null;
	}

	// ---- posts ----

	private Gambit gambit(String name) {
		for (Gambit g : gambits.values())
			if (g.name.equals(name))
				return g;
		return null;
	}

	private List<Gambit> gambitsBy(String text) {
		List<Gambit> out = new ArrayList<>();
		for (Gambit g : gambits.values())
			if (g.name.contains(text))
				out.add(g);
		out.sort(Comparator.comparingInt((Gambit g) -> -g.uses).thenComparingInt(g -> g.id));
		return out;
	}

	private Object topics(Req r, String text) {
		List<Object> out = new ArrayList<>();
		for (Gambit g : page(gambitsBy(text), r))
			out.add(map("gambitId", g.id, "gambitName", g.name));
		return out;
	}

	private Object publish(Req r) {
		User u = me(r, "publishUserId");
		Post p = new Post();
		for (JsonElement e : list(r.data, "syncCircles")) {
			JsonObject o = obj(e);
			Circle c = circles.get(num(o, "circleId", "id"));
			if (c == null)
				throw refuse("圈子不存在");
			if (!c.roles.containsKey(u.id))
				throw refuse("你不是「" + c.name + "」的成员");
			if (!p.circles.contains(c.id))
				p.circles.add(c.id);
			if ("1".equals(str(o, "mainCircleFlag")))
				p.mainCircle = c.id;
			for (JsonElement to : list(o, "toUserIds")) {
				Integer id = known(to.isJsonPrimitive() ? toInt(to.getAsString()) : num(obj(to), "userId"));
				if (id != null && !p.toUsers.contains(id))
					p.toUsers.add(id);
			}
		}
		if (p.mainCircle == null && !p.circles.isEmpty())
			p.mainCircle = p.circles.get(0);
		p.id = next();
		p.publisher = u.id;
		p.content = str(r.data, "content");
		p.location = str(r.data, "location");
		p.time = System.currentTimeMillis();
		for (JsonElement e : list(r.data, "pictures")) {
			JsonObject o = obj(e);
			if (blank(str(o, "photoUrl")))
				continue;
			Photo f = new Photo();
			f.id = next();
			f.url = str(o, "photoUrl");
			f.name = str(o, "photoName") != null ? str(o, "photoName") : lastSegment(f.url);
			f.index = num(o, "photoIndex") != null ? num(o, "photoIndex") : p.photos.size() + 1;
			double[] size = imageSize(f.url);
			f.width = size[0];
			f.height = size[1];
			p.photos.add(f);
		}
		p.photos.sort(Comparator.comparingInt(f -> f.index));
		for (JsonElement e : list(r.data, "tags")) {
			JsonObject o = obj(e);
			String name = str(o, "tagName");
			if (blank(name))
				continue;
			Label l = new Label();
			l.id = labels.computeIfAbsent(name.trim(), k -> next());
			l.name = name.trim();
			l.x = dbl(o, "locationX");
			l.y = dbl(o, "locationY");
			p.labels.add(l);
		}
		for (JsonElement e : list(r.data, "indexTags")) {
			String name = str(obj(e), "tagName", "gambitName");
			if (blank(name))
				continue;
			Gambit g = gambit(name.trim());
			if (g == null) {
				g = new Gambit();
				g.id = next();
				g.name = name.trim();
				gambits.put(g.id, g);
			}
			if (!p.topics.contains(g.id)) {
				g.uses++;
				p.topics.add(g.id);
			}
		}
		JsonObject h = obj(r.data.get("highlight"));
		if (!blank(str(h, "highlight"))) {
			p.highlight = new Highlight();
			p.highlight.id = next();
			p.highlight.word = str(h, "highlight").trim();
			p.highlight.result = str(h, "highlightResult");
			p.highlight.code = str(h, "codeContent");
			p.highlight.x = dbl(h, "locationX");
			p.highlight.y = dbl(h, "locationY");
		}
		posts.put(p.id, p);
		for (int id : p.toUsers)
			news.computeIfAbsent(id, k -> new ArrayList<>()).add(0,
					map("publishUser", snap(u.id), "content", p.content, "createTime", p.time, "dynamicId", p.id));
		return p.id;
	}

	private Object praise(Req r) {
		Post p = post(r);
		User u = me(r, "replyUserId");
		String type = str(r.data, "replyType");
		Integer mood = type == null ? (p.praises.containsKey(u.id) ? -1 : 2) : toInt(type);
		if (mood == null || mood != -1 && (mood < 2 || mood > 6))
			throw refuse("无效的心情");
		if (mood == -1)
			p.praises.remove(u.id);
		else {
			Reply x = p.praises.get(u.id);
			if (x == null) {
				x = new Reply();
				x.id = next();
				x.user = u.id;
				x.toUser = p.publisher;
				x.circleId = num(r.data, "circleId") != null ? num(r.data, "circleId") : p.mainCircle;
				p.praises.put(u.id, x);
			}
			x.type = mood;
			x.time = System.currentTimeMillis();
		}
		return praiseFlats(p);
	}

	private Object comment(Req r) {
		Post p = post(r);
		User u = me(r, "replyUserId");
		String content = str(r.data, "content");
		if (blank(content))
			throw refuse("请输入评论内容");
		Integer to = known(num(r.data, "replyToUserId"));
		Reply c = new Reply();
		c.id = next();
		c.user = u.id;
		c.toUser = to == null ? p.publisher : to;
		Integer type = num(r.data, "commentType");
		c.type = c.commentType = type != null ? type : c.toUser == p.publisher ? 0 : 1;
		c.content = content;
		c.time = System.currentTimeMillis();
		c.circleId = num(r.data, "circleId") != null ? num(r.data, "circleId") : p.mainCircle;
		p.comments.add(c);
		Highlight h = p.highlight;
		boolean lighted = h != null && h.lightUser == null && u.id != p.publisher && content.toLowerCase().contains(h.word.toLowerCase());
		if (lighted)
			h.lightUser = u.id;
		return map("isLighted", lighted ? 1 : 0, "commentCount", p.comments.size(), "dynamicCommentId", c.id);
	}

	/** The circle's posts; those of a private circle only for its members. */
	private Object circlePosts(Req r) {
		Circle c = circle(r, "circleId", "id");
		Integer viewer = who(r, "userId");
		if (circleType(c) == 0 && !c.roles.containsKey(viewer))
			return new ArrayList<>();
		return feed(r, viewer, p -> p.circles.contains(c.id));
	}

	// ---- the province/city list, a data file beside this one ----

	private JsonElement areas() {
		if (areas == null)
			try (InputStream in = Calls.class.getResourceAsStream("areas.json")) {
				if (in != null)
					areas = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String name : new String[] { System.getProperty("standin.areas"), "stubs/server/standin/areas.json" })
					if (areas == null && name != null && Files.exists(Path.of(name)))
						areas = JsonParser.parseString(Files.readString(Path.of(name)));
			} catch (Exception e) {
				throw refuse("省市数据读取失败");
			}
		if (areas == null)
			throw refuse("省市数据缺失");
		return areas;
	}
}
