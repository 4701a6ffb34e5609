/*
 * Holds three values fixed at construction. Unlike Tuple2, it keeps Object's identity equality and
 * hash, so it cannot be used for lookups by value.
 */
package nsp.common.tuple;

public class Tuple3<T1, T2, T3> {
    private final T1 item1;
    private final T2 item2;
    private final T3 item3;

    public Tuple3(T1 item1, T2 item2, T3 item3) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
    }

    public static <T1, T2, T3> Tuple3<T1, T2, T3> make(T1 item1, T2 item2, T3 item3) {
        return new Tuple3<>(item1, item2, item3);
    }

    public T1 get1() {
        return item1;
    }

    public T2 get2() {
        return item2;
    }

    public T3 get3() {
        return item3;
    }
}
