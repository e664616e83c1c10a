// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyConflictContext: not the real NeoForge.
package net.neoforged.neoforge.client.settings;

/** IN_GAME keys act only while no screen is open. */
public enum KeyConflictContext { UNIVERSAL, IN_GAME }
