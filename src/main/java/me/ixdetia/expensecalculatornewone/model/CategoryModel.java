package me.ixdetia.expensecalculatornewone.model;

/**
 * A category's title and its drawable resource id. Gson stores lists of it, so the field names
 * are the JSON keys.
 */
public class CategoryModel {

    private String title;
    private int image;

    public CategoryModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
