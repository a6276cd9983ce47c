/*
 * Two category kinds, each built with a fixed int code, 0 or 1.
 */
package me.ixdetia.expensecalculatornewone.model;

public enum CategoryType {

    EXPENSE(0), INCOME(1);

    private int value;

    CategoryType(int value) {
        this.value = value;
    }


}
