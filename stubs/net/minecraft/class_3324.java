// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online players and the operators.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    public final Set<UUID> ops = new HashSet<>();

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 player : players) {
            if (player.method_7334().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    /**
     * Minecraft's broadcast also logs the message on the server console; this stub only hands it
     * to each player.
     */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : players) {
            player.method_7353(message, overlay);
        }
    }
}
