package me.ixdetia.expensecalculatornewone.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;

/**
 * Static helpers shared by the screens: fragment ids, the stored date text, the quick amount and
 * reason lists, and the soft keyboard.
 */
public class DataUtils {

    /**
     * Pattern of the date text stored in the entries table, e.g. "5 Mar, 2024 at 3:20 PM". The
     * daily, monthly and filter screens search it with LIKE '%d MMM, yyyy%' and the row adapters
     * parse it with this pattern, so it is always written in Locale.US.
     */
    private static final String STORED_DATE_PATTERN = "d MMM, yyyy 'at' h:mm a";

    /**
     * Pattern the date pickers write into the "another date" text views, e.g. "2024.03.05 3:20 PM".
     */
    private static final String PICKED_DATE_PATTERN = "yyyy.MM.dd h:mm a";

    /**
     * One id per screen name. "home" is 0, which makes Back ask to exit; every other name has its
     * own non-zero id, so loading another screen is never skipped.
     */
    public static int getFragmentID(String name) {
        switch (name) {
            case "home":
                return 0;
            case "add_income_fragment":
                return 1;
            case "earning_view_fragment":
                return 2;
            case "add_expense_fragment":
                return 3;
            case "expense_view_fragment":
                return 4;
            case "all_transaction_fragment":
                return 5;
            case "monthly_view_fragment":
                return 6;
            case "note_fragment":
                return 7;
            case "edit_fragment":
                return 8;
            case "chart_view_fragment":
                return 9;
            case "weekly_view_fragment":
                return 10;
            case "filter_transactions_fragment":
                return 11;
            default:
                return 12;
        }
    }

    /**
     * Date text for a new entry: the picked date when the text view holds one, otherwise (the
     * placeholder is showing) the current time. Both in STORED_DATE_PATTERN, Locale.US.
     */
    public static String giveDate(Activity activity, AppCompatTextView tvAnotherDate, TextClock textClock) {
        String picked = pickedDate(tvAnotherDate);
        if (picked != null) {
            return picked;
        }
        return new SimpleDateFormat(STORED_DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Date text for an edited entry: the picked date when the text view holds one, otherwise the
     * stored text that EditFragment put into the clock view, unchanged.
     */
    public static String giveEditDate(Activity activity, AppCompatTextView tvAnotherDate, TextView clockView) {
        String picked = pickedDate(tvAnotherDate);
        if (picked != null) {
            return picked;
        }
        return String.valueOf(clockView.getText());
    }

    /**
     * Reformats a picker date ("yyyy.MM.dd h:mm a") into STORED_DATE_PATTERN. Returns null when
     * the text view holds anything else, such as the placeholder.
     */
    private static String pickedDate(TextView textView) {
        Date date = new SimpleDateFormat(PICKED_DATE_PATTERN, Locale.US)
                .parse(String.valueOf(textView.getText()).trim(), new ParsePosition(0));
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(STORED_DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * Quick expense amounts (taka_10 ... taka_1000), as plain integer strings.
     */
    public static ArrayList<String> getMoneyData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("50");
        list.add("100");
        list.add("500");
        list.add("1000");
        return list;
    }

    /**
     * Quick income amounts (taka_e_5 ... taka_e_1000), as plain integer strings.
     */
    public static ArrayList<String> getMoneyDataIncome() {
        ArrayList<String> list = new ArrayList<>();
        list.add("5");
        list.add("10");
        list.add("50");
        list.add("100");
        list.add("500");
        list.add("1000");
        return list;
    }

    public static ArrayList<CategoryModel> getReasonData(Activity activity) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        list.add(new CategoryModel(activity.getString(R.string.des_bills), R.drawable.pricing));
        list.add(new CategoryModel(activity.getString(R.string.des_car), R.drawable.car));
        list.add(new CategoryModel(activity.getString(R.string.des_clothes), R.drawable.clothes));
        list.add(new CategoryModel(activity.getString(R.string.des_eating_out), R.drawable.chair));
        list.add(new CategoryModel(activity.getString(R.string.des_education), R.drawable.college));
        list.add(new CategoryModel(activity.getString(R.string.des_entertainment), R.drawable.entertainment));
        list.add(new CategoryModel(activity.getString(R.string.des_food), R.drawable.food));
        list.add(new CategoryModel(activity.getString(R.string.des_gifts), R.drawable.gift));
        list.add(new CategoryModel(activity.getString(R.string.des_internet), R.drawable.internet));
        list.add(new CategoryModel(activity.getString(R.string.des_lifestyle), R.drawable.makeup));
        list.add(new CategoryModel(activity.getString(R.string.des_medicine), R.drawable.medicine));
        list.add(new CategoryModel(activity.getString(R.string.des_restuarent), R.drawable.restaurant));
        list.add(new CategoryModel(activity.getString(R.string.des_ride), R.drawable.motorcycle));
        list.add(new CategoryModel(activity.getString(R.string.des_shopping), R.drawable.shopping));
        list.add(new CategoryModel(activity.getString(R.string.des_smoke), R.drawable.smoking));
        list.add(new CategoryModel(activity.getString(R.string.des_sports), R.drawable.social));
        list.add(new CategoryModel(activity.getString(R.string.des_transport), R.drawable.transport));
        return list;
    }

    public static ArrayList<CategoryModel> getReasonDataIncome(Activity activity) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        list.add(new CategoryModel(activity.getString(R.string.tag_salary), R.drawable.job));
        list.add(new CategoryModel(activity.getString(R.string.tag_savings), R.drawable.wallet));
        list.add(new CategoryModel(activity.getString(R.string.tag_deposits), R.drawable.bank));
        return list;
    }

    /**
     * Hides the keyboard using the focused view's token, or the window's decor view when nothing
     * has focus.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(AppCompatEditText editText, Activity activity) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
