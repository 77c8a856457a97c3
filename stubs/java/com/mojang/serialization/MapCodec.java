// Stand-in for DataFixerUpper's map codec (com.mojang.serialization.MapCodec): only held as a block's codec here.
package com.mojang.serialization;

import java.util.function.Supplier;

public class MapCodec<A> {
    private MapCodec() {
    }

    /** A codec for a value that stores no fields (nothing is encoded or decoded here). */
    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>();
    }
}
