/*
 * Mutable record of one money entry: amount, type, expense type, date and running balance, all
 * held as strings, plus an int id. Each constructor fills a different subset of fields. Any field
 * a constructor skips stays at its default, null for strings and 0 for the id.
 */
package me.ixdetia.expensecalculatornewone.model;

public class DataModel {

    private int id;
    private String Type;
    private String Amount;
    private String expenseType;
    private String date;
    private String currentBalance;


    public DataModel(int id, String date, String amount, String type , String expenseType) {
        this.id = id;
        this.date = date;
        this.Amount = amount;
        this.Type = type;
        this.expenseType = expenseType;
    }

    /**
     * Parameter order differs across the three-, four- and five-string constructors. Here type
     * comes first and date last, so check which overload matches before passing arguments.
     */
    public DataModel(String type, String amount, String date) {
        this.Type = type;
        this.Amount = amount;
        this.date = date;
    }

    public DataModel(String date,String amount,  String type,String expenseType) {
        this.date = date;
        this.Amount = amount;
        this.Type = type;
        this.expenseType = expenseType;
    }

    /**
     * Takes the same fields as the first constructor, but amount comes first and the id last.
     */
    public DataModel(String amount, String type, String date, String expenseType,int id) {
        this.Amount = amount;
        this.Type = type;
        this.date = date;
        this.expenseType = expenseType;
        this.id = id;
    }

    public DataModel() {
    }

    /**
     * Only constructor that sets currentBalance; the others leave it null until setCurrentBalance
     * is called.
     */
    public DataModel(String date, String amount, String type,String currentBalance, String expenseType) {
        this.date = date;
        this.Amount = amount;
        this.Type = type;
        this.currentBalance = currentBalance;
        this.expenseType = expenseType;

    }

    public DataModel(int id, String type, String amount,String expenseType) {
        this.id = id;
        this.Type = type;
        this.Amount = amount;
        this.expenseType = expenseType;
    }

    public String getAmount() {
        return Amount;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }


    public String getDate() {
        return date;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return Type;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        Type = type;
    }
}
