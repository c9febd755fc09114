// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes (no data fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, PLAYER, CHUNK, SAVED_DATA_COMMAND_STORAGE, SAVED_DATA_RAIDS }
