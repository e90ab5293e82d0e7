// Stand-in for the game's class: a player on the server, acting through its game mode.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, boolean creative) {
        super(level, creative);
        level.addFreshEntity(this);
    }
}
