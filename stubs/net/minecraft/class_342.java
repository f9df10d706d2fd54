// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): a text field; typed text is appended.
package net.minecraft;

public class class_342 implements class_364 {
    private String text = "";

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
    }

    public void method_1852(String text) {
        this.text = text;
    }

    public String method_1882() {
        return text;
    }

    public void write(String typed) {
        text += typed;
    }
}
