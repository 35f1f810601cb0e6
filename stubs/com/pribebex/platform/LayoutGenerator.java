// Stand-in for the app platform's layout generator (not available): builds the layout file
// <min>_<max>.bin that MXUtils.deSerializeLayout reads, from a readable JSON description.
//
// Description: {"design_width": 320, "design_height": 470 (optional, the size the numbers are
// written for), "pages": {"<page name>": {"config": {PageConfigEntity fields..., "controllers":
// ["<ControllerEntity name>", ...]}, "layout": NODE, "left_slidingmenu": NODE, "right_slidingmenu": NODE}}}
// NODE = {"tag": "...", "attr": "<attr class simple name; default by tag>", <attr field>: value...,
// "children": [NODE...]}. A JSON array/object given to a String field is stored as its JSON text;
// z_order defaults to the child index; a root NODE without tag is a "div".
// A source is one .json file or a directory whose *.json files (by name order) are merged by page
// name: config fields override (controllers are appended), node fields override and children are
// appended. Geometry is scaled from the design size to the requested screen size.
// File = Rc4Cipher.crypt(BinaryCodec.encode(kryo bytes of HashMap<String, PageEntity>), JNI.getSecretKey()).
package com.pribebex.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.pribebex.library.BinaryCodec;
import com.pribebex.library.JNI;
import com.pribebex.library.Rc4Cipher;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.BaseAttr;
import com.pribebex.library.entity.ControllerEntity;
import com.pribebex.library.entity.PageConfigEntity;
import com.pribebex.library.entity.PageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class LayoutGenerator {
	private static final String ATTR_PACKAGE = "com.pribebex.library.attr.";
	private static final List<String> NODE_KEYS = Arrays.asList("layout", "left_slidingmenu", "right_slidingmenu");
	private static final List<String> SCALE_X = Arrays.asList("x", "width", "margin_left", "margin_right", "padding_left",
			"padding_right", "font_size", "line_height", "gap");
	private static final List<String> SCALE_Y = Arrays.asList("y", "height", "margin_top", "margin_bottom", "padding_top",
			"padding_bottom");
	/** 标签 -> 属性类（jobs.md §2），其余标签用BaseAttr */
	private static final Map<String, String> ATTR_BY_TAG = new HashMap<String, String>();

	static {
		String[][] table = {
				{"div", "DivAttr"}, {"subitem", "SubitemAttr"}, {"item", "ItemAttr"}, {"form", "FormAttr"},
				{"list", "ListAttr"}, {"dynalist", "DynaListAttr"}, {"waterfall", "WaterfallAttr"},
				{"group_list", "GroupListAttr"}, {"tabbar", "DivAttr"}, {"tabbutton", "TabButtonAttr"},
				{"fw_tabbar", "DivAttr"}, {"fw_tabbutton", "FwTabButtonAttr"}, {"fw_button", "FwButtonAttr"},
				{"slider", "SliderAttr"}, {"album", "SliderAttr"}, {"sortbar", "SortBarAttr"},
				{"sortbutton", "SortButtonAttr"}, {"button", "TextAttr"}, {"text", "TextAttr"}, {"richtext", "TextAttr"},
				{"input", "InputAttr"}, {"checkbox", "CheckBoxAttr"}, {"radiobox", "CheckBoxAttr"},
				{"checkgroup", "CheckGroupAttr"}, {"picker", "PickerAttr"}, {"datepicker", "DatePickerAttr"},
				{"timepicker", "TextAttr"}, {"web", "WebAttr"}, {"appjumper", "AppJumperAttr"},
				{"button_qr_scan", "TextAttr"}, {"img_qr", "QRImgAttr"}, {"img", "ImgAttr"}, {"scratch", "ScratchAttr"},
				{"countdown", "CountDownAttr"}, {"roulette", "RouletteAttr"}, {"roulette_button", "TextAttr"},
				{"pagegroup", "DivAttr"}, {"subpage", "DivAttr"}};
		for (String[] row : table) {
			ATTR_BY_TAG.put(row[0], row[1]);
		}
	}

	/** args: 描述文件或目录, 输出目录, 宽 高 [宽 高 ...] */
	public static void main(String[] args) throws IOException {
		File source = new File(args[0]);
		File outDir = new File(args[1]);
		outDir.mkdirs();
		for (int i = 2; i + 1 < args.length; i += 2) {
			int width = Integer.parseInt(args[i]);
			int height = Integer.parseInt(args[i + 1]);
			File out = new File(outDir, Math.min(width, height) + "_" + Math.max(width, height) + ".bin");
			Files.write(out.toPath(), generate(source, width, height));
			System.out.println("[layout] " + out.getPath());
		}
	}

	/** 描述文件（或目录）生成的布局文件内容 */
	public static byte[] generate(File source, int width, int height) throws IOException {
		return generate(read(source), width, height);
	}

	/** 描述JSON生成的布局文件内容 */
	public static byte[] generate(String description, int width, int height) {
		return generate(parse(description), width, height);
	}

	/** 读描述：文件，或目录里按文件名排序的*.json合并 */
	public static JSONObject read(File source) throws IOException {
		JSONObject description = new JSONObject(true);
		File[] files = source.isDirectory() ? source.listFiles((dir, name) -> name.endsWith(".json")) : new File[] { source };
		if (files == null || files.length == 0) {
			throw new IOException("no layout description in " + source);
		}
		Arrays.sort(files);
		for (File file : files) {
			merge(description, parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		}
		return description;
	}

	private static JSONObject parse(String json) {
		return JSON.parseObject(json, Feature.OrderedField);
	}

	/** 把added并入description（按页面名） */
	public static void merge(JSONObject description, JSONObject added) {
		for (String key : added.keySet()) {
			if (!"pages".equals(key)) {
				description.put(key, added.get(key));
			}
		}
		JSONObject pages = description.getJSONObject("pages");
		if (pages == null) {
			pages = new JSONObject(true);
			description.put("pages", pages);
		}
		JSONObject addedPages = added.getJSONObject("pages");
		if (addedPages == null) {
			return;
		}
		for (String name : addedPages.keySet()) {
			JSONObject page = pages.getJSONObject(name);
			JSONObject addedPage = addedPages.getJSONObject(name);
			if (page == null) {
				pages.put(name, addedPage);
				continue;
			}
			for (String key : addedPage.keySet()) {
				JSONObject value = addedPage.getJSONObject(key);
				JSONObject old = page.getJSONObject(key);
				if (old == null) {
					page.put(key, value);
				} else if ("config".equals(key)) {
					for (String field : value.keySet()) {
						if ("controllers".equals(field) && old.containsKey(field)) {
							old.getJSONArray(field).addAll(value.getJSONArray(field));
						} else {
							old.put(field, value.get(field));
						}
					}
				} else {
					for (String field : value.keySet()) {
						if ("children".equals(field) && old.containsKey(field)) {
							old.getJSONArray(field).addAll(value.getJSONArray(field));
						} else {
							old.put(field, value.get(field));
						}
					}
				}
			}
		}
	}

	/** 生成布局文件：MXUtils.deSerializeLayout的逆过程 */
	public static byte[] generate(JSONObject description, int width, int height) {
		HashMap<String, PageEntity> pages = build(description, width, height);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Output output = new Output(bos);
		new Kryo().writeObject(output, pages);
		output.close();
		return Rc4Cipher.crypt(BinaryCodec.encode(bos.toByteArray()), JNI.getSecretKey());
	}

	/** 描述 -> 页面map（页面按名字排序放入，输出稳定） */
	public static HashMap<String, PageEntity> build(JSONObject description, int width, int height) {
		float scaleX = (float) Math.min(width, height) / (description.containsKey("design_width") ? description.getIntValue("design_width") : 320);
		float scaleY = (float) Math.max(width, height) / (description.containsKey("design_height") ? description.getIntValue("design_height") : 470);
		HashMap<String, PageEntity> pages = new HashMap<String, PageEntity>();
		JSONObject pagesJson = description.getJSONObject("pages");
		for (String name : new TreeSet<String>(pagesJson.keySet())) {
			JSONObject pageJson = pagesJson.getJSONObject(name);
			PageEntity page = new PageEntity();
			page.setConfig(buildConfig(pageJson.getJSONObject("config")));
			for (String key : pageJson.keySet()) {
				if (!"config".equals(key) && !NODE_KEYS.contains(key)) {
					throw new IllegalArgumentException("page " + name + ": unknown key " + key);
				}
			}
			if (pageJson.containsKey("layout")) {
				page.setLayout(buildNode(pageJson.getJSONObject("layout"), 0, true, scaleX, scaleY, name));
			}
			if (pageJson.containsKey("left_slidingmenu")) {
				page.setLeft_slidingmenu(buildNode(pageJson.getJSONObject("left_slidingmenu"), 0, true, scaleX, scaleY, name));
			}
			if (pageJson.containsKey("right_slidingmenu")) {
				page.setRight_slidingmenu(buildNode(pageJson.getJSONObject("right_slidingmenu"), 0, true, scaleX, scaleY, name));
			}
			pages.put(name, page);
		}
		return pages;
	}

	private static PageConfigEntity buildConfig(JSONObject json) {
		PageConfigEntity config = new PageConfigEntity();
		if (json != null) {
			for (String key : json.keySet()) {
				if ("controllers".equals(key)) {
					JSONArray names = json.getJSONArray(key);
					ControllerEntity[] controllers = new ControllerEntity[names.size()];
					for (int i = 0; i < names.size(); i++) {
						controllers[i] = new ControllerEntity();
						setField(controllers[i], "name", names.getString(i), 1);
					}
					config.setControllers(controllers);
				} else {
					setField(config, key, json.get(key), 1);
				}
			}
		}
		return config;
	}

	private static TreeNode buildNode(JSONObject json, int index, boolean root, float scaleX, float scaleY, String where) {
		String tag = json.getString("tag");
		if (tag == null && root) {
			tag = "div";
		}
		if (tag == null) {
			throw new IllegalArgumentException(where + ": node without tag");
		}
		where = where + "/" + (json.containsKey("id") ? json.getString("id") : tag + "[" + index + "]");
		String attrClass = json.getString("attr");
		if (attrClass == null) {
			attrClass = ATTR_BY_TAG.containsKey(tag) ? ATTR_BY_TAG.get(tag) : "BaseAttr";
		}
		BaseAttr attr;
		try {
			attr = (BaseAttr) Class.forName(ATTR_PACKAGE + attrClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(where + ": no attr class " + attrClass, e);
		}
		setField(attr, "tag", tag, 1);
		setField(attr, "z_order", index, 1);
		ArrayList<TreeNode> children = new ArrayList<TreeNode>();
		for (String key : json.keySet()) {
			if ("children".equals(key)) {
				JSONArray array = json.getJSONArray(key);
				for (int i = 0; i < array.size(); i++) {
					children.add(buildNode(array.getJSONObject(i), i, false, scaleX, scaleY, where));
				}
			} else if (!"attr".equals(key) && !"tag".equals(key)) {
				try {
					setField(attr, key, json.get(key), SCALE_X.contains(key) ? scaleX : (SCALE_Y.contains(key) ? scaleY : 1));
				} catch (IllegalArgumentException e) {
					throw new IllegalArgumentException(where + ": " + e.getMessage(), e);
				}
			}
		}
		TreeNode node = new TreeNode();
		setField(node, "attr", attr, 1);
		setField(node, "children", children, 1);
		return node;
	}

	/** 按名字设置私有字段（含父类里同名的字段） */
	private static void setField(Object target, String name, Object value, float scale) {
		boolean found = false;
		for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
					found = true;
					if (value != null) {
						try {
							field.setAccessible(true);
							field.set(target, convert(field.getType(), value, scale));
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
		if (!found) {
			throw new IllegalArgumentException("no field " + name + " in " + target.getClass().getSimpleName());
		}
	}

	private static Object convert(Class<?> type, Object value, float scale) {
		if (type == String.class) {
			return value instanceof String ? value : JSON.toJSONString(value);
		} else if (type == int.class || type == Integer.class) {
			int number = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
			// -1/-2：MATCH_PARENT/WRAP_CONTENT，不缩放
			return number == -1 || number == -2 || scale == 1 ? number : Math.round(number * scale);
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		} else if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			String text = value.toString().trim();
			return "true".equalsIgnoreCase(text) || (!text.isEmpty() && !"false".equalsIgnoreCase(text) && !"0".equals(text));
		} else if (type == int[].class) {
			JSONArray array = value instanceof JSONArray ? (JSONArray) value : JSON.parseArray(value.toString());
			int[] numbers = new int[array.size()];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = array.getIntValue(i);
			}
			return numbers;
		} else if (type.isInstance(value)) {
			return value;
		}
		throw new IllegalArgumentException("cannot set " + type.getSimpleName() + " from " + value);
	}
}
