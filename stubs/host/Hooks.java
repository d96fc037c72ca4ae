// Stand-in for the host (Fabric's mixin loader), not part of the mod (README.md, "stubs/").
package host;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The @Inject HEAD handlers, put in front of the stand-in's hooked methods. */
public class Hooks {
    private record Handler(Class<?> target, String name, String descriptor, Object mixin, Method method, boolean cancellable) {}

    private static final List<Handler> handlers = new ArrayList<>();

    /** Registers a handler for the target's method; a null descriptor hooks every overload. */
    public static void register(Class<?> target, String name, String descriptor, Object mixin, Method method, boolean cancellable) {
        method.setAccessible(true);
        handlers.add(new Handler(target, name, descriptor, mixin, method, cancellable));
    }

    /**
     * Calls the method's handlers in order with its arguments and one CallbackInfo (a
     * CallbackInfoReturnable when the method returns a value), stopping at the first that cancels.
     */
    public static CallbackInfo run(Class<?> target, String name, String descriptor, boolean returnsValue, Object... args) {
        CallbackInfo ci = null;
        for (Handler h : handlers) {
            if (h.target != target || !h.name.equals(name) || (h.descriptor != null && !h.descriptor.equals(descriptor))) continue;
            if (ci == null) ci = returnsValue ? new CallbackInfoReturnable<>(name, h.cancellable) : new CallbackInfo(name, h.cancellable);
            Object[] handed = java.util.Arrays.copyOf(args, args.length + 1);
            handed[args.length] = ci;
            try {
                h.method.invoke(h.mixin, handed);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + h.method + " failed", e.getCause() != null ? e.getCause() : e);
            }
            if (ci.isCancelled()) break;
        }
        return ci != null ? ci : new CallbackInfo(name, false);
    }
}
