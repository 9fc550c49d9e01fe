// Replacement for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

public final class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor takes an exception type and Message instead.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
