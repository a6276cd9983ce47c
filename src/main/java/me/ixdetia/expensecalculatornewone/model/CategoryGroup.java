package me.ixdetia.expensecalculatornewone.model;

/**
 * A chart slice: the reason text, the summed amount and a date text.
 */
public class CategoryGroup {

    private String name;
    private String price;
    private String date;

    public CategoryGroup(String name, String price, String date) {
        this.name = name;
        this.price = price;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }
}
