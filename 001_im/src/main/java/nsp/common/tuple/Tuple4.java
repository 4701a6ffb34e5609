/*
 * Holds four values fixed at construction. It has no factory method and keeps Object's identity
 * equality, so two separate instances with equal items never compare equal.
 */
package nsp.common.tuple;

public class Tuple4<T1, T2, T3, T4> {
    private final T1 item1;
    private final T2 item2;
    private final T3 item3;
    private final T4 item4;

    public Tuple4(T1 item1, T2 item2, T3 item3, T4 item4) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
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

    public T4 get4() {
        return item4;
    }
}
