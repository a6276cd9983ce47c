/*
 * Hosts CalculatorFragment in MainActivity and presses its buttons, then reads the operation line
 * and the result line. openCalculator runs before each test, so every test starts on a fresh
 * calculator. press clicks a whole sequence and idles once at the end.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.fragments.CalculatorFragment;

/**
 * CalculatorFragment, which nothing in the app opens: hosted in MainActivity through its own loadFragment,
 * driven by its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    private MainActivity activity;

    @Before
    public void openCalculator() {
        activity = TestApp.startMain();
        // The idle lets the fragment transaction finish so the calculator's buttons can be found
        // in the activity's views.
        activity.loadFragment(new CalculatorFragment(), "calculator", false, 99);
        TestApp.idle();
    }

    @Test
    public void addsTwoNumbers() {
        // Twelve plus three: the operation line echoes the input with spaced operators, and the
        // result is printed as a double, 15.0.
        press(R.id.calButton1, R.id.calButton2, R.id.calButtonPlus, R.id.calButton3, R.id.calButtonEqual);
        assertEquals("12 + 3", text(R.id.TextViewForOperation));
        assertEquals("15.0", text(R.id.TextViewForCalculator));
    }

    @Test
    public void operatorsChainingDecimalsAndClear() {
        press(R.id.calButton8, R.id.calButtonMinus, R.id.calButton3, R.id.calButtonEqual);
        assertEquals("5.0", text(R.id.TextViewForCalculator));
        // An operator after "=" goes on from the result.
        press(R.id.calButtonMultiply, R.id.calButton4, R.id.calButtonEqual);
        assertEquals("5.0 * 4", text(R.id.TextViewForOperation));
        assertEquals("20.0", text(R.id.TextViewForCalculator));
        press(R.id.calButtonDivide, R.id.calButton8, R.id.calButtonEqual);
        // 20.0 divided by 8 gives 2.5, continuing from the previous result.
        assertEquals("2.5", text(R.id.TextViewForCalculator));
        // A digit after "=" starts afresh; a second operator and a second "." are ignored.
        press(R.id.calButton9, R.id.calButtonPlus, R.id.calButtonPlus, R.id.calButton1, R.id.calButtonEqual);
        assertEquals("9 + 1", text(R.id.TextViewForOperation));
        assertEquals("10.0", text(R.id.TextViewForCalculator));
        // The second dot after 0.2 is dropped, so the operand is 0.25, and 0.25 times 4 gives 1.0.
        press(R.id.calButton0, R.id.calButtonDot, R.id.calButton2, R.id.calButtonDot, R.id.calButton5,
                R.id.calButtonMultiply, R.id.calButton4, R.id.calButtonEqual);
        assertEquals("0.25 * 4", text(R.id.TextViewForOperation));
        assertEquals("1.0", text(R.id.TextViewForCalculator));
        // C clears both lines; "=" then does nothing until an operator.
        press(R.id.calButtonC);
        assertEquals("", text(R.id.TextViewForOperation));
        assertEquals("", text(R.id.TextViewForCalculator));
        press(R.id.calButton5, R.id.calButtonEqual);
        assertEquals("", text(R.id.TextViewForCalculator));
        // A missing operand gives 0.
        press(R.id.calButtonC, R.id.calButtonPlus, R.id.calButton5, R.id.calButtonEqual);
        assertEquals("0.0", text(R.id.TextViewForCalculator));
        // A "." alone starts an operand as "0.".
        press(R.id.calButtonC, R.id.calButtonDot, R.id.calButtonPlus, R.id.calButton3, R.id.calButtonEqual);
        assertEquals("0. + 3", text(R.id.TextViewForOperation));
        assertEquals("3.0", text(R.id.TextViewForCalculator));
    }

    /**
     * Clicks are handled as they are performed; one idle afterwards runs anything the clicks
     * queued.
     */
    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        TestApp.idle();
    }

    /**
     * Reads the displayed text from the activity's view tree, where the fragment's views live.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
