// Stand-in for the Minecraft 1.8.8 server classes that TabChat calls.
package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

public class PlayerConnection {

	private final Consumer<String> player;

	/** The player is shown the text of each packet sent. */
	public PlayerConnection(Consumer<String> player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		// Records text; Minecraft sends the packet.
		player.accept(packet.toString());
	}
}
