// Stand-in Minecraft server: a console program that does the host's part for the plug-ins
// (loading, events, commands, scheduler, players) and nothing of the game. See README.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {

    /** The setting -Dtick (milliseconds, 50 unless set) makes a tick shorter for a test or a try. */
    private final long tickMicros = (long) (Double.parseDouble(System.getProperty("tick", "50")) * 1000);
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    /**
     * A single thread, so asynchronous tasks run one after another in order, where Bukkit runs
     * them side by side in a pool.
     */
    private final ExecutorService asyncThread = Executors.newSingleThreadExecutor();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Plugin> fromJars = new ArrayList<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** Each entry: the plug-in, the listener and its @EventHandler method, in EventPriority order. */
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, Human> online = new LinkedHashMap<>();
    private final Properties names = new Properties();
    private final File namesFile = new File("players.properties");
    private boolean stopped;

    /** Becomes Bukkit's Server, then loads the stand-in plug-ins named and each jar in plugins/. */
    public StandInServer(String... standIns) throws Exception {
        Bukkit.setServer(this);
        if (namesFile.exists()) {
            try (Reader in = new FileReader(namesFile)) {
                names.load(in);
            }
        }
        run(() -> {
            for (String name : standIns) {
                load(getClass().getResourceAsStream("/" + name + ".yml"), getClass().getClassLoader());
            }
            loadJars();
        });
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !server.stopped && (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                try {
                    server.console(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!server.stopped) {
            server.console("stop");
        }
        System.exit(0);
    }

    /** Runs one console line on the main thread, then waits for the tasks that it scheduled. */
    public void console(String line) throws Exception {
        String[] words = line.trim().split(" +");
        run(() -> handle(words));
    }

    private interface Work {
        void run() throws Exception;
    }

    private void run(Work work) throws Exception {
        mainThread.submit(() -> {
            work.run();
            return null;
        }).get();
        asyncThread.submit(() -> null).get();
        mainThread.submit(() -> null).get();
    }

    private void handle(String[] words) throws Exception {
        switch (words[0]) {
            case "join":
                Human joined = new Human(words[1], uuid(words[1]));
                online.put(words[1], joined);
                names.setProperty(joined.id.toString(), words[1]);
                try (Writer out = new FileWriter(namesFile)) {
                    names.store(out, "players who have joined");
                }
                callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player(words[1])));
                online.remove(words[1]);
                break;
            case "break":
                callEvent(new BlockBreakEvent(player(words[1])));
                break;
            case "as":
                dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                break;
            case "click":
                InventoryClickEvent click = new InventoryClickEvent(player(words[1]).view);
                callEvent(click);
                System.out.println(click.isCancelled() ? "click cancelled" : "click not cancelled");
                break;
            case "reload":
                for (Plugin plugin : fromJars) {
                    disablePlugin(plugin);
                    plugins.values().remove(plugin);
                }
                fromJars.clear();
                loadJars();
                break;
            case "stop":
                List<Plugin> loaded = new ArrayList<>(plugins.values());
                Collections.reverse(loaded);
                loaded.forEach(this::disablePlugin);
                stopped = true;
                break;
            default:
                dispatch(this, words);
        }
    }

    private Human player(String name) {
        Human player = online.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void loadJars() throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            fromJars.add(load(loader.findResource("plugin.yml").openStream(), loader));
        }
    }

    private Plugin load(InputStream pluginYml, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = pluginYml) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
        plugin.init(description, new File("plugins", description.getName()));
        plugins.put(description.getName(), plugin);
        // Only command names are read; aliases from plugin.yml are not registered as Bukkit would.
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(plugin)));
        // Each plug-in is enabled as soon as it loads, with no onLoad step and no dependency
        // order, unlike Bukkit, which loads all before enabling any.
        enabled.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Object[] {plugin, listener, method});
            }
        }
        handlers.sort(Comparator.comparing((Object[] h) -> ((Method) h[2]).getAnnotation(EventHandler.class).priority()));
    }

    /**
     * Handlers run on whatever thread calls this; Bukkit throws IllegalStateException when a
     * synchronous event is fired off the main thread.
     */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[2];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[1], event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Calls onDisable and drops the plug-in's listeners and commands. */
    public void disablePlugin(Plugin plugin) {
        // Unlike Bukkit, the plug-in's scheduled tasks are not cancelled, and its commands are
        // removed, so they then answer as unknown.
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            handlers.removeIf(handler -> handler[0] == plugin);
            commands.values().removeIf(command -> command.getPlugin() == plugin);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return cancelling(mainThread.submit(logged(task)));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return cancelling(asyncThread.submit(logged(task)));
    }

    /**
     * A period of zero or less makes the executor throw IllegalArgumentException, where Bukkit
     * still schedules the task.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return cancelling(mainThread.scheduleAtFixedRate(logged(task), delay * tickMicros, period * tickMicros,
                TimeUnit.MICROSECONDS));
    }

    private static BukkitTask cancelling(Future<?> future) {
        return () -> future.cancel(false);
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    /**
     * Returns the map's own values view, which allows removal; Bukkit's is unmodifiable.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    /** 1.14 unless the setting -Dbukkit.version names another. */
    public String getBukkitVersion() {
        return System.getProperty("bukkit.version", "1.14.4-R0.1-SNAPSHOT");
    }

    /**
     * Any size is taken; Bukkit refuses a size that is not a multiple of 9.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Chest(size, title);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return online.values().stream().filter(player -> player.id.equals(id)).findFirst()
                .orElseGet(() -> new Human(names.getProperty(id.toString()), id));
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return online.containsKey(name) ? online.get(name) : new Human(name, uuid(name));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** The console has every permission. */
    public boolean hasPermission(String name) {
        return true;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    /** A player, online or not; it has no permissions. */
    private static final class Human implements Player {

        private final String name;
        private final UUID id;
        private Chest view = new Chest(36, "Crafting");

        Human(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        public UUID getUniqueId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            return false;
        }

        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        public InventoryView openInventory(Inventory inventory) {
            view = (Chest) inventory;
            sendMessage("opens " + view.title);
            for (int slot = 0; slot < view.items.length; slot++) {
                if (view.items[slot] != null) {
                    System.out.println("  " + slot + ": " + view.items[slot]);
                }
            }
            return view;
        }
    }

    private static final class Chest extends InventoryView implements Inventory {

        private final ItemStack[] items;
        private final String title;

        Chest(int size, String title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }
}
