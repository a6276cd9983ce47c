/*
 * Runs a two-operand calculator on screen: the digit, dot, operator, equals and clear buttons
 * build string operands and flags, and equals turns them into a float result. numberPressed adds
 * to the first or second operand depending on isNewOp. performOperation records the operator and
 * switches entry to the second operand. equalOperation parses both operands and shows the result,
 * leaving state so that a following operator chains from that result while a following digit
 * starts over. Separately, the options menu title shows the current balance read from DbHelper.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;

public class CalculatorFragment extends Fragment {
    //creating variable to get users input
    private TextView calculatorTextView, resultTextView;

    //creating variable for data set
    private String runningNumber = "", oldNumber = "";

    //variable for operation
    private String op = "";

    //variable for final result
    private float finalResult = 0;

    //variables for buttons calculator
    private Button btnOne,
            btnTwo,
            btnThree,
            btnFour,
            btnFive,
            btnSix,
            btnSeven,
            btnEight,
            btnNine,
            btnZero,
            btnC,
            btnDot,
            btnplus,
            btnMinus,
            btnMul,
            btnDivide,
            btnEqual;

    /**
     * False while the first operand (oldNumber) is typed and true once an operator is pressed,
     * which routes digits into runningNumber; equals leaves it true so a following operator can
     * chain from the result.
     */
    private boolean isNewOp = false;
    /**
     * Allows at most one dot per operand; each operator, equals and C reset it.
     */
    private boolean hasDecimal = false;
    /**
     * True while a result is shown: the next digit clears everything, the next operator reuses
     * finalResult as the first operand, and a second equals is ignored.
     */
    private boolean hasEqual = false;
    /**
     * Set by an operator press and cleared only by equals or a clear, so each expression takes one
     * operator and extra operator presses before equals are ignored.
     */
    private boolean performOp = false;
    /**
     * Created in onCreateView and only subscribed to from onPrepareOptionsMenu.
     */
    private AsyncSubject<String> source;
    private DbHelper helper;

    /**
     * Resets the display, operands and entry flags for a fresh entry; op, finalResult and
     * hasDecimal are left as they are.
     */
    private void clearOperation() {
        resultTextView.setText("");
        calculatorTextView.setText("");
        oldNumber = "";
        runningNumber = "";
        hasEqual = false;
        isNewOp = false;
        performOp = false;
    }

    /**
     * Reached only from the equals button, which requires that an operator was pressed and that no
     * result is showing. For example, "12", "+", "3" gives oldNumber "12" and runningNumber "3",
     * and the display shows 15.0.
     */
    private void equalOperation() {
        oldNumber = oldNumber.trim();
        runningNumber = runningNumber.trim();
        hasDecimal = false;
        hasEqual = true;
        performOp = false;
        isNewOp = true;
        // If either operand is empty, e.g. "+", "3", equals, the branch sets 0 and clears the
        // inputs, so the display ends as "0.0" and entry restarts on the first operand. Dividing
        // by zero follows float rules and shows Infinity or NaN instead of throwing.
        switch (op) {
            case "+":
                if (!oldNumber.isEmpty() && !runningNumber.isEmpty()) {
                    finalResult = Float.parseFloat(oldNumber) + Float.parseFloat(runningNumber);

                } else {
                    finalResult = 0;
                    clearOperation();
                }
                break;

            case "-":
                if (!oldNumber.isEmpty() && !runningNumber.isEmpty()) {
                    finalResult = Float.parseFloat(oldNumber) - Float.parseFloat(runningNumber);

                } else {
                    finalResult = 0;
                    clearOperation();
                }
                break;

            case "/":
                if (!oldNumber.isEmpty() && !runningNumber.isEmpty()) {
                    finalResult = Float.parseFloat(oldNumber) / Float.parseFloat(runningNumber);

                } else {
                    finalResult = 0;
                    clearOperation();
                }
                break;

            case "*":
                if (!oldNumber.isEmpty() && !runningNumber.isEmpty()) {
                    finalResult = Float.parseFloat(oldNumber) * Float.parseFloat(runningNumber);

                } else {
                    finalResult = 0;
                    clearOperation();
                }
                break;

        }
        // Operands are emptied even after a successful calculation; the result lives on only in
        // finalResult, which performOperation copies into oldNumber if an operator follows.
        oldNumber = "";
        runningNumber = "";
        calculatorTextView.setText(String.valueOf(finalResult));
        return;
    }

    private void initView() {
        // Labels the divide button with the division sign.
        btnDivide.setText("\u00f7");

        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("1");
            }
        });

        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("2");
            }
        });

        btnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("3");
            }
        });

        btnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("4");
            }
        });

        btnFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("5");
            }
        });

        btnSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("6");
            }
        });

        btnSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("7");
            }
        });

        btnEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("8");
            }
        });

        btnNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("9");
            }
        });

        btnZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPressed("0");
            }
        });

        btnC.setVisibility(View.VISIBLE);

        // Does what clearOperation does and also zeroes finalResult and resets hasDecimal, so a
        // dot is accepted again at once.
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculatorTextView.clearComposingText();
                resultTextView.clearComposingText();
                calculatorTextView.setText("");
                resultTextView.setText("");
                finalResult = 0;
                oldNumber = "";
                runningNumber = "";
                isNewOp = false;
                hasDecimal = false;
                performOp = false;
                hasEqual = false;
                return;
            }
        });

        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasDecimal) {
                    // A "." that starts an operand is entered as "0.", so the operand parses.
                    numberPressed((isNewOp ? runningNumber : oldNumber).isEmpty() ? "0." : ".");
                    hasDecimal = true;
                }
            }
        });

        btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because performOp stays true until equals or clear, "1 + 2 +" ignores the second
                // plus and keeps the first operator.
                if (!performOp)
                    performOperation("+");
            }
        });

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!performOp)
                    performOperation("-");
            }
        });

        btnMul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!performOp)
                    performOperation("*");
            }
        });

        btnDivide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!performOp)
                    performOperation("/");
            }
        });

        btnEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equals acts only after an operator has been pressed and only once per result;
                // any other press does nothing.
                if (isNewOp) {
                    if (!hasEqual)
                        equalOperation();
                    else return;
                } else return;
            }
        });
    }

    /**
     * Digits go to oldNumber until an operator sets isNewOp, then to runningNumber, and both are
     * echoed to resultTextView. If a result is showing, the state is cleared first, so typing "7"
     * after "15.0" starts a new first operand "7".
     */
    private void numberPressed(String buttonPressed) {
        //if hasEqual BOOLEAN IS true
        if (hasEqual) {
            clearOperation();
        }

        if (isNewOp) {
            runningNumber += buttonPressed;
            resultTextView.append(buttonPressed);
        } else {
            oldNumber += buttonPressed;
            resultTextView.append(buttonPressed);
        }
    }

    /**
     * After a result, that result becomes the first operand: following "12 + 3 =", pressing "-"
     * sets oldNumber to "15.0" and shows "15.0 - ", since equals emptied runningNumber. Otherwise
     * it switches digit entry to the second operand and shows the operator. An operator pressed
     * before any digit leaves oldNumber empty, which equals then turns into 0.
     */
    private void performOperation(String OpType) {
        op = OpType;
        hasDecimal = false;
        performOp = true;
        if (hasEqual && isNewOp) {
            oldNumber = String.valueOf(finalResult);
            resultTextView.setText("");
            resultTextView.append(oldNumber + " " + op + " " + runningNumber);
            hasEqual = false;
        } else {
            isNewOp = true;
            resultTextView.append(" " + OpType + " ");
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which is where the balance title is set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These lookups must come before initView, which attaches listeners to every button field.
        View view = inflater.inflate(R.layout.calculator_layout, container, false);

        calculatorTextView = view.findViewById(R.id.TextViewForCalculator);
        resultTextView = view.findViewById(R.id.TextViewForOperation);

        btnOne = view.findViewById(R.id.calButton1);
        btnTwo = view.findViewById(R.id.calButton2);
        btnThree = view.findViewById(R.id.calButton3);
        btnFour = view.findViewById(R.id.calButton4);
        btnFive = view.findViewById(R.id.calButton5);
        btnSix = view.findViewById(R.id.calButton6);
        btnSeven = view.findViewById(R.id.calButton7);
        btnEight = view.findViewById(R.id.calButton8);
        btnNine = view.findViewById(R.id.calButton9);
        btnZero = view.findViewById(R.id.calButton0);
        btnC = view.findViewById(R.id.calButtonC);
        btnDot = view.findViewById(R.id.calButtonDot);
        btnplus = view.findViewById(R.id.calButtonPlus);
        btnMinus = view.findViewById(R.id.calButtonMinus);
        btnMul = view.findViewById(R.id.calButtonMultiply);
        btnDivide = view.findViewById(R.id.calButtonDivide);
        btnEqual = view.findViewById(R.id.calButtonEqual);
        source = AsyncSubject.create();
        // Supplies the balance shown in the menu. The next two calls cast the host to MainActivity
        // and throw ClassCastException if it is any other activity.
        helper = new DbHelper(view.getContext());

        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();
        requireActivity().setTitle(getString(R.string.calculator));

        initView();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        // Runs on every menu preparation. The title is set synchronously in onSubscribe from
        // helper.getNewCurrentBalance(): the balance label, a newline, the currency sign and the
        // balance.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)
                        + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String s) {
                // Formats a pushed balance string in the same layout as onSubscribe.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)
                        + "\n" + getString(R.string.taka_sign_unicode) + s);
            }

            @Override
            public void onError(Throwable e) {
                // Falls back to the stored balance and shows the same text as onSubscribe.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)
                        + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());

            }

            @Override
            public void onComplete() {

            }
        });

        super.onPrepareOptionsMenu(menu);
    }
}
