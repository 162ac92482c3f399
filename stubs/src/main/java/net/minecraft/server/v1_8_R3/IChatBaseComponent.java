// Stand-in for the Minecraft 1.8.8 server classes that TabChat calls.
package net.minecraft.server.v1_8_R3;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public interface IChatBaseComponent {

	String getText();

	class ChatSerializer {

		/** Parses a JSON chat component; malformed JSON throws. */
		public static IChatBaseComponent a(String json) {
			// Keeps only text; Minecraft keeps full components.
			String text = new Gson().fromJson(json, JsonObject.class).get("text").getAsString();
			return () -> text;
		}
	}
}
