// Stand-in for EZBlocks' Database: a JDBC connection made from the "database" settings of
// plugins/EZBlocks/config.yml; the table named by getTablePrefix() holds uuid and blocksmined.
package me.clip.ezblocks.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

public class Database {

    private final FileConfiguration config;
    private Connection connection;

    public Database(FileConfiguration config) {
        this.config = config;
    }

    public String getTablePrefix() {
        return config.getString("database.prefix", "ezblocks");
    }

    /** The query's rows, or null when it fails. */
    public ResultSet query(String sql) {
        try {
            if (connection == null) {
                connection = DriverManager.getConnection("jdbc:mysql://" + config.getString("database.host", "localhost")
                        + ":" + config.getInt("database.port", 3306) + "/" + config.getString("database.name"),
                        config.getString("database.user"), config.getString("database.password"));
            }
            return connection.createStatement().executeQuery(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
