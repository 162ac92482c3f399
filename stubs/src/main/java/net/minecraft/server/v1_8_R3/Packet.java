// Stand-in for the Minecraft 1.8.8 server classes that TabChat calls.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
