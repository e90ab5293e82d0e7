// Stand-in for FML's class: the registered configs, loaded from their TOML files through night-config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Loads each config of the type from its file in the folder, or from the defaults when there is no file. */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.type() != type) continue;
            Path file = folder.resolve(config.getFileName());
            Config data = Config.inMemory();
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file)) {
                    data = new TomlParser().parse(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            config.spec().acceptConfig(data);
        }
    }
}
