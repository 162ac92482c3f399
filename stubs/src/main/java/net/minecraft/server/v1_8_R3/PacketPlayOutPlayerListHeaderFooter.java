// Stand-in for the Minecraft 1.8.8 server classes that TabChat calls.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerListHeaderFooter implements Packet {

	private IChatBaseComponent a;
	private IChatBaseComponent b;

	public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header) {
		a = header;
	}

	/**
	 * Minecraft's packet has no such text form.
	 */
	public String toString() {
		return "header: " + (a == null ? null : a.getText()) + ", footer: " + (b == null ? null : b.getText());
	}
}
