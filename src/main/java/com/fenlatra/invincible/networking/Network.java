/*
 * Sets up the mod's single Forge SimpleChannel and offers static helpers to send messages on it.
 * register builds the channel, stores it in a static field, and binds each packet class to an id,
 * a direction, a decoder constructor, an encoder and a handler. register must run before any send
 * helper, because the channel field is null until then. Client code sends requests with
 * sendToServer, and server code answers one player with sendToPlayer or every connected player
 * with sendToClients.
 */
package com.fenlatra.invincible.networking;

import com.fenlatra.invincible.networking.clientToServer.AtomicCreation;
import com.fenlatra.invincible.networking.clientToServer.FlightData;
import com.fenlatra.invincible.networking.clientToServer.FlyingKeyInput;
import com.fenlatra.invincible.networking.clientToServer.SelectNextActiveAbility;
import com.fenlatra.invincible.networking.clientToServer.SetSuperHeroName;
import com.fenlatra.invincible.networking.clientToServer.SetSuperPower;
import com.fenlatra.invincible.networking.clientToServer.SetSuperPowerLevel;
import com.fenlatra.invincible.networking.clientToServer.ToggleSelectedAbility;
import com.fenlatra.invincible.networking.serverToClient.ActiveAbilitySync;
import com.fenlatra.invincible.networking.serverToClient.FlySync;
import com.fenlatra.invincible.networking.serverToClient.PlayerDisconnect;
import com.fenlatra.invincible.networking.serverToClient.SelectNextAbility;
import com.fenlatra.invincible.networking.serverToClient.SuperHeroNameSync;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerLevelSync;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class Network {
    /**
     * Only register sets this field. The send helpers dereference it, so calling them earlier
     * throws NullPointerException.
     */
    private static SimpleChannel INSTANCE;

    private static int packetId = 0;

    /**
     * Returns the current counter and then increments it, so the first message gets 0, the second
     * 1, and so on. Ids therefore depend on registration order, and both sides must register the
     * same classes in the same order or packets decode as the wrong type.
     */
    private static int id() {
        return packetId++;
    }

    public static void register() {
        // Both accept predicates return true for any version string, so a peer reporting a
        // protocol version other than 1.0 is never rejected.
        SimpleChannel net = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("invincible", "messages"))
                .networkProtocolVersion(() -> "1.0")
                .clientAcceptedVersions(s -> true)
                .serverAcceptedVersions(s -> true)
                .simpleChannel();

        INSTANCE = net;

        // This message carries no data: its decoder constructor reads nothing and the inherited
        // toBytes writes nothing.
        net.messageBuilder(FlyingKeyInput.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(FlyingKeyInput::new)
                .encoder(BasePacket::toBytes)
                .consumerMainThread(FlyingKeyInput::handle)
                .add();

        // Each registration pairs a FriendlyByteBuf constructor with toBytes, and the two must
        // read and write the same fields in the same order. consumerMainThread passes the decoded
        // message to handle on the receiving side's main thread.
        net.messageBuilder(SetSuperPower.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SetSuperPower::new)
                .encoder(SetSuperPower::toBytes)
                .consumerMainThread(SetSuperPower::handle)
                .add();

        net.messageBuilder(SetSuperPowerLevel.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SetSuperPowerLevel::new)
                .encoder(SetSuperPowerLevel::toBytes)
                .consumerMainThread(SetSuperPowerLevel::handle)
                .add();

        net.messageBuilder(SetSuperHeroName.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SetSuperHeroName::new)
                .encoder(SetSuperHeroName::toBytes)
                .consumerMainThread(SetSuperHeroName::handle)
                .add();

        // PLAY_TO_CLIENT messages are valid only when sent from the server to a client. The
        // PLAY_TO_SERVER ones above go the other way.
        net.messageBuilder(SuperPowerSync.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SuperPowerSync::new)
                .encoder(SuperPowerSync::toBytes)
                .consumerMainThread(SuperPowerSync::handle)
                .add();

        net.messageBuilder(SuperPowerLevelSync.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SuperPowerLevelSync::new)
                .encoder(SuperPowerLevelSync::toBytes)
                .consumerMainThread(SuperPowerLevelSync::handle)
                .add();

        net.messageBuilder(FlySync.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(FlySync::new)
                .encoder(FlySync::toBytes)
                .consumerMainThread(FlySync::handle)
                .add();

        net.messageBuilder(ActiveAbilitySync.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ActiveAbilitySync::new)
                .encoder(ActiveAbilitySync::toBytes)
                .consumerMainThread(ActiveAbilitySync::handle)
                .add();

        net.messageBuilder(SuperHeroNameSync.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SuperHeroNameSync::new)
                .encoder(SuperHeroNameSync::toBytes)
                .consumerMainThread(SuperHeroNameSync::handle)
                .add();

        net.messageBuilder(PlayerDisconnect.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PlayerDisconnect::new)
                .encoder(PlayerDisconnect::toBytes)
                .consumerMainThread(PlayerDisconnect::handle)
                .add();

        // Ids keep counting across directions, so FlightData gets 10 after PlayerDisconnect's 9.
        // Inserting a registration above this point shifts every later id.
        net.messageBuilder(FlightData.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(FlightData::new)
                .encoder(FlightData::toBytes)
                .consumerMainThread(FlightData::handle)
                .add();

        net.messageBuilder(ToggleSelectedAbility.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ToggleSelectedAbility::new)
                .encoder(ToggleSelectedAbility::toBytes)
                .consumerMainThread(ToggleSelectedAbility::handle)
                .add();

        net.messageBuilder(SelectNextActiveAbility.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(SelectNextActiveAbility::new)
                .encoder(SelectNextActiveAbility::toBytes)
                .consumerMainThread(SelectNextActiveAbility::handle)
                .add();

        net.messageBuilder(AtomicCreation.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(AtomicCreation::new)
                .encoder(AtomicCreation::toBytes)
                .consumerMainThread(AtomicCreation::handle)
                .add();

        // This is the last registration, with id 14. New messages appended after it leave existing
        // ids unchanged.
        net.messageBuilder(SelectNextAbility.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SelectNextAbility::new)
                .encoder(SelectNextAbility::toBytes)
                .consumerMainThread(SelectNextAbility::handle)
                .add();
    }

    /**
     * Used from the client side; sends over the connection to the server.
     */
    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // The distributor targets only the given player's connection.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static <MSG> void sendToClients(MSG message) {
        // ALL sends a copy to every player connected to the server, including the one whose action
        // caused it.
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }
}
