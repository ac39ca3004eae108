package flow;

import flow.k;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import l7.b_2;

public final class SlotAllocator extends b_2 {
    public Continuation<? super Unit> continuation;
    public long index = -1L;

    public SlotAllocator() {
    }

    @Override
    public boolean a(Object obj) {
        k slotTable = (k) obj;
        long j = this.index;
        if (j >= 0) {
            return false;
        }
        long j2 = slotTable.v;
        if (j2 < slotTable.w) {
            slotTable.w = j2;
        }
        this.index = j2;
        return true;
    }

    @Override
    public Continuation[] b(Object obj) {
        k slotTable = (k) obj;
        long j = this.index;
        this.index = -1;
        this.continuation = null;
        return slotTable.u(j);
    }
}
