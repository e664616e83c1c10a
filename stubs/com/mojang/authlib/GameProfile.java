// Stand-in for Mojang's authlib com.mojang.authlib.GameProfile: not the real library class.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
    public UUID getId() { return id; }
    public String getName() { return name; }
}
