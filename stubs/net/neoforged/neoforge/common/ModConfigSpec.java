// Stand-in for NeoForge's class: typed config values with defaults and ranges. Loading corrects a
// value that is missing, of the wrong type or out of range to its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> v : values) v.load(data.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** The comment of the next value defined. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path, def, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(path, def));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        String comment;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
        }

        void load(Object raw) {
            boolean ok = raw != null && valid.test(raw);
            // The stub only logs and uses the default in memory, while NeoForge's correction also
            // writes the default back into the config file.
            if (raw != null && !ok) LogUtils.getLogger().warn("{} = {} is invalid, corrected to {} ({})", path, raw, defaultValue, comment);
            value = ok ? convert.apply(raw) : defaultValue;
        }

        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, Predicate<Object> valid) {
            super(path, def, valid, raw -> ((Number) raw).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, Predicate<Object> valid) {
            super(path, def, valid, raw -> ((Number) raw).doubleValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }
}
