// Stand-in for the game's class: the entity values synced to clients; the mod defines none.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
        public Builder(Object entity) {}
    }
}
