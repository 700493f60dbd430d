// Stand-in for AE2's sky stone tank block entity: a small working replacement written for this mod's calls.
package appeng.block;

import appeng.core.AppEng;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SkyStoneTankBlockEntity extends BlockEntity {
    public static final int CAPACITY = 16_000;

    /**
     * The fluid and amount are kept only in memory, because this stub writes no save data, unlike
     * AE2's tank, which saves its contents with the block.
     */
    private FluidResource fluid = FluidResource.EMPTY;
    private long amount;
    private final Tank tank = new Tank();

    public SkyStoneTankBlockEntity(BlockPos pos, BlockState state) {
        super(AppEng.SKY_STONE_TANK_BE.get(), pos, state);
    }

    public ResourceHandler<FluidResource> getTank() { return tank; }

    private record Contents(FluidResource fluid, long amount) {
    }

    /** One slot of CAPACITY mB holding a single fluid. */
    private final class Tank extends SnapshotJournal<Contents> implements ResourceHandler<FluidResource> {
        public int size() { return 1; }
        public FluidResource getResource(int index) { return fluid; }
        public long getAmountAsLong(int index) { return amount; }
        public long getCapacityAsLong(int index, FluidResource resource) { return CAPACITY; }
        public boolean isValid(int index, FluidResource resource) { return true; }

        public int insert(int index, FluidResource resource, int max, TransactionContext tx) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, max);
            if (!fluid.isEmpty() && !fluid.equals(resource)) return 0;
            int n = (int) Math.min(max, CAPACITY - amount);
            if (n <= 0) return 0;
            updateSnapshots(tx);
            fluid = resource;
            amount += n;
            return n;
        }

        public int extract(int index, FluidResource resource, int max, TransactionContext tx) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, max);
            if (fluid.isEmpty() || !fluid.equals(resource)) return 0;
            int n = (int) Math.min(max, amount);
            if (n <= 0) return 0;
            updateSnapshots(tx);
            amount -= n;
            if (amount == 0) fluid = FluidResource.EMPTY;
            return n;
        }

        protected Contents createSnapshot() { return new Contents(fluid, amount); }

        protected void revertToSnapshot(Contents snapshot) {
            fluid = snapshot.fluid();
            amount = snapshot.amount();
        }

        @Override protected void onRootCommit(Contents original) { setChanged(); }
    }
}
