package nsp.common;

import java.util.ArrayList;
import java.util.List;

import nsp.common.func.SafeProc1;

/**
 * A value set once. The first value counts; each callback runs once with it, also when chained
 * after it is set.
 */
public class Outcome<T> {
    private boolean done;
    private T value;
    private final List<SafeProc1<T>> waiting = new ArrayList<>();

    public void complete(T value) {
        List<SafeProc1<T>> toRun;
        synchronized (this) {
            if (done)
                return;
            done = true;
            this.value = value;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        toRun.forEach(proc -> proc.invoke(value));
    }

    public void whenDone(SafeProc1<T> proc) {
        synchronized (this) {
            if (!done) {
                waiting.add(proc);
                return;
            }
        }
        proc.invoke(value);
    }
}
