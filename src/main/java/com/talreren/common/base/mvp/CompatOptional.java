/*
 * Null-check helper. ofNullable wraps a value, then notNull and Null are chained so that only one
 * of their two callbacks runs. Every null maps to one shared empty instance, and a non-null value
 * keeps passing the same instance along, recast to R without conversion.
 */
package com.talreren.common.base.mvp;

public class CompatOptional<T> {
    private T value;
    private static final CompatOptional<?> EMPTY = new CompatOptional<>();

    private CompatOptional() {
        this.value = null;
    }

    private CompatOptional(T value) {
        this.value = value;
    }

    public static <T> CompatOptional<T> ofNullable(T value) {
        return value == null ? empty() : new CompatOptional<>(value);
    }

    private static <T> CompatOptional<T> empty() {
        @SuppressWarnings("unchecked")
        CompatOptional<T> t = (CompatOptional<T>) EMPTY;
        return t;
    }

    /**
     * 如果不为空则调用 function 方法
     */
    public <R> CompatOptional<R> notNull(Function<? super T> function) {
        if (value == null) {
            return empty();
        }
        function.apply(value);
        @SuppressWarnings("unchecked")
        CompatOptional<R> r = (CompatOptional<R>) this;
        return r;
    }

    /**
     * 如果为空则调用 nullFunction 方法
     */
    public <R> CompatOptional<R> Null(NullFunction nullFunction) {
        // Example: ofNullable(null).notNull(a).Null(b) skips a and runs b, while a non-null value
        // runs a and skips b.
        if (value == null) {
            nullFunction.apply();
            return empty();
        } else {
            @SuppressWarnings("unchecked")
            CompatOptional<R> r = (CompatOptional<R>) this;
            return r;
        }
    }

    /**
     * 当 value 不为 null 执行 apply 方法
     */
    public interface Function<T> {
        void apply(T t);
    }

    /**
     * 当 value 为 null 执行 apply 方法
     */
    public interface NullFunction {
        void apply();
    }

}
