// Stand-in for the game's interface: a saved value and its type ids.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;

    int getId();
}
