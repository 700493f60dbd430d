// Stand-in for NeoForge's TransactionContext: plain host code for running the mod outside the game.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction that changes can be recorded against. */
public interface TransactionContext {
    /** 0 for the root transaction, 1 for its child, and so on. */
    int depth();
}
