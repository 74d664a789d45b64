/*
 * Plain mutable holders that deliver the results of requests run together once all of them have
 * answered, one class for each source count from two to nine. Field tN holds the item of the Nth
 * source, so t1 is always the first argument passed to zip. Constructors store their arguments as
 * given, with no copying or validation, and the public fields can be reassigned afterwards.
 */
package com.talreren.network.zip;

/**
 * Result holders for zipped requests: ZipObservablesN carries one result per source, in the order
 * the sources were passed.
 */
public class ZipObservables {

    /**
     * Private, so the outer class serves only as a namespace for the nested holders and cannot be
     * created.
     */
    private ZipObservables() {
    }

    /**
     * Built by RequestManager's two-source zip, which passes the first request's result as t1 and
     * the second's as t2.
     */
    public static class ZipObservables2<T1, T2> {
        public T1 t1;
        public T2 t2;

        /**
         * Keeps the references it is given, so a later change to a result object is visible
         * through these fields.
         */
        public ZipObservables2(T1 t1, T2 t2) {
            this.t1 = t1;
            this.t2 = t2;
        }
    }

    /**
     * The holders for three to nine results follow the same pattern; each constructor assigns its
     * parameters to t1 through tN in order.
     */
    public static class ZipObservables3<T1, T2, T3> {
        public T1 t1;
        public T2 t2;
        public T3 t3;

        public ZipObservables3(T1 t1, T2 t2, T3 t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }
    }

    public static class ZipObservables4<T1, T2, T3, T4> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;

        public ZipObservables4(T1 t1, T2 t2, T3 t3, T4 t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }
    }

    public static class ZipObservables5<T1, T2, T3, T4, T5> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;
        public T5 t5;

        public ZipObservables5(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
        }
    }

    public static class ZipObservables6<T1, T2, T3, T4, T5, T6> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;
        public T5 t5;
        public T6 t6;

        public ZipObservables6(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
        }
    }

    public static class ZipObservables7<T1, T2, T3, T4, T5, T6, T7> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;
        public T5 t5;
        public T6 t6;
        public T7 t7;

        public ZipObservables7(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
        }
    }

    public static class ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;
        public T5 t5;
        public T6 t6;
        public T7 t7;
        public T8 t8;

        public ZipObservables8(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
        }
    }

    /**
     * Nine results is the largest holder, matching the widest zip overload in RequestManager.
     */
    public static class ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        public T1 t1;
        public T2 t2;
        public T3 t3;
        public T4 t4;
        public T5 t5;
        public T6 t6;
        public T7 t7;
        public T8 t8;
        public T9 t9;

        public ZipObservables9(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
        }
    }
}
