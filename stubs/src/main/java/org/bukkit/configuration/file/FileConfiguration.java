// Bukkit API stand-in (stubs/).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat YAML keys, with defaults. */
public class FileConfiguration {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public FileConfigurationOptions options() {
        return options;
    }

    public String getString(String path) {
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        return value == null ? null : value.toString();
    }

    public void set(String path, Object value) {
        // A null value is stored and hides the default, while Bukkit removes the key so the
        // default shows again.
        values.put(path, value);
    }

    public void load(InputStream in, boolean asDefaults) {
        Map<String, Object> map = new Yaml().load(in);
        (asDefaults ? defaults : values).putAll(map == null ? Map.of() : map);
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>(options.copyDefaults ? defaults : Map.of());
        out.putAll(values);
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(style).dump(out));
    }
}
