package net.minecraft;

/** Stand-in for Minecraft 1.19.4's MatrixStack: the identity transform, which is all the GUI here draws with. */
public class class_4587 {
}
