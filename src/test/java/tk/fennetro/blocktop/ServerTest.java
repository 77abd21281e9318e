package tk.fennetro.blocktop;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Runs the stand-in server in this JVM, in its run folder, with BlockTop's built jar in plugins/,
 * against the MariaDB on this machine.
 */
abstract class ServerTest {

    static final Path CONFIG = Paths.get("plugins/BlockTop/config.yml");
    static StandInServer server;

    interface Step {
        void run() throws Exception;
    }

    /** An empty blocktop table and the jar's own config.yml. */
    @BeforeEach
    void freshState() throws Exception {
        server = null;
        sql("DROP TABLE IF EXISTS blocktop");
        Path jar = Paths.get(System.getProperty("blocktop.jar"));
        Files.createDirectories(CONFIG.getParent());
        Files.copy(jar, Paths.get("plugins/BlockTop.jar"), StandardCopyOption.REPLACE_EXISTING);
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Files.copy(zip.getInputStream(zip.getEntry("config.yml")), CONFIG, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            run("stop");
        }
    }

    /** Starts the server with the stand-in plug-ins named, and returns what it printed. */
    static String start(String... standIns) throws Exception {
        return output(() -> server = new StandInServer(standIns));
    }

    /** Runs console lines, and returns what they printed. */
    static String run(String... lines) throws Exception {
        return output(() -> {
            for (String line : lines) {
                server.console(line);
            }
        });
    }

    static void mine(String name, int blocks) throws Exception {
        run("join " + name);
        for (int i = 0; i < blocks; i++) {
            run("break " + name);
        }
    }

    static String output(Step step) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(console);
        }
        console.print(out.toString("UTF-8"));
        return out.toString("UTF-8");
    }

    /** Edits a file on disk, as a server owner would. */
    static void edit(Path file, String from, String to) throws Exception {
        Files.write(file, new String(Files.readAllBytes(file), UTF_8).replace(from, to).getBytes(UTF_8));
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
    }

    static void sql(String statement, Object... values) throws SQLException {
        try (Connection connection = connect(); PreparedStatement ps = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
        }
    }

    static String uuid(String name) {
        return server.getOfflinePlayer(name).getUniqueId().toString();
    }

    /** The player's row in the blocktop table, or -1 where there is none. */
    static int blocks(String name) throws SQLException {
        try (Connection connection = connect();
                PreparedStatement ps = connection.prepareStatement("SELECT blocksmined FROM blocktop WHERE uuid = ?")) {
            ps.setString(1, uuid(name));
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : -1;
        }
    }
}
