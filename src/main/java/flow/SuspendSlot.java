package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import h7.h_2;
import l7.b_2;
import m7.p_2;
import u.c;

public final class SuspendSlot extends b_2 {
    public static final AtomicReferenceFieldUpdater _state$FU = AtomicReferenceFieldUpdater.newUpdater(SuspendSlot.class, Object.class, "_state");
    public volatile Object _state = null;

    @Override
    public boolean a(Object slotOwner) {
        if (this._state != null) {
            return false;
        }
        this._state = v1.a_2.y;
        return true;
    }

    @Override
    public Continuation[] b(Object slotOwner) {
        this._state = null;
        return s4.a_2.y;
    }

    public final Object await(Continuation<? super Unit> continuation) {
        boolean suspended = true;
        h_2 cancellableContinuation = new h_2<>(c.w(continuation), 1);
        cancellableContinuation.v();
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = _state$FU;
        p_2 pending = v1.a_2.y;
        // Park the continuation in the slot unless the state moved on meanwhile
        while (!atomicReferenceFieldUpdater.compareAndSet(this, pending, cancellableContinuation)) {
            if (atomicReferenceFieldUpdater.get(this) != pending) {
                suspended = false;
                break;
            }
        }
        if (!suspended) {
            cancellableContinuation.p(Unit.INSTANCE);
        }
        Object result = cancellableContinuation.u();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
