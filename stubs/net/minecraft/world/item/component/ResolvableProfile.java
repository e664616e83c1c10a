// Stand-in for Minecraft's net.minecraft.world.item.component.ResolvableProfile: not the real game class.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) {
}
