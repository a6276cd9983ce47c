/*
 * Mutable holder that pairs a payment method with an amount, both kept as text. SharedData stores
 * lists of it as JSON through Gson.
 */
package me.ixdetia.expensecalculatornewone.model;

public class CashType {

    private String cashMethod;
    private String cashAmount;

    public CashType(String cashMethod, String cashAmount) {
        this.cashMethod = cashMethod;
        this.cashAmount = cashAmount;
    }

    /**
     * Gson can use this no-argument constructor when it rebuilds entries from JSON.
     */
    public CashType() {
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getCashMethod() {
        return cashMethod;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCashMethod(String cashMethod) {
        this.cashMethod = cashMethod;
    }
}
