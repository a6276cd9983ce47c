/*
 * Receives the category a user tapped in BottomSheetAdapter.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import me.ixdetia.expensecalculatornewone.model.CategoryModel;

public interface ItemClickListener {

    public void onItemClick(CategoryModel model);
}
