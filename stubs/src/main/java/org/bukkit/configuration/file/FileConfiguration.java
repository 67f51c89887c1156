// Stand-in for the Bukkit server API: a plug-in's config.yml, read with the plug-in's own config.yml as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> defaults;
	private final Map<String, Object> values;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.defaults = read(defaults);
		this.values = file.exists() ? read(new FileInputStream(file)) : new HashMap<String, Object>();
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			Map<String, Object> map = new Yaml().load(stream);
			return map == null ? new HashMap<String, Object>() : map;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, every default the file lacks is copied into its values. */
	public void copyDefaults(boolean copy) {
		if (copy) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				values.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
	}

	private Object get(String path) {
		// A path is looked up as one literal key. In Bukkit, dots in a path reach into nested
		// sections.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object line : (List<?>) value) {
				list.add(String.valueOf(line));
			}
		}
		return list;
	}
}
