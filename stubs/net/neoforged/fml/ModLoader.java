// Stand-in for FML's mod loading: constructs client mods, fires the registry and setup events, starts MCEF.
package net.neoforged.fml;

import com.cinemamod.mcef.MCEF;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() { }

    /** Loads the given @Mod classes into a new client, once per process. */
    public static synchronized void load(Class<?>... modClasses) throws ReflectiveOperationException {
        if (loaded) return;
        loaded = true;
        Minecraft minecraft = new Minecraft();
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !Arrays.asList(mod.dist()).contains(Dist.CLIENT)) continue;
            ModContainer container = new ModContainer(mod.value(), modBus);
            Language.getInstance().loadMod(mod.value());
            Constructor<?> constructor = modClass.getConstructors()[0];
            // Any parameter that is neither an IEventBus nor a ModContainer gets Dist.CLIENT,
            // whereas FML rejects constructor parameter types it does not know.
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : Dist.CLIENT)
                    .toArray();
            constructor.newInstance(args);
        }
        BuiltInRegistries.BY_KEY.keySet().forEach(key -> modBus.post(new RegisterEvent(cast(key))));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.blockEntityRenderers()));
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings()));
        MCEF.initialize();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }
}
