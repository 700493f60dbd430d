// Stand-in for brigadier's LiteralArgumentBuilder: one literal word of a command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        for (LiteralArgumentBuilder<S> existing : children) {
            if (existing.literal.equals(child.literal)) {
                if (child.command != null) existing.command = child.command;
                child.children.forEach(existing::then);
                return this;
            }
        }
        children.add(child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * Child lookup sits on the builder here as a linear scan, whereas real Brigadier builders have
     * no such lookup and it belongs to built command nodes.
     */
    public LiteralArgumentBuilder<S> getChild(String name) {
        for (LiteralArgumentBuilder<S> child : children) {
            if (child.literal.equals(name)) return child;
        }
        return null;
    }
}
