/*
 * Seeds the database with three expense and two earning entries, opens the chart screen from its
 * home card, and reads the values back out of both pie charts and the line chart. slices maps each
 * pie slice's label to its value and fails on a repeated label. points lists a data set's y values
 * in entry order.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.ChartViewFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** The chart screen, reached through the home card. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * Writes through DbHelper on the application context; every call is made before the activity
     * starts, so the chart screen sees each row.
     */
    private static void save(String reason, String amount, String date, String kind) {
        new DbHelper(RuntimeEnvironment.getApplication()).InsertData(new DataModel(reason, amount, date, kind));
    }

    @Test
    public void piesGetOneSlicePerReasonAndTheLineOnePointPerEntry() {
        save("Food", "120", "5 Mar, 2024 at 3:20 PM", "Expense");
        save("Salary", "500", "5 Mar, 2024 at 4:00 PM", "Earning");
        save("Car", "80", "6 Mar, 2024 at 9:00 AM", "Expense");
        save("Food", "30", "7 Mar, 2024 at 1:00 PM", "Expense");
        save("Gift", "70", "8 Mar, 2024 at 2:00 PM", "Earning");
        MainActivity activity = TestApp.startMain();

        activity.findViewById(R.id.cardView5).performClick();
        TestApp.idle();
        assertTrue(TestApp.shownFragment(activity) instanceof ChartViewFragment);

        Map<String, Float> expense = slices(activity.findViewById(R.id.pieChartExpense));
        // The two Food entries, 120 and 30, become one 150 slice; the TreeMap sorts labels so the
        // string compares the same regardless of slice order.
        assertEquals("{Car=80.0, Food=150.0}", expense.toString());
        Map<String, Float> income = slices(activity.findViewById(R.id.pieChartIncome));
        // Rows of kind Earning feed the income pie.
        assertEquals("{Gift=70.0, Salary=500.0}", income.toString());

        LineChart line = activity.findViewById(R.id.lineChartAll);
        // Data set 0 carries income and data set 1 carries expense, as their labels are checked
        // below.
        assertEquals(2, line.getData().getDataSetCount());
        assertEquals("[500.0, 70.0]", points(line.getData().getDataSetByIndex(0)).toString());
        assertEquals(activity.getString(R.string.income), line.getData().getDataSetByIndex(0).getLabel());
        // Line points are not summed by reason: there is one per expense row, in the order the
        // rows were saved.
        assertEquals("[120.0, 80.0, 30.0]", points(line.getData().getDataSetByIndex(1)).toString());
        assertEquals(activity.getString(R.string.expense), line.getData().getDataSetByIndex(1).getLabel());
    }

    private static Map<String, Float> slices(PieChart chart) {
        Map<String, Float> slices = new TreeMap<>();
        DataSet<PieEntry> set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            // put returns null only for a new label, so a reason split over two slices fails here.
            assertEquals(null, slices.put(entry.getLabel(), entry.getValue()));
        }
        return slices;
    }

    private static List<Float> points(DataSet<?> set) {
        List<Float> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            points.add(set.getEntryForIndex(i).getY());
        }
        return points;
    }
}
