// Bukkit API stand-in (stubs/).
package org.bukkit.command;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Sends the usage when the executor returns false. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No enabled or permission check here, unlike Bukkit's execute.
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return true;
    }
}
