/*
 * Flight ability, run on both client and server from the inherited active flag. Each client tick
 * checks m_20096_, then the flag, then applies either hover or look-direction movement according
 * to mode. It sends FlightData, with the chosen mode and m_20184_, to the server on every path,
 * and sends FlyingKeyInput whenever it switches itself off. The server tick only mirrors the flag
 * through m_183634_ and m_20242_. The mode field changes only through setFlyMode; holding control
 * changes only which FlightData mode is sent.
 */
package com.fenlatra.invincible.abilities.actives;

import com.fenlatra.invincible.abilities.ActiveAbility;
import com.fenlatra.invincible.common.KeyboardHelper;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.clientToServer.FlightData;
import com.fenlatra.invincible.networking.clientToServer.FlyingKeyInput;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public class Flying extends ActiveAbility {

    /**
     * Multiplier used by getEffectiveMotion. updateAccel keeps it between 0.8 and 4.2, and it
     * starts at 1.0.
     */
    protected float flightAccel = 1.0f;


    private FlyMode mode = FlyMode.HOVER;

    public Flying() {
        super("Flying");
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        super.clientTick(event);
        Player player = event.player;
        // When m_20096_ is true, this returns before the active check, so flight switches off and
        // the server gets FlyingKeyInput plus a HOVER FlightData.
        if (player.m_20096_()) {
            Network.sendToServer(new FlyingKeyInput());
            Network.sendToServer(new FlightData(FlyMode.HOVER, player.m_20184_()));
            deactivate();
            return;
        }

        // While inactive, every tick clears m_20242_, resets mode to HOVER and still sends a HOVER
        // FlightData.
        if (!isActive()) {
            player.m_20242_(false);
            this.setFlyMode(FlyMode.HOVER);
            Network.sendToServer(new FlightData(FlyMode.HOVER, player.m_20184_()));
            return;
        }

        // The same two calls serverTick makes while active, done locally too.
        player.m_183634_();
        player.m_20242_(true);

        // Holding control only selects SPEED in the packet; the local mode field is left unchanged
        // here.
        if (KeyboardHelper.isHoldingControl()) {
            Network.sendToServer(new FlightData(FlyMode.SPEED, player.m_20184_()));
        } else {
            Network.sendToServer(new FlightData(FlyMode.HOVER, player.m_20184_()));
        }

        if (this.mode == FlyMode.HOVER) {
            flyHoveringClient(player);
        } else if (this.mode == FlyMode.SPEED) {
            speedFlyClient(player);
        }

        // A speed-mode hit on f_19862_ costs a flight. The m_82553_ value of m_20184_ is doubled
        // on HARD and multiplied by 1.5 on NORMAL. Above 2 it plays a sound and is passed to
        // m_6469_. For example, 1.5 gives 3.0 on HARD (first sound), 2.25 on NORMAL (second
        // sound), and 1.5 on any other difficulty (no sound or damage call). Deactivation follows
        // in every case.
        if (player.f_19862_ && this.mode == FlyMode.SPEED) {
            double vel = player.m_20184_().m_82553_();
            if (player.m_9236_().m_46791_() == Difficulty.HARD) vel *= 2;
            else if (player.m_9236_().m_46791_() == Difficulty.NORMAL) vel *= 1.5;
            if (vel > 2) {
                player.m_5496_(vel > 2.5 ?
                        SoundEvents.f_11908_ :
                        SoundEvents.f_11916_, 1, 1);
                player.m_6469_(player.m_269291_().m_269515_(), (float) vel);
            }

            // The server is told through FlyingKeyInput and a HOVER FlightData, the same messages
            // sent by the m_20096_ branch.
            this.deactivate();
            Network.sendToServer(new FlyingKeyInput());
            Network.sendToServer(new FlightData(FlyMode.HOVER, player.m_20184_()));
        }
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        // Runs only the base no-op; the movement work all happens in clientTick.
        super.serverTick(event);
        Player player = event.player;
        if (!isActive()) {
            player.m_20242_(false);
            return;
        }
        player.m_183634_();
        player.m_20242_(true);
    }

    /**
     * The SPEED branch simply applies the look-based motion.
     */
    private void speedFlyClient(Player player) {
        setLookingMotion(player);
    }

    private void setLookingMotion(Player player) {
        //limit looking motion by speed
        Vec3 lookVec = player.m_20154_().m_82490_(0.3);
        // m_82490_ is applied with 0.3, then again through getEffectiveMotion with flightAccel
        // times 5.0, which is 5.0 at the starting flightAccel of 1.0.
        lookVec = this.getEffectiveMotion(lookVec, 5.0);
        // The vertical component is forced to 0 while m_20096_ is true.
        player.m_20334_(lookVec.f_82479_, player.m_20096_() ? 0 : lookVec.f_82480_, lookVec.f_82481_);
    }

    private void setYMotion(Entity entity, double y) {
        Vec3 v = entity.m_20184_();
        // With m_82520_ as a component-wise add, the offset y minus the current f_82480_ makes
        // that component end at y while x and z stay the same. For example, current 0.2 and target
        // 0.45 gives an offset of 0.25.
        v = v.m_82520_(0, y - v.f_82480_, 0);
        entity.m_20256_(v);
    }

    /**
     * Passes lookVec and the product flightAccel times speedModificator to m_82490_.
     */
    public Vec3 getEffectiveMotion(Vec3 lookVec, double speedModificator) {
        return lookVec.m_82490_((double) this.flightAccel * speedModificator);
    }

    /**
     * A positive f_82480_ divides by -64 and anything else by -16, so the drop for upward values
     * is four times smaller than the rise for downward ones. For example, 0.5 changes flightAccel
     * by -0.0078125, -0.5 changes it by +0.03125, and 0 changes nothing.
     */
    public void updateAccel(Vec3 lookVec) {
        float div = lookVec.f_82480_ > 0 ? -64f : -16f;
        this.flightAccel = Mth.m_14036_(this.flightAccel + (float) lookVec.f_82480_ / div, 0.8f, 4.2f);
    }

    /**
     * Our flying implementation.
     */
    public void flyHoveringClient(Player player) {
        // Returns without changing motion while f_91080_ is set.
        if (Minecraft.m_91087_().f_91080_ != null) return;

        // m_6144_ is checked first, so it wins over space: -0.45 when it is true, +0.45 when only
        // space is held, and 0 otherwise, which holds the current height.
        double yMotion = player.m_6144_() ? -0.44999999999999996 : (KeyboardHelper.isHoldingSpace() ? 0.44999999999999996 : 0.0);

        this.setYMotion(player, yMotion);
    }

    public FlyMode getFlyMode() {
        return this.mode;
    }

    public void setFlyMode(FlyMode newMode) {
        this.mode = newMode;
    }
}
