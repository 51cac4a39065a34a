/*
 * Small filter chain over an array: where copies the items that pass the predicate into a new
 * Linq, and toList returns a fresh copy, so neither changes the source.
 */
package com.pribevel.wechatrestore.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Linq<T> {

    public interface Predicate<T> {
        boolean test(T item);
    }

    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(T[] items) {
        // The list is a view over the array, so writes to the array show through until where or
        // toList copies it.
        return new Linq<>(Arrays.asList(items));
    }

    public Linq<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item))
                result.add(item);
        }
        return new Linq<>(result);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }
}
