/*
 * Holds an immutable pair whose equality and hash compare both items by value and tolerate nulls,
 * so two pairs built from equal items match as map keys.
 */
package nsp.common.tuple;

import java.util.Objects;

/**
 * Equal by value, so it serves as a map key.
 */
public class Tuple2<T1, T2> {
    private final T1 item1;
    private final T2 item2;

    public Tuple2(T1 item1, T2 item2) {
        this.item1 = item1;
        this.item2 = item2;
    }

    public static <T1, T2> Tuple2<T1, T2> make(T1 item1, T2 item2) {
        return new Tuple2<>(item1, item2);
    }

    public T1 get1() {
        return item1;
    }

    public T2 get2() {
        return item2;
    }

    @Override
    public boolean equals(Object o) {
        // Any Tuple2 can equal any other whatever its type arguments, because generics are erased
        // at runtime.
        if (!(o instanceof Tuple2))
            return false;
        Tuple2<?, ?> other = (Tuple2<?, ?>) o;
        return Objects.equals(item1, other.item1) && Objects.equals(item2, other.item2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item1, item2);
    }
}
