/*
 * Declares an empty abstract base type with no members.
 */
package me.ixdetia.expensecalculatornewone.utils.views;

public abstract class ViewsBase{
}
