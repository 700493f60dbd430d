// Stand-in for NeoForge's SnapshotJournal: plain host code for running the mod outside the game.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/** State that is snapshotted once per transaction depth before it changes. */
public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction commits, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before changing state inside {@code transaction}. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        tx.checkCurrent();
        int depth = tx.depth();
        while (snapshots.size() <= depth) {
            snapshots.add(null);
        }
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            tx.enlist(this);
        }
    }

    void abort(int depth) {
        T snapshot = snapshots.set(depth, null);
        revertToSnapshot(snapshot);
    }

    void commitInto(int depth, Transaction parent) {
        T snapshot = snapshots.set(depth, null);
        if (snapshots.get(depth - 1) == null) {
            snapshots.set(depth - 1, snapshot);
            parent.enlist(this);
        }
    }

    void rootCommit() {
        T snapshot = snapshots.set(0, null);
        onRootCommit(snapshot);
    }
}
