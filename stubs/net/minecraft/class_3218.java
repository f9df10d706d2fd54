// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, its item entities, block entity ticks, and the updates its clients get.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    final List<class_1297> entities = new ArrayList<>();
    private final Set<class_2338> changed = new LinkedHashSet<>();

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            // Minecraft matches entities whose bounding box meets the box; this stub tests only
            // the entity's position.
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ()) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean method_8649(class_1297 entity) {
        // Minecraft refuses an entity whose UUID is already in the world and returns false; this
        // stub adds every entity and returns true.
        return entities.add(entity);
    }

    public List<class_1297> getEntities() {
        return entities;
    }

    @Override
    public void setBlockState(class_2338 pos, class_2680 state) {
        super.setBlockState(pos, state);
        changed.add(pos);
    }

    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        changed.add(pos);
    }

    /** One tick of every block entity's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (class_2586 blockEntity : blockEntities()) {
            class_2680 state = method_8320(blockEntity.method_11016());
            if (method_8321(blockEntity.method_11016()) == blockEntity && state.method_26204() instanceof class_2343 provider) {
                class_5558 ticker = provider.method_31645(this, state, (class_2591) blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.method_11016(), state, blockEntity);
                }
            }
        }
    }

    /** Sends each changed block to every client: its state, then its block entity's update packet. */
    public void sendChanges() {
        for (class_2338 pos : changed) {
            for (class_3222 player : server.method_3760().method_14571()) {
                class_1937 clientWorld = player.networkHandler.client.world;
                if (clientWorld.method_8320(pos) != method_8320(pos)) {
                    clientWorld.setBlockState(pos, method_8320(pos));
                }
                class_2586 blockEntity = method_8321(pos);
                if (blockEntity != null && blockEntity.method_38235() instanceof class_2622 packet) {
                    packet.apply(clientWorld);
                }
            }
        }
        changed.clear();
    }

    /** Sends every block to a client that joins: its state, and its block entity's chunk data. */
    public void sendAll(class_310 client) {
        for (class_2338 pos : states.keySet()) {
            client.world.setBlockState(pos, method_8320(pos));
            class_2586 blockEntity = method_8321(pos);
            if (blockEntity != null && client.world.method_8321(pos) != null) {
                client.world.method_8321(pos).method_11014(blockEntity.method_16887());
            }
        }
    }
}
