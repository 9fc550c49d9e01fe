/*
 * Exercises the mod end to end through the stub server, typing commands through the server's
 * dispatcher as one player. Before each test, a new MinecraftServer is built over a JUnit
 * temporary world folder, and a ServerPlayer is placed in the overworld at 0, 64, 0. loadMods runs
 * the mod's initializer once for the class, and each server's constructor fires the command
 * registration event, so every new server gets the commands. Results are read from the player's
 * recorded chat, the player's position, the JSON homes file under data/, and the item stacks of
 * the opened menu. startServer and restartWith reuse the same folder, so a later server in a test
 * sees the file an earlier one left.
 */
package se.zalsatro.matssethome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatsSetHomeTest {
    /**
     * A fixed id, so savedHomes can find this player's entry under players by its string form.
     */
    private static final UUID PLAYER_ID = new UUID(0, 1);

    /**
     * JUnit gives each test a new empty folder, so no test sees another's homes file.
     */
    @TempDir
    Path world;
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        Main.loadMods();
    }

    @BeforeEach
    void startServer() {
        // The new player starts with yaw and pitch 0, because the ServerPlayer constructor
        // teleports with 0, 0.
        this.server = new MinecraftServer(this.world);
        this.player = new ServerPlayer(PLAYER_ID, this.server.getLevel(Level.OVERWORLD), 0, 64, 0);
    }

    private int run(String command) throws CommandSyntaxException {
        // Returns the command's own result, 1 or 0 in these tests, while a parse failure or a
        // source without a player surfaces as CommandSyntaxException.
        return this.server.getDispatcher().execute(command, new CommandSourceStack(this.server, this.player));
    }

    private String lastMessage() {
        // On an empty chat the index becomes -1 and get throws IndexOutOfBoundsException.
        return this.player.getChat().get(this.player.getChat().size() - 1);
    }

    private void moveTo(String dimension, double x, float yaw) {
        // y 70, z -3 and pitch 10 stay fixed, so expected strings vary only in x and yaw. A
        // dimension id that parses to null, or that has no level, gives a null level here.
        this.player.teleportTo(this.server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(dimension))),
            x, 70, -3, Set.of(), yaw, 10, false);
    }

    private JsonObject savedHomes() throws Exception {
        // Reads the file afresh on each call. Files.readString throws NoSuchFileException before
        // anything is saved, and a player with no entry gives null.
        return JsonParser.parseString(Files.readString(this.world.resolve("data/mats_set_home.json"))).getAsJsonObject()
            .getAsJsonObject("players").getAsJsonObject(PLAYER_ID.toString());
    }

    // Writes the homes file of this world, with ' for ", and starts a new server over it.
    private void restartWith(String players) throws Exception {
        Files.createDirectories(this.world.resolve("data"));
        // Every single quote becomes a double quote, so no value written this way can hold an
        // apostrophe.
        Files.writeString(this.world.resolve("data/mats_set_home.json"), "{'players': {" + players.replace('\'', '"') + "}}");
        startServer();
    }

    private String icon(int slot) {
        ItemStack icon = this.player.containerMenu.getContainer().getItem(slot);
        // Renders a slot as item, name and lore lines, such as "BARRIER Home 2 is not set [Use
        // /sethome2]". An empty slot has no name component, so get returns null and getString
        // throws.
        return icon.getItem() + " " + icon.get(DataComponents.CUSTOM_NAME).getString() + " "
            + icon.get(DataComponents.LORE).lines().stream().map(Component::getString).toList();
    }

    @Test
    void loadedModRegistersItsCommandsWhenTheServerStarts() throws CommandSyntaxException {
        // A bare "home" succeeds here because "sethome" has just stored home 1.
        for (String command : List.of("sethome", "sethome2", "sethome3", "home", "matssethome")) {
            assertEquals(1, run(command), command);
        }
        // Index 0 is the reply to the first command, with the start coordinates printed as
        // doubles.
        assertEquals("Home 1 was set at X 0.0, Y 64.0, Z 0.0.", this.player.getChat().get(0));
    }

    @Test
    void setHomeOverwritesTheSlotInTheFile() throws Exception {
        run("sethome2");
        moveTo("minecraft:the_end", 1.5, 90);
        run("sethome2");

        assertEquals("Home 2 was set at X 1.5, Y 70.0, Z -3.0.", lastMessage());
        // parseString is lenient, so the unquoted keys and the single-quoted dimension are read as
        // plain JSON.
        assertEquals(JsonParser.parseString("{x: 1.5, y: 70.0, z: -3.0, yaw: 90.0, pitch: 10.0, dimension: 'minecraft:the_end'}"),
            savedHomes().get("2"));
    }

    @Test
    void homeTeleportsAcrossDimensionsWithRotation() throws CommandSyntaxException {
        moveTo("minecraft:the_nether", 5, 45);
        run("sethome3");
        // Going back to the overworld at x 100 makes the checks below prove that dimension, x and
        // yaw all changed.
        moveTo("minecraft:overworld", 100, 0);

        assertEquals(1, run("home 3"));
        assertEquals("Teleported to home 3.", lastMessage());
        // 45f must stay a float: a Float never equals a Double in List.equals.
        assertEquals(List.of("minecraft:the_nether", 5.0, 45f), List.of(this.player.level().dimension().identifier().toString(),
            this.player.getX(), this.player.getYRot()));
    }

    @Test
    void homesSurviveARestart() throws CommandSyntaxException {
        moveTo("minecraft:the_end", 3, 0);
        run("sethome");
        // Only the world folder carries over to the new server and player, so home 1 has to come
        // back from the file.
        startServer();

        assertEquals(1, run("home"));
        assertEquals(3.0, this.player.getX());
    }

    @Test
    void refusals() throws Exception {
        // A source with no player makes getPlayerOrException throw, and the test expects that
        // exception to reach the caller.
        assertThrows(CommandSyntaxException.class, () -> this.server.getDispatcher().execute("sethome",
            new CommandSourceStack(this.server, null)));
        // Home numbers 4 and 0 are rejected while the words are parsed, so execute throws instead
        // of returning 0.
        assertThrows(CommandSyntaxException.class, () -> run("home 4"));
        assertThrows(CommandSyntaxException.class, () -> run("home 0"));
        // With no file there are no homes.
        assertEquals(0, run("home 2"));
        assertEquals("Home 2 has not been set yet.", lastMessage());

        // Identifier.tryParse rejects spaces and capitals, so 'Not An Id' gives null.
        // 'minecraft:moon' parses, but no level exists for it, which is why the two messages
        // differ.
        restartWith("'" + PLAYER_ID + "': {'1': {'x': 1, 'y': 2, 'z': 3, 'dimension': 'Not An Id'},"
            + "'2': {'x': 1, 'y': 2, 'z': 3, 'dimension': 'minecraft:moon'}}");
        assertEquals(0, run("home 1"));
        assertEquals("Home 1 has an invalid dimension.", lastMessage());
        assertEquals(0, run("home 2"));
        assertEquals("The dimension for home 2 is not available.", lastMessage());
    }

    @Test
    void loadDropsBadEntries() throws Exception {
        String good = "{'x': 1, 'y': 2, 'z': 3, 'dimension': 'minecraft:the_end'}";
        // Entry 2 has no dimension, 7 is outside the numbers the commands use, 3 has NaN for x,
        // and 'not-a-uuid' is no UUID. Only home 1 of the one valid player is expected to survive.
        restartWith("'" + PLAYER_ID + "': {'1': " + good + ", '2': {'x': 1, 'y': 2, 'z': 3}, '7': " + good
            + ", '3': {'x': NaN, 'y': 2, 'z': 3, 'dimension': 'minecraft:the_end'}}, 'not-a-uuid': {'1': " + good + "}");

        assertEquals(1, run("home"));
        assertEquals(0, run("home 2"));
        // sethome rewrites the file, so its keys show what the load kept.
        run("sethome");
        assertEquals(Set.of("1"), savedHomes().keySet());
        assertEquals(1, JsonParser.parseString(Files.readString(this.world.resolve("data/mats_set_home.json")))
            .getAsJsonObject().getAsJsonObject("players").size());

        // After the quote swap, the file reads {"players": {no json}}, which does not parse. The
        // server is still expected to start and report no home.
        restartWith("no json");
        assertEquals(0, run("home"));
    }

    @Test
    void menuShowsEachHomeOrHowToSetIt() throws CommandSyntaxException {
        moveTo("minecraft:overworld", 1.5, 0);
        run("sethome");
        assertEquals(1, run("matssethome"));

        // X, Y and Z are separated by two spaces in the lore text.
        assertEquals("OAK_DOOR Home 1 [X: 1.5  Y: 70.0  Z: -3.0, Dimension: minecraft:overworld, Click to delete this home]", icon(2));
        assertEquals("BARRIER Home 2 is not set [Use /sethome2]", icon(4));
        assertEquals("BARRIER Home 3 is not set [Use /sethome3]", icon(6));
    }

    @Test
    void clickDeletesTheHomeOfThePlayerTheMenuWasOpenedFor() throws Exception {
        run("sethome");
        run("sethome2");
        run("matssethome");

        // The clicking player has another UUID and no level, yet the asserts expect the menu
        // owner's home 1 to be removed and the message to reach the owner's chat.
        this.player.containerMenu.clicked(2, 0, ContainerInput.PICKUP, new ServerPlayer(new UUID(0, 2), null, 0, 0, 0));

        assertEquals("Home 1 was deleted.", lastMessage());
        assertEquals(Set.of("2"), savedHomes().keySet());
        // The slot is redrawn at once, and home 1's hint names /sethome, not /sethome1.
        assertEquals("BARRIER Home 1 is not set [Use /sethome]", icon(2));
    }

    @Test
    void clicksElsewhereChangeNothing() throws Exception {
        run("sethome");
        run("matssethome");
        String icons = icon(2) + icon(6);

        // Slot 6 holds the unset home 3, and 0, 8 and 20 hold no home of this player.
        for (int slot : new int[] {0, 8, 20, 6}) {
            this.player.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, this.player);
        }

        assertEquals(icons, icon(2) + icon(6));
        assertEquals(Set.of("1"), savedHomes().keySet());
        // The one line is the reply to sethome, so opening the menu and the clicks wrote nothing
        // to chat.
        assertEquals(1, this.player.getChat().size());
    }
}
