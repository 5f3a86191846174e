/*
 * Holds SDK configuration as string keys and string values in one HashMap and converts on read:
 * typed getters parse the stored text, and two serializers render the whole map either as a flat
 * JSON object or as key=value lines.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK参数辅助类, 除了基本类型、字符串外, 其余类型也使用字符串表示
 */
public class SDKParams {

	// 配置参数map
	private Map<String, String> configs = new HashMap<String, String>();

	/**
	 * 构造函数
	 */
	public SDKParams() {
	};

	/**
	 * 构造函数
	 * 
	 * @param config
	 *            配置
	 */
	public SDKParams(Map<String, String> config) {
		this();
		// A null map gives an empty instance; entries are copied one by one, so later changes to
		// the source map are not seen here.
		if (config != null) {
			for (String key : config.keySet()) {
				put(key, config.get(key));
			}
		}
	}

	/**
	 * 是否包含指定参数
	 * 
	 * @param key
	 *            key
	 * @return true/false
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * 的到布尔类型
	 * 
	 * @param key
	 *            key
	 * @return Boolean对象
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes" read
		// as false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * 得到Byte类型
	 * 
	 * @param key
	 *            key
	 * @return Byte对象
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		return value == null ? null : Byte.parseByte(value);
	}

	/**
	 * 得到Double类型
	 * 
	 * @param key
	 *            key
	 * @return Double对象
	 */
	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	/**
	 * 得到Float类型
	 * 
	 * @param key
	 *            key
	 * @return Float对象
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	/**
	 * 得到Int类型
	 * 
	 * @param key
	 *            key
	 * @return int, 没有该参数时为0
	 */
	public int getInt(String key) {
		String value = getString(key);
		// Unlike the other numeric getters, a missing key gives 0 instead of null, so a stored 0
		// looks the same as absence; text that is not a valid integer throws
		// NumberFormatException, as the other parsers do.
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * 得到Long类型
	 * 
	 * @param key
	 *            key
	 * @return Long对象
	 */
	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	/**
	 * 得到Short类型
	 * 
	 * @param key
	 *            key
	 * @return Short对象
	 */
	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	/**
	 * 得到字符串类型
	 * 
	 * @param key
	 *            key
	 * @return 字符串
	 */
	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	/**
	 * 放入键值对
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            值
	 */
	public void put(String key, String value) {
		// Overwrites any earlier value under the same key.
		configs.put(key, value);
	}

	/**
	 * 将数据对象转换为JSONString<br>
	 * 
	 * @return JSONString
	 */
	public String toJSONString() {

		StringBuilder json = new StringBuilder();
		String spliter = "";
		json.append("{");
		// Every value is quoted as a JSON string, so numbers come out as text, e.g. key price with
		// value 6 gives {"price":"6"}; key order follows HashMap iteration and is not fixed.
		for (String key : configs.keySet()) {
			json.append(spliter);
			json.append(JSONObject.quote(key));
			json.append(":");
			json.append(JSONObject.quote(configs.get(key)));
			spliter = ",";
		}
		json.append("}");
		return json.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (String key : configs.keySet()) {
			builder.append(key);
			builder.append("=");
			builder.append(configs.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}

}
