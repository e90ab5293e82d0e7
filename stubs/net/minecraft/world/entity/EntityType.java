// Stand-in for the game's class: makes one kind of entity and holds its size. The other settings
// concern saving and network tracking, which the stand-in does not do, so they are not kept.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).build("player");
    public static final EntityType<LivingEntity> PIG = Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.9F, 0.9F).build("pig");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>createNothing(MobCategory.MISC).sized(0.25F, 0.25F).build("item");

    private final Builder<T> settings;

    private EntityType(Builder<T> settings) {
        this.settings = settings;
    }

    /** Null for types the game makes in its own way, such as players. */
    public T create(Level level) {
        return settings.factory == null ? null : settings.factory.create(this, level);
    }

    public float getWidth() { return settings.width; }
    public float getHeight() { return settings.height; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> noSummon() { return this; }
        public Builder<T> noSave() { return this; }
        public Builder<T> fireImmune() { return this; }
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }

        public EntityType<T> build(String id) {
            return new EntityType<>(this);
        }
    }
}
