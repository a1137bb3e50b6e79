/*
 * Common initializer that registers a silence sound event and one sound event per built-in track,
 * then loads the config.
 */
package com.example.menutunes;

import com.example.menutunes.config.MenuTunesConfig;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class MenuTunesMod implements ModInitializer {
	public static final String MOD_ID = "menutunes";

	@Override
	public void onInitialize() {
		// 注册静音 SoundEvent
		class_2378.method_10230(class_7923.field_41172, new class_2960(MOD_ID, "silence"),
			class_3414.method_47908(new class_2960(MOD_ID, "silence")));

		// 注册内置音乐 SoundEvent
		for (BuiltinTracks.TrackInfo t : BuiltinTracks.ALL_TRACKS) {
			// Tracks whose id gives null here are skipped rather than registered.
			class_2960 id = class_2960.method_12829(t.id);
			if (id != null) {
				class_2378.method_10230(class_7923.field_41172, id,
					class_3414.method_47908(id));
			}
		}

		// Loading last means the config exists for later callers of MenuTunesConfig.getInstance.
		MenuTunesConfig.load();
	}
}
