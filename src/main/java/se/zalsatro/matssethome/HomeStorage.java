/*
 * Keeps every player's homes in memory, keyed by player UUID and then by slot number, and mirrors
 * them to one JSON file in the world's data directory. get lazily creates one instance per server,
 * and the constructor loads the file once at that point. Each successful setHome or removeHome
 * rewrites the whole file. The rewrite goes to a temporary file first, which is then moved over
 * the old file.
 */
package se.zalsatro.matssethome;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class HomeStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keyed by server so that each server gets its own instance; weak keys let an entry go once
     * the server is no longer referenced.
     */
    private static final Map<MinecraftServer, HomeStorage> INSTANCES = new WeakHashMap<>();

    private final Path file;
    /**
     * No player keeps an empty inner map: removeHome drops it and load never adds one.
     */
    private final Map<UUID, Map<Integer, HomePosition>> homes = new HashMap<>();

    private HomeStorage(MinecraftServer server) {
        this.file = server.getWorldPath(LevelResource.DATA).resolve(MatsSetHome.MOD_ID + ".json");
        // Loading happens only here, so edits to the file made while the server runs are not
        // picked up.
        load();
    }

    public static synchronized HomeStorage get(MinecraftServer server) {
        // The constructor, and with it the file read, runs only on the first call for a given
        // server.
        return INSTANCES.computeIfAbsent(server, HomeStorage::new);
    }

    public Optional<HomePosition> getHome(UUID playerId, int slot) {
        // A player with no homes maps to an empty map, which gives Optional.empty().
        return Optional.ofNullable(this.homes.getOrDefault(playerId, Map.of()).get(slot));
    }

    public void setHome(UUID playerId, int slot, HomePosition home) {
        // Creates the player's map on their first home and replaces any home already in that slot.
        this.homes.computeIfAbsent(playerId, ignored -> new HashMap<>()).put(slot, home);
        save();
    }

    public boolean removeHome(UUID playerId, int slot) {
        Map<Integer, HomePosition> playerHomes = this.homes.get(playerId);
        // Returns false without saving when the player has no homes or the slot is empty.
        if (playerHomes == null || playerHomes.remove(slot) == null) {
            return false;
        }
        // Dropping the empty map keeps the player out of the saved JSON.
        if (playerHomes.isEmpty()) {
            this.homes.remove(playerId);
        }
        save();
        return true;
    }

    private void load() {
        // No file means no homes yet; the first save creates it.
        if (!Files.isRegularFile(this.file)) {
            return;
        }

        try {
            JsonObject root = JsonParser.parseString(Files.readString(this.file, StandardCharsets.UTF_8)).getAsJsonObject();
            // A file without a "players" object loads as empty.
            JsonObject players = root.has("players") ? root.getAsJsonObject("players") : new JsonObject();

            for (Map.Entry<String, JsonElement> playerEntry : players.entrySet()) {
                UUID playerId;
                try {
                    playerId = UUID.fromString(playerEntry.getKey());
                } catch (IllegalArgumentException exception) {
                    // Keys that are not valid UUIDs are skipped silently.
                    continue;
                }

                // A value that is not an object throws and is caught by the outer catch, which
                // stops loading. Players already put into the map stay loaded.
                JsonObject playerHomesJson = playerEntry.getValue().getAsJsonObject();
                Map<Integer, HomePosition> playerHomes = new HashMap<>();

                // Only keys "1" to MAX_HOMES are read, and any other key is lost on the next save.
                for (int slot = 1; slot <= MatsSetHome.MAX_HOMES; slot++) {
                    String key = Integer.toString(slot);
                    if (!playerHomesJson.has(key)) {
                        continue;
                    }

                    try {
                        HomePosition home = GSON.fromJson(playerHomesJson.get(key), HomePosition.class);
                        // Discards entries that lack a dimension or have NaN or infinite
                        // coordinates.
                        if (home != null && home.dimension() != null && Double.isFinite(home.x())
                            && Double.isFinite(home.y()) && Double.isFinite(home.z())) {
                            playerHomes.put(slot, home);
                        }
                    } catch (RuntimeException exception) {
                        // One malformed home is skipped without dropping the player's other homes.
                        MatsSetHome.LOGGER.warn("Ignoring invalid home {} for player {}", slot, playerId);
                    }
                }

                if (!playerHomes.isEmpty()) {
                    this.homes.put(playerId, playerHomes);
                }
            }
        } catch (IOException | RuntimeException exception) {
            // An unreadable or unparsable file leaves whatever was loaded before the failure, and
            // the next save overwrites the file.
            MatsSetHome.LOGGER.error("Could not load homes from {}", this.file, exception);
        }
    }

    private void save() {
        JsonObject players = new JsonObject();

        for (Map.Entry<UUID, Map<Integer, HomePosition>> playerEntry : this.homes.entrySet()) {
            JsonObject playerHomes = new JsonObject();

            for (Map.Entry<Integer, HomePosition> homeEntry : playerEntry.getValue().entrySet()) {
                playerHomes.add(Integer.toString(homeEntry.getKey()), GSON.toJsonTree(homeEntry.getValue()));
            }

            players.add(playerEntry.getKey().toString(), playerHomes);
        }

        JsonObject root = new JsonObject();
        // Written on save but never checked by load.
        root.addProperty("version", 1);
        root.add("players", players);

        try {
            // Creates the data directory if it doesn't exist yet.
            Files.createDirectories(this.file.getParent());
            // Sits next to the target; for example, "mats_set_home.json.tmp".
            Path temporaryFile = this.file.resolveSibling(this.file.getFileName() + ".tmp");
            Files.writeString(temporaryFile, GSON.toJson(root), StandardCharsets.UTF_8);
            try {
                // An atomic replace means the file holds either the old or the new full contents,
                // never a partial write. Without atomic support it falls back to a plain replacing
                // move.
                Files.move(temporaryFile, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temporaryFile, this.file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // A failed save is only logged: memory keeps the change while the file keeps its old
            // contents.
            MatsSetHome.LOGGER.error("Could not save homes to {}", this.file, exception);
        }
    }
}
