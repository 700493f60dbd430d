// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that (in the game) also carries registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public static RegistryFriendlyByteBuf create() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer());
    }
}
