/*
 * Sends error messages and their throwables at SEVERE level to a java.util.logging logger named by
 * the mod id.
 */
package com.example.menutunes;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MenuTunesLog {

    private static final Logger LOGGER = Logger.getLogger(MenuTunesMod.MOD_ID);

    public static void error(String message, Throwable t) {
        LOGGER.log(Level.SEVERE, message, t);
    }
}
