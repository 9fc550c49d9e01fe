/*
 * Serves as the Fabric entry point, registering chat commands that connect players to HomeStorage
 * and HomeManagementMenu. /sethome, /sethome2 and /sethome3 save the caller's current position
 * into slots 1 to 3. /home teleports to a saved slot, slot 1 when none is given, and /matssethome
 * opens the management menu. Each command needs a player as its source and fetches the server's
 * shared HomeStorage each time it runs. Handlers return 1 on success and 0 after sending an error
 * message.
 */
package se.zalsatro.matssethome;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MatsSetHome implements ModInitializer {
    public static final String MOD_ID = "mats_set_home";
    /**
     * Bounds the /home argument, the slots read by HomeStorage.load and the loops of the menu. The
     * sethome commands and the menu's slot table are written for three slots, so they must change
     * along with this value.
     */
    public static final int MAX_HOMES = 3;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Registers the commands on whatever dispatcher the callback is given, each time command
        // registration happens.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            registerCommands(dispatcher));
        LOGGER.info("Mat's Set Home is ready.");
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each slot has its own literal rather than an argument, so the slot number is fixed in
        // each lambda.
        dispatcher.register(Commands.literal("sethome")
            .executes(context -> setHome(context.getSource(), 1)));
        dispatcher.register(Commands.literal("sethome2")
            .executes(context -> setHome(context.getSource(), 2)));
        dispatcher.register(Commands.literal("sethome3")
            .executes(context -> setHome(context.getSource(), 3)));

        // Brigadier rejects a slot outside 1 to MAX_HOMES before teleportHome runs.
        dispatcher.register(Commands.literal("home")
            .executes(context -> teleportHome(context.getSource(), 1))
            .then(Commands.argument("slot", IntegerArgumentType.integer(1, MAX_HOMES))
                .executes(context -> teleportHome(
                    context.getSource(),
                    IntegerArgumentType.getInteger(context, "slot")
                ))));

        dispatcher.register(Commands.literal("matssethome")
            .executes(context -> openMenu(context.getSource())));
    }

    private static int setHome(CommandSourceStack source, int slot) throws CommandSyntaxException {
        // Throws CommandSyntaxException for a source that is not a player, such as the console,
        // and Brigadier reports it as a command error.
        ServerPlayer player = source.getPlayerOrException();
        // The dimension is stored as its identifier string, for example "minecraft:overworld", and
        // yaw and pitch come from the Y and X rotations.
        HomePosition home = new HomePosition(
            player.getX(),
            player.getY(),
            player.getZ(),
            player.getYRot(),
            player.getXRot(),
            player.level().dimension().identifier().toString()
        );

        // Overwrites any home already in this slot without asking; the store saves it to disk at
        // once.
        HomeStorage.get(source.getServer()).setHome(player.getUUID(), slot, home);
        player.sendSystemMessage(Component.literal("Home " + slot + " was set at " + coordinates(home) + ".")
            .withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int teleportHome(CommandSourceStack source, int slot) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        HomePosition home = HomeStorage.get(source.getServer()).getHome(player.getUUID(), slot).orElse(null);
        if (home == null) {
            player.sendSystemMessage(Component.literal("Home " + slot + " has not been set yet.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        // Guards against a malformed dimension string, which can only come from the JSON file.
        Identifier dimensionId = Identifier.tryParse(home.dimension());
        if (dimensionId == null) {
            player.sendSystemMessage(Component.literal("Home " + slot + " has an invalid dimension.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionId);
        // Null when no level with that key is loaded on this server.
        ServerLevel destination = source.getServer().getLevel(dimensionKey);
        if (destination == null) {
            player.sendSystemMessage(Component.literal("The dimension for home " + slot + " is not available.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        // The empty flag set makes the coordinates and rotations absolute rather than relative.
        boolean teleported = player.teleportTo(
            destination,
            home.x(),
            home.y(),
            home.z(),
            Set.of(),
            home.yaw(),
            home.pitch(),
            false
        );

        // teleportTo reports failure through its return value, which is turned into a 0 result
        // here.
        if (!teleported) {
            player.sendSystemMessage(Component.literal("Could not teleport to home " + slot + ".")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        player.sendSystemMessage(Component.literal("Teleported to home " + slot + ".")
            .withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int openMenu(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        HomeStorage storage = HomeStorage.get(source.getServer());

        // A new menu is built each time the menu opens. It uses the player and storage captured
        // here, and ignores the player passed by the provider.
        player.openMenu(new SimpleMenuProvider(
            (containerId, inventory, ignored) -> new HomeManagementMenu(containerId, inventory, player, storage),
            Component.literal("Mat's Set Home")
        ));
        return 1;
    }

    private static String coordinates(HomePosition home) {
        // Rounds to one decimal using Locale.ROOT; for example, -3.46 becomes "-3.5".
        return String.format(Locale.ROOT, "X %.1f, Y %.1f, Z %.1f", home.x(), home.y(), home.z());
    }
}
