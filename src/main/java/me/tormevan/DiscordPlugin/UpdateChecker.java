/*
 * Fetches the latest published version of a plugin resource without blocking the caller.
 * getVersion schedules an asynchronous task that reads the first whitespace-delimited token from
 * the update address plus the resource id. It hands that token to the consumer on the task's
 * thread.
 */
package me.tormevan.DiscordPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    // The system property discordplugin.updateUrl replaces the address up to the resource id.
    public void getVersion(final Consumer<String> consumer) {
        String address = System.getProperty("discordplugin.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=");
        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
            try (InputStream inputStream = new URL(address + this.resourceId).openStream(); Scanner scanner = new Scanner(inputStream)) {
                // An empty reply never calls the consumer, and a failed request is only logged, so
                // the consumer may never run.
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException exception) {
                this.plugin.getLogger().info("Unable to check for updates: " + exception.getMessage());
            }
        });
    }
}
