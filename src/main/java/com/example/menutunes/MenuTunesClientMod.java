/*
 * Fabric initializer loaded only on the client, whose onInitializeClient does no work.
 */
package com.example.menutunes;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class MenuTunesClientMod implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// 客户端入口仅占位
	}
}
