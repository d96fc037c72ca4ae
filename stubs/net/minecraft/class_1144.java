// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Hooks;

/** SoundManager. There is no audio device here: a sound that reaches the device is only listed. */
public class class_1144 {
    public final List<class_1113> played = new CopyOnWriteArrayList<>();

    public void method_4873(class_1113 sound) {
        if (Hooks.run(class_1144.class, "method_4873", "(Lnet/minecraft/class_1113;)V", false, sound).isCancelled()) return;
        host.Launcher.LOGGER.info("Playing sound {}", sound.getId());
        played.add(sound);
    }
}
