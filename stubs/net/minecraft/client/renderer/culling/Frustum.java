// Stand-in for the game's class: the camera's view volume; the stand-in's camera sees everything.
package net.minecraft.client.renderer.culling;

public class Frustum {}
