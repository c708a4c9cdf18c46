package io.moderne.serialization.store;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Maps a list element by element into a new list, wrapping any failure with a message.
 */
public final class SafeListMapper {
    private SafeListMapper() {
    }

    public static <T> List<T> safeMap(String message, List<T> list, Function<? super T, ? extends T> mapper) {
        List<T> mapped = new ArrayList<>(list.size());
        for (T element : list) {
            try {
                mapped.add(mapper.apply(element));
            } catch (RuntimeException e) {
                throw new IllegalStateException(message, e);
            }
        }
        return mapped;
    }
}
