/*
 * Groups properties keyed prefix.name.key into a map from name to its key/value pairs. With prefix
 * "db", "db.main.url=x" gives {main={url=x}}. Groups and entries follow Properties' iteration
 * order, not file order.
 */
package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesScanner {
	
	public static Map<String, Map<String, String>> scanDefinitions(String prefix, Properties properties) {
		Map<String, Map<String, String>> valueMap = new LinkedHashMap<String, Map<String,String>>();
		
		int prefixLength = prefix.length();
		
		for (Map.Entry<Object, Object> e : properties.entrySet()) {
			String key = (String) e.getKey();
			String value = (String) e.getValue();
			
			if (key.startsWith(prefix)) {
				String rest = key.substring(prefixLength);
				// The prefix may be given with or without its trailing dot.
				if (rest.startsWith(".")) {
					rest = rest.substring(1);
				}
				String[] nameKeyPair = StringUtil.split(rest, '.');
				// Entries whose remainder does not split into exactly two parts are skipped, e.g.
				// "db.main.pool.size".
				if (nameKeyPair.length != 2) {
					continue;
				}
				String name = nameKeyPair[0];
				Map<String, String> groupMap = valueMap.get(name);
				if (groupMap == null) {
					groupMap = new LinkedHashMap<String, String>();
					valueMap.put(name, groupMap);
				}
				String entryName = nameKeyPair[1];
				// A repeated name/key pair keeps the last value iterated.
				groupMap.put(entryName, value);
			}
		}
		
		return valueMap;
	}
	
}
