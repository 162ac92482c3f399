// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML settings; a value missing from the file comes from the defaults. */
public class FileConfiguration {

	private final Map<Object, Object> values;
	private final Map<Object, Object> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	/** Either stream may be null, for no values. */
	public FileConfiguration(InputStream values, InputStream defaults) {
		this.values = read(values);
		this.defaults = read(defaults);
	}

	private static Map<Object, Object> read(InputStream in) {
		Map<Object, Object> map = in == null ? null : new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return map == null ? new LinkedHashMap<>() : map;
	}

	public FileConfigurationOptions options() {
		return options;
	}

	/** A path is keys joined by dots; YAML may read a key as a number, so keys compare as text. */
	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? entry((Map<?, ?>) node, key) : null;
		}
		return node;
	}

	private static Object entry(Map<?, ?> map, Object key) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (String.valueOf(e.getKey()).equals(String.valueOf(key)))
				return e.getValue();
		}
		return null;
	}

	/** Copies into the file's values every default key they lack. */
	@SuppressWarnings("unchecked")
	private static void copy(Map<Object, Object> from, Map<Object, Object> to) {
		for (Map.Entry<Object, Object> e : from.entrySet()) {
			Object own = entry(to, e.getKey());
			if (own == null)
				to.put(e.getKey(), e.getValue());
			else if (own instanceof Map && e.getValue() instanceof Map)
				copy((Map<Object, Object>) e.getValue(), (Map<Object, Object>) own);
		}
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults)
			copy(defaults, values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(style).dump(values, out);
		}
	}
}
