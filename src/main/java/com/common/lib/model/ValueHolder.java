/*
 * Mutable box around one value of type T, read and replaced through its public field.
 */
package com.common.lib.model;

public final class ValueHolder<T> {
   public T value;

   public ValueHolder(T value) {
      this.value = value;
   }
}
