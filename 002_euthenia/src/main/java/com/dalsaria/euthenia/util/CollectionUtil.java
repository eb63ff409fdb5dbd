package com.dalsaria.euthenia.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.function.Function;

import java.util.Collection;
import java.util.Iterator;

/**
 * 集合相关的工具
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 判断的集合
     * @return {@code true} - 集合为空；{@code false} - 集合不为空
     */
    public static boolean isEmpty(@Nullable Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * 判断数组是否为空
     *
     * @param array 判断的数组
     * @return {@code true} - 数组为空；{@code false} - 数组不为空
     */
    public static <T> boolean isEmpty(@Nullable T[] array) {
        return null == array || (0 == array.length);
    }

    /**
     * 将集合中的内容经转换后拼接成字符串
     *
     * @param separator  分隔符，不能为{@code null}
     * @param collection 待拼接的集合
     * @param <T>        集合中的元素类型
     * @return 字符串，如果集合为{@code null}，则返回{@code null}；如果集合没有元素，则返回空字符串
     */
    @Nullable
    public static <T, R> String join(CharSequence separator, @Nullable Iterable<T> collection,
                                     @NonNull Function<T, R>
                                             transformer) {
        // A null input gives null, but an empty one gives "". The separator goes only between
        // elements.
        if (null == collection) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<T> iterator = collection.iterator();
        if (iterator.hasNext()) {
            // Transformed values are appended as objects, so a null result appears as "null".
            // Example: separator ",", items 1,2,3, doubling transformer gives "2,4,6".
            builder.append(transformer.apply(iterator.next()));
            while (iterator.hasNext()) {
                builder.append(separator);
                builder.append(transformer.apply(iterator.next()));
            }
        }

        return builder.toString();
    }

    /**
     * Same contract as the Iterable form. Here the transformer may be null, in which case elements
     * are appended unchanged.
     */
    @Nullable
    public static <T, R> String join(CharSequence separator, @Nullable T[] collection, @Nullable
            Function<T, R> transformer) {
        if (null == collection) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (Object object : collection) {
            if (0 != i) {
                builder.append(separator);
            }
            builder.append((null == transformer) ? object : transformer.apply((T) object));
            i++;
        }

        return builder.toString();
    }

    /**
     * 在一个集合中找到满足条件的第一个元素
     *
     * @param element    元素
     * @param collection 集合
     * @param matcher    匹配条件
     * @param <E>        元素类型
     * @param <T>        集合中的元素类型
     * @return 满足条件的第一个元素，如果没找到，则返回{@code null}
     */
    @Nullable
    public static <E, T> T find(@Nullable E element, @Nullable Collection<T> collection,
                                @NonNull Matcher<E, T>
                                        matcher) {
        // A null element or an empty collection returns null without calling the matcher.
        // Otherwise only the first match is returned.
        if ((null == element) || isEmpty(collection)) {
            return null;
        }

        T result = null;
        for (T item : collection) {
            if (matcher.matches(element, item)) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Removes at most the first matching item. The collection's iterator must support remove, or
     * Java throws UnsupportedOperationException.
     */
    public static <E, T> void remove(@Nullable E element, @Nullable Collection<T> collection,
                                     @NonNull Matcher<E, T> matcher) {
        if ((null == element) || isEmpty(collection)) {
            return;
        }

        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (matcher.matches(element, iterator.next())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 匹配条件
     *
     * @param <E> 元素类型
     * @param <T> 集合中的元素类型
     */
    public interface Matcher<E, T> {
        /**
         * 判断元素是否满足条件
         *
         * @param element  元素
         * @param compared 集合中的元素
         * @return {@code true}，元素和比较元素满足条件，否则返回{@code false}
         */
        boolean matches(E element, T compared);
    }
}
