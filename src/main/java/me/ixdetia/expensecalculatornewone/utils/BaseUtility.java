/*
 * Empty abstract class with no members, so it cannot be instantiated directly.
 */
package me.ixdetia.expensecalculatornewone.utils;

public abstract class BaseUtility {
}
