// Stand-in for the app platform's server (not available): answers the hosts the app names
// (routed to 127.0.0.1 by stubs/hosts) on NanoHTTPD, dispatching on the Host header and path.
// Every answer is computed from the request and the stored data: the tables of E1 come from
// stubs/platform/data.json (system property platform.data), the layout file is generated from
// src/main/layout (system property platform.layout, or setLayoutDescription), members, sessions,
// SMS codes, orders, uploads, forms... are kept in memory. Port 80 unless -Dplatform.port=N.
package com.pribebex.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class PlatformServer {
	private static final String[] TABLES = { "page_property", "department", "choose", "choosedata" };
	private static final Pattern LAYOUT_PATH = Pattern.compile("Public/Layouts/(\\d+)_(\\d+)\\.bin");
	private static final Pattern SESSION_COOKIE = Pattern.compile("PHPSESSID=([^;\\s]*)");
	/** 短信验证码有效期 */
	private static final long SMS_LIFETIME = 10 * 60 * 1000L;

	private static PlatformServer instance;

	private Httpd httpd;
	private final SecureRandom random = new SecureRandom();

	private JSONObject data;
	private String layoutDescription;
	private JSONObject release;
	private final List<JSONObject> members = new ArrayList<JSONObject>();
	private final List<JSONObject> sessions = new ArrayList<JSONObject>();
	private final List<JSONObject> smsCodes = new ArrayList<JSONObject>();
	private final List<JSONObject> appLogs = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> uploads = new ArrayList<JSONObject>();
	private final List<JSONObject> counts = new ArrayList<JSONObject>();
	private final List<JSONObject> collects = new ArrayList<JSONObject>();
	private final List<JSONObject> greats = new ArrayList<JSONObject>();
	private final List<JSONObject> forms = new ArrayList<JSONObject>();
	private final List<JSONObject> requests = new ArrayList<JSONObject>();
	/** 路径 -> 文件（上传的、putFile的） */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 短网址 code -> url */
	private final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
	/** 路径（可带查询参数） -> data.content */
	private final Map<String, String> contents = new LinkedHashMap<String, String>();
	/** 拼团id -> productid */
	private final Map<String, String> groupons = new HashMap<String, String>();
	private int sequence;

	private PlatformServer() {
		reset();
	}

	// ---------------------------------------------------------------- API for tests and runs

	/** 启动（已启动则返回正在运行的实例） */
	public static synchronized PlatformServer start() {
		if (instance == null) {
			PlatformServer server = new PlatformServer();
			server.httpd = new Httpd(server, Integer.getInteger("platform.port", 80));
			try {
				server.httpd.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			instance = server;
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.httpd.stop();
			instance = null;
		}
	}

	/** 重新读数据文件，清空保存的一切 */
	public synchronized void reset() {
		File dataFile = new File(System.getProperty("platform.data", "stubs/platform/data.json"));
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		release = data.getJSONObject("release");
		layoutDescription = null;
		for (List<JSONObject> list : Arrays.asList(members, sessions, smsCodes, appLogs, orders, uploads, counts, collects, greats, forms, requests)) {
			list.clear();
		}
		files.clear();
		shortUrls.clear();
		contents.clear();
		groupons.clear();
		sequence = 0;
	}

	/** 布局描述JSON（null：回到文件 platform.layout / src/main/layout） */
	public synchronized void setLayoutDescription(String json) {
		layoutDescription = json;
	}

	/** 新增会员，密码存小写十六进制MD5；返回会员记录 */
	public synchronized JSONObject addMember(String username, String password, String telephone, String email) {
		JSONObject fields = new JSONObject(true);
		fields.put("username", username);
		fields.put("telephone", telephone);
		fields.put("email", email);
		return createMember(fields, md5(password), "5");
	}

	/** 发布版本：version（null为无版本信息）、下载地址、强制更新（-7）、停止服务（-5） */
	public synchronized void setRelease(String version, String url, boolean forced, boolean outOfService) {
		release = new JSONObject(true);
		release.put("version", version);
		release.put("download_url", url);
		release.put("forced", forced);
		release.put("out_of_service", outOfService);
	}

	/** [http_json]内容：path（可带 ?参数=值，须与请求一致），json 为 data.content */
	public synchronized void putContent(String path, String json) {
		contents.put(normalize(path), json);
	}

	public synchronized void putGroupon(String id, String productid) {
		groupons.put(id, productid);
	}

	/** 静态文件（Public/Preview/...、图片等） */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(normalize(path), bytes);
	}

	public synchronized byte[] getFile(String path) {
		return files.get(normalize(path));
	}

	public synchronized List<JSONObject> getMembers() {
		return new ArrayList<JSONObject>(members);
	}

	public synchronized List<JSONObject> getSessions() {
		return new ArrayList<JSONObject>(sessions);
	}

	public synchronized List<JSONObject> getSmsCodes() {
		return new ArrayList<JSONObject>(smsCodes);
	}

	/** 最近发给该手机号的验证码 */
	public synchronized String getSmsCode(String telephone) {
		JSONObject sms = lastSms(telephone);
		return sms == null ? null : sms.getString("code");
	}

	public synchronized List<JSONObject> getAppLogs() {
		return new ArrayList<JSONObject>(appLogs);
	}

	public synchronized List<JSONObject> getOrders() {
		return new ArrayList<JSONObject>(orders);
	}

	public synchronized List<JSONObject> getUploads() {
		return new ArrayList<JSONObject>(uploads);
	}

	public synchronized List<JSONObject> getCounts() {
		return new ArrayList<JSONObject>(counts);
	}

	public synchronized List<JSONObject> getCollects() {
		return new ArrayList<JSONObject>(collects);
	}

	public synchronized List<JSONObject> getGreats() {
		return new ArrayList<JSONObject>(greats);
	}

	public synchronized List<JSONObject> getForms() {
		return new ArrayList<JSONObject>(forms);
	}

	public synchronized Map<String, String> getShortUrls() {
		return new LinkedHashMap<String, String>(shortUrls);
	}

	public synchronized List<JSONObject> getRequests() {
		return new ArrayList<JSONObject>(requests);
	}

	/** 手动运行：启动并一直等待 */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[platform] listening on " + System.getProperty("platform.address", "127.0.0.1") + ":" + Integer.getInteger("platform.port", 80));
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- dispatch

	/** 一个请求 */
	static final class Request {
		String method;
		String host;
		String path;
		String query;
		/** 查询串里的参数名 */
		List<String> queryKeys;
		Map<String, String> params;
		String sessionId;
		byte[] upload;

		String p(String key) {
			return params.get(key);
		}
	}

	synchronized NanoHTTPD.Response handle(Request r) {
		JSONObject log = new JSONObject(true);
		log.put("time", now());
		log.put("method", r.method);
		log.put("host", r.host);
		log.put("path", r.path);
		log.put("query", r.query);
		log.put("params", new JSONObject(new LinkedHashMap<String, Object>(r.params)));
		log.put("session_id", r.sessionId);
		requests.add(log);

		if ("count.company.example".equals(r.host) && "count.php".equals(r.path)) {
			return count(r);
		} else if ("dwz.cn".equals(r.host)) {
			return "create.php".equals(r.path) ? shorten(r) : redirect(r);
		} else if ("qr.liantu.com".equals(r.host) && "api.php".equals(r.path)) {
			return qr(r);
		} else if ("download.vendor.example".equals(r.host)) {
			return download();
		} else if ("app-server.example".equals(r.host) && !token(r).equals(r.p("token"))) {
			return json(-182, "token 校验失败", null);
		}
		Matcher layout = LAYOUT_PATH.matcher(r.path);
		if (layout.matches() && files.containsKey(r.path)) {
			return bytes("application/octet-stream", files.get(r.path));
		} else if (layout.matches()) {
			return layout(Integer.parseInt(layout.group(1)), Integer.parseInt(layout.group(2)));
		}
		if ("index.php".equals(r.path) && "API".equals(r.p("g"))) {
			String module = r.p("m");
			if ("Category".equals(module)) {
				return category(r);
			} else if ("AppLog".equals(module)) {
				return appLog(r);
			} else if ("MemberRegisterLogin".equals(module)) {
				return memberRegisterLogin(r);
			} else if ("Sms".equals(module)) {
				return sms(r);
			} else if ("Member".equals(module)) {
				return member(r);
			} else if ("Order".equals(module)) {
				return order(r);
			} else if ("GetDuofuCode".equals(module)) {
				return json(-182, "激活码服务不可用", null);
			} else if ("UploadFile".equals(module)) {
				return uploadFile(r);
			} else if ("Collect".equals(module)) {
				return collect(r);
			} else if ("Greats".equals(module)) {
				return great(r);
			}
		}
		if (r.params.containsKey("deviceID") && r.params.containsKey("id")) {
			return groupon(r);
		}
		for (String key : r.params.keySet()) {
			if (key.startsWith("form_")) {
				return form(r);
			}
		}
		String content = findContent(r);
		if (content != null) {
			return content(r, content);
		}
		byte[] bytes = files.get(r.path);
		if (bytes != null) {
			String type = URLConnection.guessContentTypeFromName(r.path);
			return bytes(type == null ? "application/octet-stream" : type, bytes);
		}
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT,
				"Not Found: " + r.host + "/" + r.path);
	}

	// ---------------------------------------------------------------- E1 Category, E2 layout

	private NanoHTTPD.Response category(Request r) {
		if (release != null && release.getBooleanValue("out_of_service")) {
			return json(-5, "应用已停止服务", null);
		}
		Date lastUpdate = parseTime(r.p("last_update_time"));
		JSONObject result = new JSONObject(true);
		result.put("server_time", now());
		JSONObject changelog = data.getJSONObject("changelog");
		for (String table : TABLES) {
			if (changedAfter(changelog.getString(table), lastUpdate)) {
				result.put(table, data.get(table));
			}
		}
		if (changedAfter(changelog.getString("category"), lastUpdate)) {
			for (String key : data.keySet()) {
				if ("category_fields".equals(key) || key.matches("category\\d+")) {
					result.put(key, data.get(key));
				}
			}
		}
		String detail = "";
		if (release != null && release.getString("version") != null) {
			detail = "[new_version]" + release.getString("version") + "[/new_version][new_version_url]"
					+ release.getString("download_url") + "[/new_version_url]";
		}
		boolean forced = release != null && release.getBooleanValue("forced");
		return json(forced ? -7 : 0, detail, result);
	}

	private NanoHTTPD.Response layout(int a, int b) {
		byte[] bytes;
		try {
			if (layoutDescription != null) {
				bytes = LayoutGenerator.generate(layoutDescription, a, b);
			} else {
				File source = new File(System.getProperty("platform.layout", "src/main/layout"));
				if (!source.exists()) {
					return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT,
							"no layout description " + source);
				}
				bytes = LayoutGenerator.generate(source, a, b);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes("application/octet-stream", bytes);
	}

	// ---------------------------------------------------------------- E3 AppLog

	private NanoHTTPD.Response appLog(Request r) {
		JSONObject entry = pick(r, "error_type", "device_name", "os_version", "device_resolution", "app_version", "error_info");
		entry.put("time", now());
		appLogs.add(entry);
		return json(0, "", null);
	}

	// ---------------------------------------------------------------- E4-E6 login, register

	private NanoHTTPD.Response memberRegisterLogin(Request r) {
		String type = r.p("type");
		if ("2".equals(type)) {
			String username = r.p("username");
			String source = r.p("source");
			JSONObject member = null;
			for (JSONObject m : members) {
				boolean byUsername = equal(username, m.getString("username"));
				boolean byTelephone = equal(username, m.getString("telephone"));
				boolean byEmail = equal(username, m.getString("email"));
				if ("5".equals(source) ? byUsername : "3".equals(source) ? byTelephone : "4".equals(source) ? byEmail
						: "6".equals(source) ? byUsername || byTelephone : byUsername || byTelephone || byEmail) {
					member = m;
					break;
				}
			}
			if (member == null) {
				return json(-160, "用户不存在", null);
			}
			if (!member.getString("password_md5").equalsIgnoreCase(String.valueOf(r.p("password")))) {
				return json(-150, "密码错误", null);
			}
			return json(0, "", login(member));
		} else if ("1".equals(type)) {
			JSONObject fields = new JSONObject(true);
			for (Map.Entry<String, String> entry : r.params.entrySet()) {
				if (!Arrays.asList("g", "m", "type", "source", "password").contains(entry.getKey())) {
					fields.put(entry.getKey(), entry.getValue());
				}
			}
			String username = fields.getString("username");
			if (isEmpty(username)) {
				username = isEmpty(fields.getString("telephone")) ? fields.getString("email") : fields.getString("telephone");
				fields.put("username", username);
			}
			for (JSONObject m : members) {
				if (equal(username, m.getString("username"))) {
					return json(-140, "用户已存在", null);
				}
			}
			if (!isEmpty(fields.getString("telephone")) && findByTelephone(fields.getString("telephone")) != null) {
				return json(-172, "手机号已存在", null);
			}
			JSONObject member = createMember(fields, String.valueOf(r.p("password")).toLowerCase(), r.p("source"));
			return json(0, "", login(member));
		} else {
			String source = r.p("source");
			JSONObject member = null;
			for (JSONObject m : members) {
				if (equal(source, m.getString("source")) && equal(r.p("username"), m.getString("username"))) {
					member = m;
					break;
				}
			}
			if (member == null) {
				member = createMember(pick(r, "username", "realname", "avatar", "sex", "address"), "", source);
			}
			return json(0, "", login(member));
		}
	}

	private JSONObject createMember(JSONObject fields, String passwordMd5, String source) {
		JSONObject member = new JSONObject(true);
		member.put("member_id", String.valueOf(members.size() + 1));
		member.putAll(fields);
		member.put("source", source);
		member.put("password_md5", passwordMd5);
		member.put("group_info", JSON.parseObject(data.getJSONObject("group_info").toJSONString(), Feature.OrderedField));
		members.add(member);
		return member;
	}

	/** 新会话；同一会员以前的会话被挤下线 */
	private JSONObject login(JSONObject member) {
		for (JSONObject session : sessions) {
			if (session.getString("member_id").equals(member.getString("member_id")) && "active".equals(session.getString("state"))) {
				session.put("state", "kicked");
			}
		}
		JSONObject session = new JSONObject(true);
		session.put("session_id", UUID.randomUUID().toString().replace("-", ""));
		session.put("member_id", member.getString("member_id"));
		session.put("created_at", now());
		session.put("state", "active");
		sessions.add(session);
		JSONObject result = new JSONObject(true);
		result.put("session_id", session.getString("session_id"));
		result.put("member_info", memberInfo(member));
		result.put("group_info", member.getJSONObject("group_info"));
		return result;
	}

	private JSONObject memberInfo(JSONObject member) {
		JSONObject info = new JSONObject(true);
		info.putAll(member);
		info.remove("password_md5");
		info.remove("group_info");
		return info;
	}

	private JSONObject findByTelephone(String telephone) {
		for (JSONObject m : members) {
			if (equal(telephone, m.getString("telephone"))) {
				return m;
			}
		}
		return null;
	}

	/** 会话的会员；没有/未知会话 -110，被挤下线 -189 */
	private Object sessionMember(Request r) {
		for (JSONObject session : sessions) {
			if (session.getString("session_id").equals(r.sessionId)) {
				if (!"active".equals(session.getString("state"))) {
					return json(-189, "您的账号已在其他设备登录", null);
				}
				for (JSONObject m : members) {
					if (m.getString("member_id").equals(session.getString("member_id"))) {
						return m;
					}
				}
			}
		}
		return json(-110, "请先登录", null);
	}

	// ---------------------------------------------------------------- E7, E8 Sms

	private NanoHTTPD.Response sms(Request r) {
		String telephone = r.p("telephone");
		if ("send".equals(r.p("op"))) {
			if (!isEmpty(telephone) && findByTelephone(telephone) != null) {
				return json(-172, "手机号已存在", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			JSONObject sms = new JSONObject(true);
			sms.put("telephone", telephone);
			sms.put("code", code);
			sms.put("sent_at", System.currentTimeMillis());
			sms.put("verified", false);
			smsCodes.add(sms);
			System.out.println("[platform] SMS code for " + telephone + ": " + code);
			return json(0, "", null);
		} else if ("check".equals(r.p("op"))) {
			JSONObject sms = lastSms(telephone);
			if (sms == null || !sms.getString("code").equals(r.p("verification_code"))
					|| System.currentTimeMillis() - sms.getLongValue("sent_at") > SMS_LIFETIME) {
				return json(-170, "验证码错误", null);
			}
			sms.put("verified", true);
			return json(0, "", null);
		}
		return json(-182, "未知操作", null);
	}

	private JSONObject lastSms(String telephone) {
		for (int i = smsCodes.size() - 1; i >= 0; i--) {
			if (equal(telephone, smsCodes.get(i).getString("telephone"))) {
				return smsCodes.get(i);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- E9 Member, E10 Order

	private NanoHTTPD.Response member(Request r) {
		Object found = sessionMember(r);
		if (found instanceof NanoHTTPD.Response) {
			return (NanoHTTPD.Response) found;
		}
		JSONObject member = (JSONObject) found;
		if (!"editInfo".equals(r.p("op"))) {
			return json(-182, "未知操作", null);
		}
		if (r.params.containsKey("password") && !member.getString("password_md5").equalsIgnoreCase(r.p("password"))) {
			return json(-150, "密码错误", null);
		}
		for (Map.Entry<String, String> entry : r.params.entrySet()) {
			if ("newpassword".equals(entry.getKey())) {
				member.put("password_md5", entry.getValue().toLowerCase());
			} else if (!Arrays.asList("g", "m", "op", "password", "member_id", "source").contains(entry.getKey())) {
				member.put(entry.getKey(), entry.getValue());
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("member_info", memberInfo(member));
		return json(0, "", result);
	}

	private NanoHTTPD.Response order(Request r) {
		Object found = sessionMember(r);
		if (found instanceof NanoHTTPD.Response) {
			return (NanoHTTPD.Response) found;
		}
		if (!"addorder".equals(r.p("op"))) {
			return json(-182, "未知操作", null);
		}
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence);
		JSONObject order = new JSONObject(true);
		order.put("order_no", orderNo);
		order.put("member_id", ((JSONObject) found).getString("member_id"));
		order.put("dept_id", r.p("dept_id"));
		order.put("orderinfo", r.p("orderinfo"));
		order.put("created_at", now());
		orders.add(order);
		return json(0, "", orderNo);
	}

	// ---------------------------------------------------------------- E12 UploadFile

	private NanoHTTPD.Response uploadFile(Request r) {
		if (r.upload == null) {
			return json(-182, "没有上传文件", null);
		}
		String name = String.valueOf(r.p("upload"));
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String id = String.valueOf(uploads.size() + 1);
		// 与PHP的uniqid相同的形式：十六进制的秒和微秒
		long micros = System.currentTimeMillis() * 1000 + (++sequence % 1000);
		String filepath = "Public/Uploads/" + String.format("%08x%05x", micros / 1000000, micros % 1000000) + extension;
		files.put(filepath, r.upload);
		JSONObject upload = pick(r, "module_id", "cat_id", "user_id");
		upload.put("id", id);
		upload.put("filepath", "/" + filepath);
		upload.put("filename", name);
		upload.put("size", r.upload.length);
		uploads.add(upload);
		JSONObject result = new JSONObject(true);
		result.put("filepath", "/" + filepath);
		result.put("id", id);
		return json(0, "", result);
	}

	// ---------------------------------------------------------------- E13 Collect, E14 Greats

	private NanoHTTPD.Response collect(Request r) {
		return toggle(r, collects, "cat_id", "item_id", "module", "collect_name", "data_module", "dept_id");
	}

	private NanoHTTPD.Response great(Request r) {
		return toggle(r, greats, "cat_id", "item_id", "dept_id");
	}

	/** op=1 加入，其它 op 取消 */
	private NanoHTTPD.Response toggle(Request r, List<JSONObject> list, String... keys) {
		Object found = sessionMember(r);
		if (found instanceof NanoHTTPD.Response) {
			return (NanoHTTPD.Response) found;
		}
		JSONObject record = pick(r, keys);
		record.put("member_id", ((JSONObject) found).getString("member_id"));
		JSONObject existing = null;
		for (JSONObject item : list) {
			if (item.getString("member_id").equals(record.getString("member_id")) && equal(item.getString("cat_id"), record.getString("cat_id"))
					&& equal(item.getString("item_id"), record.getString("item_id")) && equal(item.getString("dept_id"), record.getString("dept_id"))) {
				existing = item;
			}
		}
		if ("1".equals(r.p("op"))) {
			if (existing == null) {
				list.add(record);
			}
		} else if (existing != null) {
			list.remove(existing);
		}
		return json(0, "", null);
	}

	// ---------------------------------------------------------------- E15 count, E16 dwz, E17 QR

	private NanoHTTPD.Response count(Request r) {
		JSONObject event = new JSONObject(true);
		event.putAll(r.params);
		event.put("session_id", r.sessionId);
		event.put("time", now());
		counts.add(event);
		return json(0, "", null);
	}

	private NanoHTTPD.Response shorten(Request r) {
		String url = r.p("url");
		JSONObject result = new JSONObject(true);
		if (isEmpty(url)) {
			result.put("status", -1);
			result.put("err_msg", "url为空");
			return text(result.toJSONString());
		}
		String code = null;
		for (Map.Entry<String, String> entry : shortUrls.entrySet()) {
			if (entry.getValue().equals(url)) {
				code = entry.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(shortUrls.size() + 1296, 36);
			shortUrls.put(code, url);
		}
		result.put("status", 0);
		result.put("longurl", url);
		result.put("tinyurl", "http://dwz.cn/" + code);
		return text(result.toJSONString());
	}

	private NanoHTTPD.Response redirect(Request r) {
		String url = shortUrls.get(r.path);
		if (url == null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
		}
		NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, NanoHTTPD.MIME_PLAINTEXT, url);
		response.addHeader("Location", url);
		return response;
	}

	private NanoHTTPD.Response qr(Request r) {
		int size = isEmpty(r.p("w")) ? 200 : Integer.parseInt(r.p("w").trim());
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(r.p("text")), BarcodeFormat.QR_CODE, size, size, hints);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bos);
			return bytes("image/png", bos.toByteArray());
		} catch (WriterException | IOException e) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, e.toString());
		}
	}

	/** 浏览器打开的下载页 */
	private NanoHTTPD.Response download() {
		String body = release == null || release.getString("version") == null ? "<p>暂无可下载的版本</p>"
				: "<p><a href=\"" + release.getString("download_url") + "\">下载 " + release.getString("version") + "</a></p>";
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8",
				"<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
	}

	// ---------------------------------------------------------------- E19 content, E20 form, E21 groupon

	/** 路径相同、登记的参数都与请求一致的内容；参数最多的优先 */
	private String findContent(Request r) {
		String best = null;
		int bestParams = -1;
		for (Map.Entry<String, String> entry : contents.entrySet()) {
			String key = entry.getKey();
			int mark = key.indexOf('?');
			if (!r.path.equals(mark < 0 ? key : key.substring(0, mark))) {
				continue;
			}
			int matched = 0;
			boolean all = true;
			if (mark >= 0) {
				for (String pair : key.substring(mark + 1).split("&")) {
					int equals = pair.indexOf('=');
					String name = equals < 0 ? pair : pair.substring(0, equals);
					String value = equals < 0 ? "" : pair.substring(equals + 1);
					all &= value.equals(r.p(name));
					matched++;
				}
			}
			if (all && matched > bestParams) {
				best = entry.getValue();
				bestParams = matched;
			}
		}
		return best;
	}

	/** 列表按 order（"name asc"/"name desc"）排序，按 page 与 pagesize（默认10）分页；对象原样 */
	private NanoHTTPD.Response content(Request r, String json) {
		Object content = JSON.parse(json, Feature.OrderedField);
		if (content instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>((JSONArray) content);
			String order = r.p("order");
			if (!isEmpty(order) && !isEmpty(order.trim())) {
				String[] parts = order.trim().split("\\s+");
				final String field = parts[0];
				final boolean descending = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
				Collections.sort(list, (a, b) -> {
					int result = compare(((JSONObject) a).getString(field), ((JSONObject) b).getString(field));
					return descending ? -result : result;
				});
			}
			String page = r.p("page");
			if (!isEmpty(page)) {
				String size = r.params.containsKey("pagesize") ? r.p("pagesize") : r.p("page_size");
				int pageSize = isEmpty(size) ? 10 : Integer.parseInt(size.trim());
				int from = Math.min(list.size(), Math.max(0, (Integer.parseInt(page.trim()) - 1) * pageSize));
				list = list.subList(from, Math.min(list.size(), from + pageSize));
			}
			if (list.isEmpty()) {
				return json(0, "", new JSONArray());
			}
			content = new JSONArray(list);
		}
		JSONObject result = new JSONObject(true);
		result.put("content", content);
		return json(0, "", result);
	}

	private NanoHTTPD.Response form(Request r) {
		JSONObject record = new JSONObject(true);
		record.put("addr", r.host + "/" + r.path + (isEmpty(r.query) ? "" : "?" + r.query));
		record.put("session_id", r.sessionId);
		JSONObject fields = new JSONObject(true);
		for (Map.Entry<String, String> entry : r.params.entrySet()) {
			if (entry.getKey().startsWith("form_")) {
				fields.put(entry.getKey(), entry.getValue());
			}
		}
		record.put("fields", fields);
		forms.add(record);
		JSONObject result = new JSONObject(true);
		result.put("result", 1);
		return json(0, "", result);
	}

	private NanoHTTPD.Response groupon(Request r) {
		String productid = groupons.get(r.p("id"));
		if (productid == null) {
			return json(-182, "拼团不存在", null);
		}
		JSONObject result = new JSONObject(true);
		result.put("return", 0);
		result.put("detail", "");
		result.put("productid", productid);
		return text(result.toJSONString());
	}

	// ---------------------------------------------------------------- helpers

	private static NanoHTTPD.Response json(int ret, String detail, Object data) {
		JSONObject result = new JSONObject(true);
		result.put("return", ret);
		result.put("detail", detail);
		if (data != null) {
			result.put("data", data);
		}
		return text(result.toJSONString());
	}

	private static NanoHTTPD.Response text(String json) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", json);
	}

	private static NanoHTTPD.Response bytes(String type, byte[] bytes) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
	}

	private static JSONObject pick(Request r, String... keys) {
		JSONObject result = new JSONObject(true);
		for (String key : keys) {
			result.put(key, r.p(key));
		}
		return result;
	}

	/** MXHttpClient给 app-server.example 加的签名：upper(MD5(K + Σ(key+value，key升序) + K))，POST只算表单参数 */
	private static String token(Request r) {
		List<String> keys = new ArrayList<String>(r.params.keySet());
		keys.remove("token");
		if ("POST".equals(r.method)) {
			keys.removeAll(r.queryKeys);
		}
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder(com.pribebex.library.JNI.getSecretKey());
		for (String key : keys) {
			builder.append(key).append(r.p(key));
		}
		builder.append(com.pribebex.library.JNI.getSecretKey());
		return md5(builder.toString()).toUpperCase();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int compare(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private static boolean changedAfter(String updatedAt, Date lastUpdate) {
		return updatedAt != null && parseTime(updatedAt).after(lastUpdate);
	}

	private static Date parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException | NullPointerException e) {
			return new Date(0);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean equal(String a, String b) {
		return a != null && a.equals(b);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** 去掉 http://host 与开头的斜杠："//index.php" -> "index.php" */
	static String normalize(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			int slash = path.indexOf('/', path.indexOf("//") + 2);
			path = slash < 0 ? "" : path.substring(slash);
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	/** NanoHTTPD：把会话转成 Request 交给 PlatformServer */
	static final class Httpd extends NanoHTTPD {
		private final PlatformServer server;

		Httpd(PlatformServer server, int port) {
			super(System.getProperty("platform.address", "127.0.0.1"), port);
			this.server = server;
		}

		@Override
		protected boolean useGzipWhenAccepted(Response response) {
			return false;
		}

		@Override
		public Response serve(IHTTPSession session) {
			Request r = new Request();
			r.method = session.getMethod().name();
			// parseBody 会把查询串换成请求体，先取
			r.query = session.getQueryParameterString();
			r.queryKeys = new ArrayList<String>(decodeParameters(r.query).keySet());
			Map<String, String> uploaded = new HashMap<String, String>();
			try {
				if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
					session.parseBody(uploaded);
				}
				if (uploaded.containsKey("upload")) {
					r.upload = Files.readAllBytes(new File(uploaded.get("upload")).toPath());
				}
			} catch (IOException | ResponseException e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
			}
			String host = session.getHeaders().get("host");
			r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			r.path = normalize(session.getUri());
			r.params = new LinkedHashMap<String, String>();
			for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
				r.params.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
			}
			String cookie = session.getHeaders().get("cookie");
			Matcher matcher = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
			r.sessionId = matcher.find() ? matcher.group(1) : "";
			return server.handle(r);
		}
	}
}
