// Stand-in for the game's class: the client's mining progress on the block it targets.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private float destroyProgress;
    private boolean isDestroying;

    /** The crack stage 0..9 while mining, -1 otherwise. */
    public int getDestroyStage() {
        return destroyProgress > 0 ? Math.min(9, (int) (destroyProgress * 10)) : -1;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void continueDestroyBlock(float progress) {
        isDestroying = true;
        destroyProgress = progress;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyProgress = 0;
    }
}
