// Stand-in for the host: loads the mods of fabric.mod.json, starts a server and takes typed commands as one player.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.Level;

public final class Main {
    /**
     * Unlike Minecraft's Main, which starts a dedicated server from its options, this reads
     * standard-input lines as one player: a slash command, pos with optional coordinates, rotation
     * and dimension, or click SLOT.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        loadMods();
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        String name = args.length > 1 ? args[1] : "Player";
        ServerPlayer player = new ServerPlayer(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)),
            server.getLevel(Level.OVERWORLD), 0, 64, 0);
        Scanner input = new Scanner(System.in, StandardCharsets.UTF_8);
        while (input.hasNextLine()) {
            String line = input.nextLine().trim();
            String[] words = line.split(" +");
            int count = words.length;
            try {
                if (line.startsWith("/")) {
                    server.getDispatcher().execute(line.substring(1), new CommandSourceStack(server, player));
                } else if (line.equals("pos")) {
                    System.out.println(String.join(" ", player.level().dimension().identifier().toString(), "" + player.getX(),
                        "" + player.getY(), "" + player.getZ(), "" + player.getYRot(), "" + player.getXRot()));
                } else if (words[0].equals("pos") && count >= 4 && count <= 7) {
                    // pos X Y Z [YAW PITCH] [DIMENSION]
                    ServerLevel level = count % 2 == 0 ? player.level()
                        : server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(words[count - 1])));
                    if (level == null) {
                        System.out.println("No such dimension: " + words[count - 1]);
                    } else {
                        player.teleportTo(level, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                            Set.of(), count >= 6 ? Float.parseFloat(words[4]) : player.getYRot(),
                            count >= 6 ? Float.parseFloat(words[5]) : player.getXRot(), false);
                    }
                } else if (words[0].equals("click") && count == 2 && player.containerMenu != null) {
                    player.containerMenu.clicked(Integer.parseInt(words[1]), 0, ContainerInput.PICKUP, player);
                } else {
                    System.out.println("See README.md for what to type.");
                }
            } catch (CommandSyntaxException | NumberFormatException exception) {
                System.out.println(exception.getMessage());
            }
        }
    }

    // Creates and initializes each main entrypoint, as Fabric Loader does.
    public static void loadMods() throws IOException, ReflectiveOperationException {
        for (URL file : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                // Only the string form of a main entrypoint is read, and a file without
                // entrypoints fails. Fabric Loader also accepts an object with adapter and value,
                // and skips mods that have no entrypoints.
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }
}
