package collection;

/**
 * 集合接口
 *
 * @param <E> 集合中元素类型
 */
public interface ValueCollection<E> extends Iterable<E> {
}
