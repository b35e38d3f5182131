// Stand-in for the Bukkit API: a YAML configuration read by its top-level keys, parsed and written
// by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private Map<?, ?> values = new LinkedHashMap<>();

    /** Throws on a null or malformed string, or one that holds no keys and values. */
    public void loadFromString(String contents) {
        // Malformed text throws SnakeYAML's unchecked error here; Bukkit throws the checked
        // InvalidConfigurationException.
        Map<?, ?> loaded = new Yaml().load(contents);
        values = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }

    /** Creates the missing parent folders first. */
    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString());
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    /** The value, or def where the key is missing. */
    public String getString(String path, String def) {
        String value = getString(path);
        return value == null ? def : value;
    }

    public boolean isString(String path) {
        return values.get(path) instanceof String;
    }
}
