package com.belmelio.community.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取随应用发布的配置文件 assets/config.properties（服务器地址与端口）。
 * It is read as a class-path resource, so it works without a Context (GlobalConsts calls it from
 * its static initialisers).
 */
public class Config {

	private static final String CONFIG_FILE = "/assets/config.properties";

	private static Properties properties;

	/**
	 * 按键取配置值，键不存在时返回 null
	 */
	public static String getValue(String key) {
		return load().getProperty(key);
	}

	private static synchronized Properties load() {
		if (properties == null) {
			InputStream in = Config.class.getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				throw new IllegalStateException(ErrorMessage.ERROR_CONFIG);
			}
			Properties props = new Properties();
			try {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(ErrorMessage.ERROR_CONFIG, e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			properties = props;
		}
		return properties;
	}
}
