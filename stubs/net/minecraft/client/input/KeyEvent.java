// Stand-in for Minecraft's KeyEvent: a key press with GLFW key code, scancode and modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ESCAPE = 256, BACKSPACE = 259, DELETE = 261;

    public boolean isEscape() {
        return key == ESCAPE;
    }
}
