package com.dalsaria.euthenia.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.function.Function;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * 将一个 {@link Iterable} 映射成 {@link String}
     *
     * @param delimiter 分隔符
     * @param iterables 可遍历的集合
     * @param converter 元素的转换器
     * @param <T>       泛型：源集合中的元素的类型
     * @param <R>       泛型：转换后的返回值类型
     * @return [ {@link String} | {@code null} ] 集合为 {@code null} 时返回 {@code null}
     */
    @Nullable
    public static <T, R> String joinIterable(
            CharSequence delimiter,
            @Nullable Iterable<T> iterables,
            @NonNull Function<T, R> converter) {
        // A null iterable gives null, and an empty one gives "".
        if (null == iterables) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        Iterator<T> iterator = iterables.iterator();
        T element;
        // The delimiter goes only between elements: [1,2,3] with "," gives "1,2,3". A null
        // returned by converter appends "null".
        if (iterator.hasNext()) {
            element = iterator.next();
            sb.append(converter.apply(element));
            while (iterator.hasNext()) {
                element = iterator.next();
                sb.append(delimiter)
                        .append(converter.apply(element));
            }
        }

        return sb.toString();
    }

    /**
     * 将一个数组映射成 {@link String}
     *
     * @param delimiter 分隔符
     * @param array     对象数组
     * @param converter 元素的转换器，为 {@code null} 时直接拼接元素
     * @param <T>       泛型：源集合中的元素的类型
     * @param <R>       泛型：转换后的返回值类型
     * @return [ {@link String} | {@code null} ] 数组为 {@code null} 时返回 {@code null}
     */
    @Nullable
    public static <T, R> String joinArray(
            CharSequence delimiter,
            @Nullable T[] array,
            @Nullable Function<T, R> converter) {
        // A null array gives null, and an empty one gives "".
        if (null == array) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int idx = 0;
        for (T element : array) {
            if (0 != idx) {
                sb.append(delimiter);
            }

            // With a null converter, elements go through String.valueOf, so a null element becomes
            // "null".
            sb.append((null == converter ? element : converter.apply(element)));
            idx++;
        }

        return sb.toString();
    }

    /**
     * 检查集合是否为空
     *
     * @param collection 目标集合
     * @return [ {@code true} | {@code false} ]
     */
    public static boolean isCollectionEmpty(@Nullable Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * 检查数组是否为空
     *
     * @param array 目标数组
     * @return [ {@code true} | {@code false} ]
     */
    public static <T> boolean isArrayEmpty(@Nullable T[] array) {
        return null == array || 0 == array.length;
    }

    /**
     * element is the value searched for and target is each collection entry. findFirst and
     * removeFirst always pass them in this order.
     */
    public interface Matcher<E, T> {
        boolean matches(E element, T target);
    }

    /**
     * 在集合中查找第一个与目标元素匹配的元素
     *
     * @param element   目标元素
     * @param targetSet 目标集合
     * @param matcher   目标元素与集合中各个元素的对比器
     * @param <E>       元素对比器的 Element 类型
     * @param <T>       查询的集合中的元素的类型
     * @return [ {@link T} | {@code null} ] 查找到的目标元素
     */
    @Nullable
    public static <E, T> T findFirst(
            @Nullable E element,
            @Nullable Collection<T> targetSet,
            @NonNull Matcher<E, T> matcher) {
        // A null element returns before the matcher runs, so matches never receives null as
        // element.
        if (null == element || isCollectionEmpty(targetSet)) {
            return null;
        }

        // The first match in iteration order wins. For unordered collections, which one that is
        // may vary.
        T findObj = null;
        for (T target : targetSet) {
            if (matcher.matches(element, target)) {
                findObj = target;
                break;
            }
        }

        return findObj;
    }

    /**
     * 从目标集合中移除第一个与目标元素匹配的元素
     *
     * @param element   目标元素
     * @param targetSet 目标集合
     * @param matcher   目标元素与集合中各个元素的对比器
     * @param <E>       元素对比器的 Element 类型
     * @param <T>       查询的集合中的元素的类型
     */
    @Nullable
    public static <E, T> void removeFirst(
            @Nullable E element,
            @Nullable Collection<T> targetSet,
            @NonNull Matcher<E, T> matcher) {
        // Removes at most one element through Iterator.remove. A collection without remove support
        // throws UnsupportedOperationException.
        if (null == element || isCollectionEmpty(targetSet)) {
            return;
        }

        Iterator<T> it = targetSet.iterator();
        T target;
        while (it.hasNext()) {
            target = it.next();
            if (matcher.matches(element, target)) {
                it.remove();
                break;
            }
        }
    }
}
