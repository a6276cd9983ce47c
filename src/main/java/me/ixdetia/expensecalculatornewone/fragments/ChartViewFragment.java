/*
 * Builds a chart screen from the database. onCreateView loads the income and expense rows once.
 * Each list is merged into per-name totals for its own pie chart, and both lists are plotted by
 * position on one line chart. The DbHelper and AsyncSubject created in onCreateView are then used
 * by onPrepareOptionsMenu, which writes the current balance into a menu item's title each time the
 * menu is prepared, so onCreateView must run first. The host activity must be a MainActivity.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.CategoryGroup;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.utils.ColorTemplateApp;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChartViewFragment extends Fragment {

    /**
     * Bound to views from fragment_chart_view in onCreateView and configured there once.
     */
    private PieChart pieChartExpense, pieChartIncome;
    private LineChart lineChartAll;

    /**
     * Replaced wholesale by the DbHelper results in onCreateView, so these initial empty lists are
     * never what gets charted.
     */
    private ArrayList<DataModel> expenseArrayList = new ArrayList<>();
    private ArrayList<DataModel> incomeArrayList = new ArrayList<>();

    private LinearLayout lvChart;

    /**
     * Created in onCreateView and subscribed to in onPrepareOptionsMenu, so it stays null until
     * the view exists.
     */
    private AsyncSubject<String> source;
    /**
     * Shared by onCreateView, which loads the rows, and by the menu callbacks, which read the
     * balance.
     */
    private DbHelper helper;

    public ChartViewFragment() {
        // Required empty public constructor
    }

    /**
     * Folds a list into one CategoryGroup that keeps the first element's name and date and carries
     * the sum of every price parsed as int. For example, prices "100", "250" and "50" give "400".
     * An empty list yields an empty Optional, and a one-element list yields that same element. A
     * price that is not an integer throws NumberFormatException.
     */
    public static Optional<CategoryGroup> reduceCategoryGroups(List<CategoryGroup> categoryGroups) {
        return categoryGroups.stream().reduce((categoryGroup, nextGroup) -> new CategoryGroup(categoryGroup.getName() + "", "" + (Integer.parseInt(categoryGroup.getPrice()) + Integer.parseInt(nextGroup.getPrice())), categoryGroup.getDate()));
    }


    private SpannableString generateCenterTextExpense() {
        return new SpannableString(getResources().getString(R.string.expense));
    }

    private SpannableString generateCenterTextIncome() {
        return new SpannableString(getResources().getString(R.string.income));
    }


    /**
     * Turns expense rows into one pie slice per merged group, valued by the group's price and
     * labelled by its name. The data set itself gets an empty label.
     */
    private PieData generatePieDataExpense(ArrayList<DataModel> modelArrayList) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        Log.e("data", "expense - " + modelArrayList.toString());

        // fill the entries here
        ArrayList<CategoryGroup> categoryGroups = getCategoryWiseData(modelArrayList);
        for (int j = 0; j < categoryGroups.size(); j++) {
            CategoryGroup group = categoryGroups.get(j);
            // The price is parsed as int here too, so a merged total of "400" becomes a slice
            // worth 400.
            PieEntry entry = new PieEntry(Integer.parseInt(group.getPrice()), group.getName());
            entries.add(entry);
        }
        PieDataSet d = new PieDataSet(entries, "");
        // If there are more slices than colors in the array, the chart library cycles back through
        // the colors.
        d.setColors(ColorTemplateApp.MATERIAL_COLORS);
        // space between slices
        d.setSliceSpace(2f);
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(12f);
        return new PieData(d);
    }

    /**
     * Follows the same steps as generatePieDataExpense, differing only in the color array.
     */
    private PieData generatePieDataIncome(ArrayList<DataModel> modelArrayList) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        Log.e("data", "income- " + modelArrayList.toString());

        // Fill the entries here
        ArrayList<CategoryGroup> categoryGroups = getCategoryWiseData(modelArrayList);
        for (int j = 0; j < categoryGroups.size(); j++) {
            CategoryGroup group = categoryGroups.get(j);
            PieEntry entry = new PieEntry(Integer.parseInt(group.getPrice()), group.getName());
            entries.add(entry);
        }

        PieDataSet d = new PieDataSet(entries, "");

        d.setColors(ColorTemplateApp.MATERIAL_COLORS_INCOME);
        // space between slices
        d.setSliceSpace(2f);
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(12f);

        return new PieData(d);
    }

    /**
     * Builds one CategoryGroup per row from its date, amount and type, in that argument order. It
     * then groups them by getName and collapses each group with reduceCategoryGroups, so rows
     * sharing a name become one entry whose price is their sum.
     */
    private ArrayList<CategoryGroup> getCategoryWiseData(ArrayList<DataModel> modelArrayList) {

        ArrayList<CategoryGroup> categoryGroups = new ArrayList<>(modelArrayList.size());

        for (int i = 0; i < modelArrayList.size(); i++) {
            // The list was presized but is empty, so add at index i appends in row order.
            categoryGroups.add(i, new CategoryGroup(modelArrayList.get(i).getDate(), modelArrayList.get(i).getAmount(), modelArrayList.get(i).getType()));
        }


        ArrayList<CategoryGroup> mergedGroups = new ArrayList<>();
        try {
            Map<String, List<CategoryGroup>> groupMap = categoryGroups
                    .stream()
                    .collect(
                            Collectors.groupingBy(
                                    CategoryGroup::getName
                            )
                    );
            // Each list produced by groupingBy has at least one element, so the reduced Optional
            // is never empty here. The result follows the map's iteration order, not the order of
            // the input rows.
            mergedGroups = (ArrayList<CategoryGroup>) groupMap.values()
                    .stream()
                    .map(sameNameGroups -> reduceCategoryGroups(sameNameGroups).get())
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // If any step throws, for example on a price that is not an integer, the one-per-row
            // list is returned unmerged.
            mergedGroups = categoryGroups;
        }

        return mergedGroups;
    }


    /**
     * Styles the chart, its legend and both Y axes, then fills it through setData. Income is tied
     * to the left axis and expense to the right. Both axes are fixed to the same 500 to 50000
     * range, so the two lines share one scale.
     */
    private void initializeLineChart(LineChart chart, ArrayList<DataModel> incomeArrayList, ArrayList<DataModel> expenseArrayList) {
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        // set an alternative background color
        chart.setBackgroundColor(Color.LTGRAY);

        // The legend sits at the bottom left, outside the plot area, with a line marker for each
        // data set.
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setAxisMaximum(50000f);
        leftAxis.setAxisMinimum(500f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaximum(50000f);
        rightAxis.setAxisMinimum(500f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);

        setData(chart, incomeArrayList, expenseArrayList);

    }

    /**
     * Applies one shared style to either pie chart and places the legend vertically to the right,
     * outside the chart. It then sets the given center text and data. The hole radius of 35 lies
     * inside the translucent ring radius of 40, both measured in percent of the chart radius.
     */
    private void initializePieChart(PieChart chart, SpannableString text, PieData pieData) {
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        chart.getDescription().setEnabled(false);
        chart.setCenterText(text);
        chart.setCenterTextSize(14f);
        chart.setHoleRadius(35);
        chart.setTransparentCircleRadius(40);
        chart.setData(pieData);
    }


    /**
     * Plots each list against its index, so a point's X value is the row's position, not its date.
     * For example, the third income row is drawn at x = 2, with its amount parsed as int as the Y
     * value.
     */
    private void setData(LineChart lineChart, ArrayList<DataModel> incomeArrayList, ArrayList<DataModel> expenseArrayList) {

        ArrayList<Entry> yVals1 = new ArrayList<>();

        for (int i = 0; i < incomeArrayList.size(); i++) {
            yVals1.add(new Entry(i, Integer.parseInt(incomeArrayList.get(i).getAmount())));
        }

        ArrayList<Entry> yVals2 = new ArrayList<>();

        for (int i = 0; i < expenseArrayList.size(); i++) {
            yVals2.add(new Entry(i, Integer.parseInt(expenseArrayList.get(i).getAmount())));
        }

        LineDataSet set1, set2;

        // When the chart already holds data, the data sets at index 0 and 1 are reused and only
        // their values swapped. This relies on income being index 0 and expense index 1, as built
        // in the else branch. Both notify calls make the chart recompute from the new values.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) lineChart.getData().getDataSetByIndex(1);
            set1.setValues(yVals1);
            set2.setValues(yVals2);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(yVals1, getResources().getString(R.string.income));

            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);


            // create a dataset and give it a type
            set2 = new LineDataSet(yVals2, getResources().getString(R.string.expense));

            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set2.setColor(Color.RED);
            set2.setCircleColor(Color.WHITE);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data = new LineData(set1, set2);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            // set data
            lineChart.setData(data);


        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag makes the framework call onPrepareOptionsMenu for this fragment, which is
        // where the balance title gets set.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chart_view, container, false);

        // The helper must exist before the lists are loaded below and before onPrepareOptionsMenu
        // reads the balance.
        helper = new DbHelper(rootView.getContext());

        lvChart = rootView.findViewById(R.id.linearViewChart);

        lineChartAll = rootView.findViewById(R.id.lineChartAll);
        pieChartIncome = rootView.findViewById(R.id.pieChartIncome);
        pieChartExpense = rootView.findViewById(R.id.pieChartExpense);

        // Each list is read once per view creation, and nothing below refreshes the charts
        // afterwards.
        incomeArrayList = helper.getAllEarningList();
        expenseArrayList = helper.getAllExpenseList();

        // The subject has to be set here, before the menu is prepared, because
        // onPrepareOptionsMenu subscribes to it.
        source = AsyncSubject.create();
        source.onNext(helper.getNewCurrentBalance());

        initializePieChart(pieChartIncome
                , generateCenterTextIncome()
                , generatePieDataIncome(incomeArrayList)
        );

        initializePieChart(pieChartExpense
                , generateCenterTextExpense()
                , generatePieDataExpense(expenseArrayList)
        );

        // The line chart takes the raw per-row lists, not the merged groups the pies use.
        initializeLineChart(lineChartAll, incomeArrayList, expenseArrayList);

        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();
        requireActivity().setTitle(getString(R.string.chart_));

        return rootView;
    }


    /**
     * Sets the action_settings item's title to two lines: the Balance_text string, then the
     * taka_sign_unicode string followed by an amount. The menu must contain that item.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {


        // This runs every time the menu is prepared. The title is set by onSubscribe, which reads
        // the balance straight from the database.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String amount) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + amount);
            }

            @Override
            public void onError(Throwable e) {
                // On error the title falls back to a fresh database read, in the same format as
                // onSubscribe.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());

            }

            @Override
            public void onComplete() {

            }
        });
        super.onPrepareOptionsMenu(menu);
    }

}
