// Replacement for Brigadier's argument builders: a node of a command tree, literal or integer.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public final class ArgumentBuilder<S> {
    private final String name;
    private final IntegerArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    public ArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> argument) {
        this.children.add(argument);
        return this;
    }

    public String getName() {
        return this.name;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return this.children;
    }

    // The value the word gives this node, or null when a literal does not match it.
    public Object parse(String word) throws CommandSyntaxException {
        if (this.type == null) {
            return this.name.equals(word) ? word : null;
        }
        return this.type.parse(word);
    }
}
