// Stand-in for DFU's com.mojang.datafixers.types.Type (only named, never built).
package com.mojang.datafixers.types;

public interface Type<A> {
}
