/*
 * Drives the mortgage calculator. It enters amounts in units of 10,000 and sets the term through a
 * seek bar, then compares the result boxes with the equal-instalment and equal-principal formulas
 * below. Loan type and repayment method are switched by radio buttons, and the combined type sums
 * a commercial and a fund loan. A rate picker scales the base rate of the term. Results are
 * compared to within 0.006.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.tools.MortgageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mortgage calculator. Amounts in 万 (10,000 yuan), terms in years. */
@RunWith(RobolectricTestRunner.class)
public class MortgageTest {

    /**
     * Opened fresh before each test, so each test starts from the screen's defaults.
     */
    private MortgageActivity a;

    @Before
    public void setUp() {
        a = TestSupport.openTool("房贷计算器", MortgageActivity.class).get();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void enter(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        TestSupport.idle();
    }

    /**
     * The seek bar is zero-based: 1 year is progress 0 and 20 years is progress 19.
     */
    private void years(int years) {
        ((SeekBar) a.findViewById(R.id.sbLoadYear)).setProgress(years - 1);
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The figure on the last line of a result box, e.g. "10,557.74". */
    private double figure(int id) {
        // Takes the last line and removes the grouping commas, so "10,557.74" becomes 10557.74.
        String[] lines = text(id).split("\n");
        return Double.parseDouble(lines[lines.length - 1].replace(",", ""));
    }

    /** Equal instalments: {monthly payment, total interest} of a loan at an annual rate in %. */
    private static double[] instalments(double amount, double annualRate, int years) {
        // Monthly rate r = annual % / 1200, and the payment is P·r·(1+r)^n / ((1+r)^n - 1). For
        // 1,000,000 at 4.9% over 10 years (n = 120) this gives about 10,557.74, and the interest
        // is the payment × n minus P.
        double r = annualRate / 1200;
        int n = years * 12;
        double pay = amount * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
        return new double[]{pay, pay * n - amount};
    }

    /** Equal principal: {first payment, monthly decrease, total interest}. */
    private static double[] principal(double amount, double annualRate, int years) {
        double r = annualRate / 1200;
        int n = years * 12;
        // Each month repays P/n of the principal plus interest on what is left. The first payment
        // is P/n + P·r, each later payment is P/n·r smaller, and the interest is P·r·(n+1)/2. For
        // 800,000 at 4.9% over 20 years this gives about 6,600.00 for the first payment, 13.61 for
        // the decrease and 393,633.33 for the interest.
        return new double[]{amount / n + amount * r, amount / n * r, amount * r * (n + 1) / 2};
    }

    private void assertSummary(double pay, double decrease, double interest, double total) {
        // The 0.006 tolerance allows for the display rounding to two decimals.
        assertEquals(pay, figure(R.id.tvMonthPay), 0.006);
        assertEquals(decrease, figure(R.id.tvMonthDecrease), 0.006);
        assertEquals(interest, figure(R.id.tvInterestPay), 0.006);
        assertEquals(total, figure(R.id.tvAllPay), 0.006);
    }

    @Test
    public void commercialLoanMonthlyPlanAndDetails() {
        assertSummary(0, 0, 0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.tvCheckDetail).getVisibility());

        // "100" means 1,000,000. The matching plan uses 10 years and 4.9%, so those are the
        // screen's starting term and rate. Equal instalments hide the monthly decrease.
        enter(R.id.etCommLoadAmount, "100");
        double[] plan = instalments(1_000_000, 4.9, 10);
        assertSummary(plan[0], 0, plan[1], 1_000_000 + plan[1]);
        assertEquals(View.GONE, a.findViewById(R.id.tvMonthDecrease).getVisibility());

        tap(R.id.tvCheckDetail);
        TestSupport.waitUntil(() -> a.findViewById(R.id.rvPayDetail).getVisibility() == View.VISIBLE);
        RecyclerView rv = a.findViewById(R.id.rvPayDetail);
        // One row per month. Position 12 is month 13, shown as "1月" of "第 2 年". What is left
        // equals the total repayment minus 13 payments.
        assertEquals(120, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder month = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(month, 12);
        assertEquals("1月", ((TextView) month.itemView.findViewById(R.id.tvMorMonth)).getText().toString());
        assertEquals("第 2 年", ((TextView) month.itemView.findViewById(R.id.tvTheMonth)).getText().toString());
        assertEquals(String.format("%,#.2f", plan[0]),
                ((TextView) month.itemView.findViewById(R.id.tvMorMonthPay)).getText().toString());
        assertEquals(String.format("%,#.2f", (1_000_000 + plan[1]) - 13 * plan[0]),
                ((TextView) month.itemView.findViewById(R.id.tvMorLeftLoan)).getText().toString());

        // Clearing the amount brings every figure back to 0.
        enter(R.id.etCommLoadAmount, "");
        assertSummary(0, 0, 0, 0);
    }

    @Test
    public void bothMethodsForEachLoanType() {
        years(20);
        enter(R.id.etCommLoadAmount, "80");
        double[] comm = instalments(800_000, 4.9, 20);
        assertSummary(comm[0], 0, comm[1], 800_000 + comm[1]);
        // rbAverageCapital switches to equal principal, and rbACPlusInterest switches back to
        // equal instalments.
        tap(R.id.rbAverageCapital);
        double[] commAc = principal(800_000, 4.9, 20);
        assertSummary(commAc[0], commAc[1], commAc[2], 800_000 + commAc[2]);

        // Choosing the combined type clears the commercial amount. The figures then sum a
        // commercial loan at 4.9% and a fund loan at 3.25%, and the principals add up to
        // 1,000,000.
        tap(R.id.rbCompose);
        assertEquals("", text(R.id.etCommLoadAmount));
        enter(R.id.etCommLoadAmount, "60");
        enter(R.id.etFundLoadAmount, "40");
        double[] cAc = principal(600_000, 4.9, 20);
        double[] fAc = principal(400_000, 3.25, 20);
        assertSummary(cAc[0] + fAc[0], cAc[1] + fAc[1], cAc[2] + fAc[2], 1_000_000 + cAc[2] + fAc[2]);
        tap(R.id.rbACPlusInterest);
        double[] c = instalments(600_000, 4.9, 20);
        double[] f = instalments(400_000, 3.25, 20);
        assertSummary(c[0] + f[0], 0, c[1] + f[1], 1_000_000 + c[1] + f[1]);
        // An empty amount counts as 0.
        enter(R.id.etCommLoadAmount, "");
        assertSummary(f[0], 0, f[1], 400_000 + f[1]);

        // For a fund loan only the fund amount and the 3.25% fund rate count.
        tap(R.id.rbFund);
        enter(R.id.etFundLoadAmount, "50");
        double[] fund = instalments(500_000, 3.25, 20);
        assertSummary(fund[0], 0, fund[1], 500_000 + fund[1]);
        tap(R.id.rbAverageCapital);
        double[] fundAc = principal(500_000, 3.25, 20);
        assertSummary(fundAc[0], fundAc[1], fundAc[2], 500_000 + fundAc[2]);
    }

    @Test
    public void baseRateByTermTimesTheChosenMultiplier() {
        // The expected commercial base rates by term: 1 year 4.35, 2 to 5 years 4.75, 6 years or
        // more 4.9.
        int[] terms = {1, 2, 5, 6, 30};
        String[] commercial = {"4.35", "4.75", "4.75", "4.9", "4.9"};
        for (int i = 0; i < terms.length; i++) {
            years(terms[i]);
            assertEquals(terms[i] + " years", commercial[i], text(R.id.tvCommLoadInterestRate));
        }
        // The fund rate follows the term, also when the term was chosen before the loan type.
        years(5);
        tap(R.id.rbFund);
        // The fund rate for 5 years is 2.75 and for 6 years 3.25.
        assertEquals("2.75", text(R.id.tvFundLoadInterestRate));
        years(6);
        assertEquals("3.25", text(R.id.tvFundLoadInterestRate));

        tap(R.id.rbCommercial);
        enter(R.id.etCommLoadAmount, "100");
        tap(R.id.llCommLoadInterestRate);
        // Entry 3 of the rate picker gives 4.165, which is 4.9 × 0.85. The multiplier stays when
        // the term changes: 1 year shows 3.697 from 4.35 × 0.85. The monthly payment follows the
        // scaled rate.
        pick(3);
        assertEquals("4.165", text(R.id.tvCommLoadInterestRate));
        double[] plan = instalments(1_000_000, 4.165, 6);
        assertEquals(plan[0], figure(R.id.tvMonthPay), 0.006);
        years(1);
        assertEquals("3.697", text(R.id.tvCommLoadInterestRate));
    }

    /** Chooses the entry at this index in the picker dialog shown and confirms. */
    private void pick(int index) {
        // Sets the first wheel in the latest dialog and presses its OK button, found by the
        // platform's ok text.
        Dialog picker = ShadowDialog.getLatestDialog();
        wheel(picker.getWindow().getDecorView()).setValue(index);
        TestSupport.withText(picker.getWindow().getDecorView(), a.getString(android.R.string.ok)).performClick();
        TestSupport.idle();
    }

    /**
     * Depth-first search for the first NumberPicker under v. Returns null if there is none.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
