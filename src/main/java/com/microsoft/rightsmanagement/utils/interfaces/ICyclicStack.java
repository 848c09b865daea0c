package com.microsoft.rightsmanagement.utils.interfaces;

/**
 * Stack Interface
 */
public interface ICyclicStack<T>
{
    /**
     * Insert the specified element into this stack if it is possible to do
     * so immediately without exceeding the capacity of the stack.
     * @param value the elements to add
     * @return {@code true} if the element was added to this stack.
     */
    public boolean push(T value);

    /**
     * Retrieves and removes the head of this stack, or returns null (if the stack is empty).
     * @return T the head of this stack
     */
    public T pop();

    /**
     * Clear the stack
     */
    public void clear();

    /**
     * Returns the number of elements in this stack.
     * @return the number of elements in this stack
     */
    public int size();

}
