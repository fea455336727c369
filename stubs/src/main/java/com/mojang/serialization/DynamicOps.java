// Stand-in for DataFixerUpper (serialized-form operations): only what Photo Album calls.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();

    T createInt(int value);

    DataResult<Number> getNumberValue(T input);

    <U> U convertTo(DynamicOps<U> outOps, T input);
}
