/*
 * Reads the plugin configuration XML into a list of Plugin records, using a streaming pull parser.
 * Each <Plugin> element's attributes fill one record. Every child of its <Params> element becomes
 * a name-to-text entry in that record's params map. The isPlugin and isParams flags track which
 * element the parser is inside. A record is added to the list when its </Plugin> end tag arrives.
 */
package com.lanveria.godsdk.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GodSDKConfigParser {

	/**
	 * 标签 插件
	 */
	private final static String MARK_PLUGIN = "Plugin";

	/**
	 * 标签 参数
	 */
	private final static String MARK_PARAMS = "Params";

	/**
	 * 解析插件配置文件
	 */
	public static List<Plugin> parse(InputStream fis, String encoding)
			throws XmlPullParserException, IOException, Exception {
		// The pull parser reports START_DOCUMENT first, which is where the result list is created;
		// on input with no events the method returns null.
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(fis, encoding);
		int type = pullParser.getEventType();
		List<Plugin> list = null;
		boolean isPlugin = false;
		boolean isParams = false;
		Plugin plugin = null;
		Map<String, String> params = null;
		while (XmlPullParser.END_DOCUMENT != type) {
			String tagName = pullParser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Plugin>();
				break;
			case XmlPullParser.START_TAG:
				GodSDK.getInstance().getDebugger()
						.i("START_TAG name == " + tagName);
				// A start tag that is neither <Plugin>, nor <Params> inside a plugin, nor a child
				// of <Params> is ignored.
				if (tagName.equals(MARK_PLUGIN)) {
					isPlugin = true;
					// The value read here is used only for logging; the attribute loop below
					// stores it.
					String attrName = Plugin.PLUGIN_TYPE;
					String pluginType = pullParser.getAttributeValue(null,
							attrName);
					GodSDK.getInstance().getDebugger()
							.d("pluginType == " + pluginType);
					plugin = new Plugin();
					// Attributes with names other than the four constants are skipped. For
					// example, <Plugin className="A" pluginType="6"> yields className A and
					// pluginType "6", with both version fields left null.
					for (int i = 0; i < pullParser.getAttributeCount(); i++) {
						String name = pullParser.getAttributeName(i);
						String value = pullParser.getAttributeValue(i);
						if (name.equals(Plugin.CLASS_NAME)) {
							plugin.setClassName(value);
						} else if (name.equals(Plugin.VERSION_NAME)) {
							plugin.setVersionName(value);
						} else if (name.equals(Plugin.VERSION_CODE)) {
							plugin.setVersionCode(value);
						} else if (name.equals(Plugin.PLUGIN_TYPE)) {
							plugin.setPluginType(value);
						}
					}
				} else if (isPlugin && tagName.equals(MARK_PARAMS)) {
					isParams = true;
					params = new HashMap<String, String>();
				} else if (isParams) {
					// nextText consumes the element's text and its end tag, so that end tag never
					// reaches the END_TAG case below.
					String nextText = pullParser.nextText();
					params.put(tagName, nextText);
					GodSDK.getInstance()
							.getDebugger()
							.i("Params TEXT == " + tagName + " = " + nextText);
				}
				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				GodSDK.getInstance().getDebugger()
						.i("END_TAG name == " + tagName);
				// A plugin with no <Params> element keeps a null params map.
				if (isPlugin && tagName.equals(MARK_PARAMS)) {
					plugin.setParams(params);
					isParams = false;
				} else if (tagName.equals(MARK_PLUGIN)) {
					list.add(plugin);
					isPlugin = false;
				}
				break;
			}
			// Advances to the next event; together with nextText, this is the only thing that
			// moves the parser forward.
			type = pullParser.next();
		}
		GodSDK.getInstance().getDebugger().i("List<Plugin> == " + list);
		return list;
	}

	/**
	 * 插件配置实体
	 */
	public static class Plugin {
		private String versionName;
		private String versionCode;
		private String className;
		private String pluginType;
		private Map<String, String> params;

		/**
		 * These names must match the XML attribute names exactly, since the parser compares them
		 * with equals.
		 */
		public static final String VERSION_NAME = "versionName";
		public static final String VERSION_CODE = "versionCode";
		public static final String CLASS_NAME = "className";
		public static final String PLUGIN_TYPE = "pluginType";

		/**
		 * get类名
		 * 
		 * @return 类名
		 */
		public String getClassName() {
			return className;
		}

		/**
		 * 参数列表
		 * 
		 * @return 参数列表
		 */
		public Map<String, String> getParams() {
			return params;
		}

		/**
		 * 插件类型
		 * 
		 * @return 插件类型
		 */
		public String getPluginType() {
			return pluginType;
		}

		/**
		 * 版本号
		 * 
		 * @return 版本号
		 */
		public String getVersionCode() {
			return versionCode;
		}

		/**
		 * 版本名称
		 * 
		 * @return 版本名称
		 */
		public String getVersionName() {
			return versionName;
		}

		/**
		 * set类名
		 * 
		 * @param className
		 *            类名
		 */
		public void setClassName(String className) {
			this.className = className;
		}

		/**
		 * set参数列表
		 * 
		 * @param params
		 *            参数列表
		 */
		public void setParams(Map<String, String> params) {
			this.params = params;
		}

		/**
		 * set插件类型
		 * 
		 * @param pluginType
		 *            插件类型
		 */
		public void setPluginType(String pluginType) {
			this.pluginType = pluginType;
		}

		/**
		 * set版本号
		 * 
		 * @param versionCode
		 *            版本号
		 */
		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		/**
		 * set版本名称
		 * 
		 * @param versionName
		 *            版本名称
		 */
		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		@Override
		public String toString() {
			return "Plugin [versionName=" + versionName + ", versionCode="
					+ versionCode + ", className=" + className
					+ ", pluginType=" + pluginType + ", params=" + params
					+ "]";
		}

	}

}
