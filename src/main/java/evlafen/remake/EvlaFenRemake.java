/*
 * Mod entry point: on initialisation it logs a start message through the shared LOGGER, named by
 * MOD_ID, and starts DiscordRPC.
 */
package evlafen.remake;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvlaFenRemake implements ModInitializer {
    public static final String MOD_ID = "evlafen-remake";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Взламываем Майнкрафт...");
        // Запускаем Discord RPC
        DiscordRPC.start();
    }
}
