// Stand-in for the host (Minecraft): a chat text with its style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private final String text;
    private ChatFormatting style;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withStyle(ChatFormatting format) {
        style = format;
        return this;
    }

    public String getString() {
        return text;
    }
}
