// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** PositionedSoundInstance: a sound heard everywhere, at a pitch and volume. */
public class class_1109 implements class_1113 {
    private final class_3414 sound;

    private class_1109(class_3414 sound) { this.sound = sound; }

    /** Pitch and volume only matter to a sound device, which this stand-in has not. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound); }

    @Override public class_2960 getId() { return sound.id; }
}
