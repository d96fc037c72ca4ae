// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod: see stubs/README in README.md.
package net.minecraft;

/** PositionedSoundInstance: a sound heard everywhere, at a pitch and volume. */
public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final float pitch, volume;

    private class_1109(class_3414 sound, float pitch, float volume) { this.sound = sound; this.pitch = pitch; this.volume = volume; }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, pitch, volume); }

    @Override public class_2960 getId() { return sound.id; }
}
