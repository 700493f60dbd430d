// Stand-in for NeoForge's Transaction: plain host code for running the mod outside the game.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * One level of a per-thread stack of nested transactions. Closing without commit reverts every
 * journal changed in it; a nested commit hands its snapshots to the parent; the root commit ends
 * them with onRootCommit.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<@Nullable Transaction> INNERMOST = new ThreadLocal<>();

    private final @Nullable Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        return open(null);
    }

    public static Transaction open(@Nullable TransactionContext parent) {
        Transaction innermost = INNERMOST.get();
        if (parent == null ? innermost != null : innermost != parent) {
            throw new IllegalStateException(parent == null
                    ? "A root transaction is already open on this thread"
                    : "The parent is not the innermost open transaction");
        }
        Transaction tx = new Transaction((Transaction) parent);
        INNERMOST.set(tx);
        return tx;
    }

    @Override
    public int depth() {
        return depth;
    }

    /** Checks that this transaction can be used now: open and not hidden by an open child. */
    void checkCurrent() {
        if (closed || INNERMOST.get() != this) {
            throw new IllegalStateException(closed ? "Transaction is closed" : "A nested transaction is open");
        }
    }

    void enlist(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    public void commit() {
        checkCurrent();
        finish();
        for (SnapshotJournal<?> journal : journals) {
            if (parent != null) {
                journal.commitInto(depth, parent);
            }
        }
        if (parent == null) {
            for (SnapshotJournal<?> journal : journals) {
                journal.rootCommit();
            }
        }
    }

    /** Reverts everything done in this transaction unless it was committed. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        checkCurrent();
        finish();
        for (int i = journals.size() - 1; i >= 0; i--) {
            journals.get(i).abort(depth);
        }
    }

    private void finish() {
        closed = true;
        INNERMOST.set(parent);
    }
}
