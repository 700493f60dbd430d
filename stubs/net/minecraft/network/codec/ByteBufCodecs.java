// Stand-in for Minecraft's ByteBufCodecs: network codecs built from persistent codecs (tree sent as JSON text).
package net.minecraft.network.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeSpecialFloatingPointValues().create();

    private ByteBufCodecs() {
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // Sends JSON text with no registry access; Minecraft writes NBT encoded with the buffer's
        // registries.
        return StreamCodec.of((buf, value) -> buf.writeUtf(GSON.toJson(codec.encode(value))),
                buf -> codec.decode(GSON.fromJson(buf.readUtf(), Object.class)));
    }
}
