/*
 * Static JDBC helper around one shared MySQL connection that keeps one block count per UUID in the
 * blocktop table. connect must run first: it reads the MySQL.* config keys, opens the connection
 * and creates the table. Every query method afterwards calls connect again if the connection is
 * closed, then runs a prepared statement. Most methods print SQL errors and fall back to 0, false
 * or a partly filled map. updateBlocksMined chooses between UPDATE and INSERT by first asking
 * hasData.
 */
package tk.fennetro.blocktop.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import tk.fennetro.blocktop.Main;

public class MySQL {


  /**
   * Shared by all methods and null until a DriverManager call in connect succeeds.
   */
  private static Connection connection;
  private static ConsoleCommandSender cs = Bukkit.getConsoleSender();
  private static FileConfiguration cfg = Main.getConfiguration();

  public static boolean connect() {

    String path = "MySQL.";
    String host = cfg.getString(path + "Host");
    int port = cfg.getInt(path + "Port");
    String user = cfg.getString(path + "User");
    String database = cfg.getString(path + "Database");
    String password = cfg.getString(path + "Password");

    try {
      connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database
          + "?autoReconnect=true&autoReconnectForPools=true&useSSL=false&interactiveClient=true&characterEncoding=UTF-8",
          user, password);
      cs.sendMessage(OtherUtil.getPrefix() + "MySQL connection success");
      // An SQLException thrown by createTable lands in the catch below, so connect then returns
      // false even though connection is already set.
      createTable();
      return true;
    } catch (SQLException e) {
      cs.sendMessage(OtherUtil.getPrefix() + " MySQL connection failed");
      return false;
    }
  }

  public static boolean isConnected() {
    // Only checks that a connection object exists, so a closed connection still counts as
    // connected.
    return (connection == null ? false : true);
  }

  public static void disconnect() {
    if (isConnected()) {
      try {
        connection.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  // Creates the table if needed.
  public static void createTable() throws SQLException {

    if (connection.isClosed()) {
      connect();
    }

    try (PreparedStatement ps = connection.prepareStatement(
        "CREATE TABLE IF NOT EXISTS blocktop (`id` INT NOT NULL AUTO_INCREMENT , `uuid` VARCHAR (255) NOT NULL , `blocksmined` INTEGER (255) NOT NULL , PRIMARY KEY (`id`)) ENGINE = InnoDB;")) {
      ps.execute();
    }

  }

  // Get integer from database
  public static int getBlocksBroken(String uuid) {

    // The presence check runs first, so an unknown UUID costs one query and returns 0, while a
    // known UUID runs a second SELECT.
    if (!hasData(uuid)) {
      return 0;
    } else {

      try {

        if (connection.isClosed()) {
          connect();
        }

        try (PreparedStatement ps = connection
            .prepareStatement("SELECT blocksmined FROM blocktop WHERE uuid = ?")) {
          ps.setString(1, uuid);

          ResultSet rs = ps.executeQuery();

          // If several rows share a UUID, only the first returned row is read.
          if (rs.next()) {
            return rs.getInt("blocksmined");
          } else {
            return 0;
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    // Reached only after an SQLException was caught.
    return 0;
  }

  // Gets how many blocks have been broken from the SQL db
  public static int getBlocksBroken(Player player) {
    return getBlocksBroken(player.getUniqueId().toString());
  }

  // Updates blocks mined in database
  public static void updateBlocksMined(String uuid, int mined) {

    try {

      if (connection.isClosed()) {
        connect();
      }

      PreparedStatement ps;

      // Both statements bind the count first and the UUID second, so the shared setters below fit
      // either branch.
      if (hasData(uuid)) {
        ps = connection.prepareStatement("UPDATE blocktop SET blocksmined = ? WHERE uuid = ?");
      } else {
        ps = connection
            .prepareStatement("INSERT INTO blocktop" + " (blocksmined, uuid) VALUES (?, ?)");
      }

      ps.setInt(1, mined);
      ps.setString(2, uuid);
      ps.executeUpdate();
      ps.close();

    } catch (SQLException e) {
      e.printStackTrace();
    }

  }

  // Updates blocks mined in database
  public static void updateBlocksMined(Player player, int mined) {
    updateBlocksMined(player.getUniqueId().toString(), mined);
  }

  // Returns true or false if UUID has data
  public static boolean hasData(Player player) {
    return hasData(player.getUniqueId().toString());
  }

  // Returns true or false if UUID has data
  public static boolean hasData(String uuid) {

    try {

      if (connection.isClosed()) {
        connect();
      }

      try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM blocktop WHERE uuid = ?")) {
        ps.setString(1, uuid);

        ResultSet rs = ps.executeQuery();
        // True when at least one row matches. A failed query returns false, which leads
        // updateBlocksMined to INSERT.
        return rs.next();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return false;

  }

  public static void resetDatabase() {

    try {

      if (connection.isClosed()) {
        connect();
      }

      // Removes every row but keeps the table itself.
      try (PreparedStatement ps = connection.prepareStatement("DELETE FROM blocktop")) {
        ps.executeUpdate();
      }

    } catch (SQLException e) {
      e.printStackTrace();
    }

  }

  // Gets all the players data
  public static HashMap<String, Integer> getTopMiners() {

    // The result is a HashMap, so the DESC order of the query is lost and callers have to sort it
    // again.
    HashMap<String, Integer> map = new HashMap<String, Integer>();

    try {

      if (connection.isClosed()) {
        connect();
      }

      try (PreparedStatement ps = connection
          .prepareStatement("SELECT * FROM blocktop ORDER BY blocksmined DESC")) {
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
          // A UUID that appears in several rows keeps the value of its last row, which is its
          // smallest count because rows arrive in descending order.
          map.put(rs.getString("uuid"), rs.getInt("blocksmined"));
        }
      }

    } catch (SQLException e) {
      e.printStackTrace();
    }

    return map;

  }

}
